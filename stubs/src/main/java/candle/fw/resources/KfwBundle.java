/* Stand-in for candle.fw.resources.KfwBundle, which no registry serves: gives the KFW message bundle. */
package candle.fw.resources;

import candle.kjr.resource.Bundle;
import java.util.ResourceBundle;

/** Access to the candle.fw.resources.KfwMessageBundle texts. */
public final class KfwBundle {

    private static final Bundle BUNDLE =
        new Bundle(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle"));

    private KfwBundle() {
    }

    /** Returns the shared bundle. */
    public static Bundle getBundle() {
        return BUNDLE;
    }
}
