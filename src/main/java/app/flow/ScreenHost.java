/*
 * Hosts a navigation stack inside one container: FlowManager holds the stack and calls
 * onFlowChanged, which tears down the old presenter and view (optionally animating the view out)
 * and builds a presenter and view for the new top. ensureHistory creates the FlowManager, the
 * state holder and the shared bindings lazily, and each public entry point that touches the stack
 * calls it first. Each shown screen gets its own BindingBuilder on top of the shared one, with its
 * Direction bound. Listeners hear when views are bound, shown and hidden, and back presses go
 * through attached presenters before the state holder.
 */
package app.flow;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.inject.BindingBuilder;
import app.inject.Dependencies;
import app.inject.ScopeRegistry;
import com.mimevel.screen.ScreenKeys;
import navigation.Direction;
import navigation.FlowManager;

/**
 * Shows the top of a FlowManager's stack in a container: one presenter and its view at a time.
 * The flow state holder (the navigator) and the flow manager are bound for the presenters, and
 * each presenter also gets the Direction it was reached by.
 */
public abstract class ScreenHost implements FlowManager.Listener {
    protected final AppCompatActivity activity;
    protected final FrameLayout container;
    private final Dependencies injector;
    private final PresenterHost rootHost;
    /**
     * Copied before every notification, so a listener may add listeners while being called.
     */
    private final List<ViewListener> viewListeners = new ArrayList<>();
    /**
     * Null until ensureHistory runs.
     */
    protected FlowManager history;
    private FlowStateHolder stateHolder;
    /**
     * Holds the flow manager and state holder; each screen's bindings are layered on top of it.
     */
    private BindingBuilder bindings;

    private ScreenDefinition currentScreen;
    private Presenter currentPresenter;
    private View currentView;
    /**
     * The same Bundle the stack entry holds, so a presenter saving into it writes into its entry.
     */
    private Bundle currentState;

    protected ScreenHost(AppCompatActivity activity, FrameLayout container, Dependencies injector, PresenterHost rootHost) {
        this.activity = activity;
        this.container = container;
        this.injector = injector;
        this.rootHost = rootHost;
    }

    protected FlowStateHolder createStateHolder() {
        return new FlowStateHolder();
    }

    protected abstract View createView(ScreenDefinition location);

    /**
     * Null means no animation; both hooks get the leaving screen, the arriving screen and the
     * direction.
     */
    protected Animator createEnterAnimator(ScreenDefinition currentScreen, ScreenDefinition nextScreen, Direction direction) {
        return null;
    }

    protected Animator createExitAnimator(ScreenDefinition currentScreen, ScreenDefinition nextScreen, Direction direction) {
        return null;
    }

    protected final Animator loadAnimator(int id) {
        return AnimatorInflater.loadAnimator(activity, id);
    }

    protected final PresenterHost getRootHost() {
        return rootHost;
    }

    protected final Dependencies getInjector() {
        return injector;
    }

    /**
     * Made on first use, so subclasses are fully built when createStateHolder runs. The holder is
     * injected and bound together with the flow manager, then started.
     */
    protected final void ensureHistory() {
        if (history != null) {
            return;
        }
        // The host is the manager's listener, so stack changes land in onFlowChanged.
        history = new FlowManager(this);
        stateHolder = createStateHolder();
        // Set before injection and onStart, so the holder can use the manager in both.
        stateHolder.flowManager = history;
        bindings = new BindingBuilder(injector);
        bindings.bind(history);
        bindings.bind(stateHolder);
        ScopeRegistry.inject(stateHolder, bindings);
        stateHolder.onStart();
    }

    public final FlowManager getHost() {
        ensureHistory();
        return history;
    }

    public void setScreens(List screens) {
        ensureHistory();
        history.setStack(screens);
    }

    public void addViewListener(ViewListener listener) {
        viewListeners.add(listener);
    }

    public boolean goBack() {
        ensureHistory();
        // False at the bottom of the stack, leaving the caller to decide what to do.
        if (!history.canGoBack()) {
            return false;
        }
        history.goBack();
        return true;
    }

    public void exit() {
        activity.finish();
    }

    /**
     * Attached presenters are asked deepest first: BackInterceptor, BackPressListener, then the
     * BACK_PRESSED event. The navigator's handleBack comes last.
     */
    public boolean onBackPressed() {
        ensureHistory();
        if (dispatchBack(rootHost.getAttachedPresenters())) {
            return true;
        }
        return stateHolder.handleBack(history.getCurrentScreen());
    }

    private boolean dispatchBack(Set<Presenter> presenters) {
        // Walked from last to first, each presenter's children before itself: with root presenters
        // [A, B] and C under B, the order is C, B, then A's children, then A.
        List<Presenter> list = new ArrayList<>(presenters);
        for (int i = list.size() - 1; i >= 0; i--) {
            Presenter presenter = list.get(i);
            if (dispatchBack(presenter.getAttachedPresenters())) {
                return true;
            }
            if (presenter instanceof BackInterceptor && ((BackInterceptor) presenter).shouldInterceptBack()) {
                return true;
            }
            if (presenter instanceof BackPressListener && ((BackPressListener) presenter).onBackPressed()) {
                return true;
            }
            // Boolean.TRUE.equals treats a null or non-Boolean answer as not handled.
            if (Boolean.TRUE.equals(presenter.onCustomEvent(ScreenKeys.BACK_PRESSED))) {
                return true;
            }
        }
        return false;
    }

