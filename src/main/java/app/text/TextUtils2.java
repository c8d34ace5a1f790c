package app.text;

import androidx.core.text.HtmlCompat;

/**
 * Text helpers. Application switches them off at start.
 */
public abstract class TextUtils2 {
    public static boolean enabled = true;

    /**
     * Turns the simple HTML markup of a formatted resource string into styled text.
     */
    public static CharSequence normalize(String text) {
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
