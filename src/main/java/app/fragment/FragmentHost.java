package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHost {

    /**
     * Creates a new Fragment with the given class name and arguments.
     */
    public Fragment instantiate(Context context, String className, Bundle args) {
        // Overridable so a subclass can change how fragments are created. The default builds the
        // named class by reflection and attaches the arguments.
        return Fragment.instantiate(context, className, args);
    }

    /**
     * Finds a view of this host.
     * @param id The view identifier to find.
     * @return The view object that is found.
     */
    public abstract View findView(int id);

    /**
     * Check if the host's {@link FragmentHost#findView(int)} could find a view.
     * @return If the {@link FragmentHost#findView(int)} can find a view.
     */
    public abstract boolean hasView();
}
