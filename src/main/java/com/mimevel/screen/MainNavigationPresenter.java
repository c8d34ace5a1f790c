/*
 * Presents the main navigation screen: it binds the buttons to navigator calls, runs the options
 * menu, and shows a tip, a cloud sync warning, an update promo snackbar and diagnostics results.
 * onBindView registers dialog handlers 1 and 2, sets the resume button from the count of unsolved
 * games and starts observing the update state. onRestoreState hooks the swipe refresh layout to
 * refreshListener, which recomputes whether the resume button is enabled. onDetachView removes
 * that hook and the touch listener and drops the button reference. Diagnostics are built through
 * runAsync, and forwardDialogResult hands a finished result to handleDialogResult.
 */
package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.storage.PuzzleSortOrder;
import app.mimevel.util.DiagnosticsReport;
import app.mimevel.util.SwipeGestureDetector;
import app.billing.entitlement.Entitlement;
import app.billing.entitlement.EntitlementLiveData;
import app.flow.Presenter;
import app.flow.ViewBinder;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.ViewIds;
import app.message.Message;
import app.message.Messenger;
import app.render.AppSettings;
import app.render.ThemePolicy;
import app.render.PrimaryColor;
import app.screen.DialogManager;
import tasks.TaskResult;
import com.mimevel.app.AppNavigator;
import com.mimevel.app.MainActivity;
import com.mimevel.app.SnackbarHelper;
import com.mimevel.app.SwipeRefreshManager;
import com.mimevel.app.UpdatePendingState;
import com.google.android.material.snackbar.Snackbar;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.core.view.MenuProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Objects;

