package edu.renvedex.sis.admit;

import java.security.SecureRandom;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Unix crypt(3) password hashes: two salt characters followed by the DES-based hash.
 */
public class JCrypt {
    private static final String SALT_CHARS =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789./";
    private static final SecureRandom random = new SecureRandom();

    /** Hashes password with a new random salt. */
    public static String crypt(String password) {
        // Two independent draws from the 64 salt characters give 64 × 64 = 4096 possible salts;
        // nextInt(64) reaches every index from 0 to 63.
        String salt = "" + SALT_CHARS.charAt(random.nextInt(64)) + SALT_CHARS.charAt(random.nextInt(64));
        return crypt(salt, password);
    }

    /** Hashes password with the given two-character salt. */
    public static String crypt(String salt, String password) {
        // UnixCrypt takes the password first and the salt second, the reverse of this method's
        // parameter order.
        return UnixCrypt.crypt(password, salt);
    }
}
