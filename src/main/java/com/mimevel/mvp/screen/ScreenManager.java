/*
 * Drives screen display for an AppCompatActivity on top of LocationController. Each opened
 * location is inflated into a screen layout: its toolbar becomes the support action bar, its
 * content slot receives the location's content layout, and the status bar color follows the
 * location. Presenters hang under a private RootPresenter whose attach and detach hooks add or
 * remove MenuProvider presenters. Lifecycle, configuration, activity-result and permission events
 * are sent depth first to every descendant implementing the matching listener interface. A nested
 * ScreenFactory hands out ScreenHost services sharing one DialogRegistry, and saved state bundles
 * controller, toolbar and dialog state.
 */
package com.mimevel.mvp.screen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Set;

import logging.LogChannel;
import logging.LogChannels;
import mvp.HomeAsUpProvider;
import mvp.Layouts;
import mvp.Location;
import mvp.LocationController;
import mvp.Presenter;
import mvp.PresenterNode;
import mvp.ViewIds;
import service.BaseServiceFactory;
import service.ServiceFactory;
import transition.ChangeHandler;

/** Activity helper manages and displays screens. */
public class ScreenManager extends LocationController {
  private static final LogChannel LOG = LogChannels.forName("ScreenManager");

  /** Keeps all dialogs shown from within screens */
  private final DialogRegistry dialogs;

  /** The root of the tree of presenters */
  private final RootPresenter rootPresenter;

  /** The host toolbar */
  private Toolbar toolbar;

  /**
   * Temporarily stores the toolbar state until the toolbar view of the screen is created.
   */
  private Bundle savedToolbarState;

  /**
   * True once a location has overridden the status bar color; it is never reset, so
   * savedStatusBarColor keeps the window's color from before the first override.
   */
  private boolean statusBarColorChanged;
  private int savedStatusBarColor;
  /**
   * Fallback screen layout used when a location reports 0 from getScreenLayoutId.
   */
  private int defaultLayoutId = Layouts.screen;

  /**
   * Method references kept in fields so each lifecycle event reuses one Callback instance instead
   * of building a lambda per dispatch.
   */
  private final Callback<DestroyListener> darkModeCallback = DestroyListener::onDestroy;
  private final Callback<StartStopListener> startCallback = StartStopListener::onStart;
  private final Callback<StartStopListener> stopCallback = StartStopListener::onStop;
  private final Callback<ResumePauseListener> resumeCallback = ResumePauseListener::onResume;
  private final Callback<ResumePauseListener> pauseCallback = ResumePauseListener::onPause;

  /**
   * The RootPresenter and ScreenFactory are built before this object exists, so they receive their
   * back-reference through setScreenManager right after super returns; ScreenFactory.createService
   * dereferences it and would fail before that.
   */
  public ScreenManager(AppCompatActivity activity, FrameLayout container, ServiceFactory previousFactory) {
    super(activity, container, ScreenFactory.create(container, previousFactory), new RootPresenter());
    dialogs = new DialogRegistry();
    rootPresenter = (RootPresenter) getRootPresenter();
    rootPresenter.setScreenManager(this);
    ((ScreenFactory) getServiceFactory()).setScreenManager(this);
    // The observer turns lifecycle events into presenter dispatches, each reaching only presenters
    // implementing the listener type the callback expects.
    activity.a().a(new DefaultLifecycleObserver() {
      @Override
      public void onResume(LifecycleOwner owner) {
        dispatchToPresenters(ResumePauseListener.class, resumeCallback);
      }

      @Override
      public void onPause(LifecycleOwner owner) {
        dispatchToPresenters(ResumePauseListener.class, pauseCallback);
      }

      @Override
      public void onStart(LifecycleOwner owner) {
        dispatchToPresenters(StartStopListener.class, startCallback);
      }

      @Override
      public void onStop(LifecycleOwner owner) {
        dispatchToPresenters(StartStopListener.class, stopCallback);
      }

      @Override
      public void onDestroy(LifecycleOwner owner) {
        // Destroy listeners are notified first, while the presenter tree is still in place, and
        // only then is the current location destroyed.
        dispatchToPresenters(DestroyListener.class, darkModeCallback);
        LOG.debug("Activity destroyed, destroying current location");
        ScreenManager.this.destroyLocation(false);
      }
    });
  }

