/*
 * Appends styled pieces to one SpannableStringBuilder; build returns that builder itself, so
 * appends made after build still change the returned text.
 */
package app.text;

import android.text.SpannableStringBuilder;

/**
 * Joins styled pieces of text into one.
 */
public class TextBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    public boolean isEmpty() {
        return text.length() == 0;
    }

    public TextBuilder append(CharSequence part) {
        text.append(part);
        return this;
    }

    public CharSequence build() {
        return text;
    }
}
