/*
 * Tracks two sets of child presenters: active ones, registered through setParent, and attached
 * ones, added by attachPresenter. Attach and detach notifications climb the parent chain through
 * onAttachPresenter and onDetachPresenter, keeping the original host as the argument, so an
 * ancestor sees its descendants' changes. destroyActive destroys each active child while removing
 * it from the set.
 */
package app.flow;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class PresenterHost {

    private Set activePresenters;
    private Set attachedPresenters;
    private PresenterHost parent;

    /**
     * The set is created on the first add.
     */
    private void addActive(Presenter presenter) {
        if (this.activePresenters == null) {
            this.activePresenters = new HashSet( );
        }
        this.activePresenters.add(presenter);
    }

    public void attachPresenter(Presenter presenter) {
        if (this.attachedPresenters == null) {
            // A LinkedHashSet keeps attach order for getAttachedPresenters. Adding a presenter
            // twice keeps one entry but still sends the notification.
            this.attachedPresenters = new LinkedHashSet( );
        }
        this.attachedPresenters.add(presenter);
        onAttachPresenter( this, presenter);
    }

    public void detachPresenter(Presenter presenter) {
        this.attachedPresenters.remove(presenter);
        onDetachPresenter( this, presenter);
    }

    /**
     * Each child leaves the set before destroy. Its own setParent(null) then finds nothing to
     * remove, and the iteration is not disturbed by that removal.
     */
    void destroyActive() {
        Set set = this.activePresenters;
        if (set != null) {
            Iterator<Presenter> it = set.iterator();
            while (it.hasNext()) {
                Presenter next = it.next();
                it.remove();
                next.destroy();
            }
        }
    }

    /**
     * Returns the live set rather than a copy, or an empty set if nothing was ever attached.
     */
    public final Set getAttachedPresenters() {
        Set set = this.attachedPresenters;
        return set == null ? Collections.emptySet() : set;
    }

    protected void onAttachPresenter(PresenterHost presenterHost, Presenter presenter) {
        PresenterHost presenterHost2 = this.parent;
        if (presenterHost2 != null) {
            presenterHost2.onAttachPresenter(presenterHost, presenter);
        }
    }

    protected void onDetachPresenter(PresenterHost presenterHost, Presenter presenter) {
        PresenterHost presenterHost2 = this.parent;
        if (presenterHost2 != null) {
            presenterHost2.onDetachPresenter(presenterHost, presenter);
        }
    }

    private void removeActive(Presenter presenter) {
        this.activePresenters.remove(presenter);
    }

    /**
     * Moves this presenter from the old parent's active set to the new one's. The cast assumes
     * that only Presenter subclasses call this. Passing null just leaves the old parent.
     */
    void setParent(PresenterHost presenterHost) {
        PresenterHost presenterHost2 = this.parent;
        this.parent = presenterHost;
        if (presenterHost2 != null) {
            presenterHost2.removeActive((Presenter) this);
        }
        if (presenterHost != null) {
            presenterHost.addActive((Presenter) this);
        }
    }
}
