/*
 * Hosts the app's screen stack and decides ad, consent and cloud-sync behaviour around it.
 * onCreate binds shared services into a BannerAdScreen, starts the stack with the main navigation
 * screen plus any screens asked for by the launching intent's "cmd" extra, and registers
 * observers. Ad-free entitlement changes, consent changes and do-not-disturb filter changes all
 * lead to updateAds, which reads both the entitlement and the consent values and picks how ads
 * run. The current sync manager lives in cloudSync and is replaced only through refreshCloudSync,
 * which moves the listener and callbacks from the old manager to the new one. Lifecycle events,
 * activity results and screen events then refresh it or start syncs.
 */
package com.mimevel.app;

import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleRecord;

import app.mimevel.util.DisplayUtils;
import app.mimevel.util.DndUtils;

import codec.PuzzleDecoder;

import app.model.SudokuVariant;

import app.puzzle.FolderNames;

import app.game.AnimatorIds;
import app.game.SoundEffects;
import app.game.GameVariant;
import app.game.LayoutIds;
import app.game.RemoveAdsManager;
import app.game.ResourceIds;
import app.game.ViewIds;

import app.billing.entitlement.Entitlement;
import app.billing.entitlement.EntitlementLiveData;

import app.cloud.Task;

import app.sync.CloudSync;

import app.render.AppSettings;
import app.render.MuteAdsPolicy;

import com.mimevel.ads.AdConfig;
import com.mimevel.ads.AdTarget;
import com.mimevel.ads.MasterAdController;

import com.mimevel.screen.CustomPuzzlesKey;
import com.mimevel.screen.EnterCustomPuzzleKey;
import com.mimevel.screen.MainNavigationScreen;
import com.mimevel.screen.GameKey;

import app.consent.AdConsent;
import app.consent.ConsentManager;
import app.consent.ConsentStateLiveData;
import app.consent.ConsentStatus;

import app.message.Message;
import app.message.Messenger;

import app.inject.BindingBuilder;

import navigation.Direction;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.flow.ViewListener;

import logging.Logger;
import logging.LoggerFactory;

import app.screen.ScreenActivity;
import app.screen.ScreenManager;

