/*
 * Shows a single-choice list of languages for a LanguagePreference and applies the clicked one at
 * once. newInstance stores the preference key and an XML resource id. onCreateDialog reads the
 * locales from that XML through readLocales, labels each one through the preference, and checks
 * the entry equal to the current locale. Clicking an item dismisses the dialog and passes the
 * locale at that index to setLocale, so there is no OK button.
 */
package common;

import com.mimevel.settings.LanguagePreference;

import android.app.Dialog;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the app language of a LanguagePreference: the system default first, then each locale
 * that the locale-config XML lists. The choice becomes the app locale at once.
 */
public class LanguagePreferenceDialog extends PreferenceDialogFragmentCompat {
    private static final String ARG_LOCALES = "locales";
    /**
     * Namespace used to read the android:name attribute of each locale tag.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static LanguagePreferenceDialog newInstance(String key, int localesXmlRes) {
        LanguagePreferenceDialog fragment = new LanguagePreferenceDialog();
        Bundle args = new Bundle(2);
        args.putString(ARG_KEY, key);
        args.putInt(ARG_LOCALES, localesXmlRes);
        fragment.setArguments(args);
        return fragment;
    }

    private List<Locale> readLocales() {
        List<Locale> locales = new ArrayList<>();
        // Locale.ROOT sits at index 0 as the entry for the system default.
        locales.add(Locale.ROOT);
        try (XmlResourceParser parser = getResources().getXml(requireArguments().getInt(ARG_LOCALES))) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "locale".equals(parser.getName())) {
                    locales.add(Locale.forLanguageTag(parser.getAttributeValue(ANDROID_NS, "name")));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A malformed or unreadable resource becomes an unchecked exception, so opening the
            // dialog fails.
            throw new IllegalStateException(e);
        }
        return locales;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LanguagePreference preference = (LanguagePreference) getPreference();
        List<Locale> locales = readLocales();
        String[] names = new String[locales.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = preference.getDisplayName(locales.get(i));
        }
        // indexOf returns -1 when the current locale is not listed, and that leaves no item
        // checked.
        int checked = locales.indexOf(preference.getCurrentLocale());
        return new AlertDialog.Builder(requireContext())
                .setTitle(preference.getTitle())
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    preference.setLocale(locales.get(which));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // The choice is applied when it is clicked; closing adds nothing.
    }
}
