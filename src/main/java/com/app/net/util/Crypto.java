package com.app.net.util;

/**
 * Frame payload cipher of the file transfer: each byte is XORed with the key, repeated as needed.
 * Works in place, and the same call decrypts.
 */
public final class Crypto {

	private Crypto() {
	}

	public static void encrypt(byte[] data, byte[] key) {
		// An empty key leaves the data as it is.
		if (key == null || key.length == 0) {
			return;
		}
		for (int i = 0; i < data.length; i++) {
			// The key index wraps around: a 3-byte key is applied as bytes 0, 1, 2, 0, 1, and so
			// on.
			data[i] ^= key[i % key.length];
		}
	}

	public static void decrypt(byte[] data, byte[] key) {
		// XOR with the same key twice gives back the original bytes.
		encrypt(data, key);
	}
}
