/*
 * Hosts settings screens made of preference fragments inside one container. On first creation it
 * adds an initial fragment picked from the intent action, falling back to the subclass's default;
 * a later intent with a new action stacks another fragment on top, and back or the home button
 * pops it and hands the action bar to the fragment now showing. ToggleHeaderFragment adds a header
 * whose switch enables or disables the whole preference screen, wired up once a subclass calls
 * bindToggle after its views exist.
 */
package app.render;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Objects;

public abstract class PreferenceHostActivity extends AppCompatActivity {

    /**
     * Action of the fragment most recently pushed by onNewIntent; a repeat of that action is
     * ignored until back clears it.
     */
    private String lastAction = null;

    /**
     * Subclasses pass the title string and preference XML resources; the header group stays hidden
     * unless bindToggle is called.
     */
    public abstract static class ToggleHeaderFragment extends PreferenceFragmentCompat {

        public interface ToggleListener {
            boolean getValue();

            void onToggle(boolean value);
        }

        private final int titleRes;
        private final int preferencesRes;

        private TextView statusText;
        private SwitchCompat toggleSwitch;
        private Toolbar toolbar;
        private View clickTarget;
        private Group contentGroup;

        protected ToggleHeaderFragment(int titleRes, int preferencesRes) {
            this.titleRes = titleRes;
            this.preferencesRes = preferencesRes;
        }

        /**
         * The new value is the opposite of the switch's current state; the header is updated, the
         * listener told, then the preference screen enabled or disabled to match.
         */
        private void onToggleClicked(ToggleListener listener, View v) {
            boolean enable = !toggleSwitch.isChecked();
            updateToggle(enable);
            listener.onToggle(enable);
            getPreferenceScreen().setEnabled(enable);
        }

        private void updateToggle(boolean enabled) {
            toggleSwitch.setChecked(enabled);
            statusText.setText(enabled ? SettingsStrings.on : SettingsStrings.off);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(preferencesRes, rootKey);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            toolbar = view.findViewById(SettingsViewIds.toolbarId);
            contentGroup = view.findViewById(SettingsViewIds.contentGroupId);
            // Hidden until bindToggle runs, so fragments without a toggle show no header.
            contentGroup.setVisibility(View.GONE);
            clickTarget = view.findViewById(SettingsViewIds.clickTargetId);
            statusText = view.findViewById(SettingsViewIds.statusTextId);
            toggleSwitch = view.findViewById(SettingsViewIds.toggleSwitchId);
            setupToolbar();
        }

        /**
         * Must run after onViewCreated, because it uses the views that onViewCreated looks up.
         */
        protected void bindToggle(ToggleListener listener) {
            contentGroup.setVisibility(View.VISIBLE);
            // The starting state comes from the listener and the screen's enabled state follows
            // it; clicks are taken on the whole target area, not just the switch.
            boolean enabled = listener.getValue();
            updateToggle(enabled);
            getPreferenceScreen().setEnabled(enabled);
            clickTarget.setOnClickListener(v -> onToggleClicked(listener, v));
        }

        @SuppressWarnings("SameParameterValue")
        @NonNull
        protected Preference findPreferenceOrThrow(CharSequence key) {
            // Throws NullPointerException when no preference has this key.
            Preference preference = findPreference(key);
            Objects.requireNonNull(preference);
            return preference;
        }

        /**
         * Removes the preference, then walks up and removes any parent group left empty, so
         * removing the only entry of a category also removes the category. Stops at a preference
         * with no parent.
         */
        protected void removeFromParent(Preference pref) {
            PreferenceGroup parent = pref.getParent();
            if (parent != null) {
                parent.removePreference(pref);
                if (parent.getPreferenceCount() == 0) {
                    removeFromParent(parent);
                }
            }
        }

        @SuppressWarnings("SameParameterValue")
        protected void removePreference(String key) {
            removeFromParent(findPreferenceOrThrow(key));
        }

        /**
         * Makes this fragment's toolbar the activity's action bar, with an up arrow and this
         * fragment's title; the host calls it again after a pop because each fragment has its own
         * toolbar.
         */
        void setupToolbar() {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(titleRes);
            actionBar.setSubtitle(null);
        }
    }

    @NonNull
    protected abstract PreferenceFragmentCompat createDefaultFragment();

    @Nullable
    private PreferenceFragmentCompat resolveInitialFragment() {
        String action = getIntent().getAction();
        // A null action selects the default fragment; any other action goes to the subclass, which
        // may return null.
        return action == null ? createDefaultFragment() : createActionFragment(action);
    }

    @Nullable
    protected abstract PreferenceFragmentCompat createActionFragment(@Nullable String action);

    @Nullable
    protected ToggleHeaderFragment getMainFragment() {
        // Casts whatever fragment the container holds, so it throws ClassCastException if that
        // fragment is not a ToggleHeaderFragment.
        return (ToggleHeaderFragment) getSupportFragmentManager().findFragmentById(SettingsViewIds.containerId);
    }

    @Nullable
    protected ToggleHeaderFragment getInitialFragment() {
        // Finds the fragment by the tag onCreate gave it.
        return (ToggleHeaderFragment) getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
    }

    @Override
    public void onBackPressed() {
        // A true result means a stacked fragment was popped, so the one now showing takes back the
        // action bar; with nothing to pop the activity finishes.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            getMainFragment().setupToolbar();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
        // Cleared so the same action can open its fragment again after going back.
        lastAction = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PreferenceLayouts.host);
        getWindow().setBackgroundDrawable(null);

        // Only on a fresh start; after recreation the fragment manager restores the fragments
        // itself.
        if (savedInstanceState == null) {
            PreferenceFragmentCompat fragment = resolveInitialFragment();
            // The subclass may have no fragment for this action, so the default is used instead.
            if (fragment == null) {
                fragment = createDefaultFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(SettingsViewIds.containerId, fragment, "bsa:initialFragment")
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        // Ignores intents without an action and repeats of the last pushed action.
        if (action != null && !action.equals(lastAction)) {
            lastAction = action;
            PreferenceFragmentCompat fragment = createActionFragment(action);
            if (fragment == null) {
                return;
            }

            // Posting runs the transaction in a later main-thread message instead of inside
            // onNewIntent.
            new Handler(Looper.getMainLooper()).post(() -> scheduleFragment(fragment));
        }
    }

    private void scheduleFragment(PreferenceFragmentCompat fragment) {
        showFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(PreferenceFragmentCompat fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Put on the back stack so back pops this fragment and reveals the one under it.
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(
                TransitionAnims.enter,
                TransitionAnims.exit,
                TransitionAnims.exit,
                TransitionAnims.popExit);
        // Added on top rather than replacing, so the earlier fragment stays in the container
        // underneath.
        transaction.add(SettingsViewIds.containerId, fragment);
        // Commits even after state has been saved; such a transaction is not kept if the activity
        // is later restored.
        transaction.commitAllowingStateLoss();
    }
}
