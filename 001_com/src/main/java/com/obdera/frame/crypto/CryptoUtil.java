/*
 * Turns short text into one Base64 line and back. Both directions derive the same 16-byte AES key
 * from the MD5 hex of the key string, and the random IV travels in front of the ciphertext.
 */
package com.obdera.frame.crypto;

import android.util.Base64;

import com.obdera.lib.crypto.MD5;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文字的加密（讲义 paper.xml、保存的地址）：AES/CBC/PKCS5Padding，密钥为 key 的 MD5（16 字节），
 * 结果为 Base64(16 字节随机 IV + 密文)
 */
public class CryptoUtil {

	public static String encrypt(String key, String plain) throws Exception {
		byte[] iv = new byte[16];
		// A fresh IV on each call means the same text encrypts differently every time; decrypt
		// reads the IV back from the first 16 bytes.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/** encrypt 的逆过程；密钥不对或内容损坏时抛出异常 */
	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] data = Base64.decode(encrypted.trim(), Base64.DEFAULT);
		// Needs the 16-byte IV plus at least one ciphertext block.
		if (data.length <= 16) {
			throw new IllegalArgumentException("too short");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"),
				new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
	}

	private static byte[] keyBytes(String key) {
		String hex = MD5.getMD5(key == null ? "" : key);
		byte[] bytes = new byte[16];
		for (int i = 0; i < 16; i++) {
			// Each pair of hex digits becomes one byte; "ff" parses to 255 and the cast stores -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
