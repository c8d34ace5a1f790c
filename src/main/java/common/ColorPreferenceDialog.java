package common;

import app.render.ColorChoice;
import app.render.ColorChoiceDialog;
import app.render.PrimaryColor;
import com.mimevel.settings.PrimaryColorPreference;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Picks the primary color of a PrimaryColorPreference from every PrimaryColor. A chosen color
 * is offered to the preference's change listeners first and stored only when they accept it.
 */
public class ColorPreferenceDialog extends PreferenceDialogFragmentCompat {

    public static ColorPreferenceDialog newInstance(String key) {
        ColorPreferenceDialog fragment = new ColorPreferenceDialog();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    private PrimaryColorPreference getColorPreference() {
        return (PrimaryColorPreference) getPreference();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PrimaryColorPreference preference = getColorPreference();
        PrimaryColor selected = preference.getSelectedColor();
        return new ColorChoiceDialog(requireContext(), PrimaryColor.values(), selected == null ? PrimaryColor.DEFAULT : selected)
                .setTitleResId(app.game.ResourceIds.primaryColorTitle)
                .setListener(this::onColorSelected)
                .buildDialog()
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void onColorSelected(ColorChoice choice) {
        PrimaryColorPreference preference = getColorPreference();
        PrimaryColor color = (PrimaryColor) choice;
        if (preference.callChangeListener(color.name())) {
            preference.setSelectedColor(color);
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // The choice is applied when it is clicked; closing adds nothing.
    }
}
