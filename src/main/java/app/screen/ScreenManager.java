/*
 * Hosts screens in an activity. For each location it inflates a root layout, wires an optional
 * toolbar as the support action bar, inflates the content into a required container and sets the
 * status bar colour. A PresenterTreeListener root host registers attached presenters that are
 * MenuProviders with the activity, and unregisters them, children first, when they are detached. A
 * lifecycle observer and the public on* callbacks walk the presenter tree and apply a ScreenEvent
 * to each presenter of the matching listener type. Saved state bundles the stack state with the
 * toolbar state and with the dialog state held by DialogManagerRegistry, whose managers
 * ScreenInjector creates on demand.
 */
package app.screen;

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

import app.flow.LayoutIds;
import app.flow.Presenter;
import app.flow.PresenterHost;
import app.flow.ScreenDefinition;
import app.flow.ScreenHost;
import app.flow.ViewIds;
import app.inject.BaseInjector;
import app.inject.Dependencies;
import navigation.Direction;

/**
 * Screen host that renders each location into a root layout
 * holding an optional toolbar and a content container, handles
 * the "home" navigation, provides the dialog managers and forwards
 * the activity callbacks to the attached presenters.
 */
public abstract class ScreenManager extends ScreenHost {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("ScreenManager");
    /**
     * There is one registry per screen manager, and ScreenInjector registers each new
     * DialogManagerImpl here.
     */
    private final DialogManagerRegistry registry = new DialogManagerRegistry();
    private final ScreenEvent destroyAction = new DestroyAction();
    private final ScreenEvent startAction = new StartAction();
    private final ScreenEvent stopAction = new StopAction();
    private final ScreenEvent resumeAction = (presenter) -> ((ActivityStateListener)presenter).onResume();
    private final ScreenEvent pauseAction = (presenter) -> ((ActivityStateListener)presenter).onPause();
    private final PresenterTreeListener hierarchyListener;
    /**
     * Used by getContentLayoutId when a location gives 0.
     */
    private int defaultLayout = LayoutIds.layoutMain;
    private Toolbar toolbar;
    /**
     * Toolbar state read during restore and held until createView next finds a toolbar.
     */
    private Bundle pendingToolbarState;
    /**
     * Once statusBarChanged is true, savedStatusBarColor holds the window's colour from before the
     * first change.
     */
    private boolean statusBarChanged;
    private int savedStatusBarColor;

