/*
 * Adapts a TextView's input filters and transformation method for emoji processing and keeps an
 * enabled flag. The public methods forward to one delegate chosen in the constructor:
 * EnabledTextViewHelper when enabled is true, otherwise GatedTextViewHelper, which holds its own
 * EnabledTextViewHelper and forwards only while isEmojiCompatNotReady() is false. With the flag
 * true, applyFilters appends one EmojiInputFilter and wrapTransformationMethod wraps in
 * EmojiTransformationMethod; with it false, both strip that again. updateEnabled sets the flag,
 * then rewrites the view's transformation method and filters.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper {

    private final EmojiTextViewHelper.TextViewHelperBase helper;

    public EmojiTextViewHelper(TextView textView, boolean enabled) {
        Z.g_2.h(textView, "textView cannot be null");
        // A false argument does not start the helper disabled: it selects the gated helper, whose
        // inner helper's flag still begins true, so isEnabled returns true either way.
        if (!enabled) {
            this.helper = new EmojiTextViewHelper.GatedTextViewHelper(textView);
        } else {
            this.helper = new EmojiTextViewHelper.EnabledTextViewHelper(textView);
        }

    }

    /**
     * changes and returns the given filters based on EmojiCompat needs.
     * @param filters the InputFilter array to be changed
     * @return the changed input or a new InputFilter array
     */
    public InputFilter[] applyFilters(InputFilter[] filters) {
        return this.helper.applyFilters(filters);
    }

    /**
     * should the TextView do input conversions and EmojiSpan addition.
     * @return <code>true</code> by default
     */
    public boolean isEnabled() {
        return this.helper.isEnabled();
    }

    /**
     * Re-applies the transformation method if {@code enabled} is true.
     * @param enabled whether the transformation method should be updated
     */

    public void setEnabled(boolean enabled) {
        this.helper.setEnabled(enabled);
    }

    /**
     * Sets the enabled state and updates the filters and the transformation
     * method accordingly.
     * @param enabled the new state
     */

    public void updateEnabled(boolean enabled) {
        this.helper.updateEnabled(enabled);
    }

    /**
     * changes and returns the given TransformationMethod based on emoji compat needs.
     * @param transformationMethod the custom transformation method
     * @return same transformation method, or the wrapped version
     */
    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return this.helper.wrapTransformationMethod(transformationMethod);
    }

    private static class EnabledTextViewHelper extends EmojiTextViewHelper.TextViewHelperBase {
        private final TextView textView;
        /**
         * Starts true; only updateEnabled and setEnabledFlag change it. It decides whether filters
         * and transformation methods are added or stripped.
         */
        private boolean enabled;
        /**
         * One filter instance per helper; addEmojiFilter finds it by identity, so repeated
         * applyFilters calls keep a single copy.
         */
        private final EmojiInputFilter inputFilter;

        EnabledTextViewHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.inputFilter = new EmojiInputFilter(textView);
        }

        /**
         * Returns the same array when this helper's filter is already present; otherwise copies
         * into an array one longer with the filter last, e.g. [a, b] becomes [a, b, emoji]. The
         * input array is not written to.
         */
        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            int length = filters.length;

            for(int i = 0; i < length; ++i) {
                InputFilter filter = filters[i];
                if (filter == this.inputFilter) {
                    return filters;
                }
            }

            InputFilter[] newArray = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newArray, 0, length);
            newArray[length] = this.inputFilter;
            return newArray;
        }

        /**
         * Keys are array positions of any EmojiInputFilter, not only this helper's instance, so
         * removal also drops filters added by other helpers.
         */
        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] filters) {
            SparseArray<InputFilter> emojiInputFilters = new SparseArray(1);

            for(int i = 0; i < filters.length; ++i) {
                InputFilter filter = filters[i];
                if (filter instanceof EmojiInputFilter) {
                    emojiInputFilters.put(i, filter);
                }
            }

            return emojiInputFilters;
        }

        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            SparseArray<InputFilter> emojiInputFilters = this.findEmojiFilters(filters);
            // Nothing to remove returns the very same array, not a copy.
            if (emojiInputFilters.size() == 0) {
                return filters;
            } else {
                int length = filters.length;
                // Example: filters [a, e1, b, e2] give keys 1 and 3, a new array of length 2, and
                // the loop copies a then b, keeping their order.
                InputFilter[] newArray = new InputFilter[filters.length - emojiInputFilters.size()];
                int newArrayIndex = 0;

                for(int i = 0; i < length; ++i) {
                    if (emojiInputFilters.indexOfKey(i) < 0) {
                        newArray[newArrayIndex] = filters[i];
                        ++newArrayIndex;
                    }
                }

                return newArray;
            }
        }


        /**
         * Unwraps a single level, returning the method the EmojiTransformationMethod was built
         * around; anything else passes through.
         */
        private TransformationMethod unwrapTransformationMethod(TransformationMethod transformationMethod) {
            return transformationMethod instanceof EmojiTransformationMethod ?
                    ((EmojiTransformationMethod)transformationMethod).getOriginalMethod() :
                    transformationMethod;
        }

        private void updateFilters() {
            InputFilter[] filters = this.textView.getFilters();
            this.textView.setFilters(this.applyFilters(filters));
        }

        /**
         * Already-wrapped and password methods are returned as they are, so wrapping twice yields
         * the same object; a null method fails both instanceof tests and is wrapped.
         */
        private TransformationMethod wrapEmojiTransformation(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            } else {
                return new EmojiTransformationMethod(transformationMethod);
            }
        }

        InputFilter[] applyFilters(InputFilter[] filters) {
            return !this.enabled ? this.removeEmojiFilters(filters) : this.addEmojiFilter(filters);
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        /**
         * The flag is untouched here, so if it is false this call unwraps rather than wraps the
         * view's method.
         */
        void setEnabled(boolean enabled) {
            if (enabled) {
                this.updateTransformationMethod();
            }

        }

        /**
         * Flag first, because both following steps read it through wrapTransformationMethod and
         * applyFilters; the view then gets the wrapped or unwrapped method and a filter array with
         * the emoji filter added or removed.
         */
        void updateEnabled(boolean enabled) {
            this.enabled = enabled;
            this.updateTransformationMethod();
            this.updateFilters();
        }

        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            return this.enabled ?
                    this.wrapEmojiTransformation(transformationMethod) :
                    this.unwrapTransformationMethod(transformationMethod);
        }

        /**
         * Changes only the flag, leaving the view's filters and transformation method as they are;
         * GatedTextViewHelper calls it when isEmojiCompatNotReady() is true.
         */
        void setEnabledFlag(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Reads the view's current method, so a repeat call with the flag true sees the wrapped
         * method and leaves it as is.
         */
        void updateTransformationMethod() {
            TransformationMethod transformationMethod = this.wrapTransformationMethod(this.textView.getTransformationMethod());
            this.textView.setTransformationMethod(transformationMethod);
        }
    }

    /**
     * Every call except isEnabled checks isEmojiCompatNotReady() first; when that is true it
     * returns its input or stores only the flag.
     */
    private static class GatedTextViewHelper extends EmojiTextViewHelper.TextViewHelperBase {
        private final EmojiTextViewHelper.EnabledTextViewHelper enabledHelper;

        GatedTextViewHelper(TextView textView) {
            this.enabledHelper = new EmojiTextViewHelper.EnabledTextViewHelper(textView);
        }

        /**
         * Evaluated on each call rather than cached, so later calls forward once e_2.h() returns
         * true.
         */
        private boolean isEmojiCompatNotReady() {
            return !androidx.emoji2.text.e_2.h();
        }

        InputFilter[] applyFilters(InputFilter[] filters) {
            return this.isEmojiCompatNotReady() ? filters : this.enabledHelper.applyFilters(filters);
        }

        public boolean isEnabled() {
            return this.enabledHelper.isEnabled();
        }

        void setEnabled(boolean enabled) {
            if (!this.isEmojiCompatNotReady()) {
                this.enabledHelper.setEnabled(enabled);
            }

        }

        /**
         * While gated the flag is still recorded, so a later call made after the gate opens acts
         * on the requested state; otherwise the full update runs.
         */
        void updateEnabled(boolean enabled) {
            if (this.isEmojiCompatNotReady()) {
                this.enabledHelper.setEnabledFlag(enabled);
            } else {
                this.enabledHelper.updateEnabled(enabled);
            }

        }

        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            return this.isEmojiCompatNotReady() ?
                    transformationMethod :
                    this.enabledHelper.wrapTransformationMethod(transformationMethod);
        }
    }

    abstract static class TextViewHelperBase {
        abstract InputFilter[] applyFilters(InputFilter[] filters);

        abstract void setEnabled(boolean enabled);

        abstract void updateEnabled(boolean enabled);

        abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);

        public abstract boolean isEnabled();
    }
}
