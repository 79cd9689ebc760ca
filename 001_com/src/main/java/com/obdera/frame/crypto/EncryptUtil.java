/*
 * Streams a whole file through AES in CTR mode. encrypt writes a fresh random IV and then the
 * ciphertext to outFile; decrypt reads that IV back and writes the plaintext. Both share copy and
 * keyBytes and report failure as false after printing the stack trace. Both close the stream to
 * outFile but leave in open for the caller.
 */
package com.obdera.frame.crypto;

import com.obdera.lib.crypto.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 下载文件的加密：AES/CTR，密钥为 key 的 MD5（16 字节），文件开头是 16 字节的随机 IV，后面是密文
 */
public class EncryptUtil {

	/**
	 * 把 in 的内容加密写到 outFile；成功返回 true
	 */
	public static boolean encrypt(InputStream in, File outFile, String key) {
		OutputStream out = null;
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			// CTR needs no padding, so the ciphertext is as long as the input and the file is 16
			// bytes longer.
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
			out = new FileOutputStream(outFile);
			out.write(iv);
			copy(in, out, cipher);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * encrypt 的逆过程：读出开头的 IV，把其后的密文解密写到 outFile；成功返回 true
	 */
	public static boolean decrypt(InputStream in, File outFile, String key) {
		OutputStream out = null;
		try {
			byte[] iv = new byte[16];
			int read = 0;
			// read may return fewer bytes than asked for, so this loops until all 16 are in; a
			// stream shorter than that returns false before outFile is created.
			while (read < iv.length) {
				int n = in.read(iv, read, iv.length - read);
				if (n == -1) {
					return false;
				}
				read += n;
			}
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
			out = new FileOutputStream(outFile);
			copy(in, out, cipher);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 把 in 剩下的内容经过 cipher 写到 out */
	private static void copy(InputStream in, OutputStream out, Cipher cipher) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			byte[] block = cipher.update(buffer, 0, n);
			// update can return null when it has no output yet; doFinal then writes whatever is
			// left.
			if (block != null) {
				out.write(block);
			}
		}
		byte[] last = cipher.doFinal();
		if (last != null) {
			out.write(last);
		}
	}

	private static byte[] keyBytes(String key) {
		String hex = MD5.getMD5(key == null ? "" : key);
		byte[] bytes = new byte[16];
		for (int i = 0; i < 16; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
