/*
 * Hosts the app's settings screens: a main screen plus one screen fragment for each supported
 * action string, built from preference resources. onCreate fetches the remove-ads entitlement
 * before super.onCreate and, afterwards, observes purchase success and failure. On success the ads
 * entry is hidden, the ads screen is left if it is on top, and a snackbar is shown. On screens
 * extending BasePreferences, each leaf preference gets a listener that records its key in
 * AppSettings, and addChangeListener chains further listeners through PreferenceChangeListeners,
 * where a false return stops the chain. Screens reach the shared entitlement through
 * getPurchaseManager and the lazily created Messenger through getSnackbarManager.
 */
package com.mimevel.app;

import app.render.AppSettings;
import common.ColorPreferenceDialog;
import common.LanguagePreferenceDialog;
import app.render.PreferenceHostActivity;
import app.render.ThemePolicy;

import app.game.SoundEffects;
import app.game.RemoveAdsManager;
import app.game.ResourceIds;
import app.game.ResourceIds2;

import app.billing.entitlement.Entitlement;
import app.billing.entitlement.EntitlementLiveData;

import app.cloud.CloudProvider;

import app.consent.AdConsent;
import app.consent.ConsentChoice;
import app.consent.ConsentManager;
import app.consent.ConsentStatus;

import app.message.Message;
import app.message.Messenger;

import app.sync.CloudSync;

import logging.Logger;
import logging.LoggerFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Allows the user to customize various aspects of the application.
 */
public class SettingsActivity extends PreferenceHostActivity {
    private static final Logger LOG = LoggerFactory.getLogger("SettingsActivity");

    /**
     * Remove-ads entitlement shared with the screen fragments through getPurchaseManager; it stays
     * null until onCreate assigns it.
     */
    private EntitlementLiveData purchaseManager;

    /**
     * Created on first use by getSnackbarManager and then reused by the activity and the notices
     * screen.
     */
    private Messenger snackbarManager;

    /**
     * Called by the entitlement observer registered in onCreate. Removes the ads entry if the main
     * screen is the initial fragment, pops the ads screen if it is the current one, then announces
     * the purchase in a long snackbar.
     */
    private void onAdFreePurchased() {
        LOG.info("onAdFreePurchased()");

        PreferenceHostActivity.ToggleHeaderFragment fragment = getInitialFragment();
        if (fragment instanceof MainPreferences) {
            ((MainPreferences) fragment).hideAdsPreference();
        }

        // Leaving the ads screen goes through this activity's onBackPressed, so it also reapplies
        // the sound setting and plays the back sound.
        if (getMainFragment() instanceof AdsPreferences) {
            onBackPressed();
        }

        // The message resource takes the app name as its format argument.
        String text = getString(ResourceIds.ad_free_purchased, getString(ResourceIds.app_name));
        var snackbar = new Message.Builder().text(text).longDuration(true).build();
        getSnackbarManager().show(snackbar);
    }

    /**
     * Observer for failed purchases from RemoveAdsManager; the same dialog appears whether or not
     * the item was already owned, and the flag only goes to the log.
     */
    private void onPurchaseFailed(boolean itemAlreadyOwned) {
        LOG.warn("onPurchaseFailed(itemAlreadyOwned={})", itemAlreadyOwned);

        showMessage(ResourceIds.purchase_failed);
    }

    private void showMessage(int messageResourceId) {
        // getText keeps any styling in the string resource, which getString would drop.
        CharSequence message = getText(messageResourceId);
        showDialog(message);
    }

    private void showDialog(CharSequence message) {
        var b = new AlertDialog.Builder(this);
        // The OK button has a null listener, so it only dismisses the dialog.
        b.setMessage(message)
                .setPositiveButton(ResourceIds.ok, null)
                .show();
    }

    /**
     * The first call looks up the activity's content frame, so it must not run before the
     * activity's views exist; later calls return the same Messenger.
     */
    Messenger getSnackbarManager() {
        if (snackbarManager == null) {
            FrameLayout container = findViewById(android.R.id.content);
            snackbarManager = new Messenger(container);
        }

        return snackbarManager;
    }

