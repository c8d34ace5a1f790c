/*
 * Hosts a multi-page cloud sync setup wizard. onCreate installs one screen whose fragment wires a
 * ViewPager to a WizardNavigator, and each page picks the page that follows it by calling setNext.
 * Pages for a chosen provider read the "handle" argument, get that provider's CloudSync and attach
 * it to this activity, so activity results for request codes 1 and 2 and permission results reach
 * it. They then listen for sign-in results, which lead to a progress or error page. The fromSplash
 * flag, taken from the intent action, decides the up button, the first page and whether finishing
 * opens MainActivity.
 */
package com.mimevel.app;

import app.inject.Inject;
import app.render.AppSettings;

import app.game.LayoutIds;
import res.CloudSyncWizardStrings;
import app.game.ViewIds;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.flow.ViewBinder;

import app.cloud.CloudProvider;

import app.inject.BindingBuilder;

import app.screen.ScreenActivity;

import app.sync.CloudSync;

import wizard.WizardListItem;
import wizard.WizardListPage;
import wizard.WizardListener;
import wizard.WizardNavigator;
import wizard.WizardPage;
import wizard.WizardPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import java.util.ArrayList;
import java.util.List;

public class CloudSyncSetupActivity extends ScreenActivity {
    /**
     * Set by attachSyncManager and cleared by detachSyncManager; null when no provider page is
     * bound, which is why result forwarding checks it.
     */
    private CloudSync syncManager;

