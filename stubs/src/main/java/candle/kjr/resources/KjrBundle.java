/* Stand-in for candle.kjr.resources.KjrBundle, which no registry serves: gives the KJR message bundle. */
package candle.kjr.resources;

import candle.kjr.resource.Bundle;
import java.util.ResourceBundle;

/** Access to the candle.kjr.resources.KjrMessageBundle texts. */
public final class KjrBundle {

    private static final Bundle BUNDLE =
        new Bundle(ResourceBundle.getBundle("candle.kjr.resources.KjrMessageBundle"));

    private KjrBundle() {
    }

    /** Returns the shared bundle. */
    public static Bundle getBundle() {
        return BUNDLE;
    }
}
