/* Stand-in for candle.kjr.util.CryptoFailedException, which no registry serves: thrown by CRYPTO. */
package candle.kjr.util;

/** Thrown when a value cannot be encrypted or decrypted. */
public class CryptoFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Creates the exception with a message. */
    public CryptoFailedException(String message) {
        super(message);
    }

    /** Creates the exception with a message and a cause. */
    public CryptoFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