    @Override
    public void onBackPressed() {
        // The sound flag is read from AppSettings again before the back sound plays, so a sound
        // change made on these screens already applies to this navigation.
        AppSettings appSettings = AppSettings.getInstance(this);
        SoundEffects.setSoundEnabled(appSettings.isSoundEffects());

        SoundEffects.sendBackNavigation();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entitlement is stored before super.onCreate, so fragments that reach onCreate during
        // it, such as ones restored from savedInstanceState, find purchaseManager already set.
        RemoveAdsManager removeAdsManager = RemoveAdsManager.getInstance(this);
        purchaseManager = removeAdsManager.getRemoveAdsProduct();

        ActivityDefaults.apply(this);

        super.onCreate(savedInstanceState);

        purchaseManager.observe(this, this::onAdFreePurchased);
        removeAdsManager.observe(this, this::onPurchaseFailed);
    }

    @Override
    protected PreferenceFragmentCompat createDefaultFragment() {
        return new MainPreferences();
    }

    /**
     * Maps each supported action string to a new screen; any other action yields null, which is
     * left to PreferenceHostActivity.
     */
    @Override
    protected PreferenceFragmentCompat createActionFragment(String action) {
        // A switch on a String throws NullPointerException for a null value, so action must be
        // non-null.
        switch (action) {
            case "mimevel.prefs.PREFS_CONTROLS":
                return new ControlsPreferences();
            case "mimevel.prefs.PREFS_LOOK_AND_FEEL":
                return new LookAndFeelPreferences();
            case "mimevel.prefs.PREFS_ASSISTANCE":
                return new AssistancePreferences();
            case "mimevel.prefs.PREFS_NOTICES":
                return new NoticesPreferences();
            case "mimevel.prefs.PREFS_CLOUD_SYNC":
                return new CloudSyncPreferences();
            case "mimevel.prefs.PREFS_ADS":
                return new AdsPreferences();
            case "mimevel.prefs.PREFS_LEGAL_NOTICES":
                return new LegalNoticesPreferences();
            default:
                return null;
        }
    }

    /**
     * Top-level screen; it opens its own language dialog and drops entries that do not apply,
     * including the ads entry once the ad-free purchase is active.
     */
    public static final class MainPreferences extends BasePreferences {
        public MainPreferences() {
            super(ResourceIds.settings_title, ResourceIds2.settings_main);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            String key = preference.getKey();

            if (Objects.equals(key, "app_language")) {
                // One tag per key, e.g. "com.mimevel.DIALOG_FRAGMENT_app_language". The lookup
                // keeps a second dialog from opening while one with that tag already exists.
                String tag = "com.mimevel.DIALOG_FRAGMENT_" + key;
                if (getParentFragmentManager().findFragmentByTag(tag) == null) {
                    // The dialog gets the key and the languages resource; setTargetFragment lets
                    // it report the chosen value back to this fragment.
                    LanguagePreferenceDialog f = LanguagePreferenceDialog.newInstance(key, ResourceIds2.languages);
                    f.setTargetFragment(this, 0);
                    f.show(getParentFragmentManager(), tag);
                }
            } else {
                // Other dialog preferences fall back to the library's default dialogs.
                super.onDisplayPreferenceDialog(preference);
            }
        }

        /**
         * Called from onCreate when the purchase is already active and from the activity when a
         * purchase completes.
         */
        void hideAdsPreference() {
            removePreference("ads");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Removed on every creation, so the in-game notices entry never appears on this
            // screen.
            removePreference("in_game_notices");

            // The legal notices preference is shown only if there are legal notices to display
            if (ItemCollection.getInstance().isEmpty()) {
                removePreference("legal_notices");
            }

            // Assumes the host is SettingsActivity; any other host throws ClassCastException here.
            SettingsActivity hostActivity = (SettingsActivity) requireActivity();
            EntitlementLiveData purchaseManager = getPurchaseManager(hostActivity);
            // The entitlement must already hold a value, since isActive is called on it without a
            // null check.
            Entitlement removeAds = purchaseManager.getValue();
            if (removeAds.isActive()) {
                // The user has already purchased the ad-free version
                hideAdsPreference();
            }
        }
    }