    // --------------------------------------------------------------------------
    // Activity methods
    // --------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 1 and 2 are passed on; other codes stop at the superclass.
        switch (requestCode) {
        case 1:
        case 2:
            if (syncManager != null) {
                syncManager.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityDefaults.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCloudSyncSetup);

        // True only when the action is exactly "mimevel.FROM_SPLASH"; any other or missing action
        // gives false.
        final boolean fromSplash = "mimevel.FROM_SPLASH".equals(getIntent().getAction());

        BindingBuilder fragmentNavigator = new BindingBuilder(this);
        fragmentNavigator.bind(AppSettings.getInstance(this));

        AdAwareTransitionScreen transitionScreen = new AdAwareTransitionScreen(this, (FrameLayout) findViewById(ViewIds.screenContainer), fragmentNavigator) {
            @Override
            protected void configureActionBar(androidx.appcompat.app.ActionBar actionBar) {
                // Coming from the splash screen there is no up arrow; when it is shown, pressing
                // it acts like back through onOptionsItemSelected.
                actionBar.setDisplayHomeAsUpEnabled(!fromSplash);
            }
        };

        // Pages are set only on a fresh start; on recreation this code does not replace the
        // existing screens.
        if (savedInstanceState == null) {
            transitionScreen.setScreens(List.of(new CloudSyncIntroPage(fromSplash)));
        }

        registerScreenManager(transitionScreen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded only while a sync manager is attached.
        if (syncManager != null) {
            syncManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // --------------------------------------------------------------------------
    // Package private methods
    // --------------------------------------------------------------------------

    void attachSyncManager(CloudSync syncManager) {
        // The field is set before attach so that results arriving during attach can already be
        // forwarded.
        this.syncManager = syncManager;
        syncManager.attach(this);
    }

    void detachSyncManager(CloudSync syncManager) {
        // Clears the field whichever manager is passed, so forwarding stops even if a different
        // manager was attached last.
        this.syncManager = null;
        syncManager.detach(this);
    }

    // --------------------------------------------------------------------------
    // Cloud sync setup flow screens
    // --------------------------------------------------------------------------

    private static final class CloudSyncIntroPage extends ScreenDefinition {

        public CloudSyncIntroPage(boolean fromSplash) {
            super(ScreenDefinition.builder(CloudSyncIntroPage::createPageContent).withLayoutId(LayoutIds.cloudSyncSetupPager));
            // Stored in the page arguments and read back by CloudSyncPagerFragment when it binds.
            putBoolean("fromSplash", fromSplash);
        }

        private static Presenter createPageContent() {
            return new CloudSyncPagerFragment();
        }
    }

    private static final class CloudSyncPagerFragment extends Presenter {
        @Override
        protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
            final androidx.appcompat.app.AppCompatActivity activity = getActivity();

            activity.getSupportActionBar().setTitle(CloudSyncWizardStrings.cloudSyncSetupTitle);

            ViewPager pager = (ViewPager) viewBinder.findView(ViewIds.viewPager);
            final Button backBtn = (Button) viewBinder.findView(ViewIds.backButton);
            final Button nextBtn = (Button) viewBinder.findView(ViewIds.nextButton);

            // The navigator drives the pager and owns the back and next buttons that every page
            // configures through getNavigator.
            final WizardNavigator navigator = new WizardNavigator(pager, backBtn, nextBtn);
            final boolean fromSplash = getArgs().getBoolean("fromSplash");

            navigator.setListener(new WizardListener() {

                @Override
                public void onFinished(Bundle result) {
                    // From the splash screen the main screen is opened first; otherwise finishing
                    // simply returns to the caller.
                    if (fromSplash) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    }

                    activity.finish();
                }
            });

            pager.setAdapter(new WizardPagerAdapter(getContext(), this, navigator));

            // The first page is chosen only on a fresh start: the intro page from the splash
            // screen, or the provider prompt otherwise.
            if (savedInstanceState == null) {
                if (fromSplash) {
                    navigator.start(new CloudSyncIntroStep());
                } else {
                    navigator.start(new CloudSyncSetupPrompt());
                }
            }
        }
    }

    /**
     * Provider page that either signs in to its provider or, when another provider is already
     * signed in, leads to a merge page.
     */
    static final class CloudSyncPromptFragment extends CloudSyncBaseFragment {
        @Inject
        private AppSettings settings;

        private CloudProvider existingHandle;

        @Override
        protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
            super.onBindView(viewBinder, savedInstanceState);

            CloudProvider existingHandle = settings.getCloudManagerHandle();
            // Example: settings hold provider A, which is signed in, and this page is for provider
            // B, so A is kept and the next page becomes a merge from A to B.
            if (existingHandle != null && existingHandle != handle && existingHandle.getInstance(getContext()).isSignedIn()) {
                this.existingHandle = existingHandle;
            }
        }

        @Override
        protected CharSequence getTitle() {
            return getString(handle.getIconRes());
        }

        @Override
        protected CharSequence getText() {
            return String.format(getContext().getResources().getConfiguration().locale, String.valueOf(super.getText()), getString(handle.getNameRes()));
        }

        @Override
        protected void onLeave(int direction, boolean manual) {
            super.onLeave(direction, manual);

            // Only user-driven moves reset the next page, either to nothing or to the merge page.
            if (!manual) {
                return;
            }

            if (existingHandle == null) {
                getNavigator().clearNext(this);
            } else {
                getNavigator().setNext(this, new CloudSyncMergeStep(existingHandle, handle));
            }
        }

        @Override
        protected boolean onNextClicked() {
            // Returns false without starting a sign-in when another provider is already signed in.
            if (existingHandle != null) {
                return false;
            }

            // Already signed in to this provider: settings are saved and the wizard advances at
            // once, with no new sign-in.
            if (syncManager.isSignedIn()) {
                finishWithHandle();
                return true;
            }

            return super.onNextClicked();
        }

        @Override
        protected void updateButtons() {
            // The label matches onNextClicked: Finish only when no other provider is signed in and
            // this one already is.
            if (existingHandle == null) {
                if (syncManager.isSignedIn()) {
                    getNavigator().setNextText(CloudSyncWizardStrings.buttonFinish);
                } else {
                    getNavigator().setNextText(CloudSyncWizardStrings.buttonNext);
                }
            } else {
                getNavigator().setNextText(CloudSyncWizardStrings.buttonNext);
            }
        }
    }

    /**
     * Provider list page whose selection is stored under the "handle" argument key.
     */
    static final class CloudSyncProviderFragment extends CloudSyncListFragment {
        public CloudSyncProviderFragment() {
            super("handle");
        }

        @Override
        protected void onItemSelected(String selectedHandle) {
            // Item ids are provider names from buildHandleList, so valueOf maps the selection back
            // to the same constant.
            CloudProvider provider = CloudProvider.valueOf(selectedHandle);
            getNavigator().setNext(this, new CloudSyncHandleStep(provider));
        }
    }

    static final class CloudSyncErrorFragment extends WizardPage {
        @Override
        protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
            super.onBindView(viewBinder, savedInstanceState);

            // The exception argument is optional; without it the error text keeps its layout
            // value.
            Exception exception = (Exception) getArgs().getSerializable("exception");
            if (exception != null) {
                ((TextView) viewBinder.findView(ViewIds.errorText)).setText(exception.toString());
            }
        }

