/*
 * Owns the dialogs opened by one presenter. Each show builds a DialogPresenter from a
 * LazyLocation, attaches it under the owning presenter, creates and shows its Dialog, and records
 * it in a list. When a dialog is dismissed, its presenter is detached and destroyed, its entry is
 * dropped, and the owner is notified if it is a DialogListener. saveState and restoreState turn
 * the list into numbered bundles, so DialogManagerRegistry can rebuild the same dialogs later. A
 * handler registered by id is injected into the dialog's presenter under "dgm:handler"; when no id
 * is given, the owner presenter is injected there instead.
 */
package app.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.inject.BindingBuilder;
import app.inject.Dependencies;
import app.inject.Dismissable;
import navigation.FlowKey;

/**
 * Internal implementation of the DialogManager interface.
 *
 */
class DialogManagerImpl implements DialogManager, Dismissable {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("DialogManagerImpl");
    /**
     * Shared by every dialog presenter that is created without saved state.
     */
    private static final Bundle EMPTY_BUNDLE = new Bundle();
    private final Dependencies injector;
    private final AppCompatActivity activity;
    private final Presenter presenter;
    private final DialogManagerRegistry registry;
    /**
     * Both maps are keyed by handler id; handlerClasses holds the type each handler is bound as.
     */
    private final Map handlerClasses = new HashMap();
    private final Map handlers = new HashMap();
    /**
     * Dialogs currently shown, in the order they were shown; saveState numbers them in this order.
     */
    private final List<DialogInstance> dialogs = new ArrayList<>();

    DialogManagerImpl(
        DialogManagerRegistry registry,
        Dependencies injector,
        AppCompatActivity activity,
        Presenter presenter
    ) {
        this.registry = registry;
        this.presenter = presenter;
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        // Unregisters first, so the registry no longer saves or restores this manager, and then
        // closes every dialog and forgets them.
        registry.unregister2(this);
        for (DialogInstance dlg: dialogs) {
            dlg.dialog.dismiss();
        }
        dialogs.clear();
    }

    @Override
    public void show(LazyLocation location) {
        showInternal(new DialogInstance(null, location));
    }

    @Override
    public void registerHandler(int handlerId, Object handler) {
        // Throws if the id is already taken, so each id maps to exactly one handler.
        storeHandler(handlerId, interfaceOf(handler), handler);
    }

    @Override
    public void showWithHandler(int handlerId, LazyLocation location) {
        showInternal(new DialogInstance(handlerId, location));
    }

    @Override
    public boolean isShowing() {
        return !dialogs.isEmpty();
    }

    public ScreenDefinition getLocation() {
        return presenter.getScreen();
    }

    void restoreState(Bundle state) {
        dialogs.clear();
        // Entries are numbered from 1 to count, matching saveState; a missing count reads as 0, so
        // nothing is restored.
        int count = state.getInt("dgm:dlgs");
        for (int i = 1; i <= count; i++) {
            // Every numbered entry must be present; a gap throws NullPointerException.
            final Bundle data = Objects.requireNonNull(state.getBundle("dgm:d#" + i));
            showInternal(new DialogInstance(data));
        }
    }

    Bundle saveState() {
        // Returning null rather than an empty bundle makes DialogManagerRegistry.saveState leave
        // this manager out.
        if (dialogs.isEmpty()) {
            return null;
        }
        final Bundle bundle = new Bundle();
        // Example: two dialogs give dgm:dlgs = 2, with entries under dgm:d#1 and dgm:d#2.
        int index = 1;
        bundle.putInt("dgm:dlgs", dialogs.size());
        for (DialogInstance d: dialogs) {
            bundle.putBundle("dgm:d#" + index, d.toBundle());
            index++;
        }
        return bundle;
    }

    /**
     * Same location with an equal handler id counts as a duplicate; same location with
     * any other handler id throws.
     */
    private boolean isAlreadyShown(DialogInstance instance) {
        final Integer newHandlerId = instance.handlerId;
        final FlowKey newLocation = instance.location;
        for (DialogInstance item: dialogs) {
            // Locations are compared with equals, so two distinct location objects that are equal
            // count as the same dialog.
            if (newLocation.equals(item.location)) {
                // Objects.equals lets two null ids match, which covers two owner-handled requests
                // for the same location.
                if (Objects.equals(newHandlerId, item.handlerId)) {
                    LOG.info("Location already shown: {}", item.location);
                    return true;
                }
                // Example: a location shown with handler 3 and then requested again with no
                // handler throws here, instead of opening a second copy.
                throw new IllegalStateException("show: " + newLocation);
            }
        }
        return false;
    }

    private Dialog createDialog(final DialogInstance instance, DialogPresenter presenter) {
        Dialog dlg = presenter.createDialog();
        dlg.setOwnerActivity(activity);
        // The dismiss listener is the path that removes the entry and destroys the presenter, so
        // every way of closing the dialog goes through onDialogDismissed.
        dlg.setOnCancelListener((dialog) -> presenter.onDialogCancelled((DialogInterface)dialog));
        dlg.setOnDismissListener((dialog) -> onDialogDismissed(instance, (DialogInterface)dialog));
        // The saved Dialog state is cleared once it is read, so it is applied only once.
        Bundle dialogState = instance.dialogState;
        if (dialogState != null) {
            instance.dialogState = null;
            dlg.onRestoreInstanceState(dialogState);
        }
        return dlg;
    }

