/*
 * Loads, decodes and checks X.509 certificates and signatures, logging failures through HMSLog and
 * returning null or false instead of throwing for the exceptions it catches. A chain arrives as a
 * JSON array of Base64 strings: parseCertificateChain turns it into certificates, then verifyChain
 * walks it from a given anchor certificate, checking validity and each signature against the
 * previous key, and requires every element but the last to be a certificate authority. Subject
 * checks read one field out of the subject name and compare it exactly, and verifySignature checks
 * a Base64 signature over a string with a certificate's key.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {
    /**
     * Finds prefix followed by a decoded marker in an upper-cased copy of content, then cuts the
     * original content from just past the prefix and one more character up to the next decoded end
     * marker or to the end. The key itself is not upper-cased, so only an upper-case prefix can
     * match. Example: a key found at index 10 with a two-character prefix yields a value starting
     * at index 13.
     */
    public static String extractValue(String content, String prefix) {
        String covert = content.toUpperCase(Locale.getDefault());
        String key = prefix + StringDecoder._se_v1("").intern();
        int start = covert.indexOf(key);
        if (start == -1) {
            return null;
        }
        int end = content.indexOf(StringDecoder._se_v1("").intern(), start);
        return end != -1 ? content.substring(start + prefix.length() + 1, end) : content.substring(start + prefix.length() + 1);
    }

    public static X509Certificate loadDefaultCertificate(Context context) {
        return loadCertificateFromAssets(context, StringDecoder._se_v1("").intern());
    }

    /**
     * Returns null when context is missing or alias empty, when the alias is absent, when its
     * entry is not X.509, or when the certificate is expired or not yet valid, since checkValidity
     * throws subclasses of CertificateException caught below.
     */
    public static X509Certificate loadCertificateFromAssets(Context context, String alias) {
        if (context == null || TextUtils.isEmpty(alias)) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }

        X509Certificate certificate = null;
        InputStream inputStream = null;

        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            inputStream = context.getAssets().open(StringDecoder._se_v1("").intern());
            keyStore.load(inputStream, "".toCharArray());
            if (!keyStore.containsAlias(alias)) {
                HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + alias);
                return null;
            }
            Certificate tempCertificate = keyStore.getCertificate(alias);
            if (!(tempCertificate instanceof X509Certificate)) {
                return null;
            }
            certificate = (X509Certificate) tempCertificate;
            certificate.checkValidity();
        } catch (KeyStoreException  | IOException | CertificateException | NoSuchAlgorithmException exception) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + exception.getMessage());
            return null;
        } finally {
            // Runs on every path, including the early returns inside the try, so the asset stream
            // is closed each time.
            IOUtils.closeQuietly(inputStream);
        }

        return certificate;
    }

    /**
     * Empty input and Base64 errors surfacing as IllegalArgumentException give null, as do parse
     * failures in parseCertificate.
     */
    public static X509Certificate decodeCertificate(String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }

        try {
            byte[] decodeData = Base64.decode(base64Data);
            return parseCertificate(decodeData);
        } catch (IllegalArgumentException exception) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + exception.getMessage());
        }

        return null;
    }

    public static X509Certificate parseCertificate(byte[] data) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance(StringDecoder._se_v1("").intern());
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(data));
        } catch (CertificateException exception) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + exception.getMessage());
            return null;
        }
    }

    public static boolean isCertificateAuthority(X509Certificate certificate) {
        if (certificate == null) {
            return false;
        }

        // getBasicConstraints returns -1 for a certificate that is not a CA; otherwise its path
        // length limit.
        int basicConstraints = certificate.getBasicConstraints();
        if (basicConstraints == -1) {
            return false;
        }

        boolean[] keyUsage = certificate.getKeyUsage();
        // Key usage bit 5 (keyCertSign) must be set for a certificate authority.
        return keyUsage != null && 5 < keyUsage.length && keyUsage[5];
    }

    /**
     * checkSubject and checkSubjectDefault differ only in the decoded subject field name they pass
     * to checkSubjectField.
     */
    public static boolean checkSubject(X509Certificate certificate, String checkString) {
        String matchString = StringDecoder._se_v1("").intern();
        return checkSubjectField(certificate, matchString, checkString);
    }

    public static boolean verifySignature(X509Certificate certificate, String source, String signature) {
        try {
            byte[] encodeData = source.getBytes(StringDecoder._se_v1("").intern());
            byte[] decodeData = Base64.decode(signature);
            return verifyRawSignature(certificate, encodeData, decodeData);
        } catch (UnsupportedEncodingException |IllegalArgumentException  exception) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + exception.getMessage());
            return false;
        }
    }

    public static boolean verifyChain(X509Certificate certificate, List<X509Certificate> certificateChain) {
        if (certificateChain == null || certificateChain.size() == 0) {
            return false;
        }

        String logTag = StringDecoder._se_v1("").intern();
        if (certificate == null) {
            HMSLog.e(logTag, StringDecoder._se_v1("").intern());
            return false;
        }

        // The given certificate anchors the chain: its key must verify the first element, and each
        // later element must verify with the key of the one before. Example: anchor A and chain
        // [B, C] check B with A's key and C with B's key, then require B to be a CA.
        PublicKey prevPublicKey = certificate.getPublicKey();
        for (X509Certificate tempCertificate: certificateChain) {
            // A null entry, as decodeCertificateList leaves for an undecodable string, fails the
            // whole chain.
            if (tempCertificate == null) {
                return false;
            }

            try {
                tempCertificate.checkValidity();
                tempCertificate.verify(prevPublicKey);
                prevPublicKey = tempCertificate.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException exception) {
                HMSLog.e(logTag, StringDecoder._se_v1("").intern() + exception.getMessage());
                return false;
            }
        }

        return checkIssuersAreCa(certificateChain);
    }

    public static boolean verifyRawSignature(X509Certificate certificate, byte[] encodeData, byte[] decodeData) {
        try {
            // The verifier uses the algorithm the certificate itself was signed with, not one
            // chosen by the caller, and returns false on a mismatch as well as on the caught
            // errors.
            Signature verifier = Signature.getInstance(certificate.getSigAlgName());
            verifier.initVerify(certificate.getPublicKey());
            verifier.update(encodeData);
            return verifier.verify(decodeData);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException exception) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + exception.getMessage());
            return false;
        }
    }

    public static boolean checkIssuersAreCa(List<X509Certificate> certificates) {
        // The last element is skipped, so an empty or one-element list passes.
        for (int index = 0; index < certificates.size() - 1; index++) {
            if (!isCertificateAuthority(certificates.get(index))) {
                return false;
            }
        }

        return true;
    }

    public static List<X509Certificate> parseCertificateChain(String jsonArray) {
        List<String> certificateList = parseChainJson(jsonArray);
        return decodeCertificateList(certificateList);
    }

    public static List<X509Certificate> decodeCertificateList(List<String> certificateList) {
        List<X509Certificate> x509CertificateList = new ArrayList<>(certificateList.size());
        // Nulls are kept in place, so the result has the same size and order as the input.
        for (String certificate: certificateList) {
            X509Certificate tempCertificate = decodeCertificate(certificate);
            x509CertificateList.add(tempCertificate);
        }
        return x509CertificateList;
    }

    public static boolean checkSubjectDefault(X509Certificate certificate, String checkString) {
        String matchedString = StringDecoder._se_v1("").intern();
        return checkSubjectField(certificate, matchedString, checkString);
    }

    public static boolean checkSubjectField(X509Certificate certificate, String matchedString, String checkString) {
        if (certificate == null || TextUtils.isEmpty(matchedString) || TextUtils.isEmpty(checkString)) {
            return false;
        }
        String subject = certificate.getSubjectDN().getName();
        String value = extractValue(subject, matchedString);
        // A missing field makes value null, which never equals the non-empty checkString.
        return checkString.equals(value);
    }

    public static List<String> parseChainJson(String jsonArray) {
        try {
            JSONArray chainList = new JSONArray(jsonArray);
            // An array of zero or one entries yields an empty list, as does malformed JSON, so
            // verifyChain then rejects it.
            if (chainList.length() <= 1) {
                return Collections.emptyList();
            }

            List<String> linkedList = new ArrayList<>(chainList.length());
            for (int index = 0; index < chainList.length(); ++index) {
                linkedList.add(chainList.getString(index));
            }

            return linkedList;
        } catch (JSONException exception) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + exception.getMessage());
            return Collections.emptyList();
        }
    }
}
