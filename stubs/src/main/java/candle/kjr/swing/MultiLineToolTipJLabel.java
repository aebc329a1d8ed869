/* Stand-in for candle.kjr.swing.MultiLineToolTipJLabel, which no registry serves: a JLabel with a multi-line tooltip. */
package candle.kjr.swing;

import javax.swing.JLabel;

/** A JLabel whose tooltip shows each line of its text on its own line. */
public class MultiLineToolTipJLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    /** Creates a label with the given text. */
    public MultiLineToolTipJLabel(String text) {
        super(text);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(ToolTips.toHtml(text));
    }
}