    public ScreenManager(final AppCompatActivity context, FrameLayout container, Dependencies inject) {
        super(
            context,
            container,
            ScreenInjector.create(container, inject),
            new PresenterTreeListener());
        // The root host passed to super is this PresenterTreeListener. Both it and the injector
        // call back into this manager, so they need it before any presenter is attached or any
        // DialogManager is injected.
        this.hierarchyListener = (PresenterTreeListener) getRootHost();
        hierarchyListener.setScreen(this);
        ((ScreenInjector)getInjector()).attachScreen(this);
        // Each lifecycle event goes to every attached presenter that implements the matching
        // listener interface.
        context.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onPause(LifecycleOwner owner) {
                dispatchToAction(ScreenManager.this, ActivityStateListener.class, pauseAction);
            }

            @Override
            public void onResume(LifecycleOwner owner) {
                dispatchToAction(ScreenManager.this, ActivityStateListener.class, resumeAction);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                dispatchToAction(ScreenManager.this, ActivityStartStopListener.class, startAction);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                dispatchToAction(ScreenManager.this, ActivityStartStopListener.class, stopAction);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Destroy listeners are notified before the current location is torn down, so they
                // still see the attached tree.
                dispatchToAction(ScreenManager.this, ActivityDestroyListener.class, destroyAction);
                LOG.debug("Activity destroyed, destroying current location");
                destroyCurrentLocation(false);
            }
        });
    }

    /**
     * Static entry points used by the event classes; each hands the stored values straight to the
     * listener.
     */
    public static void dispatchActivityResult(
            final int requestCode, final int resultCode, final Intent data,
            final ActivityResultListener screenManager) {
        deliverActivityResult(requestCode, resultCode, data, screenManager);
    }

    public static void dispatchPermissionResult(final int requestCode, final String[] permissions,
                                                final int[] grantResults, PermissionResultListener screenManager) {
        deliverPermissionResult(requestCode, permissions, grantResults, screenManager);
    }

    public static void dispatchConfigurationChanged(Configuration newConfig, final ConfigurationListener screenManager) {
        applyConfiguration(newConfig, screenManager);
    }

    protected void configureActionBar(ActionBar actionBar) {
        // The up arrow is shown only when the history can go back.
        actionBar.setDisplayHomeAsUpEnabled(resolveMenuVisibility());
    }

    protected abstract void createMenu(Menu menu);

    protected abstract void prepareMenu(Menu menu);

    /**
     * By default, the location decorates the context used to inflate the root layout.
     */
    protected Context wrapContext(ScreenDefinition location, Context baseContext) {
        return location.wrapContext(baseContext);
    }

    /**
     * Restores the stack state from a previously saved bundle,
     * together with the stored toolbar and dialog state.
     *
     * @param savedState state returned by {@link #saveInstanceState()}
     */
    @Override
    public void restoreInstanceState(final Parcelable savedState, ClassLoader classLoader) {
        Bundle bundle = (Bundle) savedState;
        // Kept aside before the stack is restored, so the next createView that finds a toolbar can
        // apply it.
        pendingToolbarState = bundle.getBundle("toolbar");
        super.restoreInstanceState(bundle.getParcelable("super"), classLoader);
        // Runs after the stack is restored. Managers that are not yet registered keep their state
        // in the registry until they register.
        registry.restoreState(bundle.getBundle("dialogs"));
    }

    /**
     * Saves the current state - including the toolbar and dialog state -
     * and returns the state bundle. The returned state
     * can be restored with {@link #restoreInstanceState(Parcelable, ClassLoader)}.
     * @return bundle with the current state
     */
    @Override
    public Parcelable saveInstanceState() {
        Bundle state = new Bundle();
        // The toolbar entry is written only when the current view has a toolbar; the dialogs entry
        // is null when no dialog is showing, and registry.restoreState accepts null.
        state.putParcelable("super", super.saveInstanceState());
        if (toolbar != null) {
            state.putBundle("toolbar", saveToolbarState());
        }
        state.putBundle("dialogs", registry.saveState());
        return state;
    }

    /**
     * Sets the default layout resource to be used for the
     * root layout if the location does not specify
     * a layout of its own.
     *
     * Defaults to {@link LayoutIds#layoutMain}.
     *
     * @param id layout resource id
     * @return this
     */
    public ScreenManager setDefaultLayout(int id) {
        defaultLayout = id;
        return this;
    }

    /**
     * Creates the view hierarchy for the location: inflates the
     * root layout, sets up the toolbar (if the layout has one)
     * and adds the content view into the content container.
     *
     * @param location location
     * @return created view
     */
    @Override
    protected View createView(ScreenDefinition location) {
        ViewGroup rootView = (ViewGroup) createRootView(location, container);
        // The toolbar is optional. this.toolbar follows the current layout, so it is null for a
        // layout without one, and saveInstanceState then skips toolbar state.
        Toolbar toolbar = rootView.findViewById(ViewIds.rootId);
        this.toolbar = toolbar;
        if (toolbar != null) {
            onConfigureToolbar(toolbar, location);
        }
        // The content container is mandatory; a layout without it throws.
        ViewGroup dialogContainer = rootView.findViewById(ViewIds.dialogId);
        if (dialogContainer == null) {
            throw new IllegalArgumentException("Screen requires FrameLayout for content");
        }
        onConfigureContent(dialogContainer, location);
        View contentView = createContentView(location, dialogContainer);
        // createContentView inflates without attaching, so the view is added here.
        dialogContainer.addView(contentView);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            // Pending toolbar state is applied to the first toolbar created after a restore and is
            // then dropped.
            if (pendingToolbarState != null) {
                restoreToolbarState(pendingToolbarState);
                pendingToolbarState = null;
            }
        } else {
            // Without a toolbar, the support action bar is cleared so the previous screen's
            // toolbar is not kept.
            activity.setSupportActionBar(null);
        }
        updateStatusBar(location);
        return rootView;
    }

    protected void onConfigureContent(ViewGroup contentView, ScreenDefinition location) {
    }

    protected void onConfigureToolbar(Toolbar toolbar, ScreenDefinition location) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        dispatchEvent(ConfigurationListener.class, new ConfigurationEvent(newConfig));
    }

    /**
     * Used to process arbitrary "activity results".
     * Forwards the input to {@link ActivityResultListener}-compatible
     * presenters.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        dispatchEvent(ActivityResultListener.class, new ActivityResultEvent(requestCode, resultCode, data));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.debug("onOptionsItemSelected({})", item);
        // Home (up) goes back in the history, and exits when there is nothing to go back to;
        // either way the item counts as handled.
        if (item.getItemId() == android.R.id.home) {
            if (!goBack()) {
                exit();
            }
            return true;
        } else {
            return false;
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Presenters receive the result first, then the inherited handlePermissionsResult runs.
        dispatchEvent(PermissionResultListener.class, new PermissionResultEvent(requestCode, permissions, grantResults));
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    private void dispatchEvent(Class aClass, ScreenEvent action) {
        // The walk starts from the presenters attached to the root host.
        dispatchRecursive(aClass, action, hierarchyListener.getAttachedPresenters());
    }

    private void updateStatusBar(ScreenDefinition location) {
        // Example: on a fresh manager, a location with a colour saves the window's current colour
        // and sets its own; a later location that returns null puts the saved colour back. The
        // original is captured only once, so moving between two coloured locations keeps it.
        Integer colorResource = location.getThemeResource(activity);
        if (colorResource == null) {
            if (statusBarChanged) {
                activity.getWindow().setStatusBarColor(savedStatusBarColor);
            }
            return;
        }
        if (!statusBarChanged) {
            savedStatusBarColor = activity.getWindow().getStatusBarColor();
            statusBarChanged = true;
        }
        activity.getWindow().setStatusBarColor(colorResource);
    }

    private void dispatchRecursive(Class klass, ScreenEvent action, Set<? extends PresenterHost> presenters) {
        for (PresenterHost presenter: presenters) {
            // A presenter is visited before its children, and its children are visited whether or
            // not the parent matched.
            if (klass.isInstance(presenter)) {
                action.accept(klass.cast(presenter));
            }
            dispatchRecursive(klass, action, presenter.getAttachedPresenters());
        }
    }

    private void restoreToolbarState(Bundle toolbarState) {
        // Restores the view hierarchy, then the title and subtitle, from the keys written by
        // saveToolbarState.
        toolbar.restoreHierarchyState(toolbarState.getSparseParcelableArray("view"));
        toolbar.setTitle(toolbarState.getCharSequence("title"));
        toolbar.setSubtitle(toolbarState.getCharSequence("subtitle"));
    }

    private Bundle saveToolbarState() {
        Bundle toolbarState = new Bundle();
        SparseArray<Parcelable> map = new SparseArray<>();
        toolbar.saveHierarchyState(map);
        toolbarState.putSparseParcelableArray("view", map);
        toolbarState.putCharSequence("title", toolbar.getTitle());
        toolbarState.putCharSequence("subtitle", toolbar.getSubtitle());
        return toolbarState;
    }

    @Override
    protected void onClosed(ScreenDefinition location, Direction direction, Presenter view, View viewLast) {
        super.onClosed(location, direction, view, viewLast);
        LOG.debug("onClosed({})", location);
        // Hides the soft keyboard that belongs to the screen being closed.
        hideKeyboard(viewLast);
    }

    @Override
    protected void onOpened(ScreenDefinition location, Direction direction, Presenter view, View viewLast) {
        super.onOpened(location, direction, view, viewLast);
        LOG.debug("onOpened({})", location);
        // Menus are rebuilt and the up arrow is recomputed for the new location.
        activity.invalidateOptionsMenu();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            configureActionBar(actionBar);
        }
    }

    void activatePresenter(Presenter presenter) {
        LOG.debug("activatePresenter({})", presenter.getScreen());
        if (presenter instanceof MenuProvider) {
            LOG.trace("Adding MenuProvider {}", presenter);
            // The presenter is also passed as the LifecycleOwner, so androidx removes the provider
            // when that lifecycle is destroyed; deactivatePresenter also removes it explicitly on
            // detach.
            activity.addMenuProvider((MenuProvider) presenter, presenter);
        }
    }

    void deactivatePresenter(Presenter presenter) {
        LOG.debug("deactivatePresenter({})", presenter.getScreen());
        if (presenter instanceof MenuProvider) {
            LOG.trace("Removing MenuProvider {}", presenter);
            activity.removeMenuProvider((MenuProvider) presenter);
        }
    }

    private static void applyConfiguration(Configuration newConfig, final ConfigurationListener screenManager) {
        screenManager.onConfigurationChanged(newConfig);
    }

    private static void deliverActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data,
            final ActivityResultListener screenManager) {
        screenManager.onActivityResult(requestCode, resultCode, data);
    }

    private static void deliverPermissionResult(final int requestCode, final String[] permissions, final
    int[] grantResults, PermissionResultListener screenManager) {
        screenManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    static DialogManagerRegistry getRegistry(ScreenManager manager) {
        return manager.registry;
    }

    static logging.Logger getLogger() {
        return LOG;
    }

    static void dispatchToAction(ScreenManager manager, Class aClass, ScreenEvent action) {
        manager.dispatchEvent(aClass, action);
    }

    static ScreenEvent getDestroyAction(ScreenManager manager) {
        return manager.destroyAction;
    }

    static ScreenEvent getStartAction(ScreenManager manager) {
        return manager.startAction;
    }

    static ScreenEvent getStopAction(ScreenManager manager) {
        return manager.stopAction;
    }

    static ScreenEvent getResumeAction(ScreenManager manager) {
        return manager.resumeAction;
    }

    static ScreenEvent getPauseAction(ScreenManager manager) {
        return manager.pauseAction;
    }

    protected View createContentView(ScreenDefinition location, ViewGroup parent) {
        // Inflated with the container's context, which comes from the root view that was inflated
        // with the wrapped context.
        int layoutId = getLayoutResId(location);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutId, parent, false);
    }

    protected View createRootView(ScreenDefinition location, ViewGroup parent) {
        int layoutId = getContentLayoutId(location);
        // Only the root layout is inflated directly with wrapContext's result.
        LayoutInflater inflater = LayoutInflater.from(wrapContext(location, parent.getContext()));
        return inflater.inflate(layoutId, parent, false);
    }

    protected int getLayoutResId(ScreenDefinition location) {
        return location.getLayoutResource(activity);
    }

    protected int getContentLayoutId(ScreenDefinition location) {
        int layoutId = location.getTitleResource(activity);
        // A value of 0 means the location names no layout, so defaultLayout is used.
        if (layoutId == 0) {
            return defaultLayout;
        } else {
            return layoutId;
        }
    }

    private void hideKeyboard(View viewLast) {
        if (viewLast != null) {
            IBinder windowToken = viewLast.getWindowToken();
            // A view without a window token is not attached to a window, so there is no keyboard
            // to hide.
            if (windowToken != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    private boolean resolveMenuVisibility() {
        // ensureHistory runs before history is read.
        ensureHistory();
        return history.canGoBack();
    }

    /**
     * Root of the presenter tree; it turns attach and detach into menu provider registration on
     * this manager.
     */
    private static final class PresenterTreeListener extends PresenterHost {
        private final ScreenDefinition rootPresenter = new EmptyLocation();
        private ScreenManager screen;

        @Override
        protected void onAttachPresenter(PresenterHost parent, Presenter element) {
            // Only the presenter being attached is activated, not any children it already has.
            screen.activatePresenter(element);
        }

        @Override
        protected void onDetachPresenter(PresenterHost parent, Presenter element) {
            detachRecursive(element);
        }

        public void setScreen(ScreenManager manager) {
            this.screen = manager;
        }

        /**
         * Children are deactivated before their parent, deepest first.
         */
        private void detachRecursive(Presenter presenter) {
            Set children = presenter.getAttachedPresenters();
            for (Object child: children) {
                detachRecursive((Presenter) child);
            }
            screen.deactivatePresenter(presenter);
        }
    }

    /**
     * Injector that supplies DialogManager instances and returns null for every other type.
     */
    private static class ScreenInjector extends BaseInjector {
        private DialogManagerRegistry registry;
        private ScreenManager screen;

        private ScreenInjector(Context context) {
            super(context);
        }

        private ScreenInjector(Dependencies ctx) {
            super(ctx);
        }

        public static Dependencies create(FrameLayout container, Dependencies inject) {
            // Without a parent injector, it starts from the container's context.
            return (inject == null) ? new ScreenInjector(container.getContext()) : new ScreenInjector(inject);
        }

        @Override
        protected Object provide(Dependencies context, Object owner, Class aClass) {
            if (aClass == DialogManager.class) {
                // Each injection into a presenter creates a new manager and registers it under the
                // presenter's screen. register2 may restore pending dialogs at once, and throws if
                // another manager already holds an equal screen.
                if (!(owner instanceof Presenter)) {
                    throw new IllegalStateException("DialogManager cannot be injected into " + owner.getClass());
                }
                Presenter presenter = (Presenter) owner;
                DialogManagerImpl impl = new DialogManagerImpl(registry, context, screen.activity, presenter);
                registry.register2(impl);
                return impl;
            }
            return null;
        }

        public void attachScreen(ScreenManager screen) {
            this.screen = screen;
            this.registry = getRegistry(screen);
        }
    }

    private static final class EmptyLocation extends ScreenDefinition {
        EmptyLocation() {
            // Its factory yields no presenter.
            super(builder(() -> emptyPresenter()));
        }

        private static Presenter emptyPresenter() {
            return null;
        }
    }

    /**
     * Callback applied to every attached presenter that
     * implements the listener type being dispatched.
     */
    interface ScreenEvent {
        /**
         * Receives a presenter that has already been checked to be of the dispatched listener
         * type.
         */
        void accept(Object obj);
    }
}
