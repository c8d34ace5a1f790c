/*
 * Wraps an EditText's key listener and input connection for emoji handling and switches emoji
 * processing on or off. The public methods forward to one EnabledEditTextHelper built in the
 * constructor. That helper registers an EmojiTextWatcher on the EditText and installs the
 * EmojiEditableFactory instance as its editable factory. Wrapping passes already-wrapped objects
 * through unchanged.
 */
package app.emoji;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Helper class responsible for enabling/disabling emoji for an EditText.
 */
public final class EmojiEditTextHelper {
    private int maxLength = Integer.MAX_VALUE;
    private int counter = 0;

    /**
     * Sole delegate; the constructor assigns an EnabledEditTextHelper whatever the enabled
     * argument is.
     */
    private final EmojiEditTextHelper.EditTextHelperBase helper;

    public EmojiEditTextHelper(EditText editText, boolean enabled) {
        Z.g_2.h(editText, "editText cannot be null");
        this.helper = new EmojiEditTextHelper.EnabledEditTextHelper(editText, enabled);
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        return this.helper.wrapKeyListener(keyListener);
    }

    /**
     * Wraps the given InputConnection for emoji handling.
     * @param inputConnection the original InputConnection
     * @param outAttrs EditorInfo
     * @return the wrapped InputConnection, or {@code null} if none was given
     */
    public InputConnection wrapInputConnection(InputConnection inputConnection,
                                               EditorInfo outAttrs) {
        return inputConnection == null ? null : this.helper.wrapInputConnection(inputConnection, outAttrs);
    }

    /**
     * Changes EditText behavior in terms of emoji presentation.
     * @param enabled whether emoji processing is enabled
     */
    public void setEnabled(boolean enabled) {
        this.helper.setEnabled(enabled);
    }

    private static class EnabledEditTextHelper extends EditTextHelperBase {
        private final EditText editText;
        /**
         * The instance registered as the text-changed listener is the same one whose flag
         * setEnabled changes, and the constructor's flag is its only starting state.
         */
        private final EmojiTextWatcher watcher;

        EnabledEditTextHelper(EditText editText, boolean enabledByDefault) {
            this.editText = editText;
            this.watcher = new EmojiTextWatcher(this.editText, enabledByDefault);
            this.editText.addTextChangedListener(this.watcher);
            this.editText.setEditableFactory(EmojiEditableFactory.getInstance());

        }

        /**
         * Returns the input unchanged when it is already an EmojiKeyListener (so repeated wrapping
         * does not nest), when it is null, or when it is a NumberKeyListener; any other listener
         * gets a new EmojiKeyListener around it.
         */
        KeyListener wrapKeyListener(KeyListener keyListener) {
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            } else if (keyListener == null) {
                return null;
            } else {
                return keyListener instanceof NumberKeyListener ? keyListener : new EmojiKeyListener(keyListener);
            }
        }

        InputConnection wrapInputConnection(InputConnection inputConnection,
                                                   EditorInfo outAttrs) {
            // An existing EmojiInputConnection passes through to avoid double wrapping; otherwise
            // a new one is built from this EditText, the given connection and outAttrs.
            return inputConnection instanceof EmojiInputConnection ? inputConnection : new EmojiInputConnection(this.editText, inputConnection, outAttrs);
        }

        void setEnabled(boolean enabled) {
            this.watcher.setEnabled(enabled);
        }
    }

    abstract static class EditTextHelperBase {
        abstract KeyListener wrapKeyListener(KeyListener keyListener);

        abstract InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo outAttrs);

        abstract void setEnabled(boolean enabled);
    }
}
