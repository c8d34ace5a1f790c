package app.flow;

import android.os.Bundle;

/**
 * sealBundle is the last step of saveState, after subclasses have added their entries.
 */
abstract class FlowBundles {

    // Hook for the saved bundle; does nothing.
    public static void sealBundle(Bundle bundle) {
    }

}