  @Override
  protected void onClosed(Location location, ChangeHandler handler, Presenter replacedPresenter, View poppedView) {
    super.onClosed(location, handler, replacedPresenter, poppedView);
    LOG.debug("onClosed({})", location);
    // Uses the popped view's window token, so the keyboard opened by the closed screen is
    // dismissed.
    hideSoftKeyboard(poppedView);
  }

  public ScreenManager setDefaultLayoutId(int layoutId) {
    this.defaultLayoutId = layoutId;
    return this;
  }

  @Override
  protected void onOpened(Location location, ChangeHandler handler, Presenter newPresenter, View newView) {
    super.onOpened(location, handler, newPresenter, newView);
    LOG.debug("onOpened({})", location);
    activity.s();
    // With no toolbar the action bar may be null, in which case the home-as-up update is skipped.
    ActionBar actionBar = activity.L();
    if (actionBar != null) {
      updateActionBar(actionBar);
    }
  }

  protected void updateActionBar(ActionBar actionBar) {
    // Passes isHomeAsUpEnabled: the current presenter's own answer if it is a HomeAsUpProvider,
    // otherwise whether history can go back.
    actionBar.r(isHomeAsUpEnabled());
  }

  protected Context wrapContext(Location location, Context baseContext) {
    return location.createContext(baseContext);
  }

  @Override
  public void restoreState(Parcelable savedState, ClassLoader classLoader) {
    // Expects the Bundle built by saveState; a missing "toolbar" entry yields null, so no toolbar
    // state is applied later.
    Bundle bundle = (Bundle) savedState;
    // Stored before super.restoreState so that any createView run afterwards finds it; createView
    // applies it once and then clears it.
    savedToolbarState = bundle.getBundle("toolbar");
    super.restoreState(bundle.getParcelable("super"), classLoader);
    dialogs.restore(bundle.getBundle("dialogs"));
  }

