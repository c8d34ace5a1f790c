package app.text;

/**
 * Text helpers. Application switches them off at start.
 */
public abstract class TextUtils2 {
    public static boolean enabled = true;
}
