package app.presenter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.flow.ViewBinder;
import app.inject.BindingBuilder;
import navigation.Direction;
import navigation.FlowManager;

/**
 * A presenter showing a stack of detail screens in a FrameLayout of its own view. The top detail
 * presenter is attached as its child and finds this presenter under "md:masterPresenter". The
 * stack is kept in the extra state, so it comes back when this presenter is re-created.
 */
public abstract class FrameLayoutPresenter extends Presenter implements FlowManager.Listener {

    protected final FlowManager locations = new FlowManager(this);

    private FrameLayout container;
    private Presenter detail;
    private View detailView;
    private Bundle detailState;

    /** The container of the detail screens. */
    protected abstract FrameLayout createContentView(ViewBinder binder);

    /** Binds this presenter's own views; detail screens pushed here are shown right after. */
    protected void onViewCreated(ViewBinder binder, Bundle savedState) {
    }

    /** Called once the top detail screen is shown. */
    protected void onCreateLayout(ViewBinder binder, Bundle savedState) {
    }

    /** Called before the detail screen and this view are detached. */
    protected void onDetachLayout(ViewBinder binder) {
    }

    protected Bundle onSaveState() {
        return null;
    }

    @Override
    protected Bundle onSaveInstanceState() {
        return onSaveState();
    }

    @Override
    protected void onBindView(ViewBinder binder, Bundle savedState) {
        Parcelable saved = getExtra().getParcelable("md:locations");
        if (saved != null) {
            locations.restoreState(saved, getClass().getClassLoader());
        }
        getExtra().putParcelable("md:locations", locations.saveState());
        container = createContentView(binder);
        onViewCreated(binder, savedState);
        if (detail == null) {
            showDetail();
        }
        onCreateLayout(binder, savedState);
    }

    @Override
    protected void onDetachView(ViewBinder binder) {
        onDetachLayout(binder);
        closeDetail();
        container = null;
    }

    /** The top detail presenter's answer to the request; null without one. */
    protected final Object dispatchRequest(Object request) {
        return detail == null ? null : Presenter.sendCustomEvent(detail, request);
    }

    @Override
    public void onFlowChanged(Direction direction) {
        if (container == null) {
            return;
        }
        closeDetail();
        showDetail();
    }

    private void showDetail() {
        ScreenDefinition screen = (ScreenDefinition) locations.getCurrentScreen();
        if (screen == null) {
            return;
        }
        BindingBuilder dependencies = new BindingBuilder(getContext());
        dependencies.bind("md:masterPresenter", Presenter.class, this);
        Bundle state = locations.getCurrentState();
        Presenter presenter = screen.createPresenter(dependencies.getScope());
        presenter.create(getActivity(), screen, this, dependencies, state);
        View view = LayoutInflater.from(container.getContext()).inflate(screen.getLayoutResource(getActivity()), container, false);
        container.addView(view);
        detail = presenter;
        detailView = view;
        detailState = state;
        attachPresenter(presenter);
        presenter.attach(view, state);
    }

    private void closeDetail() {
        Presenter presenter = detail;
        if (presenter == null) {
            return;
        }
        detail = null;
        presenter.saveState(detailState);
        detachPresenter(presenter);
        presenter.destroy();
        container.removeView(detailView);
        detailView = null;
    }
}