    /**
     * Ads screen: a remove-ads purchase entry, a consent entry kept only when consent is required,
     * and a mute toggle that enables or disables the mute policy list.
     */
    public static final class AdsPreferences extends BasePreferences {
        public AdsPreferences() {
            super(ResourceIds.ads_title, ResourceIds2.settings_ads);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            SettingsActivity a = (SettingsActivity) requireActivity();

            Preference removeAds = findPreference("item_remove_ads");
            removeAds.setOnPreferenceClickListener(p -> onRemoveAdsClicked(a, p));

            if (isConsentRequired()) {
                Preference consent = findPreference("eu_user_consent");

                // The consent summary follows each state update from ConsentManager, observed with
                // this fragment as lifecycle owner.
                ConsentManager c = ConsentManager.getInstance(a);
                LiveData<AdConsent> s = c.getStateLiveData();
                // One Runnable is shared by the observer and the click handler, so both open the
                // consent form the same way.
                Runnable showPrivacyOptionsForm = () -> showPrivacyOptions(a, c);
                s.observe(this, status -> {
                    updateConsentPreference(consent, showPrivacyOptionsForm, status);
                });
                consent.setOnPreferenceClickListener(p -> handleConsentClick(a, c, showPrivacyOptionsForm, p));
            } else {
                removePreference("eu_user_consent");
            }

            TwoStatePreference muteAds = findPreference("mute_ads");
            ListPreference muteAdsPolicy = findPreference("mute_ads_policy");

            // The policy list starts enabled or disabled from the toggle's saved state; later
            // changes use the pending value passed to onPolicyChanged, since a change listener
            // runs before the new value is stored.
            updatePolicyPreference(muteAdsPolicy, muteAds.isChecked());
            addChangeListener(muteAds, (p, newValue) -> onPolicyChanged(muteAdsPolicy, p, newValue));

            // Once the entitlement reports it cannot be purchased, the purchase entry is removed.
            if (!getPurchaseManager(a).getValue().canPurchase()) {
                removePreference("item_remove_ads");
            }
        }

        private boolean isConsentRequired() {
            AppCompatActivity f = (AppCompatActivity) requireActivity();
            return ConsentManager.getInstance(f).isConsentRequired();
        }

        /**
         * On a finishing activity the click is reported as unhandled and no purchase flow starts;
         * otherwise it tries to launch the purchase with the current entitlement.
         */
        private static boolean onRemoveAdsClicked(SettingsActivity a, Preference p) {
            if (a.isFinishing()) {
                return false;
            } else {
                EntitlementLiveData removeAdsProduct = getPurchaseManager(a);
                Entitlement removeAds = removeAdsProduct.getValue();

                removeAds.tryLaunchPurchase(a);
                return true;
            }
        }

        /**
         * Passes the app name and an optional action to the consent form; the action launches the
         * remove-ads purchase only when the entitlement can still be bought, otherwise null is
         * passed.
         */
        private void showPrivacyOptions(SettingsActivity a, ConsentManager c) {
            EntitlementLiveData removeAdsProduct = getPurchaseManager(a);
            Entitlement removeAds = removeAdsProduct.getValue();

            Runnable action = null;
            if (removeAds.canPurchase()) {
                action = () -> showPrivacyOptionsForm(removeAds, a);
            }
            c.showConsentForm(getString(ResourceIds.app_name), action);
        }

        private static void showPrivacyOptionsForm(Entitlement removeAds, SettingsActivity hostActivity) {
            removeAds.tryLaunchPurchase(hostActivity);
        }

        /**
         * On a live activity, marks consent as requested before opening the form, and returns true
         * to mark the click handled.
         */
        private static boolean handleConsentClick(SettingsActivity a, ConsentManager c, Runnable showPrivacyOptionsForm, Preference consent) {
            if (a.isFinishing()) {
                return false;
            } else {
                c.setConsentRequested(true);
                showPrivacyOptionsForm.run();
                return true;
            }
        }

