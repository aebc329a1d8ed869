/* Stand-in for candle.kjr.swing.MultiLineToolTipJCheckBox, which no registry serves: a JCheckBox with a multi-line tooltip. */
package candle.kjr.swing;

import javax.swing.JCheckBox;

/** A JCheckBox whose tooltip shows each line of its text on its own line. */
public class MultiLineToolTipJCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    /** Creates a check box with the given text. */
    public MultiLineToolTipJCheckBox(String text) {
        super(text);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(ToolTips.toHtml(text));
    }
}
