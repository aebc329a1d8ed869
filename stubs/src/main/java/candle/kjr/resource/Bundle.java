/* Stand-in for candle.kjr.resource.Bundle, which no registry serves: message lookup over a ResourceBundle. */
package candle.kjr.resource;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reads texts from a resource bundle. A '&amp;' in a text marks the next character as
 * its mnemonic; "&amp;&amp;" stands for a literal '&amp;'.
 */
public class Bundle {

    private final ResourceBundle bundle;

    /** Creates a bundle reading from the given resource bundle. */
    public Bundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns the text of a key, without its mnemonic marker.
     * @throws java.util.MissingResourceException if the key is missing
     */
    public String getString(String key) {
        return strip(bundle.getString(key));
    }

    /** Returns the text of a key with {0}, {1}, ... replaced by the arguments (MessageFormat). */
    public String getString(String key, String... args) {
        return MessageFormat.format(getString(key), (Object[]) args);
    }

    /** Returns the character marked by '&amp;' in the text of a key, or 0 if none. */
    public char getMnemonic(String key) {
        String text = bundle.getString(key);
        for (int i = 0; i < text.length() - 1; i++) {
            if (text.charAt(i) == '&') {
                if (text.charAt(i + 1) != '&') {
                    return text.charAt(i + 1);
                }
                i++;
            }
        }
        return 0;
    }

    private static String strip(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < text.length()) {
                c = text.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