        @Override
        protected CharSequence getTitle() {
            // Unlike the exception, the handle argument is required: its name fills the title's
            // format placeholder.
            CloudProvider handle = (CloudProvider) getArgs().getSerializable("handle");
            return String.format(getContext().getResources().getConfiguration().locale, String.valueOf(super.getTitle()), getString(handle.getNameRes()));
        }

        @Override
        protected void onLeave(int direction, boolean manual) {
            // The error page removes itself whenever it is left, and passes direction 0 to the
            // superclass whatever the actual direction.
            getNavigator().removePage(this);
            super.onLeave(0, manual);
        }

        @Override
        protected void updateButtons() {
            getNavigator().setNextText(CloudSyncWizardStrings.buttonFinish);
        }
    }

    static final class CloudSyncConfirmFragment extends CloudSyncBaseFragment {
        private CloudProvider fromHandle;

        CloudSyncConfirmFragment() {
        }

        @Override
        protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
            // getTitle needs fromHandle, so it is read before the base binding.
            fromHandle = (CloudProvider) getArgs().getSerializable("fromHandle");
            super.onBindView(viewBinder, savedInstanceState);
        }

        @Override
        protected CharSequence getTitle() {
            return String.format(getContext().getResources().getConfiguration().locale, String.valueOf(super.getTitle()), getString(fromHandle.getNameRes()), getString(handle.getNameRes()));
        }

        @Override
        protected void finishWithHandle() {
            // Sign-in results can arrive after the view is unbound; then nothing is released and
            // settings stay unchanged.
            if (!isBound()) {
                return;
            }

            // The old provider is released and signed out, and a full sync is requested on the new
            // one, before the base saves the new provider and advances.
            CloudSync fromManager = fromHandle.getInstance(getContext());
            fromManager.release();
            fromManager.signOut();
            syncManager.requestFullSync();

            super.finishWithHandle();
        }
    }

    static final class CloudSyncOptionsFragment extends WizardPage {
        /**
         * Back acts as Skip: it points the next page at the done page and moves there instead of
         * going back.
         */
        @Override
        protected boolean onBackClicked() {
            WizardNavigator navigator = getNavigator();
            navigator.setNext(this, new CloudSyncDoneStep());
            navigator.goNext();
            return true;
        }

        @Override
        protected void onLeave(int direction, boolean manual) {
            super.onLeave(direction, manual);

            // Moves not made by the user drop any next page chosen earlier by the buttons.
            if (!manual) {
                getNavigator().clearNext(this);
            }
        }

        @Override
        protected boolean onNextClicked() {
            WizardNavigator navigator = getNavigator();
            // Next leads to the provider prompt page.
            navigator.setNext(this, new CloudSyncSetupPrompt());
            navigator.goNext();
            return true;
        }

        @Override
        protected void updateButtons() {
            super.updateButtons();

            WizardNavigator navigator = getNavigator();
            // Back is forced on even here, since it serves as the Skip button.
            navigator.setBackEnabled(true);
            navigator.setBackText(CloudSyncWizardStrings.buttonSkip);
            navigator.setNextText(CloudSyncWizardStrings.buttonSetUp);
        }
    }

    static final class CloudSyncDoneFragment extends WizardPage {
        @Override
        protected void updateButtons() {
            super.updateButtons();
            getNavigator().setNextText(CloudSyncWizardStrings.buttonFinish);
        }
    }

    // --------------------------------------------------------------------------
    // Cloud sync fragment basis
    // --------------------------------------------------------------------------

    private static abstract class CloudSyncBaseFragment extends WizardPage {
        @Inject
        private AppSettings settings;

        protected CloudSync syncManager;
        protected CloudProvider handle;

        @Override
        protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
            // The handle must be set before the base binding and before the sync manager is looked
            // up.
            handle = (CloudProvider) getArgs().getSerializable("handle");

            super.onBindView(viewBinder, savedInstanceState);

            syncManager = handle.getInstance(getContext());
            ((CloudSyncSetupActivity) getActivity()).attachSyncManager(syncManager);
            syncManager.addListener(syncListener);
        }

        @Override
        protected void onDestroy() {
            // Undoes onBindView in reverse order: the listener is removed, then the manager is
            // detached.
            syncManager.removeListener(syncListener);
            ((CloudSyncSetupActivity) getActivity()).detachSyncManager(syncManager);
            syncManager = null;
        }

        @Override
        protected boolean onNextClicked() {
            // Disable both navigation directions before signing in
            WizardNavigator navigator = getNavigator();
            // Both buttons stay disabled until syncListener picks the next page and advances.
            navigator.setBackEnabled(false);
            navigator.setNextEnabled(false);

            syncManager.signIn();

            return true;
        }

        protected void showSyncFailure() {
            getNavigator().goNext();
        }

        /**
         * Saves the provider and turns sync on before advancing, so the next page sees the new
         * settings.
         */
        protected void finishWithHandle() {
            settings.setCloudManagerHandle(handle);
            settings.setCloudSyncEnabled(true);

            getNavigator().goNext();
        }

        private final CloudSync.SyncListener syncListener = new CloudSync.SyncListener() {

            @Override
            public void onSignedIn() {
                // Success points the next page at the progress page before finishWithHandle
                // advances to it; subclasses such as the confirm page also hand over from the old
                // provider there.
                WizardNavigator navigator = getNavigator();
                navigator.setNext(CloudSyncBaseFragment.this, new CloudSyncProgressStep(handle));
                finishWithHandle();
            }

            @Override
            public void onSignInFailed(Exception cause) {
                // Failure points the next page at an error page carrying the cause, then
                // showSyncFailure advances to it.
                WizardNavigator navigator = getNavigator();
                navigator.setNext(CloudSyncBaseFragment.this, new CloudSyncErrorStep(handle, cause));
                showSyncFailure();
            }
        };
    }

    // --------------------------------------------------------------------------
    // Private classes
    // --------------------------------------------------------------------------

    private static final class EmptyCloudSyncPage extends WizardPage {
    }

    /**
     * List page offering every provider, with unavailable ones disabled and a subtitle for the
     * currently chosen one.
     */
    private static abstract class CloudSyncListFragment extends WizardListPage {
        @Inject
        private AppSettings settings;

        public CloudSyncListFragment(String itemKey) {
            super(LayoutIds.cloudSyncProviderList, itemKey);
        }

        @Override
        protected List buildHandleList() {
            CloudProvider selectedProvider = settings.getCloudManagerHandle();

            CloudProvider[] providers = CloudProvider.values();
            List<WizardListItem> items = new ArrayList<>(providers.length);
            for (CloudProvider provider : providers) {
                CloudSync syncManager = provider.getInstance(getContext());
                boolean isAvailable = syncManager.isAvailable();
                String title = getString(provider.getNameRes());
                String subtitle = getHandleSubtitle(syncManager, isAvailable, provider == selectedProvider);
                // Each item id is the provider's constant name, and the item is enabled only when
                // that provider is available.
                items.add(new WizardListItem(provider.name(), title, subtitle, isAvailable));
            }

            CloudProvider defaultProvider = CloudProvider.getDefault();
            items.sort((h1, h2) -> compareHandleItems(selectedProvider, defaultProvider, h1, h2));

            return items;
        }

        @Override
        protected String getSelectedHandleName() {
            CloudProvider selectedProvider = settings.getCloudManagerHandle();
            return (selectedProvider == null ? null : selectedProvider.name());
        }

        private String getHandleSubtitle(CloudSync syncManager, boolean available, boolean selected) {
            // Unavailable wins over selected; available providers that are not selected get no
            // subtitle.
            if (!available) {
                return getString(CloudSyncWizardStrings.cloudSyncUnavailable);
            }

            if (selected) {
                return getString(syncManager.isSignedIn() ? CloudSyncWizardStrings.cloudSyncSignedIn : CloudSyncWizardStrings.cloudSyncSignedOut);
            }

            return null;
        }

        /**
         * Orders items as enabled first, then the selected provider, then the default provider,
         * then by title. Example: selected Y and default X are available, Z is not, so the order
         * is Y, X, Z.
         */
        private static int compareHandleItems(CloudProvider selectedProvider, CloudProvider defaultProvider, WizardListItem h1, WizardListItem h2) {
            if (h1.isEnabled() && !h2.isEnabled()) {
                return -1;
            } else if (!h1.isEnabled() && h2.isEnabled()) {
                return 1;
            }

            if (selectedProvider != null) {
                if (h1.getId().equals(selectedProvider.name())) {
                    return -1;
                } else if (h2.getId().equals(selectedProvider.name())) {
                    return 1;
                }
            }

            if (h1.getId().equals(defaultProvider.name())) {
                return -1;
            } else if (h2.getId().equals(defaultProvider.name())) {
                return 1;
            }

            return h1.getTitle().compareTo(h2.getTitle());
        }
    }

}
