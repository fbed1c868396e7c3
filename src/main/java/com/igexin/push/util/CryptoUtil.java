/*
 * Utility methods for hex encoding, AES-style key handling and RSA encryption, with every
 * algorithm name, charset, hex alphabet and preference key taken from StringDecoder at call time.
 * The working key lives in CoreConfig.cachedKey: generateAndStoreKey creates it and saves it to
 * PrefStore in transformed hex form, and loadKey reverses that on first use and caches the result.
 * Only toHex is public; the other methods run inside this class.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.CoreConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtil {
	private static final String emptyString = "";
	public static final String EMPTY = "";

	/**
	 * Returns the position of c in a decoded alphabet string, narrowed to a byte; a character not
	 * in that alphabet gives indexOf's -1, which becomes byte -1.
	 */
	private static byte decodeChar(char c) {
		return (byte) StringDecoder.decode("").intern().indexOf(c);
	}

	/**
	 * Creates a fresh 128-bit key and returns it as hex, so the result has 32 characters (16
	 * bytes, two digits each).
	 */
	private static String generateHexKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder
				.decode("").intern());
		keyGenerator.init(128);
		return toHex(keyGenerator.generateKey().getEncoded());
	}

	/**
	 * Returns null, not an empty string, for null or zero-length input. Each byte is masked with
	 * 0xFF so negative bytes print as two digits, and single digits get a leading zero: byte -1
	 * gives "ff", and byte 10 gives "a", padded to "0a".
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder("");
		if ((bytes == null) || (bytes.length <= 0))
			return null;
		
		for (int i = 0;; ++i) {
			if (i >= bytes.length) {
				return builder.toString();
			}

			String str = Integer.toHexString(0xFF & bytes[i]);
			
			if (str.length() < 2)
				builder.append(0);
			

			builder.append(str);
		}
	}

	/**
	 * Truncates the file to a multiple of 16 bytes. For a 37-byte file, 37 % 16 = 5, so the length
	 * becomes 32; a length already divisible by 16 is left unchanged.
	 */
	private static void trimToBlockSize(RandomAccessFile file) throws IOException {
		long len = (int) (file.length() % 16L);
		
		if (len < 16L && len > 0L)
			file.setLength(file.length() - len);
	}

	/**
	 * Builds an RSA public key from Base64-decoded X.509 bytes, encrypts the string's bytes in the
	 * decoded charset, and returns the raw ciphertext.
	 */
	private static byte[] rsaEncrypt(String entry) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		
		byte[] keyBytes = Base64.decode(StringDecoder
				.decode("").intern(), 0);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(
				StringDecoder.decode("").intern())
				.generatePublic(keySpec);
		
		Cipher cipher = Cipher.getInstance(StringDecoder
				.decode("").intern());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		
		byte[] encryptData = cipher.doFinal(entry.getBytes(StringDecoder.decode("").intern()));
		toHex(encryptData);
		return encryptData;
	}

	/**
	 * Decodes the Base64 text with Base64.DEFAULT and wraps it as an X.509 public key spec.
	 */
	private static RSAPublicKey parsePublicKey(String publicKeyStr)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
		return (RSAPublicKey) KeyFactory.getInstance(StringDecoder.decode("").intern())
				.generatePublic(new X509EncodedKeySpec(keyBytes));
	}

	/**
	 * The plain key is stored in CoreConfig.cachedKey before it is encrypted, so the in-memory
	 * copy stays raw. Only the hex of CryptoHelper.encryptData's output is persisted.
	 */
	private static void generateAndStoreKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(
				"").intern());
		keyGenerator.init(128);
		CoreConfig.cachedKey = keyGenerator.generateKey().getEncoded();
		String encoded = toHex(CryptoHelper
				.encryptData(CoreConfig.cachedKey));
		String prefKey = StringDecoder.decode("").intern();
		PrefStore.put(CoreConfig.context, prefKey, encoded);
		
		PrefStore.get(CoreConfig.context,
				prefKey, "");
	}

	/**
	 * Returns the cached key when present. An empty preference returns null without caching, so
	 * the next call reads the preference again.
	 */
	private static byte[] loadKey() {
		if (CoreConfig.cachedKey == null) {
			String prefValue = (String) PrefStore.get(CoreConfig.context,
					StringDecoder.decode("").intern(), "");
			
			if (TextUtils.isEmpty(prefValue))
				return null;
			
			byte[] keyBytes = null;
			
			// Uppercasing first lets lowercase digits from toHex match the alphabet. Each byte is
			// (index of the first char << 4) | index of the second. The length is halved with
			// integer division, so a 5-character value yields 2 bytes and its last character is
			// ignored.
			if (prefValue != null && !prefValue.equals("")) {
				String upperCase = prefValue.toUpperCase();
				int len = upperCase.length() / 2;
				char[] chars = upperCase.toCharArray();
				keyBytes = new byte[len];
				
				for (int j = 0; j < len; ++j) {
					char char1 = chars[(j * 2)];
					String str1 = StringDecoder.decode(
							"").intern();
					byte curByte = (byte) ((byte) str1.indexOf(char1) << 4);
					char char2 = chars[((j * 2) + 1)];
					keyBytes[j] = (byte) (curByte | (byte) str1.indexOf(char2));
				}
			}
			// Rc4Cipher.crypt with CoreConfig.dataKey turns the stored bytes back into the key.
			// Caching the result means later calls skip PrefStore.
			CoreConfig.cachedKey = Rc4Cipher.crypt(keyBytes, CoreConfig.dataKey);
		}
		return CoreConfig.cachedKey;
	}

	/**
	 * Uses the same pair-to-byte decoding as loadKey, but returns null for null or empty input
	 * instead of reading preferences.
	 */
	private static byte[] hexToBytes(String hexString) {
		if (hexString != null && !hexString.equals("")) {
			String upperCase = hexString.toUpperCase();
			
			int len = upperCase.length() / 2;
			
			char[] chars = upperCase.toCharArray();
			
			byte[] resBytes = new byte[len];
			
			for (int j = 0; j < len; ++j) {
				char char1 = chars[(j * 2)];
				String decodeStr1 = StringDecoder.decode("").intern();
				int charIdx1 = (byte) decodeStr1.indexOf(char1) << 4;
				char char2 = chars[((j * 2) + 1)];
				resBytes[j] = (byte) ((byte) decodeStr1.indexOf(char2) | charIdx1);
			}
			
			return resBytes;
		}
		return null;
	}
}
