package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Class responsible for hashing
 */
public class DigestUtil
{
    /**
     * Hash a string with a message digest.
     *
     * @param string the string to hash
     * @return the hexadecimal string representation of the hash, or an empty string on failure
     */
    public static String hashString(final String string)
    {
        final String tag = StringDecoder._se_v1("").intern();
        String digestAlgorithm = StringDecoder._se_v1("").intern();
        try
        {
            final MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            final String encoding = StringDecoder._se_v1("").intern();
            return HexUtil.bytesToHex(digest.digest(string.getBytes(encoding)));
        }
        catch(UnsupportedEncodingException e)
        {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
        }
        catch(NoSuchAlgorithmException e)
        {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
        }
        return "";
    }

    /**
     * Derive a key given a password and <code>salt</code> (10000 iterations, 128 bits).
     *
     * @param password the password for the key
     * @param salt the key salt
     * @return the hexadecimal string representation of the key, or null on failure
     */
    public static String deriveKey(final char[] password, final byte[] salt)
    {
        final String tag = StringDecoder._se_v1("").intern();
        try
        {
            PBEKeySpec spec = new PBEKeySpec(password, salt, 10000, 128);
            String algorithm = StringDecoder._se_v1("").intern();
            return HexUtil.bytesToHex(SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded());
        }
        catch(InvalidKeySpecException e)
        {
            ReportLogger.e(tag, StringDecoder._se_v1("").intern());
        }
        catch(NoSuchAlgorithmException e)
        {
            ReportLogger.e(tag, StringDecoder._se_v1("").intern());
        }
        return null;
    }
}