        /**
         * The summary comes from the consent level's resource. Example: a status with necessity
         * CONSENT_OBTAINED and level NO_CONSENT runs the form again, and this happens on every
         * such update the observer receives, including the first one delivered when observing
         * starts.
         */
        private static void updateConsentPreference(Preference consent, Runnable showPrivacyOptionsForm, AdConsent status) {
            consent.setSummary(status.getConsentLevel().getSummaryRes());
            if (status.getNecessity() == ConsentStatus.CONSENT_OBTAINED && status.getConsentLevel() == ConsentChoice.NO_CONSENT) {
                showPrivacyOptionsForm.run();
            }
        }

        /**
         * Attached to the mute toggle, so newValue is its pending value; returning true lets the
         * change be stored.
         */
        private boolean onPolicyChanged(ListPreference muteAdsPolicy, Preference muteAds, Object newValue) {
            updatePolicyPreference(muteAdsPolicy, newValue);
            return true;
        }

        /**
         * Boolean.TRUE.equals turns null or any non-Boolean into false, so the list is enabled
         * only when the value is exactly true.
         */
        private void updatePolicyPreference(Preference muteAdsPolicy, Object muteAds) {
            muteAdsPolicy.setEnabled(Boolean.TRUE.equals(muteAds));
        }
    }

    /**
     * Look-and-feel screen: theme and primary-color changes rebuild the activity, the color uses
     * its own dialog, and the curved-edges entry is kept only on narrow screens.
     */
    public static final class LookAndFeelPreferences extends BasePreferences {
        public LookAndFeelPreferences() {
            super(ResourceIds.look_and_feel_title, ResourceIds2.settings_look_and_feel);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // When the color theme changes, restart the activity so that the new theme is visible
            Preference colorTheme = findPreference("color_theme");
            addChangeListener(colorTheme, this::onColorThemeChanged);

            Preference primaryColor = findPreference("primary_color");
            // A primary-color change also recreates the activity so the new color shows.
            addChangeListener(primaryColor, this::onPrimaryColorChanged);

            // ThemePolicy decides what counts as narrow; on other screens the curved-edges entry
            // is removed.
            if (!ThemePolicy.isNarrowScreen(getActivity())) {
                removePreference("curved_edges");
            }
        }

        private boolean onColorThemeChanged(Preference p, Object newValue) {
            // Returning true after requesting recreate still keeps the change, so the new value is
            // saved as well.
            getActivity().recreate();
            return true;
        }

        private boolean onPrimaryColorChanged(Preference p, Object newValue) {
            getActivity().recreate();
            return true;
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            String key = preference.getKey();

            // Like the language dialog, one tag per key keeps a second color dialog from opening
            // while one already exists.
            if (Objects.equals(key, "primary_color")) {
                String tag = "com.mimevel.DIALOG_FRAGMENT_" + key;
                if (getParentFragmentManager().findFragmentByTag(tag) == null) {
                    ColorPreferenceDialog f = ColorPreferenceDialog.newInstance(key);
                    f.setTargetFragment(this, 0);
                    f.show(getParentFragmentManager(), tag);
                }
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }
    }

    /**
     * Its preferences come entirely from the resource, with only the key tracking from
     * BasePreferences added.
     */
    public static final class ControlsPreferences extends BasePreferences {
        public ControlsPreferences() {
            super(ResourceIds.controls_title, ResourceIds2.settings_controls);
        }
    }

    public static final class AssistancePreferences extends BasePreferences {
        public AssistancePreferences() {
            super(ResourceIds.assistance_title, ResourceIds2.settings_assistance);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Bound once the view exists; the toggle reads the assistance flag through getValue
            // and writes it through onToggle.
            bindToggle(new ToggleListener() {
                @Override
                public void onToggle(boolean enabled) {
                    getSettings().setAssistance(enabled);
                }

                @Override
                public boolean getValue() {
                    return getSettings().isAssistanceEnabled();
                }
            });
        }
    }

