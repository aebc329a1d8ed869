/* Stand-in for candle.kjr.util.CRYPTO, which no registry serves: DES and AES-256 encryption of property values. */
package candle.kjr.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values to tagged text: "{DES:none:a}" or "{AES256:keyName:a}" followed by
 * the Base64 cipher text. DES uses the key the caller gives; AES-256 (CBC, random IV
 * stored before the cipher text) uses the SHA-256 of the key name. Untagged text is
 * taken as clear text.
 */
public final class CRYPTO {

    private static final String DES_TAG = "{DES:none:a}";
    private static final Pattern TAG = Pattern.compile("^\\{([^{}:]*):([^{}:]*):a\\}(.*)$", Pattern.DOTALL);
    private static final SecureRandom RANDOM = new SecureRandom();

    private CRYPTO() {
    }

    /** Encrypts with DES ("DES") and the given key of at least 8 bytes. */
    public static String encrypt(byte[] clear, String algorithm, byte[] key) throws CryptoFailedException {
        if (!"DES".equals(algorithm)) {
            throw new CryptoFailedException("Unsupported algorithm: " + algorithm);
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
            return DES_TAG + Base64.getEncoder().encodeToString(cipher.doFinal(clear));
        } catch (GeneralSecurityException e) {
            throw new CryptoFailedException("DES encryption failed", e);
        }
    }

    /** Encrypts with AES-256 ("AES256") and a key derived from the key name. */
    public static String encrypt(byte[] clear, String algorithm, String keyName) throws CryptoFailedException {
        if (!"AES256".equals(algorithm)) {
            throw new CryptoFailedException("Unsupported algorithm: " + algorithm);
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(keyName), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(clear);
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return "{AES256:" + keyName + ":a}" + Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new CryptoFailedException("AES256 encryption failed", e);
        }
    }

    /** Decrypts tagged text, using the given key for DES; untagged text is returned as is. */
    public static byte[] decrypt(String text, byte[] key) throws CryptoFailedException {
        Matcher m = TAG.matcher(text);
        if (!m.matches()) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
        String algorithm = m.group(1);
        try {
            byte[] data = Base64.getDecoder().decode(m.group(3));
            if ("DES".equals(algorithm)) {
                if (key == null) {
                    throw new CryptoFailedException("DES text needs a key");
                }
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, desKey(key));
                return cipher.doFinal(data);
            }
            if ("AES256".equals(algorithm)) {
                if (data.length < 16) {
                    throw new CryptoFailedException("AES256 text too short");
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, aesKey(m.group(2)), new IvParameterSpec(data, 0, 16));
                return cipher.doFinal(data, 16, data.length - 16);
            }
            throw new CryptoFailedException("Unknown algorithm tag: " + algorithm);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new CryptoFailedException("Decryption failed", e);
        }
    }

    /** Decrypts tagged AES-256 text; untagged text is returned as is, DES text fails (no key). */
    public static byte[] decrypt(String text) throws CryptoFailedException {
        return decrypt(text, null);
    }

    private static SecretKey desKey(byte[] key) throws GeneralSecurityException {
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
    }

    private static SecretKey aesKey(String keyName) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyName.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
