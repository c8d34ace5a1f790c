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
import androidx.appcompat.app.a_2;
import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.b_2;
import androidx.fragment.app.u_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.h_2;

import java.util.Objects;

/**
 * Shows preference fragments in one container. The first fragment is chosen from the launch
 * intent's action; actions that arrive later through onNewIntent are shown by showFragment.
 */
public abstract class PreferenceHostActivity extends c_2 {

    /**
     * The action onNewIntent handled last. Repeat deliveries of the same action are ignored until
     * onBackPressed clears this field.
     */
    private String lastAction = null;

    /**
     * A preference screen whose header holds an on/off switch. The header stays hidden until
     * bindToggle is called.
     */
    public abstract static class ToggleHeaderFragment extends h_2 {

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
         * The new value is the negation of the switch state as read before any change. The header
         * is updated before the listener hears of it.
         */
        private void onToggleClicked(ToggleListener listener, View v) {
            boolean enable = !toggleSwitch.isChecked();
            updateToggle(enable);
            listener.onToggle(enable);
            O1().v0(enable);
        }

        private void updateToggle(boolean enabled) {
            toggleSwitch.setChecked(enabled);
            statusText.setText(enabled ? LanguageStrings.on : LanguageStrings.off);
        }

        @Override
        public void S1(Bundle savedInstanceState, String rootKey) {
            a2(preferencesRes, rootKey);
        }

        @Override
        public void T0(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.T0(view, savedInstanceState);
            toolbar = view.findViewById(GameOps.toolbarId);
            contentGroup = view.findViewById(GameOps.contentGroupId);
            // Hidden here so that screens which never call bindToggle show no switch header.
            contentGroup.setVisibility(View.GONE);
            clickTarget = view.findViewById(GameOps.clickTargetId);
            statusText = view.findViewById(GameOps.statusTextId);
            toggleSwitch = view.findViewById(GameOps.toggleSwitchId);
            setupToolbar();
        }

        /**
         * Must run after T0, because it uses the views that T0 looks up.
         */
        protected void bindToggle(ToggleListener listener) {
            contentGroup.setVisibility(View.VISIBLE);
            boolean enabled = listener.getValue();
            updateToggle(enabled);
            O1().v0(enabled);
            clickTarget.setOnClickListener(v -> onToggleClicked(listener, v));
        }

        @SuppressWarnings("SameParameterValue")
        @NonNull
        protected Preference findPreferenceOrThrow(CharSequence key) {
            Preference preference = b(key);
            // Throws NullPointerException when no preference has this key.
            Objects.requireNonNull(preference);
            return preference;
        }

        /**
         * Also removes every parent group that becomes empty, walking upward until a group still
         * has children.
         */
        protected void removeFromParent(Preference pref) {
            PreferenceGroup parent = pref.A();
            if (parent != null) {
                parent.a1(pref);
                if (parent.X0() == 0) {
                    removeFromParent(parent);
                }
            }
        }

        @SuppressWarnings("SameParameterValue")
        protected void removePreference(String key) {
            removeFromParent(findPreferenceOrThrow(key));
        }

        /**
         * Installs this fragment's toolbar as the action bar with its title. onBackPressed calls
         * it again on the main fragment so that fragment takes the bar back.
         */
        void setupToolbar() {
            c_2 activity = (c_2) p();
            activity.r0(toolbar);
            a_2 actionBar = activity.h0();
            actionBar.t(true);
            actionBar.u(true);
            actionBar.x(titleRes);
            actionBar.w(null);
        }
    }

    @NonNull
    protected abstract h_2 createDefaultFragment();

    @Nullable
    private h_2 resolveInitialFragment() {
        String action = getIntent().getAction();
        // No action means the default screen; otherwise the subclass picks the screen for the
        // action.
        return action == null ? createDefaultFragment() : createActionFragment(action);
    }

    @Nullable
    protected abstract h_2 createActionFragment(@Nullable String action);

    @Nullable
    protected ToggleHeaderFragment getMainFragment() {
        return (ToggleHeaderFragment) V().e0(GameOps.containerId);
    }

    @Nullable
    protected ToggleHeaderFragment getInitialFragment() {
        // The tag must match the one used when onCreate adds the fragment.
        return (ToggleHeaderFragment) V().f0("bsa:initialFragment");
    }

    @Override
    public void onBackPressed() {
        if (V().X0()) {
            getMainFragment().setupToolbar();
        } else {
            b_2.r(this);
        }
        // Cleared on either path so the same action can be delivered and shown again.
        lastAction = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PreferenceLayouts.host);
        getWindow().setBackgroundDrawable(null);

        // Only on first creation. After a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            h_2 fragment = resolveInitialFragment();
            V().m()
                    .c(GameOps.containerId, fragment, "bsa:initialFragment")
                    .h();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        // Null actions and a repeat of the last action are ignored.
        if (action != null && !action.equals(lastAction)) {
            lastAction = action;
            h_2 fragment = createActionFragment(action);
            // lastAction is already recorded at this point, so the same action is ignored again
            // even though nothing was shown.
            if (fragment == null) {
                return;
            }

            // Posted to the main looper so the transaction runs after onNewIntent has returned.
            new Handler(Looper.getMainLooper()).post(() -> scheduleFragment(fragment));
        }
    }

    private void scheduleFragment(h_2 fragment) {
        showFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The Up button behaves exactly like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(h_2 fragment) {
        u_2 transaction = V().m();
        transaction.g(null);
        transaction.q(
                TransitionAnims.enter,
                TransitionAnims.exit,
                TransitionAnims.exit,
                TransitionAnims.popExit);
        transaction.b(GameOps.containerId, fragment);
        transaction.i();
    }
}
