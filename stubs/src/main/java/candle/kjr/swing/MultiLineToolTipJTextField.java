/* Stand-in for candle.kjr.swing.MultiLineToolTipJTextField, which no registry serves: a JTextField with a multi-line tooltip. */
package candle.kjr.swing;

import javax.swing.JTextField;

/** A JTextField whose tooltip shows each line of its text on its own line. */
public class MultiLineToolTipJTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    /** Creates an empty text field. */
    public MultiLineToolTipJTextField() {
    }

    /** Creates an empty text field with the given number of columns. */
    public MultiLineToolTipJTextField(int columns) {
        super(columns);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(ToolTips.toHtml(text));
    }
}
