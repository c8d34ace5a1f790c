package app.inject;

/**
 * An object made for one owner by a BaseInjector; ScopeRegistry.release dismisses it.
 */
public interface Dismissable {
    void dismiss();
}