    protected void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ensureHistory();
        stateHolder.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    /**
     * The current presenter's state goes into its stack entry before the whole flow is saved.
     */
    public Parcelable saveInstanceState() {
        ensureHistory();
        if (currentPresenter != null) {
            // Saved into the entry's Bundle before the state holder saves the flow, so the latest
            // presenter state is included.
            currentPresenter.saveState(currentState);
        }
        return stateHolder.saveState();
    }

    public void restoreInstanceState(Parcelable savedState, ClassLoader classLoader) {
        ensureHistory();
        // No close is reported for the torn-down screen; the restored top is then shown as a
        // forward move with no result.
        destroyCurrentLocation(false);
        stateHolder.restoreState(savedState, classLoader);
        showCurrent(Direction.FORWARD, null);
    }

    /**
     * Tears down the shown presenter and its view; with notify, the closing is reported.
     */
    protected void destroyCurrentLocation(boolean notify) {
        Presenter presenter = currentPresenter;
        if (presenter == null) {
            return;
        }
        View view = currentView;
        ScreenDefinition screen = currentScreen;
        // Fields are cleared first, so calls made during detach or destroy find no current
        // presenter.
        currentPresenter = null;
        currentView = null;
        currentScreen = null;
        rootHost.detachPresenter(presenter);
        presenter.destroy();
        container.removeView(view);
        if (notify) {
            // A notified close is always reported as a backward move.
            onClosed(screen, Direction.BACKWARD, presenter, view);
        }
    }

    /**
     * The leaving presenter saves its state into its entry (kept only if the entry stays), and on
     * a way back its result goes to the presenter shown next.
     */
    @Override
    public void onFlowChanged(Direction direction) {
        Presenter old = currentPresenter;
        ScreenDefinition oldScreen = currentScreen;
        View oldView = currentView;
        FlowResult result = null;
        // Read after the stack changed; null when the stack is empty.
        ScreenDefinition next = (ScreenDefinition) history.getCurrentScreen();
        if (old != null) {
            old.saveState(currentState);
            // Results flow only on backward moves, e.g. popping a screen hands its result to the
            // screen now on top.
            if (direction == Direction.BACKWARD && old.result != null) {
                result = new FlowResult(oldScreen, old.result);
            }
            stateHolder.onExit(oldScreen, direction);
            currentPresenter = null;
            rootHost.detachPresenter(old);
            old.destroy();
            // An exit animation is only asked for when a next screen exists; without one the view
            // is removed at once, otherwise when the animation ends, which a cancelled animator
            // also reports.
            Animator exit = next == null ? null : createExitAnimator(oldScreen, next, direction);
            if (exit == null) {
                container.removeView(oldView);
            } else {
                exit.setTarget(oldView);
                exit.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.removeView(oldView);
                    }
                });
                exit.start();
            }
            onClosed(oldScreen, direction, old, oldView);
        }
        // An emptied stack finishes the activity.
        if (next == null) {
            exit();
            return;
        }
        // Created before the new view exists and targeted at it after showCurrent; oldScreen is
        // null when nothing was shown before.
        Animator enter = createEnterAnimator(oldScreen, next, direction);
        showCurrent(direction, result);
        if (enter != null) {
            enter.setTarget(currentView);
            enter.start();
        }
    }

    private void showCurrent(Direction direction, FlowResult result) {
        ScreenDefinition screen = (ScreenDefinition) history.getCurrentScreen();
        if (screen == null) {
            // Nothing is shown for an empty stack, leaving all current fields null.
            return;
        }
        Bundle state = history.getCurrentState();
        // Per-screen bindings add the Direction on top of the shared ones without changing them.
        BindingBuilder dependencies = new BindingBuilder(bindings);
        dependencies.bind(direction);
        Presenter presenter = screen.createPresenter(activity);
        // The presenter is created before its view exists and attached only after the view is in
        // the container and the presenter is registered with the root host.
        presenter.create(activity, screen, rootHost, dependencies, state, result);
        View view = createView(screen);
        container.addView(view);
        currentScreen = screen;
        currentPresenter = presenter;
        currentView = view;
        currentState = state;
        rootHost.attachPresenter(presenter);
        presenter.attach(view, state);
        // The state holder hears of entry before listeners get the bound and then the shown
        // callbacks.
        stateHolder.onEnter(screen, direction);
        onOpened(screen, direction, presenter, view);
        onScreenShown(screen, direction, presenter, view);
    }

    protected void onOpened(ScreenDefinition location, Direction direction, Presenter presenter, View view) {
        for (ViewListener listener : new ArrayList<>(viewListeners)) {
            listener.onViewBound(location, direction, presenter, view);
        }
    }

    protected void onScreenShown(ScreenDefinition location, Direction direction, Presenter presenter, View view) {
        for (ViewListener listener : new ArrayList<>(viewListeners)) {
            listener.onViewShown(location, direction, presenter, view);
        }
    }

    protected void onClosed(ScreenDefinition location, Direction direction, Presenter presenter, View view) {
        for (ViewListener listener : new ArrayList<>(viewListeners)) {
            listener.onViewHidden(location, direction, presenter, view);
        }
    }
}
