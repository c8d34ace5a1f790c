package app.screen;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.flow.ScreenDefinition;
import navigation.FlowKey;

/**
 * Registry used for storing dialog managers for each presenter
 * that uses them. Ensures that the state of the managers
 * is correctly saved and restored.
 *
 */
class DialogManagerRegistry {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("DialogManagers");
    /**
     * Keyed by location, so locations need consistent equals and hashCode; one manager per
     * location.
     */
    private final Map managers = new HashMap();
    /**
     * State restored before its manager registered; each entry is handed over and removed on
     * register.
     */
    private Map pendingState;

    /**
     * Registers a new dialog manager, setting its
     * initial state if required.
     *
     * @param dialogManager dialog manager instance
     * @throws IllegalStateException when dialog manager for that location already exists
     */
    public void register2(DialogManagerImpl dialogManager) {
        ScreenDefinition location = dialogManager.getLocation();
        LOG.debug("register({})", location);
        if (managers.containsKey(location)) {
            throw new IllegalStateException("Location " + location + " already has a dialog manager - consider overwriting Location.equals");
        }
        managers.put(location, dialogManager);
        // Restoring here shows the saved dialogs immediately.
        if (pendingState != null && pendingState.containsKey(location)) {
            Bundle dialogState = (Bundle) pendingState.remove(location);
            dialogManager.restoreState(dialogState);
        }
    }

    /**
     * Restores the state of dialog managers.
     *
     * @param state state bundle
     */
    public void restoreState(Bundle state) {
        if (state == null) return;
        // Reads "loc0", "loc1", ... until the first missing index; saveState numbers only managers
        // with dialogs, so indices have no gaps.
        for (int index = 0; ; index++) {
            ScreenDefinition location = (ScreenDefinition) FlowKey.fromParcelable(state.getParcelable("loc" + index));
            if (location == null) {
                break;
            }
            Bundle dialogState = state.getBundle("ds" + index);
            DialogManagerImpl manager = (DialogManagerImpl) managers.get(location);
            if (manager == null) {
                // This manager is not yet registered - keep the state until it is
                if (pendingState == null) {
                    pendingState = new HashMap();
                }
                pendingState.put(location, dialogState);
            } else {
                manager.restoreState(dialogState);
            }
        }
    }

    /**
     * Saves the state of dialog managers.
     *
     * @return bundle with the stored state
     */
    public Bundle saveState() {
        // Null when no manager has dialogs. Index order follows HashMap iteration, not
        // registration.
        Bundle state = null;
        int index = 0;
        for (Map.Entry item: (Set<Map.Entry>) managers.entrySet()) {
            DialogManagerImpl manager = (DialogManagerImpl) item.getValue();
            Bundle dialogState = manager.saveState();
            if (dialogState != null) {
                if (state == null) {
                    state = new Bundle();
                }
                state.putParcelable("loc" + index, FlowKey.toParcelable((FlowKey) item.getKey()));
                state.putBundle("ds" + index, dialogState);
                index++;
            }
        }
        return state;
    }

    /**
     * Unregisters dialog manager for a location.
     *
     * @param dialogManager dialog manager
     */
    public void unregister2(DialogManagerImpl dialogManager) {
        // Only removes the map entry; the manager's dialogs are left as they are.
        ScreenDefinition loc = dialogManager.getLocation();
        LOG.debug("unregister({})", loc);
        managers.remove(loc);
    }
}
