/* Stand-in for candle.kjr.swing.MultiLineToolTipJPasswordField, which no registry serves: a JPasswordField with a multi-line tooltip. */
package candle.kjr.swing;

import javax.swing.JPasswordField;

/** A JPasswordField whose tooltip shows each line of its text on its own line. */
public class MultiLineToolTipJPasswordField extends JPasswordField {

    private static final long serialVersionUID = 1L;

    /** Creates an empty password field. */
    public MultiLineToolTipJPasswordField() {
    }

    /** Creates an empty password field with the given number of columns. */
    public MultiLineToolTipJPasswordField(int columns) {
        super(columns);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(ToolTips.toHtml(text));
    }
}
