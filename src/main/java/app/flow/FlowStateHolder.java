/*
 * Holds a FlowManager and gives subclasses empty hooks for entering, exiting, starting, permission
 * results and state. saveState stores the manager's state under "fn:flowManager", then lets
 * onSaveState add entries, then passes the bundle to FlowBundles.sealBundle. restoreState reads
 * that key back before calling onRestoreState. flowManager must be set before any of these calls.
 */
package app.flow;

import android.os.Bundle;
import android.os.Parcelable;

import navigation.Direction;
import navigation.FlowKey;
import navigation.FlowManager;

public class FlowStateHolder {

    protected FlowManager flowManager;

    /**
     * Returns false without touching the manager when it cannot go back. Otherwise it goes back
     * one step and reports the press as handled.
     */
    protected boolean handleBack(FlowKey key) {
        if (!flowManager.canGoBack()) {
            return false;
        }
        flowManager.goBack();
        return true;
    }

    protected void onEnter(ScreenDefinition screen, Direction direction) {
    }

    protected void onExit(ScreenDefinition screen, Direction direction) {
    }

    protected void onStart() { }

    protected void onRequestPermissionsResult2(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onRestoreState(Bundle savedInstanceState, ClassLoader classLoader) {
    }

    final void restoreState(Parcelable savedInstanceState, ClassLoader classLoader) {
        // The state must be a Bundle such as saveState returns, or the cast throws.
        Bundle bundle = (Bundle) savedInstanceState;
        flowManager.restoreState(bundle.getParcelable("fn:flowManager"), classLoader);
        onRestoreState(bundle, classLoader);
    }

    final Parcelable saveState() {
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putParcelable("fn:flowManager", flowManager.saveState());
        onSaveState(savedInstanceState);
        FlowBundles.sealBundle(savedInstanceState);
        return savedInstanceState;
    }

    protected void onSaveState(Bundle savedInstanceState) {
    }
}
