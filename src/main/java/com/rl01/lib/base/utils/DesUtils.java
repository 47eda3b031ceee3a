package com.rl01.lib.base.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5) decryption of Base64 text; the key is the first 8 bytes of the MD5 of the key string.
 */
public class DesUtils {

	private final String key;

	public DesUtils(String key) {
		this.key = key;
	}

	public String decrypt(String data) throws Exception {
		byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), 8);
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"));
		return new String(c.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
