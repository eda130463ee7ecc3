/*
 * Encrypts and decrypts ocean messages with a key string and a vector string. The key and IV
 * helpers derive the AES key and the IV, and each call builds its own Cipher from them, so a
 * CryptLib instance carries no state between calls.
 */
package com.talmera.Talmera;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Ocean message cipher, with the key and vector of an Oar row (code_key, code_vector).
 * The scheme, which the server side must produce exactly:
 * - cipher: AES/CBC/PKCS5Padding;
 * - key: SHA-256 of the UTF-8 bytes of the key string (32 bytes, AES-256);
 * - IV: the UTF-8 bytes of the vector string, cut to 16 bytes or padded with 0x00 bytes to 16;
 * - plain text: UTF-8 bytes;
 * - cipher text: standard Base64 (RFC 4648 alphabet, "=" padding, no line breaks) of the cipher
 *   bytes, e.g. java.util.Base64.getEncoder() on the JVM.
 * decrypt throws when the key or vector does not fit the text (bad padding or bad Base64).
 */
public class CryptLib
{

	public CryptLib()
	{
	}

	public String encrypt(String plainText, String key, String iv) throws Exception
	{
		// A new Cipher on every call matters because Cipher objects are not thread-safe, so one
		// CryptLib can be shared across threads without locking.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), ivSpec(iv));
		byte[] cipherBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
		// NO_WRAP keeps the output on one line, matching the no-line-break Base64 that decrypt
		// expects from the server.
		return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
	}

	public String decrypt(String cipherText, String key, String iv) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key), ivSpec(iv));
		byte[] plainBytes = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
		return new String(plainBytes, "UTF-8");
	}

	private static SecretKeySpec keySpec(String key) throws Exception
	{
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// The same key string always hashes to the same 32 bytes, so key strings of any length,
		// including short ones, yield a valid AES-256 key.
		return new SecretKeySpec(digest.digest(key.getBytes("UTF-8")), "AES");
	}

	private static IvParameterSpec ivSpec(String iv) throws Exception
	{
		// Arrays.copyOf truncates to 16 bytes or pads with zeros; for example, a 10-byte vector
		// gets six trailing 0x00 bytes.
		return new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 16));
	}
}
