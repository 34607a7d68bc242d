package com.melnoto.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Helper Utilities for Cryptography. <br>
 * 
 */
public class CryptUtils {

	/** The following are the constants that are used for encryption and decryption */
	private static final String ENCRYPTION_ALGORITHM = "Blowfish";

	/**
	 * hex digits in byte
	 */
	private static final int NUM_HEX_DIGITS_IN_BYTE = 2;

	/**
	 * hex radix
	 */
	private static final int HEX_RADIX = 16;

	/** Logger for this class */
	private static final Logger LOG = Logger.getLogger("profiler");

	private static byte[] m_Key = {
		(byte)0, (byte)0, (byte)0, (byte)0, (byte)0,
		(byte)0, (byte)0, (byte)0, (byte)0, (byte)0,
		(byte)0, (byte)0, (byte)0, (byte)0, (byte)0,
		(byte)0
		};

	/**
	 * Get the MD5 hash of the data from the input stream
	 * 
	 * @param inputStream
	 *            Input stream of data to hash
	 * @return hashed data or null if there is an error
	 */
	public static String md5Hash(InputStream inputStream) {
		if (inputStream == null) {
			throw new NullPointerException("Null input stream not expected");
		}
		String retHashedData = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int len = 0;
			byte buffer[] = new byte[4096];
			while ((len = inputStream.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			retHashedData = CryptUtils.byteArrayToHexString(digest.digest());
		} catch (Exception e) {
			LOG.error("Unexpected exception caught: ", e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException ioEx) {
				// don't care.
			}
		}
		return retHashedData;
	}

	/**
	 * Get a hashed version of the input string. This uses an MD5 hashing algorithm.
	 * 
	 * @param unhashedString
	 *            the unhashed string
	 * @return the hashed string, or null if the unhashed input string was null
	 */
	public static String md5Hash(String unhashedString) {
		try {
			MessageDigest md;
			byte[] bytes;

			if (unhashedString != null) {
				md = MessageDigest.getInstance("MD5");
				md.update(unhashedString.getBytes());
				bytes = md.digest();
				return CryptUtils.byteArrayToHexString(bytes);
			}
		} catch (NoSuchAlgorithmException e) {
			LOG.error("Unexpected exception caught: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Convert an array of bytes into a hexadecimal string.
	 * 
	 * @param in
	 *            array of bytes to be converted into a hexadecimal string
	 * @return a hexadecimal string representing the array of bytes
	 */
	public static String byteArrayToHexString(byte[] in) {
		byte ch = 0x00;
		int i = 0;
		if (in != null && in.length > 0) {
			// hex digits indexed by nibble value
			String[] pseudo = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
			StringBuffer out = new StringBuffer(in.length * NUM_HEX_DIGITS_IN_BYTE);
			while (i < in.length) {
				// get the high nibble
				ch = (byte) (in[i] & 0xF0);
				ch = (byte) (ch >>> 4);
				ch = (byte) (ch & 0x0F);
				out.append(pseudo[ch]);
				// get the low nibble
				ch = (byte) (in[i] & 0x0F);
				out.append(pseudo[ch]);
				i++;
			}
			String rslt = new String(out);
			return rslt;
		} else {
			return null;
		}
	}

	/**
	 * Generate the key
	 * 
	 * @throws Exception if something goes wrong
	 * @return the key bytes
	 */
	public static byte[] generateKey() throws Exception {
		byte[] retKey = null;
		KeyGenerator kgen = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM);
		SecretKey secretKey = kgen.generateKey();
		retKey = secretKey.getEncoded();
		return retKey;
	}

	/**
	 * Encrypt the data using the default key
	 * 
	 * @param origData
	 *            The data to be encrypted
	 * @return A string representation of the encrypted data
	 */
	public static String encrypt(String origData) {
		return encrypt(origData, m_Key);
	}

	/**
	 * Encrypt the data using given key
	 * 
	 * @param origData
	 *            The data to be encrypted
	 * @param key
	 *            the key to use for the encryption
	 * @return A string representation of the encrypted data
	 */
	public static String encrypt(String origData, byte[] key) {
		String retEncryptedData = null;
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, ENCRYPTION_ALGORITHM);
			// Instantiate a Cipher & Generate the encrypted data
			Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			retEncryptedData = CryptUtils.byteArrayToHexString(cipher.doFinal(origData.getBytes()));
		} catch (NoSuchAlgorithmException nsae) {
			LOG.error("NoSuchAlgorithmException exception caught: " + nsae.getMessage());
		} catch (NoSuchPaddingException nspe) {
			LOG.error("NoSuchPaddingException exception caught: " + nspe.getMessage());
		} catch (InvalidKeyException ike) {
			LOG.error("InvalidKeyException exception caught: " + ike.getMessage());
		} catch (IllegalBlockSizeException ibse) {
			LOG.error("IllegalBlockSizeException exception caught: " + ibse.getMessage());
		} catch (BadPaddingException bpe) {
			LOG.error("BadPaddingException exception caught: " + bpe.getMessage());
		} catch (Exception e) {
			LOG.error("Unexpected exception caught: " + e.getMessage());
		}
		return retEncryptedData;
	}

	/**
	 * Decrypt the data using the default key
	 * 
	 * @param encryptedDataAsHexString
	 *            the data to be decrypted, in the form of a hex string
	 * @return The decrypted data in the form of a string
	 */
	public static String decrypt(String encryptedDataAsHexString) {
		return decrypt(encryptedDataAsHexString, m_Key);
	}

	/**
	 * Decrypt the data using given key
	 * 
	 * @param encryptedDataAsHexString
	 *            the data to be decrypted, in the form of a hex string
	 * @param key
	 *            the key used to encrypt the data
	 * @return The decrypted data in the form of a string
	 */
	public static String decrypt(String encryptedDataAsHexString, byte[] key) {
		String retDecryptedData = null;
		try {
			byte[] encryptedDataBytes = convertEncryptedHexStringToBytes(encryptedDataAsHexString);
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, ENCRYPTION_ALGORITHM);
			// Instantiate a Cipher & Decrypt the encrypted data
			Cipher decipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			decipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			retDecryptedData = new String(decipher.doFinal(encryptedDataBytes));
		} catch (NoSuchAlgorithmException nsae) {
			LOG.error("NoSuchAlgorithmException exception caught: " + nsae.getMessage());
		} catch (NoSuchPaddingException nspe) {
			LOG.error("NoSuchPaddingException exception caught: " + nspe.getMessage());
		} catch (InvalidKeyException ike) {
			LOG.error("InvalidKeyException exception caught: " + ike.getMessage());
		} catch (IllegalBlockSizeException ibse) {
			LOG.error("IllegalBlockSizeException exception caught: " + ibse.getMessage());
		} catch (BadPaddingException bpe) {
			LOG.error("BadPaddingException exception caught: " + bpe.getMessage());
		} catch (Exception e) {
			LOG.error("Unexpected exception caught: " + e.getMessage());
		}
		return retDecryptedData;
	}

