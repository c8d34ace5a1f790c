/*
 * Produces lazy ViewSuppliers that locate anchor views in an AppCompat Toolbar, either a child by
 * id or the overflow button. The lookup runs only when the supplier's getView is called, so it can
 * return null until the toolbar has created those views.
 */
package app.tooltip;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

public abstract class ToolbarViews {

    public static ViewSupplier viewSupplierById(Toolbar toolbar, int id) {
        return () -> findChildView(toolbar, id);
    }

    public static ViewSupplier overflowButtonSupplier(Toolbar toolbar) {
        return () -> getOverflowView(toolbar);
    }

    /*
     * Reads the overflow button out of the toolbar's private menu fields via reflection.
     */
    private static View getOverflowButton(Toolbar toolbar) {
        // Called only for its effect on the toolbar before the private fields are read; its return
        // value is unused.
        toolbar.getMenu();
        Object menuView = getFieldValue(toolbar, "mMenuView");
        Object presenter = getFieldValue(menuView, "mPresenter");
        return (View) getFieldValue(presenter, "mOverflowButton");
    }

    private static Object getFieldValue(Object object, String fieldName) {
        // A null holder short-circuits the chain, so a missing menu view or presenter yields null,
        // while a field that doesn't exist throws IllegalStateException.
        if (object == null) return null;
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View findChildView(Toolbar toolbar, int id) {
        return toolbar.findViewById(id);
    }

    private static View getOverflowView(Toolbar toolbar) {
        return getOverflowButton(toolbar);
    }
}
