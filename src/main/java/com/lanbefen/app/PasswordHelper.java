package com.lanbefen.app;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Hashes passwords, so that only their SHA-256 digest in hex is stored and sent.
 */
public class PasswordHelper {

	public static String hashThis(String password) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			// Signum 1 keeps the digest positive; %064x pads leading zeros to 64 hex digits.
			return String.format("%064x", new BigInteger(1, sha.digest(password.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