    /**
     * Notices screen: a toggle for showing notices and two reset entries, each confirmed with a
     * snackbar.
     */
    public static final class NoticesPreferences extends BasePreferences {
        public NoticesPreferences() {
            super(ResourceIds.notices_title, ResourceIds2.settings_notices);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Same binding pattern as the assistance screen, backed by the show-notices flag.
            bindToggle(new ToggleListener() {
                @Override
                public boolean getValue() {
                    return getSettings().isShowNotices();
                }

                @Override
                public void onToggle(boolean enabled) {
                    getSettings().setShowNotices(enabled);
                }
            });
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Preference resetNotices = findPreference("reset_notices");
            resetNotices.setOnPreferenceClickListener(this::onResetNotices);

            Preference resetTooltips = findPreference("reset_tooltips");
            resetTooltips.setOnPreferenceClickListener(this::onResetTooltips);
        }

        /**
         * Clears the stored notice settings and confirms with a default-length snackbar through
         * the host's shared Messenger; true marks the click handled.
         */
        private boolean onResetNotices(Preference preference) {
            AppSettings appSettings = getSettings();
            appSettings.clearNoticeSettings();

            SettingsActivity a = (SettingsActivity) requireActivity();
            a.getSnackbarManager().show(new Message.Builder().text(ResourceIds.notices_reset).build());

            return true;
        }

        /**
         * Same flow as onResetNotices, but resets tooltips and shows the tooltips message.
         */
        private boolean onResetTooltips(Preference p) {
            AppSettings appSettings = getSettings();
            appSettings.resetTooltips();

            SettingsActivity a = (SettingsActivity) requireActivity();
            a.getSnackbarManager().show(new Message.Builder().text(ResourceIds.tooltips_reset).build());

            return true;
        }
    }

    /**
     * Cloud sync screen: the toggle, setup and sign-out entries, and summaries for backend and
     * sync state, refreshed on resume, on toggle and after sign-out.
     */
    public static final class CloudSyncPreferences extends BasePreferences {
        public CloudSyncPreferences() {
            super(ResourceIds.cloud_sync_title, ResourceIds2.settings_cloud_sync);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Preference setupCloudSync = findPreference("setup_cloud_sync");
            setupCloudSync.setOnPreferenceClickListener(this::onSetupClicked);

            Preference signOut = findPreference("cloud_sync_sign_out");
            signOut.setOnPreferenceClickListener(this::onSignOutClicked);
            // Sign-out is visible only while a cloud provider handle is stored; updateStatus
            // applies the same rule again on each refresh.
            signOut.setVisible(getSettings().getCloudManagerHandle() != null);
        }

        private boolean onSetupClicked(Preference preference) {
            Activity activity = (Activity) getActivity();
            startSetup(activity);
            return true;
        }