public class MainNavigationPresenter extends Presenter implements MenuProvider,
    PrimaryColorPickerDialog.PrimaryColorListener {

  private static final logging.Logger log5 = logging.LoggerFactory.getLogger("MainNavigationPresenter");

  @Inject
  private  AppNavigator navigator;

  /**
   * Dialog manager interface.
   */
  @Inject
  private DialogManager dialogManager;

  /**
   * User preferences.
   */
  @Inject
  private AppSettings preferences;
  /**
   * Repository of games.
   */
  @Inject
  private PuzzleDatabase gameRepository;
  /**
   * User's entitlement state (e.g. ad-free).
   */
  @Inject
  @Named("adFree")
  private EntitlementLiveData adFree;
  /**
   * Observed for whether to show the promo snackbar; its completeUpdate runs when the snackbar
   * action is clicked.
   */
  @Inject
  private UpdatePendingState updateState;
  /**
   * Holds the swipe refresh registration made in onRestoreState and removed in onDetachView.
   */
  @Inject
  private SwipeRefreshManager swipeRefreshHelper;
  /**
   * Builds the indefinite promo snackbar from a resource id.
   */
  @Inject
  private SnackbarHelper snackbarFactory;
  /**
   * Shows the brief message that a sent diagnostics report returns.
   */
  @Inject
  private Messenger messenger;

  /**
   * Set in onBindView and cleared in onDetachView; refreshListener touches it only while the
   * presenter is attached.
   */
  private Button resumeButton;

  private String buildSettingsTitle() {
    // The app name fills the about title's format, which onPrepareMenu uses as the about item's
    // title.
    String appName = getString(ResourceIds.appName);
    return getFormattedString(ResourceIds.aboutTitle, appName);
  }

  /**
   * Displays the tip dialog with the given id.
   *
   * @param dialogId id under which the dialog is shown
   */
  private void showTip(int dialogId) {
    // showWithHandler ties the dialog to the handler registered under dialogId; with id 1, the
    // tip's action calls sendDiagnostics.
    dialogManager.showWithHandler(dialogId, new MessageDialogKey(ResourceIds.tipTitle, ResourceIds.tipMessage, ResourceIds.tipAction));
  }

  /**
   * Creates a diagnostics report and collects its data.
   */
  private DiagnosticsReport createLoadingDialog() {
    // Passed to runAsync by sendDiagnostics; compose gathers the report data before the report is
    // returned as the task result.
    var diag = new DiagnosticsReport(getContext());
    diag.compose();
    return diag;
  }

  /**
   * Posts the message of the collected diagnostics report, if there is one.
   *
   * @param result result containing the diagnostics report
   */
  private void handleDialogResult(TaskResult result) {
    // The cast holds because the task result comes from createLoadingDialog. send returns a string
    // resource id, and 0 means there is no message to show.
    int msgResId = ((DiagnosticsReport) result.getResult()).send();
    if (msgResId != 0) {
      var event = new Message.Builder().brief().text(msgResId).build();
      messenger.show(event);
    }
  }

  /**
   * Triggers a promotional call-to-action action.
   */
  private void onPromoActionClicked(View view) {
    // Runs when the snackbar action is tapped and completes the pending update.
    updateState.completeUpdate();
  }

  /**
   * Shows the promotional snackbar when requested.
   *
   * @param showDialog set to show
   */
  private void showPromoSnackbar(Boolean showDialog) {
    // The observed value is unboxed here; false shows nothing.
    if (showDialog) {
      // The indefinite length keeps the snackbar up until it is acted on or dismissed.
      Snackbar snackbar = snackbarFactory.makeWithResource(Snackbar.LENGTH_INDEFINITE, ResourceIds.promoMessage);
      snackbar.setAction(ResourceIds.promoAction, v -> onPromoActionClicked(v));
      snackbar.show();
      // Dismisses this snackbar when the lifecycle is destroyed, so it does not outlive the
      // presenter.
      getLifecycle().addObserver(new SnackbarDismissObserver(this, snackbar));
    }
  }

  /**
   * Called when the about menu item is selected.
   */
  private void openAboutScreen() {
    dialogManager.show(new AboutDialogKey());
  }

  /**
   * Called when the colour menu item is selected.
   */
  private void openPrimaryColorPicker() {
    dialogManager.show(new PrimaryColorPickerKey());
  }

  /**
   * Called when the theme menu item is selected.
   */
  private void openThemeScreen() {
    // From Android 10 (Q) a theme picker dialog opens. Older versions toggle the colour theme
    // directly and recreate the activity to apply it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      dialogManager.show(new ThemePickerKey());
    } else {
      preferences.toggleColorTheme();
      ((MainActivity) getActivity()).recreateActivity();
    }
  }

  /**
   * Called when the select game menu item is selected.
   */
  private void openSelectGameScreen() {
    log5.info("Opening select game screen...");
    // Passes the last game variant and level stored in preferences.
    navigator.openSelectGame(preferences.getLastGameVariant(), preferences.getLastLevel());
  }

  /**
   * Called when the send diagnostics menu item is selected.
   */
  private void sendDiagnostics() {
    log5.trace("onSendDiagnostics()");
    // The report is created and collected through runAsync; DiagnosticsReportConsumer receives the outcome.
    runAsync(
        this::createLoadingDialog,
        new DiagnosticsReportConsumer(this)
    );
  }

  private void openCloudSyncSettings() {
    // Opens settings at the cloud sync section; this is handler 2's action for the cloud sync
    // warning.
    openSettingsSection("mimevel.prefs.PREFS_CLOUD_SYNC");
  }

  /**
   * Called when the 'Custom Puzzles' button is clicked.
   */
  private void openCustomPuzzlesScreen() {
    log5.info("Opening custom puzzles screen...");
    navigator.openCustomPuzzles();
  }

  /**
   * Called when the 'New Game' button is clicked.
   */
  private void openNewGameScreen() {
    log5.info("Opening new game screen...");
    navigator.openNewGame();
  }

  /**
   * Invoked when the resume button is clicked; opens the only game in progress directly,
   * otherwise the resume game screen.
   */
  private void openResumeGameScreen() {
    log5.info("Opening resume game screen...");

    // With exactly one unsolved game, that game opens directly. With any other count, the resume
    // game screen opens.
    if (gameRepository.countUnsolvedGames() == 1) {
      // try-with-resources closes the stream. If the in-progress filter finds no game despite the
      // count of 1, orElseThrow raises IllegalStateException.
      try (var stream = gameRepository.streamGamesOrdered(null, PuzzleFilter.IN_PROGRESS, PuzzleSortOrder.DATE, false)) {
        GameInfo gameInfo = stream.findFirst().orElseThrow(IllegalStateException::new);
        navigator.openGame(gameInfo.getPuzzleId());
      }
    } else {
      navigator.openResumeGame();
    }
  }

  /**
   * Called when the settings menu item is selected.
   */
  private void openSettingsScreen() {
    // Passes no section, unlike openCloudSyncSettings.
    openSettingsSection(null);
  }

  private void openSettingsSection(String section) {
    log5.info("Opening settings screen...");
    navigator.openSettingsAction(section);
  }

  /**
   * Called when the 'Statistics' button is clicked.
   */
  private void openStatisticsScreen() {
    log5.info("Opening statistics screen...");
    navigator.openStatistics();
  }

  /**
   * Called when the 'Tutorials' button is clicked.
   */
  private void openTutorialsScreen() {
    log5.info("Opening tutorials screen...");
    navigator.openTutorials();
  }

  /**
   * Observes the promotion state and shows the snackbar when requested.
   */
  private void bindPromoSnackbar() {
    // Every value the update state emits goes to showPromoSnackbar, with this presenter passed as
    // the owner.
    updateState.observe(this, this::showPromoSnackbar);
  }

  @Override
  protected void onBindView(ViewBinder view, Bundle savedInstanceState) {
    // requireNonNull fails fast when the activity has no action bar, before the title is cleared.
    androidx.appcompat.app.ActionBar actionBar = getActivity().getSupportActionBar();
    Objects.requireNonNull(actionBar);
    actionBar.setTitle("");

    DialogManager dialogs = dialogManager;
    MainNavigationPresenter self = this;

    // Handler 1 is the tip dialog's action, so confirming the tip sends diagnostics. It is
    // registered before the swipe listener below can show that dialog.
    dialogs.registerHandler(1, (MessageDialog.ConfirmListener) self::sendDiagnostics);

    View contentLayout = view.findView(ViewIds.contentLayout);
    // A swipe on the content area shows the tip dialog under id 1.
    contentLayout.setOnTouchListener(new SwipeGestureDetector(() -> self.showTip(1)));

    // setClickListener returns the view, which is kept so refreshListener can later change its
    // enabled state.
    resumeButton = (Button) view.setClickListener(ViewIds.resumeButton, self::openResumeGameScreen);
    int unsolvedGames = gameRepository.countUnsolvedGames();

    // For example, 0 unsolved games gives a disabled button, and 3 gives an enabled one.
    resumeButton.setEnabled(unsolvedGames > 0);

    view.setClickListener(ViewIds.newGameButton, self::openNewGameScreen);
    view.setClickListener(ViewIds.customPuzzlesButton, self::openCustomPuzzlesScreen);
    view.setClickListener(ViewIds.tutorialsButton, self::openTutorialsScreen);
    view.setClickListener(ViewIds.statisticsButton, self::openStatisticsScreen);

    // Handler 2 routes the warning's action to the cloud sync settings. It must be registered
    // before showWithHandler(2, ...) below.
    dialogManager.registerHandler(2, (MessageDialog.ConfirmListener) self::openCloudSyncSettings);

    // show warning only if cloud sync enabled
    if (preferences.isCloudSyncEnabled() && preferences.usesExternalCloud()) {
      // Shown on every bind while cloud sync is enabled and uses an external cloud.
      dialogManager.showWithHandler(2,
          new MessageDialogKey(0, ResourceIds.cloudSyncWarning, ResourceIds.cloudSyncWarningAction));
    }

    // Started after every view and handler is set up.
    bindPromoSnackbar();
  }

  @Override
  protected void onRestoreState(Bundle savedInstanceState) {
    // The layout comes from the bound view. The same refreshListener object is later used to
    // remove it in onDetachView.
    swipeRefreshHelper.addLayout(
        refreshListener, (SwipeRefreshLayout) getView().findView(ViewIds.swipeRefreshLayout));
  }

  @Override
  protected void onDetachView(ViewBinder view) {
    // Drops the references to the detached views so they are not held by this presenter.
    resumeButton = null;
    view
        .findView(ViewIds.contentLayout)
        .setOnTouchListener(null);

    // Must be the same listener instance that onRestoreState added.
    swipeRefreshHelper.removeLayout(refreshListener);
  }

  @Override
  public void onItemChosen(PrimaryColor primaryColorItem) {
    // Stores only a different colour, then recreates the activity so the colour takes effect;
    // choosing the current colour does nothing.
    if (preferences.getPrimaryColor() != primaryColorItem) {
      preferences.setPrimaryColor(primaryColorItem);
      ((MainActivity) getActivity()).recreateActivity();
    }
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    log5.debug("onMenuItemSelected(item={})", item);

    // Read up front, but used only by the purchase item.
    Entitlement status = adFree.getValue();
    int id = item.getItemId();

    // Each handled item returns true. The three hidden items are claimed without any action, and
    // any other id returns false.
    if (id == ViewIds.settingsItem) {
      openSettingsScreen();
      return true;
    } else if (id == ViewIds.purchaseItem) {
      status.tryLaunchPurchase(getActivity());
      return true;
    } else if (id == ViewIds.hiddenItem) {
      return true;
    } else if (id == ViewIds.selectGameItem) {
      openSelectGameScreen();
      return true;
    } else if (id == ViewIds.themeItem) {
      openThemeScreen();
      return true;
    } else if (id == ViewIds.helpItem) {
      // The help item opens the primary colour picker.
      openPrimaryColorPicker();
      return true;
    } else if (id == ViewIds.aboutItem) {
      openAboutScreen();
      return true;
    } else if (id == ViewIds.hiddenSecondaryItem) {
      return true;
    } else return id == ViewIds.hiddenLastItem;
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(StringIds.mainMenu, menu);
  }

  @Override
  public void onPrepareMenu(Menu menu) {
    // If the purchase item is missing, the menu is not the expected one, so nothing is adjusted.
    if (menu.findItem(ViewIds.purchaseItem) == null) {
      log5.warn("Invalid menu!");
      return;
    }

    Entitlement status = adFree.getValue();
    // Purchase shows only while the entitlement allows buying. The three hidden items are always
    // hidden.
    menu.findItem(ViewIds.purchaseItem).setVisible(status.canPurchase());
    menu.findItem(ViewIds.hiddenItem).setVisible(false);
    menu.findItem(ViewIds.aboutItem).setTitle(buildSettingsTitle());
    menu.findItem(ViewIds.hiddenSecondaryItem).setVisible(false);
    menu.findItem(ViewIds.hiddenLastItem).setVisible(false);

    // Below Android 10 the theme item is a toggle, so its title names the current theme; from Q on
    // it keeps its inflated title.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
          menu.findItem(ViewIds.themeItem)
              .setTitle(preferences.getColorTheme() == ThemePolicy.LIGHT_DARK_BG ? ResourceIds.themeTitleLightDarkBg : ResourceIds.themeTitleOther);
    }
  }

  /**
   * Updates the resume button when the swipe refresh manager reports a change.
   */
  private final SwipeRefreshManager.RefreshCallback refreshListener = new SwipeRefreshManager.RefreshCallback() {
    @Override
    public void onChanged() {
      // Skips the update while detached, because onDetachView clears resumeButton.
      if (isAttached()) {
        // Recounts on each change, with the same rule as onBindView: more than 0 unsolved games
        // enables the button.
        int unsolvedGames = getGameRepository(MainNavigationPresenter.this).countUnsolvedGames();
        getResumeButton(MainNavigationPresenter.this).setEnabled(unsolvedGames > 0);
      }
    }
  };

  /**
   * Static accessor used by refreshListener.
   */
  static PuzzleDatabase getGameRepository(MainNavigationPresenter p) {
    return p.gameRepository;
  }

  /**
   * Static accessor used by refreshListener; it returns null after detach.
   */
  static Button getResumeButton(MainNavigationPresenter p) {
    return p.resumeButton;
  }

  /**
   * Entry point that passes a finished diagnostics task result to handleDialogResult, which posts
   * the report's message.
   */
  public static void forwardDialogResult(MainNavigationPresenter p, TaskResult result) {
    p.handleDialogResult(result);
  }
}
