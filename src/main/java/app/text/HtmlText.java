package app.text;

/**
 * Text helpers. Application switches them off at start.
 */
public abstract class HtmlText {
    public static boolean enabled = true;

    /**
     * The text's markup (italics, bold) made into styled text.
     */
    public static CharSequence fromHtml(String text) {
        return android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY);
    }
}