        private boolean onSignOutClicked(Preference preference) {
            // Shown through the child fragment manager, so the dialog's getParentFragment is this
            // screen, which the dialog uses to refresh it after sign-out.
            var f = new SignOutDialogFragment();
            f.show(getChildFragmentManager(), "dialog");
            return true;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Context and settings are captured once and used by the listener for the lifetime of
            // this view.
            Context context = requireContext();
            var settings = AppSettings.getInstance(context);
            bindToggle(new ToggleListener() {
                @Override
                public boolean getValue() {
                    return settings.isCloudSyncEnabled();
                }

                @Override
                public void onToggle(boolean enabled) {
                    // Turning sync off stops any sync already running before the flag is saved;
                    // turning it on only saves the flag.
                    if (!enabled) {
                        CloudSync manager = CloudSyncUtil.getManager(context);
                        if (manager.isSyncing()) {
                            manager.stopSync();
                        }
                    }

                    settings.setCloudSyncEnabled(enabled);
                    // Refreshes the summaries right away so they reflect the new flag.
                    refreshStatus(CloudSyncPreferences.this);
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Refreshing on resume also covers returning from the setup activity opened by
            // onSetupClicked.
            updateStatus();
        }

        /**
         * Static entry point used by the toggle listener and by the sign-out dialog to refresh a
         * given screen.
         */
        static void refreshStatus(CloudSyncPreferences f) {
            f.updateStatus();
        }

        private void updateStatus() {
            // Read once so that all three updates work from the same provider value.
            CloudProvider cloudProvider = AppSettings.getInstance(requireContext()).getCloudManagerHandle();

            updateSignOutPreference(cloudProvider);
            updateBackendSummary(cloudProvider);

            updateSyncStatus(cloudProvider);
        }

        private void updateSignOutPreference(CloudProvider cloudProvider) {
            Preference signOutPreference = findPreference("cloud_sync_sign_out");
            signOutPreference.setVisible(cloudProvider != null);
        }

        private void updateBackendSummary(CloudProvider cloudProvider) {
            Preference p = findPreference("cloud_sync_about_backend");
            if (cloudProvider == null) {
                p.setSummary(ResourceIds.cloud_sync_backend_none);
            } else {
                p.setSummary(getString(cloudProvider.getNameRes()));
            }
        }

        /**
         * Picks one summary: sync off; on but no provider, where the setup label goes into the
         * not-set-up text; provider unavailable; not signed in; otherwise up-to-date or pending.
         * Example: signed in, synced, account "acct" gives the up-to-date text followed by a new
         * line with "(acct)".
         */
        private void updateSyncStatus(CloudProvider cloudProvider) {
            Preference p = findPreference("cloud_sync_status");
            if (!AppSettings.getInstance(requireContext()).isCloudSyncEnabled()) {
                p.setSummary(ResourceIds.cloud_sync_off);
            } else {
                if (cloudProvider == null) {
                    String backend = getString(ResourceIds.setup_cloud_sync);
                    p.setSummary(getString(ResourceIds.cloud_sync_not_set_up, backend));
                } else {
                    CloudSync cloudSync = cloudProvider.getInstance(requireContext());
                    if (!cloudSync.isAvailable()) {
                        p.setSummary(ResourceIds.cloud_sync_unavailable);
                    } else if (!cloudSync.isSignedIn()) {
                        p.setSummary(ResourceIds.cloud_sync_not_signed_in);
                    } else {
                        String status = getString(cloudSync.isSynced() ? ResourceIds.cloud_sync_up_to_date : ResourceIds.cloud_sync_pending);

                        String accountName = cloudSync.getAccountName();
                        // TextUtils.isEmpty covers both null and "", so no account line is added
                        // in either case.
                        if (!TextUtils.isEmpty(accountName)) {
                            status = status + "\n(" + accountName + ")";
                        }

                        p.setSummary(status);
                    }
                }
            }
        }

        private static void startSetup(Activity activity) {
            Intent i = new Intent(activity, CloudSyncSetupActivity.class);
            activity.startActivity(i);
        }

        /**
         * Confirmation dialog for sign-out; it expects to be shown from CloudSyncPreferences so it
         * can refresh that screen.
         */
        public static final class SignOutDialogFragment extends DialogFragment {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                Context context = requireContext();
                var settings = AppSettings.getInstance(context);

                // Cancel has a null listener, so it only dismisses the dialog.
                return new AlertDialog.Builder(context)
                        .setMessage(ResourceIds.sign_out_confirmation)
                        .setPositiveButton(ResourceIds.sign_out, (dialog, which) -> onSignOutConfirmed(settings, context, dialog, which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
            }

            /**
             * Stops sync before signing out, then clears the stored handle even when none was set.
             * If the parent is the cloud sync screen it is refreshed, which hides sign-out and
             * shows the no-backend summary.
             */
            private void onSignOutConfirmed(AppSettings settings, Context context, DialogInterface dialog, int which) {
                var cloudProvider = settings.getCloudManagerHandle();
                if (cloudProvider != null) {
                    var cloudSync = cloudProvider.getInstance(context);
                    cloudSync.stopSync();
                    cloudSync.signOut();
                }

                settings.setCloudManagerHandle(null);

                Fragment f = getParentFragment();
                if (f instanceof CloudSyncPreferences) {
                    CloudSyncPreferences cloudSyncPreferences = (CloudSyncPreferences) f;
                    refreshStatus(cloudSyncPreferences);
                }
            }
        }
    }

    /**
     * Not a BasePreferences subclass, so these entries get no key tracking; the main screen
     * removes its link here when the collection is empty.
     */
    public static final class LegalNoticesPreferences extends PreferenceHostActivity.ToggleHeaderFragment {
        public LegalNoticesPreferences() {
            super(ResourceIds.legal_notices_title, ResourceIds2.settings_legal_notices);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Context context = getContext();
            PreferenceGroup screen = getPreferenceScreen();

            // Each item becomes one plain entry titled by String.valueOf, so a null item shows as
            // "null".
            Iterator iterator = ItemCollection.getInstance().iterator();
            while (iterator.hasNext()) {
                // These entries have no key, so nothing is persisted for them.
                Preference notice = new Preference(context);
                notice.setTitle(String.valueOf(iterator.next()));
                screen.addPreference(notice);
            }
        }
    }

    /**
     * Base for most screens: it attaches key tracking to every leaf preference and lets subclasses
     * stack further change listeners instead of replacing them.
     */
    private abstract static class BasePreferences extends PreferenceHostActivity.ToggleHeaderFragment {
        BasePreferences(int titleResId, int preferencesResId) {
            super(titleResId, preferencesResId);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Preference.OnPreferenceChangeListener markKeyChanged = BasePreferences.this::onKeyChanged;
            // Subclasses call super.onCreate before adding their own listeners, so markKeyChanged runs
            // ahead of them. A key is marked even when a later listener rejects the value.
            applyListenerRecursively(getPreferenceScreen(), markKeyChanged);
        }

        AppSettings getSettings() {
            return AppSettings.getInstance(requireContext());
        }

        /**
         * Keyless preferences are skipped; it returns true in every case, so it never blocks a
         * change on its own.
         */
        private boolean onKeyChanged(Preference p, Object newValue) {
            String key = p.getKey();
            if (key != null) {
                AppSettings settings = getSettings();
                settings.markKeyChanged(key);
            }

            return true;
        }

        /**
         * Descends into nested groups and attaches the listener only to leaf preferences; the
         * count is read once, so entries added during the loop are not visited.
         */
        private void applyListenerRecursively(PreferenceGroup category, Preference.OnPreferenceChangeListener listener) {
            for (int i = 0, n = category.getPreferenceCount(); i < n; i++) {
                Preference p = category.getPreference(i);
                if (p instanceof PreferenceGroup) {
                    applyListenerRecursively((PreferenceGroup) p, listener);
                } else {
                    addChangeListener(p, listener);
                }
            }
        }

        /**
         * Merges rather than replaces: the first listener is set directly, a second one wraps both
         * in PreferenceChangeListeners in attach order, and later ones are appended. Example:
         * markKeyChanged, then onColorThemeChanged, gives a chain of both in that order.
         */
        void addChangeListener(Preference p, Preference.OnPreferenceChangeListener newListener) {
            Preference.OnPreferenceChangeListener existingListener = p.getOnPreferenceChangeListener();
            if (existingListener == null) {
                p.setOnPreferenceChangeListener(newListener);
            } else if (existingListener instanceof PreferenceChangeListeners) {
                PreferenceChangeListeners listeners = (PreferenceChangeListeners) existingListener;
                listeners.addListener(newListener);
            } else {
                PreferenceChangeListeners listeners = new PreferenceChangeListeners();
                listeners.addListener(existingListener);
                listeners.addListener(newListener);
                p.setOnPreferenceChangeListener(listeners);
            }
        }
    }

    /**
     * Runs its listeners in insertion order; the first false return rejects the change and skips
     * the rest. Example: with listeners A returning false and B, B never runs and the value is not
     * stored.
     */
    private static final class PreferenceChangeListeners implements Preference.OnPreferenceChangeListener {
        private final List<Preference.OnPreferenceChangeListener> listeners = new ArrayList<>();

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            for (Preference.OnPreferenceChangeListener listener : listeners) {
                boolean propagate = listener.onPreferenceChange(preference, newValue);
                if (!propagate) {
                    return false;
                }
            }

            return true;
        }

        /**
         * No duplicate check: adding the same listener twice makes it run twice.
         */
        void addListener(Preference.OnPreferenceChangeListener listener) {
            listeners.add(listener);
        }
    }

    /**
     * Lets the screens read the host's entitlement field; it returns null if called before the
     * activity's onCreate has assigned it.
     */
    static EntitlementLiveData getPurchaseManager(SettingsActivity a) {
        return a.purchaseManager;
    }
}
