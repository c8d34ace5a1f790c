package app.flow;

import android.view.View;

import java.util.Objects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps a root view, caches findViewById lookups by id, and installs click listeners that run only
 * while attached is true. bind stores the binder as a tag on the root, so repeated binds of the
 * same view share one cache and one flag. Presenter sets attached when it attaches and, on detach,
 * clears it and removes the listeners from the cached views.
 */
public final class ViewBinder {

    private final View root;

    private final Map viewCache = new HashMap( );

    /**
     * Package-visible so Presenter can switch it. Click listeners check it on each click.
     */
    boolean attached;

    private ViewBinder(View view) {
        if (view == null) {
            throw new IllegalArgumentException();
        } else {
            this.root = view;
        }
    }

    /**
     * Only views already looked up are in the cache. A view whose setOnClickListener throws is
     * skipped so the rest are still cleared.
     */
    void clearClickListeners() {
        Iterator<View> it = viewCache.values().iterator();
        while (it.hasNext()) {
            try {
                it.next().setOnClickListener(null);
            } catch (RuntimeException unused) {
            }
        }
    }

    /**
     * When z is true a missing view returns null; when it is false, a missing view throws
     * IllegalArgumentException.
     */
    private View findAndSetListener(int i, boolean z, View.OnClickListener onClickListener) {
        View findView = findView(i);
        if (findView == null) {
            if (z) {
                return null;
            }
            throw new IllegalArgumentException("Cannot find view " + i);
        }
        findView.setOnClickListener(onClickListener);
        return findView;
    }

    public View findView(int i) {
        Map viewCache = this.viewCache;
        View root = this.root;
        Objects.requireNonNull(root);
        // HashMap.computeIfAbsent records nothing when the lookup returns null, so a missing id is
        // searched again on each call.
        return (View) viewCache.computeIfAbsent(i, new ViewFinder(root));
    }

    public static ViewBinder bind(View view) {
        // The tag key is ViewIds.titleId.
        int i = ViewIds.titleId;
        ViewBinder viewBinder = (ViewBinder) view.getTag(i);
        if (viewBinder != null) {
            return viewBinder;
        }
        ViewBinder viewBinder2 = new ViewBinder(view);
        view.setTag(i, viewBinder2);
        return viewBinder2;
    }

    public View getRoot() {
        return root;
    }

    private void runIfAttached(Runnable runnable, View view) {
        if (this.attached) {
            runnable.run();
        }
    }

    public View setClickListener(int i, final Runnable runnable) {
        // Not optional: a missing view throws.
        return setClickListenerOptional(i, runnable, false);
    }

    public View setClickListenerOptional(int viewId, final Runnable runnable, boolean optional) {
        return findAndSetListener(viewId, optional, view -> runIfAttached(runnable, view));
    }
}