  @Override
  public Parcelable saveState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("super", super.saveState());
    // The toolbar field belongs to the last created screen; screens without one save no toolbar
    // entry.
    if (toolbar != null) {
      bundle.putBundle("toolbar", saveToolbarState());
    }
    bundle.putBundle("dialogs", dialogs.save());
    return bundle;
  }

  private Bundle saveToolbarState() {
    Bundle bundle = new Bundle();
    SparseArray<Parcelable> array = new SparseArray<>();
    // Captures the state of the toolbar and its child views keyed by view id; title and subtitle
    // are stored separately.
    toolbar.saveHierarchyState(array);
    bundle.putSparseParcelableArray("view", array);
    bundle.putCharSequence("title", toolbar.getTitle());
    bundle.putCharSequence("subtitle", toolbar.getSubtitle());

    return bundle;
  }

  @Override
  protected View createView(Location location) {
    ViewGroup contentView;
    // Inflated with the location-wrapped context; the content view later inflates from
    // contentView's context and so inherits that wrapping.
    final ViewGroup screenView = (ViewGroup) createScreenView(location, container);

    toolbar = screenView.findViewById(ViewIds.toolbar);
    if (toolbar != null) {
      // The hook runs before the content is added and before the toolbar becomes the action bar.
      onToolbarCreated(toolbar, location);
    }

    //noinspection ConstantConditions
    contentView = screenView.findViewById(ViewIds.content);
    // Any ViewGroup with the content id passes this check; a layout without one fails here instead
    // of later.
    if (contentView == null) {
      throw new IllegalArgumentException("Screen requires FrameLayout for content");
    }
    onContentViewCreated(contentView, location);
    contentView.addView(createContentView(location, contentView));

    if (toolbar != null) {
      // Restoring after setSupportActionBar makes the saved title and subtitle the last values
      // applied to the toolbar.
      activity.setSupportActionBar(toolbar);
      if (savedToolbarState != null) {
        restoreToolbarState(savedToolbarState);
        savedToolbarState = null;
      }
    } else {
      // Clears the previous screen's toolbar from the activity when the new screen has none.
      activity.setSupportActionBar(null);
    }

    updateStatusBar(location);
    return screenView;
  }

  private void updateStatusBar(Location location) {
    // Example: window color A, location one returns B, so A is saved and B set; location two
    // returns C, so A stays saved and C set; location three returns null, so A is put back.
    Integer newColor = location.getStatusBarColor(activity);
    if (newColor == null) {
      if (statusBarColorChanged) {
        activity.getWindow().setStatusBarColor(savedStatusBarColor);
      }
      return;
    }

    if (!statusBarColorChanged) {
      savedStatusBarColor = activity.getWindow().getStatusBarColor();
      statusBarColorChanged = true;
    }
    activity.getWindow().setStatusBarColor(newColor);
  }

  private void restoreToolbarState(Bundle bundle) {
    SparseArray<Parcelable> array = bundle.getSparseParcelableArray("view");
    toolbar.restoreHierarchyState(array);
    toolbar.setTitle(bundle.getCharSequence("title"));
    toolbar.setSubtitle(bundle.getCharSequence("subtitle"));
  }

  protected void onToolbarCreated(Toolbar toolbar, Location location) {
  }

  protected void onContentViewCreated(ViewGroup contentView, Location location) {
  }

  protected View createScreenView(Location location, ViewGroup parent) {
    int layoutId = getScreenLayoutId(location);
    return LayoutInflater.from(wrapContext(location, parent.getContext())).inflate(layoutId, parent, false);
  }

  protected View createContentView(Location location, ViewGroup parent) {
    int layoutId = getContentLayoutId(location);
    return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
  }

  protected int getScreenLayoutId(Location location) {
    int layoutId = location.getScreenLayoutId(activity);
    // A location returning 0 has no layout of its own and gets defaultLayoutId, initially
    // Layouts.screen.
    if (layoutId == 0) {
      layoutId = defaultLayoutId;
    }
    return layoutId;
  }

  protected int getContentLayoutId(Location location) {
    return location.getContentLayoutId(activity);
  }

  void activatePresenter(Presenter presenter) {
    LOG.debug("activatePresenter({})", presenter.describe());

    if (presenter instanceof MenuProvider) {
      LOG.trace("Adding MenuProvider {}", presenter);
      // The presenter is also passed as the LifecycleOwner argument of addMenuProvider.
      activity.addMenuProvider((MenuProvider) presenter, presenter);
    }
  }

  void deactivatePresenter(Presenter presenter) {
    LOG.debug("deactivatePresenter({})", presenter.describe());
    if (presenter instanceof MenuProvider) {
      LOG.trace("Removing MenuProvider {}", presenter);
      activity.removeMenuProvider((MenuProvider) presenter);
    }
  }

  /**
   * Only the root's descendants are visited, never the root itself; the Class argument does the
   * instance check and cast that the erased type parameter cannot.
   */
  private <N> void dispatchToPresenters(Class<N> cls, Callback<N> callback) {
    Set<Presenter> children = rootPresenter.getChildren();
    dispatchRecursive(cls, callback, children);
  }

  /**
   * Pre-order walk: a matching presenter is called before its children, and children are visited
   * whether or not the parent matched. Example: root child A with child B, both matching, gives A
   * then B.
   */
  private <N> void dispatchRecursive(Class<N> cls, Callback<N> callback, Set<Presenter> children) {
    for (Presenter child : children) {
      if (cls.isInstance(child)) {
        callback.accept(cls.cast(child));
      }
      dispatchRecursive(cls, callback, child.getChildren());
    }
  }

  public void onConfigurationChanged(Configuration newConfig) {
    dispatchToPresenters(ConfigurationListener.class, cc -> applyConfiguration(newConfig, cc));
  }

  public void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
    dispatchToPresenters(ActivityResultListener.class, cc -> applyActivityResult(requestCode, resultCode, data, cc));
  }

  public boolean onMenuItemSelectedHelper(MenuItem item) {
    LOG.debug("onOptionsItemSelected({})", item);
    // Home closes the activity's screen stack only when history has nothing to go back to; either
    // way the item counts as handled, while every other item returns false.
    if (item.getItemId() == android.R.id.home) {
      if (!goBack()) {
        close();
      }
      return true;
    }
    return false;
  }

  protected void onCreateMenuItems(Menu menu) {
    throw null;
  }

  protected void onPrepareMenuItems(Menu menu) {
    throw null;
  }

  public void onPermissionsResultReceived(int requestCode, String[] permissions, int[] grantResults) {
    dispatchToPresenters(PermissionResultListener.class, cc -> applyPermissionResult(requestCode, permissions, grantResults, cc));
    onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private void hideSoftKeyboard(View view) {
    if (view == null) {
      return;
    }

    IBinder token = view.getWindowToken();
    // A view not attached to a window has no token, so there is nothing to hide the keyboard from.
    if (token == null) {
      return;
    }

    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(token, 0);
  }

  private boolean isHomeAsUpEnabled() {
    Presenter presenter = getCurrentPresenter();
    if (presenter instanceof HomeAsUpProvider) {
      return ((HomeAsUpProvider) presenter).isHomeAsUpEnabled();
    } else {
      return history.canGoBack();
    }
  }

  private static void applyConfiguration(Configuration configuration, ConfigurationListener cc) {
    cc.onConfigurationChanged(configuration);
  }

  private static void applyActivityResult(int requestCode, int resultCode, Intent data, ActivityResultListener cc) {
    cc.onActivityResult(requestCode, resultCode, data);
  }

  private static void applyPermissionResult(int requestCode, String[] permissions, int[] grantResults, PermissionResultListener cc) {
    cc.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private static class ScreenFactory extends BaseServiceFactory {
    private ScreenManager screenManager;
    private DialogRegistry dialogs;

    public static ServiceFactory create(FrameLayout container, ServiceFactory previousFactory) {
      // Without a previous factory the chain starts from the container's context; otherwise the
      // new factory builds on the previous one.
      if (previousFactory == null) {
        return new ScreenFactory(container.getContext());
      }
      return new ScreenFactory(previousFactory);
    }

    private ScreenFactory(Context appContext) {
      super(appContext);
    }

    private ScreenFactory(ServiceFactory previousFactory) {
      super(previousFactory);
    }

    @Override
    protected Object createService(ServiceFactory parentFactory, Object service, Class<?> cls) {
      if (cls == ScreenHost.class) {
        Presenter parentPresenter = (Presenter) service;
        DefaultScreenHost screenHost =
                new DefaultScreenHost(dialogs, parentFactory, screenManager.activity, parentPresenter);
        dialogs.register(screenHost);
        return screenHost;
      }

      return null;
    }

    public void setScreenManager(ScreenManager screenManager) {
      this.screenManager = screenManager;
      // Takes the manager's registry so hosts and the manager save and restore the same dialogs.
      dialogs = screenManager.dialogs;
    }
  }

  private static final class RootPresenter extends PresenterNode {
    private ScreenManager screenManager;
    private final Location emptyLocation = new EmptyLocation();

    public void setScreenManager(ScreenManager screenManager) {
      this.screenManager = screenManager;
    }

    @Override
    protected void onChildAttached(PresenterNode parent, Presenter child) {
      // Attaching registers only the attached presenter itself with the manager.
      screenManager.activatePresenter(child);
    }

    @Override
    protected void onChildDetached(PresenterNode parent, Presenter child) {
      deactivateRecursive(child);
    }

    /**
     * Post-order: children are deactivated before their parent, so removing one child removes the
     * MenuProviders of its whole subtree.
     */
    private void deactivateRecursive(Presenter presenter) {
      for (Presenter child : presenter.getChildren()) {
        deactivateRecursive(child);
      }
      screenManager.deactivatePresenter(presenter);
    }
  }

  private static final class EmptyLocation extends Location {
    EmptyLocation() {
      super(ofPresenter(EmptyLocation::emptyPresenter));
    }

    private static Presenter emptyPresenter() {
      return null;
    }
  }

  /**
   * Local single-method callback used by dispatchToPresenters.
   */
  private interface Callback<T> {
    void accept(T t);
  }
}