    private DialogPresenter createPresenter(DialogInstance instance) {
        Integer hId = instance.handlerId;
        ScreenDefinition location = instance.location;
        Dependencies binding = createInjector(
                handlerFor(hId),
                handlerClassFor(hId));
        // The presenter is created in the scope of the dialog-specific bindings, so the owner and
        // the handler can be injected into it.
        Presenter p = location.createPresenter(binding.getScope());
        if (!(p instanceof DialogPresenter)) {
            throw new IllegalStateException("DialogPresenter required for location " + location);
        }
        DialogPresenter presenter = (DialogPresenter)p;
        Bundle state = instance.savedState;
        if (state == null) state = EMPTY_BUNDLE;
        instance.savedState = null;
        // Saved state is consumed here. A restored instance passes its whole entry bundle, which
        // also holds the dh: keys; a new one gets EMPTY_BUNDLE.
        presenter.create(activity, location, this.presenter, binding, state);
        return presenter;
    }

    private void storeHandler(int handlerId, Class handlerClass, Object handler) {
        // Ids are boxed to Integer keys, and handlerFor and handlerClassFor look them up by the
        // same boxed value.
        if (handlers.containsKey(handlerId)) {
            throw new IllegalArgumentException("Dialog handler already defined: " + handlerId);
        }
        handlers.put(handlerId, handler);
        handlerClasses.put(handlerId, handlerClass);
    }

    private Object handlerFor(Integer id) {
        if (id == null) {
            return presenter;
        }
        Object handler = handlers.get(id);
        if (handler == null) {
            throw new IllegalArgumentException("Handler not defined: " + id);
        }
        return handler;
    }

    private Class handlerClassFor(Integer id) {
        // Example: a null id binds the owner under Presenter.class; id 5 uses the class stored by
        // registerHandler(5, ...). handlerFor runs first and throws for an unknown id.
        return (id == null) ? Presenter.class : (Class)handlerClasses.get(id);
    }

    private Class interfaceOf(Object handler) {
        Class<?> handlerClass = handler.getClass();
        Class<?>[] interfaces = handlerClass.getInterfaces();
        // Example: a handler whose class directly implements only DialogListener is bound as
        // DialogListener.class; one that implements two interfaces, or none, is bound as its own
        // class.
        return (interfaces.length == 1) ? interfaces[0] : handlerClass;
    }

    private void onDialogDismissed(DialogInstance instance, DialogInterface dialog) {
        // Cleanup runs before the owner is notified, so isShowing already reflects the removal
        // when onDialogDismissed is called.
        dismissInternal(instance);
        if (presenter instanceof DialogListener) {
            ((DialogListener) presenter).onDialogDismissed(instance.location);
        }
    }

    private void showInternal(DialogInstance instance) {
        // An instance can be shown only once; showing the same object again throws.
        if (instance.dialog != null || instance.presenter != null) {
            throw new IllegalStateException();
        }
        if (isAlreadyShown(instance)) {
            // Duplicate show requested - just ignore it
            return;
        }
        DialogPresenter presenter = createPresenter(instance);
        // The presenter is attached to the owner before the dialog is built, so it is already in
        // the presenter tree when its createDialog runs.
        this.presenter.attachPresenter(presenter);
        Dialog dialog = createDialog(instance, presenter);
        dialog.show();
        // The instance is recorded after show, so isShowing and saveState see the dialog once it
        // is on screen.
        instance.presenter = presenter;
        instance.dialog = dialog;
        dialogs.add(instance);
        presenter.onDialogCreated(dialog);
        if (this.presenter instanceof DialogListener) {
            ((DialogListener) this.presenter).onDialogShown(instance.location);
        }
    }

    private void dismissInternal(DialogInstance instance) {
        // Reverses showInternal: detach the presenter from the owner, destroy it, then drop the
        // entry.
        presenter.detachPresenter(instance.presenter);
        instance.presenter.destroy();
        dialogs.remove(instance);
    }

    private Dependencies createInjector(Object handler, Class handlerClass) {
        BindingBuilder builder = new BindingBuilder(injector);
        // Layers two named bindings over the parent injector: the owner presenter, and the handler
        // under its bound type.
        builder.bind("dgm:owner", Presenter.class, presenter);
        builder.bind("dgm:handler", handlerClass, handler);
        return builder;
    }

    /**
     * One dialog entry. Its handler id and location are fixed; presenter and dialog are set by
     * showInternal, and the two state bundles are cleared once they are consumed.
     */
    static final class DialogInstance {
        final Integer handlerId;
        final LazyLocation location;

        DialogPresenter presenter;
        Dialog dialog;
        Bundle savedState;
        Bundle dialogState;

        DialogInstance(Bundle data) {
            // A missing dh:handler key restores as null, which means the owner presenter handles
            // the dialog.
            this.handlerId = data.containsKey("dh:handler") ? data.getInt("dh:handler") : null;
            this.location = (LazyLocation) FlowKey.fromParcelable(data.getParcelable("dh:location"));
            // The whole bundle becomes the presenter's saved state, since saveState writes into
            // the same bundle as the "dh:" keys.
            this.savedState = data;
            this.dialogState = data.getBundle("dh:dialog");
        }

        DialogInstance(Integer handlerId, LazyLocation location) {
            this.handlerId = handlerId;
            this.location = location;
        }

        Bundle toBundle() {
            final Bundle b = new Bundle();
            if (handlerId != null) {
                b.putInt("dh:handler", handlerId);
            }
            b.putParcelable("dh:location", FlowKey.toParcelable(location));
            // Needs a shown instance with dialog and presenter set, which holds for every entry in
            // dialogs.
            b.putBundle("dh:dialog", dialog.onSaveInstanceState());
            presenter.saveState(b);
            return b;
        }

        @Override
        public String toString() {
            return "DialogInstance{" +
                    "location=" + location +
                    '}';
        }
    }
}
