/*
 * Lets the user choose the app's display language from a dialog preference, reading and writing
 * the locale through AppCompatDelegate's application locales instead of preference storage.
 * getCurrentLocale turns an empty locale list into Locale.ROOT, setLocale turns a language-less
 * locale back into an empty list, and getDisplayName shows that case as the default-language
 * string. The summary is rebuilt from the live application locale each time it is asked for.
 */
package com.mimevel.settings;

import app.render.SettingsStrings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.DialogPreference;

import java.util.Locale;

public class LanguagePreference extends DialogPreference {

    public LanguagePreference(Context context) {
        this(context, null);
    }

    public LanguagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.dialogPreferenceStyle);
    }

    public LanguagePreference(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LanguagePreference(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Nothing is written to shared preferences, because the value always comes back from
        // AppCompatDelegate in getCurrentLocale.
        setPersistent(false);
    }

    /**
     * An empty name is returned unchanged, and only the first character is upper-cased, so
     * "français" becomes "Français".
     */
    private String capitalizeFirst(String name) {
        if (name.length() < 1) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }



    @Override
    public CharSequence getSummary() {
        return getDisplayName(getCurrentLocale());
    }



    /**
     * Names the locale in its own language, so Locale("de", "AT") gives "Deutsch (Österreich)",
     * while a locale with only a language gives just "Deutsch".
     */
    public String getDisplayName(Locale locale) {
        var context = getContext();
        if (locale.getLanguage().isEmpty()) {
            return context.getString(SettingsStrings.defaultLanguage);
        }

        var language = capitalizeFirst(locale.getDisplayLanguage(locale));
        var country = capitalizeFirst(locale.getDisplayCountry(locale));
        if (country.isEmpty()) {
            return language;
        } else {
            return String.format("%s (%s)", language, country);
        }
    }

    public Locale getCurrentLocale() {
        var locales = AppCompatDelegate.getApplicationLocales();
        // Only the first entry of the application locale list is shown; an empty list means no
        // app-specific language was set.
        return locales.isEmpty() ? Locale.ROOT : locales.get(0);
    }

    public void setLocale(Locale locale) {
        // A language-less locale takes the LocaleListCompat.getEmptyLocaleList() branch instead of a one-entry
        // list, the reverse of the ROOT fallback in getCurrentLocale.
        var locales = locale.getLanguage().isEmpty() ?
                LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.create(locale);
        AppCompatDelegate.setApplicationLocales(locales);
    }
}
