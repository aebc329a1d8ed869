/* Stand-in for candle.kjr.swing.MultiLineToolTipJButton, which no registry serves: a JButton with a multi-line tooltip. */
package candle.kjr.swing;

import javax.swing.JButton;

/** A JButton whose tooltip shows each line of its text on its own line. */
public class MultiLineToolTipJButton extends JButton {

    private static final long serialVersionUID = 1L;

    /** Creates a button with the given text. */
    public MultiLineToolTipJButton(String text) {
        super(text);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(ToolTips.toHtml(text));
    }
}
