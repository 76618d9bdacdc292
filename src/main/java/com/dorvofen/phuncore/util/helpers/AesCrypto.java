/*
 * Turns Base64 configuration text back into plain text with AES in CBC mode, using the key that
 * ConfigManager holds. Every failure, from a missing key to bad padding, comes back as null
 * instead of an exception.
 */
package com.dorvofen.phuncore.util.helpers;

import android.util.Base64;

import com.dorvofen.phuncore.configmanager.ConfigManager;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts configuration text with the encryption key registered with ConfigManager.
 */
public class AesCrypto {

	private static final int IV_LENGTH = 16;

	/**
	 * Decrypts Base64 text holding a 16 byte IV followed by AES/CBC/PKCS5Padding cipher text. The
	 * key is the UTF-8 bytes of the registered encryption key, which must be 16, 24 or 32 bytes
	 * long.
	 *
	 * @return the plain text, or null when no key is registered or the text cannot be decrypted
	 *         with it (for instance when it is not encrypted at all)
	 */
	public static String decrypt(String text) {
		ConfigManager configManager = ConfigManager.getConfigManager();
		if (text == null || configManager == null || configManager.getEncryptionKey() == null) {
			return null;
		}
		try {
			byte[] key = configManager.getEncryptionKey().getBytes("UTF-8");
			byte[] data = Base64.decode(text, Base64.DEFAULT);
			// Sixteen bytes or fewer leave no cipher text after the IV; for example, 48 decoded
			// bytes split into a 16 byte IV and 32 bytes (two blocks) of cipher text.
			if (data.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
					new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
			// Decrypts straight from the decoded array, starting past the IV, without copying the
			// rest.
			byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			// wrong key length, bad Base64 or padding: not decryptable with this key
			return null;
		}
	}
}
