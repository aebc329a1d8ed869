/* Stand-in for candle.kjr.JR_Utility, which no registry serves: only the window centring the code uses. */
package candle.kjr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

/** Window helpers. */
public final class JR_Utility {

    private JR_Utility() {
    }

    /**
     * Centres a component on the screen. The other two arguments are not used here;
     * the callers pass null.
     */
    public static void centerComponentOnScreen(Component c, Component reference, Object unused) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = c.getSize();
        c.setLocation(Math.max(0, (screen.width - size.width) / 2),
                      Math.max(0, (screen.height - size.height) / 2));
    }
}
