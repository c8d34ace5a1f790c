/*
 * Drives a screen presenter through create, then attach and detach any number of times, then
 * destroy. It keeps args, extra, result, view-hierarchy state and instance state, writes them in
 * saveState under "p:" keys, and reads them back in create and attach. Through setParent it
 * registers as an active child of its parent host, and destroying it destroys its own children
 * too. A lazily built LifecycleRegistry follows the activity's lifecycle, capped by the
 * presenter's own state. Async results are dropped once the view is detached, and a main-looper
 * handler forwards messages while the presenter is still reachable.
 */
package app.flow;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.inject.Dependencies;
import app.inject.Inject;
import java.util.Objects;
import logging.Logger;
import logging.LoggerFactory;
import app.inject.ScopeRegistry;
import tasks.AsyncRunner;
import tasks.Disposables;
import tasks.TaskResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.function.Consumer;

/**
 * Holds a screen's state and view for one activity. create, attach, detach and destroy drive
 * its life.
 */
public abstract class Presenter extends PresenterHost
        implements LifecycleOwner {

    private static final Logger log = LoggerFactory
            .getLogger("mvp.Presenter");

    /**
     * Filled by ScopeRegistry.inject during create, so getString, getFormattedString and getText
     * throw before then. getResources returns null instead.
     */
    @Inject
    private Context context;
    private AppCompatActivity activity;
    private ScreenDefinition screen;

    private Bundle args;
    private Bundle extra;
    Bundle result;

    private ViewBinder view;
    /**
     * Holds saved hierarchy state while detached and is null while attached; snapshotLayout
     * depends on this.
     */
    private SparseArray layoutState;

    /**
     * volatile so the double-checked locking in getHandler publishes a fully built handler.
     */
    private volatile WeakHandler handler;

    private Disposables disposables;

    private LifecycleRegistry lifecycleRegistry;

    private LifecycleEventObserver lifecycleObserver;

    /**
     * Caps the registry's state: INITIALIZED until create sets RESUMED, and DESTROYED once destroy
     * runs.
     */
    private Lifecycle.State lifecycleState = Lifecycle.State.INITIALIZED;

    /**
     * Built on first call. activity must already be set by create, since an observer is added to
     * the activity's lifecycle.
     */
    @Override
    public final Lifecycle getLifecycle() {
        if (this.lifecycleRegistry == null) {
            LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
            Presenter self = this;
            // Forwards each event of the activity's lifecycle, so the registry moves with the
            // activity.
            this.lifecycleObserver = (owner, event) -> self.onLifecycleEvent(owner, event);
            this.activity.getLifecycle().addObserver(this.lifecycleObserver);
        }
        return this.lifecycleRegistry;
    }

    /**
     * copyBundle stores null in place of empty bundles. The layout entry is the live hierarchy
     * when attached and the state saved at detach otherwise. The instance entry is whatever
     * onSaveInstanceState returns, null by default.
     */
    public final void saveState(Bundle bundle) {
        log.debug("saveState({})", this.screen);
        bundle.putBundle("p:args", copyBundle(this.args));
        bundle.putBundle("p:extra", copyBundle(this.extra));
        bundle.putBundle("p:result", copyBundle(this.result));
        bundle.putSparseParcelableArray("p:layout", snapshotLayout());
        bundle.putBundle("p:instance", onSaveInstanceState());
    }

    public final void attach(View view, Bundle bundle) {
        log.debug("attach({})", this.screen);

        // bind reuses a binder already tagged on this view, so its view cache survives a
        // re-attach.
        ViewBinder viewBinder = ViewBinder.bind(view);
        this.view = viewBinder;
        viewBinder.attached = true;

        // Order matters: views are bound first, saved hierarchy state is then applied over them,
        // and onRestoreState runs last with the same instance bundle.
        onBindView(viewBinder, bundle.getBundle("p:instance"));

        // Consumes and clears layoutState; otherwise a later saveState while attached would throw
        // in snapshotLayout.
        restoreLayoutState();
        onRestoreState(bundle.getBundle("p:instance"));
    }

    private void restoreLayoutState() {
        SparseArray array = this.layoutState;
        if (array != null) {
            this.view.getRoot().restoreHierarchyState(array);
            this.layoutState = null;
        }
    }

    protected abstract void onBindView(ViewBinder viewBinder, Bundle bundle);

    protected void onRestoreState(Bundle bundle) {
    }

    public final void create(AppCompatActivity activity, ScreenDefinition screen, PresenterHost parent, Dependencies dependencies, Bundle states) {
        // Same as the full form with no result to deliver.
        create(activity, screen, parent, dependencies, states, null);
    }

    public final void create(AppCompatActivity activity, ScreenDefinition screen, PresenterHost parent, Dependencies dependencies, Bundle states, FlowResult result) {
        log.debug("create({})", screen);
        // activity, screen and parent must be non-null, or this throws NullPointerException.
        // activity must be set before anything calls getLifecycle. states must also be non-null.
        Objects.requireNonNull(activity);
        this.activity = activity;

        Objects.requireNonNull(screen);
        this.screen = screen;

        Objects.requireNonNull(parent);
        // Also adds this presenter to the parent's active set, so the parent's destroyActive will
        // destroy it.
        setParent(parent);

        ScopeRegistry.inject(this, dependencies);

        Bundle argsBundle = states.getBundle("p:args");
        // Saved args take precedence over the screen's own args. Either way the bundle is copied,
        // so later edits leave the source untouched.
        if (argsBundle == null) {
            argsBundle = screen.getArgs();
        }

        this.args = new Bundle(argsBundle);
        this.extra = states.getBundle("p:extra");
        this.result = states.getBundle("p:result");
        this.layoutState = states.getSparseParcelableArray("p:layout");

        // Instance state is handed over before onCreate, and a result reaches only ResultAware
        // presenters.
        onRestoreInstanceState(states.getBundle("p:instance"));

        if (result != null && this instanceof ResultAware) {
            ((ResultAware) this).receiveResult(result);
        }

        onCreate();
        onCreateView();

        // If a hook above called getLifecycle, the registry already exists and is moved to the
        // lower of RESUMED and the activity's state. A registry built later catches up when its
        // observer is added to the activity lifecycle.
        this.lifecycleState = Lifecycle.State.RESUMED;
        if (this.lifecycleRegistry != null) {
            updateLifecycleState(activity.getLifecycle().getCurrentState());
        }
    }

    public final void destroy() {
        log.debug("destroy({})", this.screen);

        // args is null before create and after destroy, so a second destroy only logs and returns.
        if (this.args == null) {
            log.warn( "not created");
            return;
        }

        if (isAttached()) {
            // Detaching first saves hierarchy state and clears click listeners before onDestroy
            // runs.
            detach();
        }

        onDestroy();

        // Disposables exists only if runAsync was used.
        if (this.disposables != null) {
            this.disposables.dispose();
        }

        ScopeRegistry.release(this);
        this.args = null;

        // Children are destroyed after this presenter's own onDestroy. setParent(null) then
        // removes this presenter from its parent's active set.
        destroyActive();
        setParent(null);

        this.lifecycleState = Lifecycle.State.DESTROYED;
        if (this.lifecycleRegistry != null) {
            Lifecycle lifecycle = this.activity.getLifecycle();
            // The observer is removed first so no later activity event moves the registry past
            // DESTROYED.
            lifecycle.removeObserver(this.lifecycleObserver);
            this.lifecycleObserver = null;
            updateLifecycleState(lifecycle.getCurrentState());
        }

        onDestroyed();
    }

    public final void detach() {
        log.debug("detach({})", this.screen);

        if (this.view == null) {
            log.warn("not attached");
            return;
        }

        // Hierarchy state is captured while the root is still bound, so a later saveState or
        // attach can use it.
        saveLayoutState();

        onDetachView(this.view);
        ViewBinder binder = this.view;
        // Clearing attached makes any queued click runnable a no-op through runIfAttached.
        binder.attached = false;
        binder.clearClickListeners();

        this.view = null;

        onViewDetached();
    }

    private void saveLayoutState() {
        this.layoutState = new SparseArray( );
        this.view.getRoot().saveHierarchyState(this.layoutState);
    }

    private void updateLifecycleState(Lifecycle.State incomingState) {
        // Takes the lower of the cap and the incoming state. For example, a cap of RESUMED with an
        // activity at STARTED gives STARTED, and a cap of DESTROYED always gives DESTROYED.
        Lifecycle.State newState = (this.lifecycleState.compareTo(incomingState) < 0) ? this.lifecycleState : incomingState;

        // LifecycleRegistry rejects a move from INITIALIZED straight to DESTROYED, so the registry
        // steps through CREATED first.
        if (this.lifecycleRegistry.getCurrentState() == Lifecycle.State.INITIALIZED
                && newState == Lifecycle.State.DESTROYED) {
            this.lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }

        this.lifecycleRegistry.setCurrentState(newState);
    }

    protected void onCreate() {
    }

    protected void onCreateView() {
    }

    protected void onDestroy() {
    }

    protected void onDestroyed() {
    }

    protected void onDetachView(ViewBinder viewBinder) {
    }

    protected void onViewDetached() {
    }

    protected Object onCustomEvent(Object object) {
        return null;
    }

    protected void onRestoreInstanceState(Bundle bundle) {
    }

    /**
     * The default null is stored as the "p:instance" entry, and onRestoreInstanceState and
     * onBindView then receive null.
     */
    protected Bundle onSaveInstanceState() {
        return null;
    }

    /**
     * The callback runs only if the presenter is still attached when the result arrives. The task
     * is tied to this presenter's disposables, which destroy disposes.
     */
    protected final Future runAsync(Callable callable, Consumer consumer) {
        // Wraps the consumer so the result goes through deliverIfAttached.
        PresenterResultConsumer consumer2 = new PresenterResultConsumer( this, consumer);
        return AsyncRunner.submit(getDisposables(), callable, consumer2);
    }

    /**
     * Lets a presenter host outside this package hand a custom event to a child.
     */
    public static Object sendCustomEvent(Presenter presenter, Object event) {
        return presenter.onCustomEvent(event);
    }

    /**
     * Static entry point that PresenterResultConsumer uses to reach the private delivery check.
     */
    public static void deliverResult(Presenter presenter, Consumer consumer, TaskResult stats) {
        presenter.deliverIfAttached(consumer, stats);
    }

    /**
     * Returns null for a null or empty source and a copy otherwise. For example, an extra bundle
     * that getExtra created but never filled is saved as null.
     */
    private Bundle copyBundle(Bundle source) {
        Bundle dest = null;
        if (source != null && !source.isEmpty()) {
            dest = new Bundle(source);
        }
        return dest;
    }

    private void deliverIfAttached(Consumer consumer, TaskResult stats) {
        // A result that arrives after detach is silently dropped.
        if (!isAttached()) {
            return;
        }
        consumer.accept(stats);
    }

    public final AppCompatActivity getActivity() {
        return this.activity;
    }

    public final Bundle getArgs() {
        return this.args;
    }

    public final Context getContext() {
        return this.context;
    }

    private Disposables getDisposables() {
        if (this.disposables == null) {
            this.disposables = new Disposables();
        }
        return this.disposables;
    }

    /**
     * Created on demand, so callers never receive null.
     */
    public final Bundle getExtra() {
        if (this.extra == null) {
            this.extra = new Bundle();
        }
        return this.extra;
    }

    protected final Handler getHandler() {
        if (this.handler == null) {
            // Locks on the presenter itself. The second null check stops two threads from each
            // creating a handler.
            synchronized (this) {
                if (this.handler == null) {
                    this.handler = new WeakHandler( this);
                }
            }
        }
        return this.handler;
    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        // Uses the state an event leads to; for example, ON_PAUSE gives STARTED.
        updateLifecycleState(event.getTargetState());
    }

    public ScreenDefinition getScreen() {
        return this.screen;
    }

    public final ViewBinder getView() {
        return this.view;
    }

    public final Resources getResources() {
        Context context = this.context;
        return context == null ? null : context.getResources();
    }

    /**
     * Created on demand like extra, and saved only if it is non-empty.
     */
    public final Bundle getResult() {
        if (this.result == null) {
            this.result = new Bundle();
        }
        return this.result;
    }

    public final String getString(int i) {
        return this.context.getString(i);
    }

    public final String getFormattedString(int i, Object... objArr) {
        return this.context.getString(i, objArr);
    }

    public final CharSequence getText(int i) {
        return this.context.getText(i);
    }

    public final View getRootView() {
        ViewBinder viewBinder = this.view;
        // null while detached.
        return viewBinder == null ? null : viewBinder.getRoot();
    }

    /**
     * When detached, returns the state saved at detach, which may be null. When attached, attach
     * must already have consumed the stored state, or this throws.
     */
    private SparseArray snapshotLayout() {
        // The layout state saved at detach is returned as is and may be null.
        if (this.view == null) {
            return this.layoutState;
        }
        if (this.layoutState != null) {
            throw new IllegalStateException("attached but layoutState != null...!!?!");
        }
        SparseArray sparseArray = new SparseArray();
        this.view.getRoot().saveHierarchyState(sparseArray);
        return sparseArray;
    }

    public final boolean isAttached() {
        return this.view != null;
    }

    protected void onHandleMessage(Message message) {
    }

    /**
     * Always posts to the main looper. The presenter is held weakly, so queued messages do not
     * keep it reachable, and messages that arrive after it is collected are ignored.
     */
    private static final class WeakHandler extends Handler {

        private final WeakReference presenterRef;

        WeakHandler(Presenter presenter) {
            super(Looper.getMainLooper());
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message bundle) {
            Presenter presenter = (Presenter) this.presenterRef.get();
            if (presenter != null) {
                presenter.onHandleMessage(bundle);
            }
        }
    }

}