	/**
	 * Convert an encrypted string in the form of a hex String to an array of bytes.
	 * 
	 * @param encryptedDataString
	 *            encrypted data string in the form of a hexadecimal string
	 * @return an array of bytes representing the encrypted data
	 */
	private static byte[] convertEncryptedHexStringToBytes(String encryptedDataString) {
		byte[] retEncryptedDataBytes = null;
		if (encryptedDataString.length() % NUM_HEX_DIGITS_IN_BYTE == 0) {
			int numBytes = encryptedDataString.length() / NUM_HEX_DIGITS_IN_BYTE;
			if (numBytes > 0) {
				retEncryptedDataBytes = new byte[numBytes];
				for (int byteIndex = 0; byteIndex < numBytes; byteIndex++) {
					StringBuffer byteAsHexString = new StringBuffer(NUM_HEX_DIGITS_IN_BYTE);
					byteAsHexString.append(encryptedDataString.charAt(byteIndex * NUM_HEX_DIGITS_IN_BYTE));
					byteAsHexString.append(encryptedDataString.charAt((byteIndex * NUM_HEX_DIGITS_IN_BYTE) + 1));
					retEncryptedDataBytes[byteIndex] = (byte) Short.parseShort(byteAsHexString.toString(), HEX_RADIX);
				}
			}
		} else {
			LOG.warn("number of digits in the encrypted data string is not divisible by "
					+ NUM_HEX_DIGITS_IN_BYTE + ", check for missing digit.");
		}
		return retEncryptedDataBytes;
	}

	/**
	 * Encrypts, decrypts and hashes the first argument, logging the results.
	 * 
	 * @param args
	 *            the arguments
	 * @throws Exception
	 *             if an error occurs
	 */
	public static void main(String[] args) throws Exception {

		if (LOG.isDebugEnabled()) {
			LOG.debug("String to encrypt -> " + args[0]);
		}

		String encryptedDataAsHexString = encrypt(args[0]);

		if (LOG.isDebugEnabled()) {
			LOG.debug("Encrypted data as hex string -> " + encryptedDataAsHexString);
		}

		String decryptedDataString = decrypt(encryptedDataAsHexString);

		if (LOG.isDebugEnabled()) {
			LOG.debug("decrypted data string -> " + decryptedDataString);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("String to hash -> " + args[0]);
		}
		String hashedString = CryptUtils.md5Hash(args[0]);
		if (LOG.isDebugEnabled()) {
			LOG.debug("hashed string -> " + hashedString);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(args[0].getBytes());
		hashedString = CryptUtils.md5Hash(bais);
		if (LOG.isDebugEnabled()) {
			LOG.debug("hashed string from input stream -> " + hashedString);
		}

	}
}
