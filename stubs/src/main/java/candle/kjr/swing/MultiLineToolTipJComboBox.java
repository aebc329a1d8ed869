/* Stand-in for candle.kjr.swing.MultiLineToolTipJComboBox, which no registry serves: a JComboBox with a multi-line tooltip. */
package candle.kjr.swing;

import javax.swing.JComboBox;

/** A JComboBox whose tooltip shows each line of its text on its own line. */
public class MultiLineToolTipJComboBox extends JComboBox<Object> {

    private static final long serialVersionUID = 1L;

    /** Creates an empty combo box. */
    public MultiLineToolTipJComboBox() {
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(ToolTips.toHtml(text));
    }
}