import android.content.Intent;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Instant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainActivity extends ScreenActivity {

  private static final Logger LOG = LoggerFactory.getLogger("MainActivity");

  /**
   * Minimum gap between consent re-requests made by requestConsentFormIfDue: 30 minutes is 1800
   * seconds.
   */
  private static final long AD_INTERVAL_SECONDS = TimeUnit.MINUTES.toSeconds(30);

  /**
   * Registered as a field initializer, so the launcher exists before the activity starts, as
   * registerForActivityResult requires. Results come back to onSettingsResult.
   */
  private final ActivityResultLauncher<Intent> settingsLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), MainActivity.this::onSettingsResult);

  private EntitlementLiveData purchases;
  private ConsentManager consentManager;
  private ConsentStateLiveData consentState;
  private MasterAdController adManager;
  private Messenger snackbar;
  private AppSettings settings;
  /**
   * Syncable settings captured by openSettings just before SettingsActivity launches.
   * onReturnedFromSettings compares it with equals to decide whether to recreate.
   */
  private Map settingsSnapshot;

  private CloudSync cloudSync;
  /**
   * Owns request code 4 in onActivityResult, and its update state is bound into the screens.
   */
  private InAppUpdateHelper legacyResultHandler;
  /**
   * Makes only the first onResume of this instance run a HARD sync; every later resume runs a
   * REGULAR one.
   */
  private boolean firstResume = true;

  private ScreenManager screenManager;
  /**
   * Time in wall-clock milliseconds when the pending-purchase notice was last shown; -1 means it
   * has not been shown yet.
   */
  private long lastAdUpdateMillis = -1;

  /**
   * Bound into the screens so they can ask for a refresh. The null check matches attachCloudSync
   * and detachCloudSync, which also allow cloudSync to be null.
   */
  private final Task syncTask =
      new Task() {
        @Override
        public void run() {
          if (cloudSync != null) {
            cloudSync.refresh();
          }
        }
      };

  /**
   * refreshCloudSync gives it the current sync service each time it runs, and detachCloudSync sets
   * that service to null.
   */
  private final SwipeRefreshManager swipeRefreshManager = new SwipeRefreshManager();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    LOG.trace("onCreate({})", savedInstanceState);

    ActivityDefaults.apply(this);
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_main);
    var content = (FrameLayout) findViewById(android.R.id.content);
    // Bound below so that screens can reach it.
    var rootPositioner = new SnackbarHelper(content, null);

    snackbar = new Messenger(content);

    getWindow().setBackgroundDrawable(null);

    LOG.verbose(
        String.format(
            Locale.US,
            "Display size: %.1fx%.1f dp",
            DisplayUtils.screenWidthDp(this),
            DisplayUtils.screenHeightDp(this)));

    settings = AppSettings.getInstance(this);
    adManager = new MasterAdController(this);

    var removeAdsManager = RemoveAdsManager.getInstance(this);

    purchases = removeAdsManager.getRemoveAdsProduct();
    // This observer only shows the purchase message. The second observer, registered near the end
    // of onCreate, drives updateAds.
    purchases.observe(this, () -> onAdFreePurchased2());
    removeAdsManager.observe(
        this, itemAlreadyOwned -> onPurchaseFailed2(itemAlreadyOwned));

    consentManager = ConsentManager.getInstance(this);
    consentState = consentManager.getStateLiveData();

    // Request code 4 is handled in onActivityResult.
    legacyResultHandler = new InAppUpdateHelper(this, 4);
    // Runs before any binding and before onResume, so cloudSync holds a manager when onResume
    // calls sync on it and when syncTask first runs.
    refreshCloudSync();

    var binding = new BindingBuilder(this);
    binding.bind(PuzzleDatabase.getInstance(this));
    binding.bind(rootPositioner);
    binding.bind(snackbar);
    binding.bind(settings);
    binding.bindTyped(MasterAdController.class, adManager);
    binding.bind(adManager.getAdHost());
    binding.bindNamed("adFree", purchases);
    binding.bind(consentState);
    binding.bind(legacyResultHandler.getUpdateState());
    binding.bind(swipeRefreshManager);
    binding.bind(syncTask);

    var host = (FrameLayout) findViewById(ViewIds.screen_container);
    // The screen manager gets every binding added above, plus the ad controller for its banner.
    screenManager =
        (new BannerAdScreen(this, host, binding))
            .setAdController(adManager);

    // Shown screens go to onScreenShown, which may sync. Bound screens go to onScreenChanged,
    // which does nothing. Hidden screens go to onScreenResumed, which refreshes cloud sync.
    screenManager.addViewListener(
        new ViewListener() {
          @Override
          public void onViewShown(
              ScreenDefinition screen, Direction direction, Presenter p, View v) {
            MainActivity.this.onScreenShown(screen);
          }

          @Override
          public void onViewBound(
              ScreenDefinition screen, Direction direction, Presenter p, View v) {
            MainActivity.this.onScreenChanged(screen);
          }

          @Override
          public void onViewHidden(
              ScreenDefinition screen, Direction direction, Presenter p, View v) {
            MainActivity.this.onScreenResumed(screen);
          }
        });

    registerScreenManager(screenManager);

    // Only a fresh start seeds the stack, so the intent's command is acted on once and is not
    // repeated when the activity is recreated from saved state.
    if (savedInstanceState == null) {
      screenManager.setScreens(buildScreens());
    }

    // Both feeds end in updateAds, which reads the other feed's current value.
    purchases.observe(this, adFree -> onAdFreeUpdated2(adFree));
    consentState.observe(
            this,
            consent -> onAdConsentUpdated(consent));

    // buildAdConfig mutes ads while do-not-disturb is active, so a filter change must rebuild the
    // ad config.
    DndUtils.runOnFilterChange(this, () -> updateAdsFromConsent());

    legacyResultHandler.checkForUpdate();

    SoundEffects.setSoundEnabled(settings.isSoundEffects());
  }

  @Override
  protected void onResume() {
    LOG.info("onResume()");
    super.onResume();

    // The first resume syncs hard, later ones regularly.
    var syncMode = firstResume ? CloudSync.SyncMode.HARD : CloudSync.SyncMode.REGULAR;

    cloudSync.sync(null, syncMode);
    // Cleared after the first sync, so every later resume takes the REGULAR branch.
    firstResume = false;

    // Refreshing purchases can change the entitlement, which reaches updateAds through the
    // purchases observer.
    RemoveAdsManager.getInstance(this).refreshPurchases();
  }

  @Override
  protected void onDestroy() {
    LOG.info("onDestroy()");
    super.onDestroy();
    // Removes this activity's listener and callbacks from the sync manager, so the manager stops
    // calling into a destroyed activity.
    detachCloudSync();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Passes the base result through unchanged and only logs when the menu will not appear.
    var result = super.onCreateOptionsMenu(menu);

    if (!result) {
      LOG.warn("onCreateOptionsMenu: menu will not be shown!");
    }

    return result;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Same pass-through as onCreateOptionsMenu, for the prepare step.
    var result = super.onPrepareOptionsMenu(menu);

    if (!result) {
      LOG.warn("onPrepareOptionsMenu: menu will not be shown!");
    }

    return result;
  }

  @Override
  public void startActivityForResult(
      Intent intent, int requestCode, Bundle options) {
    // Refresh the cloud sync service before leaving, but only on the main thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      cloudSync.refresh();
    }

    super.startActivityForResult(intent, requestCode, options);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Refreshes before the result is dispatched to cloud sync or the update helper.
    cloudSync.refresh();

    super.onActivityResult(requestCode, resultCode, intent);

    // Request codes 1 and 2 belong to cloud sync, 4 to the in-app update helper.
    switch (requestCode) {
      case 1, 2 ->
          cloudSync.onActivityResult(requestCode, resultCode, intent);

      case 4 ->
          legacyResultHandler.onActivityResult(requestCode, resultCode);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Permission results go to the screen manager first and then to cloud sync.
    screenManager.onPermissionsResult(requestCode, permissions, grantResults);
    cloudSync.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * A missing or unrecognised "cmd" leaves only the main navigation screen. Recognised commands
   * append their screens after it.
   */
  private void handleCommand(List screens) {
    var cmd = getIntent().getStringExtra("cmd");

    if (cmd == null) {
      return;
    }

    switch (cmd) {
      case "saveAndPlayPuzzle" -> addSavePuzzleScreen(screens);
      case "startGame" -> addStartGameScreen(screens);
      case "editPuzzle" -> addEditPuzzleScreen(screens);
    }
  }

  /**
   * Decodes the puzzle and solution strings and detects the variant from the decoded puzzle. It
   * stores the record in the folder derived from the variant's display name, then opens a game
   * whose id pairs that display name with the saved record's key.
   */
  private void addSavePuzzleScreen(List screens) {
    var puzzleData = getIntent().getStringExtra("puzzle");
    var puzzle = PuzzleDecoder.decode(puzzleData);

    var solutionData = getIntent().getStringExtra("solution");
    var solution = PuzzleDecoder.decode(solutionData);

    var name = getIntent().getStringExtra("name");

    var variantName = GameVariant.findByPuzzleType(SudokuVariant.detect(puzzle)).getDisplayName();
    var folder = FolderNames.sourceToFolder(variantName);
    var record = PuzzleRecord.parse(folder, name, puzzle, solution);
    PuzzleDatabase.getInstance(this).savePuzzle(record);

    var puzzleId = new PuzzleId(variantName, record.getKey());
    screens.add(new GameKey(puzzleId));
  }

  private void addStartGameScreen(List screens) {
    // Read as a parcelable, unlike the string extras that the other commands use.
    PuzzleId puzzleId = getIntent().getParcelableExtra("puzzleId");
    screens.add(new GameKey(puzzleId));

    snackbar.show(
            (new Message.Builder())
                    .text(ResourceIds.game_started)
                    .build());
  }

  /**
   * Adds the custom-puzzle list for the detected variant and then the entry screen. The entry
   * screen receives the raw puzzle string, not the decoded puzzle.
   */
  private void addEditPuzzleScreen(List screens) {
    var puzzleString = getIntent().getStringExtra("puzzle");
    var puzzle = PuzzleDecoder.decode(puzzleString);

    var variant = GameVariant.findByPuzzleType(SudokuVariant.detect(puzzle));
    screens.add(new CustomPuzzlesKey(variant));
    screens.add(new EnterCustomPuzzleKey(variant, puzzleString));

    snackbar.show((new Message.Builder()).text(ResourceIds.edit_puzzle_started).build());
  }

  /**
   * Safe to call while cloudSync is null; the swipe manager is cleared either way.
   */
  private void detachCloudSync() {
    if (cloudSync != null) {
      cloudSync.detach(this);
      cloudSync.removeListener(cloudSyncListener);
      cloudSync.removeCallback(cloudSyncCallbacks);
    }

    swipeRefreshManager.setSyncService(null);
  }

  /**
   * Ads are muted when sound effects are off, when the mute-ads setting is on, or when
   * do-not-disturb is active. For example, with sound on, mute-ads off and do-not-disturb on, mute
   * is true, and allowSilentSplash is then true only under the MUTE_STREAM_MUSIC policy. The
   * timeout comes from an integer resource.
   */
  private AdConfig buildAdConfig(AdTarget target) {
    var mute =
        !settings.isSoundEffects() || settings.isMuteAds() || DndUtils.isDndActive(this);
    var allowSilentSplash =
        mute && settings.getMuteAdsPolicy() == MuteAdsPolicy.MUTE_STREAM_MUSIC;
    var builder =
        AdConfig.newBuilderWithFallback(target.getUnitId(), target.getFallbackUnitId())
            .setReloadable(false)
            .setInlineAndPreload(mute, allowSilentSplash)
            .setTimeoutMillis(getResources().getInteger(AnimatorIds.animatorOne));

    return builder.build();
  }

  /**
   * The main navigation screen is added first, so screens from handleCommand follow it in the
   * list.
   */
  private List buildScreens() {
    List result = new ArrayList<>();
    result.add(new MainNavigationScreen());
    handleCommand(result);
    return result;
  }

  /**
   * Returns null unless the current entitlement can be purchased; otherwise it returns a runnable
   * that starts the purchase flow. The result is handed to the consent manager.
   */
  private Runnable createConsentRunnable() {
    Runnable requestConsentForm;
    var adFree = purchases.getValue();

    if (adFree.canPurchase()) {
      requestConsentForm = () -> this.showConsentForm(adFree);
    } else {
      requestConsentForm = null;
    }

    return requestConsentForm;
  }

  /**
   * Mirrors detachCloudSync, then refreshes the newly attached manager at once.
   */
  private void attachCloudSync() {
    if (cloudSync != null) {
      cloudSync.attach(this);
      cloudSync.addListener(cloudSyncListener);
      cloudSync.addCallback(cloudSyncCallbacks);
      cloudSync.refresh();
    }
  }

  /**
   * Starts the entitlement's purchase flow from this activity.
   */
  private void showConsentForm(Entitlement adFree) {
    adFree.tryLaunchPurchase(this);
  }

  void onScreenResumed(ScreenDefinition screen) {
    cloudSync.refresh();
  }

  /**
   * Only the game and custom-puzzle entry screens trigger this. The sync needs cloud sync to be
   * available and signed in, and no sync already running, so it does not overlap a running sync.
   */
  void onScreenShown(ScreenDefinition screen) {
    if ((screen instanceof GameKey || screen instanceof EnterCustomPuzzleKey)
        && cloudSync.isAvailable()
        && cloudSync.isSignedIn()
        && !cloudSync.isSyncing()) {
      cloudSync.sync(null, CloudSync.SyncMode.REGULAR);
    }
  }

  void onScreenChanged(ScreenDefinition screen) {
    // noop
  }

  /**
   * The snapshot must be taken before launching, because onReturnedFromSettings compares against
   * it. Calling onScreenShown afterwards may start a sync if a game screen is current.
   */
  void openSettings(String action) {
    settingsSnapshot = settings.getSyncableValues();
    var intent = new Intent(this, SettingsActivity.class);
    intent.setAction(action);
    settingsLauncher.launch(intent);
    onScreenShown((ScreenDefinition) screenManager.getHost().getCurrentScreen());
  }

  private void onSettingsResult(ActivityResult result) {
    onScreenChanged((ScreenDefinition) screenManager.getHost().getCurrentScreen());
    onReturnedFromSettings(result.getResultCode());
  }

  /**
   * Posted to the main looper instead of called directly, so recreate runs after the current
   * callback has returned.
   */
  public void recreateActivity() {
    LOG.verbose("Recreating activity");
    var handler = new Handler(Looper.getMainLooper());
    handler.post(MainActivity.this::recreate);
  }

  /**
   * Used for do-not-disturb changes, where neither input has changed, so both current values are
   * read.
   */
  private void updateAdsFromConsent() {
    var adFree = purchases.getValue();
    var adConsent = consentState.getValue();
    updateAds(adFree, adConsent);
  }

  private void onAdConsentUpdated(AdConsent adConsent) {
    LOG.debug("onAdConsentUpdated(adConsent={})", adConsent);
    var adFree = purchases.getValue();
    updateAds(adFree, adConsent);
  }

  /**
   * Ads are recomputed first; an expired entitlement then resets the stored consent status.
   */
  private void onAdFreeUpdated2(Entitlement adFree) {
    LOG.debug("onAdFreeUpdated(adFree={})", adFree);
    updateAds(adFree, consentState.getValue());

    if (adFree.isExpired()) {
      LOG.info("Not entitled to ad-free; updating consent status");
      consentManager.setConsentStatus(ConsentStatus.RESET);
    }
  }

  private void onAdFreePurchased2() {
    LOG.verbose("onAdFreePurchased()");
    var adsRemovedMessage = getString(ResourceIds.ad_free_purchased, getString(ResourceIds.app_name));

    snackbar.show(
            (new Message.Builder())
                .text(adsRemovedMessage)
                .dismissible(true)
                .build());
  }

  /**
   * Whether the item was already owned is only logged; both cases show the same dialog.
   */
  private void onPurchaseFailed2(boolean itemAlreadyOwned) {
    LOG.debug("onPurchaseFailed(itemAlreadyOwned={})", itemAlreadyOwned);
    showMessageRes(ResourceIds.purchase_failed);
  }

  private void onReturnedFromSettings(int resultCode) {
    LOG.debug("onReturnedFromSettings(resultCode={})", resultCode);

    // If the settings changed while in the settings activity, recreate this activity.
    if (!settings.getSyncableValues().equals(settingsSnapshot)) {
      recreateActivity();
    } else {
      // A new sync manager needs its sign-in state checked, which may start a HARD sync.
      if (refreshCloudSync()) {
        checkCloudSignIn();
      }

      // Dirty cloud settings trigger a REGULAR sync only when signed in and no sync is running.
      if (settings.isCloudSettingsDirty()
          && cloudSync.isAvailable()
          && cloudSync.isSignedIn()
          && !cloudSync.isSyncing()) {
        cloudSync.sync(null, CloudSync.SyncMode.REGULAR);
      }
    }
  }

  /**
   * Order of checks: pending purchase, then purchased, then a requested consent update, then
   * consent necessity. The first match returns. invalidateOptionsMenu runs on every call, so the
   * menu reflects the new state.
   */
  private void updateAds(Entitlement adFree, AdConsent adConsent) {
    LOG.debug("updateAds(adFree={}, adConsent={})", adFree, adConsent);
    invalidateOptionsMenu();

    // Pending-notice throttle: the first call shows the notice because the timestamp is -1. A call
    // 30 seconds later stays silent, and a call 61 seconds after the first shows it again.
    if (adFree.isPending()) {
      var now = System.currentTimeMillis();
      // Show the pending notice at most once per minute.
      if (lastAdUpdateMillis == -1 || now - lastAdUpdateMillis > 60000) {
        lastAdUpdateMillis = now;
        snackbar.show(
            (new Message.Builder())
                .info()
                .text(ResourceIds.purchase_pending)
                .build());
      }
      LOG.info("Purchase is pending; ads status undetermined");
      adManager.setUndetermined(buildAdConfig(AdTarget.undetermined()));
      return;
    }

    if (adFree.isPurchased()) {
      LOG.info("Purchased; disabling ads");
      adManager.disable();
      return;
    }

    if (consentManager.isConsentUpdateRequested()) {
      LOG.info("User consent update has been requested!");
      adManager.setUndetermined(buildAdConfig(AdTarget.undetermined()));
      requestConsentForm();
      return;
    }

    // Only CONSENT_NOT_REQUIRED and the PERSONALIZED, NON_PERSONALIZED and LIMITED consent levels
    // enable ads. The UNKNOWN, CONSENT_REQUIRED and NO_CONSENT cases leave ads undetermined.
    switch (adConsent.getNecessity()) {
      case UNKNOWN:
        LOG.info("Ad consent necessity is unknown; ads status undetermined");
        adManager.setUndetermined(buildAdConfig(AdTarget.undetermined()));
        return;
      case CONSENT_REQUIRED:
        LOG.info("Ad consent necessity is required; ads status undetermined");
        adManager.setUndetermined(buildAdConfig(AdTarget.undetermined()));
        requestConsentForm();
        return;
      case CONSENT_NOT_REQUIRED:
        LOG.info("Ad consent is not required; enabling ads");
        adManager.enable(buildAdConfig(AdTarget.standard()));
        return;
      case CONSENT_OBTAINED:
        LOG.info("Ad consent has been obtained; checking status");
        switch (adConsent.getConsentLevel()) {
          case PERSONALIZED:
            LOG.info("Consented to personalized ads");
            adManager.enable(buildAdConfig(AdTarget.personalized()));
            return;
          case NON_PERSONALIZED:
            LOG.info("Consented to non-personalized ads");
            adManager.enable(buildAdConfig(AdTarget.nonPersonalized()));
            return;
          // Limited ads run, and the consent form is asked for again at most once per
          // AD_INTERVAL_SECONDS.
          case LIMITED:
            LOG.info("Consented to limited ads");
            adManager.enable(buildAdConfig(AdTarget.limited()));
            requestConsentFormIfDue();
            return;
          case NO_CONSENT:
            LOG.info("Consented obtained but not consented to see ads!");
            adManager.setUndetermined(buildAdConfig(AdTarget.undetermined()));
            requestConsentForm();
            return;
          default:
            throw new IllegalStateException();
        }
      // Each branch of the inner switch returns or throws, so CONSENT_OBTAINED never falls through
      // to this default; only unlisted necessity values reach it.
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Compares managers by identity. If getManager returns a different object, the old manager is
   * detached, the new one stored and attached, and true is returned. For example, on the first
   * call from onCreate, cloudSync is null, so a non-null manager is swapped in and the result is
   * true. The swipe manager is updated even when nothing changed.
   */
  private boolean refreshCloudSync() {
    var service = CloudSyncUtil.getManager(this);
    boolean needsUpdate;
    needsUpdate = cloudSync != service;

    if (needsUpdate) {
      LOG.trace("Updating cloud sync manager: {}", service);
      detachCloudSync();
      cloudSync = service;
      attachCloudSync();
    }

    swipeRefreshManager.setSyncService(service);
    return needsUpdate;
  }

  /**
   * Does nothing unless sync is available and configured. Signed out shows a dialog; signed in and
   * idle starts a HARD sync.
   */
  private void checkCloudSignIn() {
    if (cloudSync.isAvailable() && cloudSync.isConfigured()) {
      if (!cloudSync.isSignedIn()) {
        showMessageRes(ResourceIds.cloud_sync_sign_in_required);
      } else if (!cloudSync.isSyncing()) {
        cloudSync.sync(null, CloudSync.SyncMode.HARD);
      }
    }
  }

  private void showMessageRes(int messageResId) {
    showDialog(getText(messageResId));
  }

  /**
   * The OK button has no listener, so tapping it just dismisses the dialog.
   */
  private void showDialog(CharSequence messageText) {
    new androidx.appcompat.app.AlertDialog.Builder(this)
        .setMessage(messageText)
        .setPositiveButton(ResourceIds.ok, null)
        .show();
  }

  /**
   * The app name labels the consent request; the runnable may be null when the entitlement cannot
   * be purchased.
   */
  private void requestConsentForm() {
    consentManager.requestConsent(getString(ResourceIds.app_name), createConsentRunnable());
  }

  /**
   * The timestamp of the last request is kept through the Application's lifecycle holder. Example:
   * with a request stored at T, a call at T+10 minutes is skipped, and a call at T+31 minutes
   * stores the new time and asks the consent manager. The time is stored before the request is
   * made.
   */
  private void requestConsentFormIfDue() {
    var app = (Application) getApplication();
    var viewModel = app.getAppLifecycle();

    var lastRequest = (Instant) viewModel.getValue();
    var now = Instant.now();

    if (lastRequest == null || now.isAfter(lastRequest.plusSeconds(AD_INTERVAL_SECONDS))) {
      viewModel.setValue(now);
      consentManager.requestConsentIfDue(getString(ResourceIds.app_name), createConsentRunnable());
    }
  }

  /**
   * Field initializers run when the activity is constructed, before onCreate, so this listener
   * exists when refreshCloudSync first attaches it. A successful sign-in starts a HARD sync.
   */
  private final CloudSync.SyncListener cloudSyncListener =
      new CloudSync.SyncListener() {
        @Override
        public void onSignedIn() {
          LOG.info("Cloud sync signed in");
          cloudSync.sync(null, CloudSync.SyncMode.HARD);
        }

        @Override
        public void onSignedOut() {
          LOG.info("Cloud sync signed out");
        }

        @Override
        public void onSignInFailed(Exception e) {
          LOG.info("Cloud sync sign-in failed");
        }
      };

  /**
   * Rejected and failed syncs show a modal dialog. A sync error shows a dismissible error snackbar
   * instead.
   */
  private final CloudSync.SyncCallback cloudSyncCallbacks =
      new CloudSync.SyncCallback() {
        @Override
        public void onSyncRejected() {
          showMessageRes(ResourceIds.cloud_sync_rejected);
        }

        @Override
        public void onSyncError(Exception e) {
          snackbar.show(
              (new Message.Builder())
                  .error()
                  .text(ResourceIds.cloud_sync_save_failed)
                  .dismissible(true)
                  .build());
        }

        @Override
        public void onSyncFailed(Exception error) {
          showMessageRes(ResourceIds.cloud_sync_failed);
        }
      };
}
