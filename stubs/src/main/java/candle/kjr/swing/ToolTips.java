/* Stand-in helper for the candle.kjr.swing MultiLineToolTip* classes, which no registry serves. */
package candle.kjr.swing;

/** Turns a plain tooltip text into HTML that shows each line on its own line. */
final class ToolTips {

    private ToolTips() {
    }

    /** Returns the text as HTML with line breaks as &lt;br&gt;; null and HTML text are kept. */
    static String toHtml(String text) {
        if (text == null || text.regionMatches(true, 0, "<html>", 0, 6)) {
            return text;
        }
        String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html>" + s.replace("\r\n", "\n").replace("\n", "<br>") + "</html>";
    }
}
