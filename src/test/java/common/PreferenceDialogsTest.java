/*
 * Opens the app's preference dialogs inside a small host activity and checks what a click in each
 * list does. The language list sets AppCompat's application locales. The colour list offers each
 * value to the preference's change listener and stores only the value that listener accepts. The
 * host always shows a Screen fragment whose XML comes from a static field, which show() sets just
 * before the activity is created.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.game.ResourceIds;
import app.game.ResourceIds2;
import app.render.PreferenceHostActivity;
import app.render.PrimaryColor;
import com.mimevel.settings.PrimaryColorPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceDialogsTest {
    /**
     * Static because Screen is built through its no-argument constructor, which can read nothing
     * passed in. show() must set it before setupActivity creates the fragment.
     */
    static int screenXml;

    public static class Host extends PreferenceHostActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it applies to the views created
            // there.
            setTheme(PrimaryColor.DEFAULT.getLightTheme());
            super.onCreate(savedInstanceState);
        }

        @Override
        protected PreferenceFragmentCompat createDefaultFragment() {
            return new Screen();
        }

        /**
         * Whatever action is asked for, the same Screen is shown.
         */
        @Override
        protected PreferenceFragmentCompat createActionFragment(String action) {
            return new Screen();
        }
    }

    public static class Screen extends PreferenceHostActivity.ToggleHeaderFragment {
        public Screen() {
            super(ResourceIds.settings_title, screenXml);
        }
    }

    private static AlertDialog show(int xml, DialogFragment dialog) {
        screenXml = xml;
        Host host = Robolectric.setupActivity(Host.class);
        // Looked up by the tag under which the host activity adds its first fragment. The dialog
        // then gets it as its target.
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) host.getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
        dialog.setTargetFragment(screen, 0);
        dialog.show(screen.getParentFragmentManager(), "dialog");
        // DialogFragment.show only commits a fragment transaction. Idling the looper runs it, so
        // getDialog() has a dialog to return.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void languageDialogSetsTheAppLocale() {
        AlertDialog dialog = show(ResourceIds2.settings_main, LanguagePreferenceDialog.newInstance("app_language", ResourceIds2.languages));
        // The list is the system default, then en from the locale XML.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void colorDialogStoresTheColorItsListenersAccept() {
        AlertDialog dialog = show(ResourceIds2.settings_look_and_feel, ColorPreferenceDialog.newInstance("primary_color"));
        Host host = (Host) dialog.getOwnerActivity();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) host.getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
        PrimaryColorPreference preference = screen.findPreference("primary_color");
        List<Object> heard = new ArrayList<>();
        // The listener records every value offered but returns true only for TEAL, so ORANGE must
        // be refused and never stored.
        preference.setOnPreferenceChangeListener((p, value) -> heard.add(value) && value.equals("TEAL"));

        // Position 2 offers ORANGE and then position 1 offers TEAL, as the recorded list below
        // shows.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getListView().performItemClick(null, 1, 1);

        assertEquals(List.of("ORANGE", "TEAL"), heard);
        assertEquals(PrimaryColor.TEAL, preference.getSelectedColor());
        assertEquals("TEAL", PreferenceManager.getDefaultSharedPreferences(host).getString("primary_color", null));
    }
}
