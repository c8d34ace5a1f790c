/*
 * Applies icon tints across a menu tree. Items currently shown as action buttons get the active
 * tint, all others get the plain one, and nested submenus are visited recursively. Both tints are
 * read once from the theme when the object is built.
 */
package app.mimevel.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.Menu;
import android.view.MenuItem;

import app.theme.Attrs;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.view.MenuItemCompat;

public class MenuTinter {
    private final ColorStateList enabledTint;
    private final ColorStateList disabledTint;

    public MenuTinter(Context context) {
        TypedArray ta = context.obtainStyledAttributes(Attrs.menuIconTintAttrs);

        ColorStateList colorActiveMenuIconTint = ta.getColorStateList(Attrs.colorActiveMenuIconTint);
        ColorStateList colorMenuIconTint = ta.getColorStateList(Attrs.colorMenuIconTint);

        // When the theme lacks a value, action items fall back to opaque white and the other items
        // to an opaque gray.
        this.enabledTint = colorActiveMenuIconTint != null ? colorActiveMenuIconTint : ColorStateList.valueOf(0xffffffff);
        this.disabledTint = colorMenuIconTint != null ? colorMenuIconTint : ColorStateList.valueOf(0xff757575);

        // Hands the TypedArray back after both lists have been read; ta must not be used after
        // this call.
        ta.recycle();
    }

    private void tintItem(MenuItem item) {
        ColorStateList tint = colorFor(item);
        // Reference comparison: the tint is set only when a different list object is present,
        // which avoids redundant updates on repeat calls.
        if (MenuItemCompat.getIconTintList(item) != tint) {
            MenuItemCompat.setIconTintList(item, tint);
        }
        tintSubmenu(item);
    }

    private void tintSubmenu(MenuItem item) {
        if (!item.hasSubMenu()) {
            return;
        }

        Menu menu = item.getSubMenu();
        int n = menu.size();
        for (int i = 0; i < n; i++) {
            tintItem(menu.getItem(i));
        }
    }

    private ColorStateList colorFor(MenuItem item) {
        return isActionMenuItem(item) ? enabledTint : disabledTint;
    }

    private boolean isActionMenuItem(MenuItem item) {
        // Only the appcompat item implementation exposes action-button placement, so any other
        // MenuItem type gets the disabled tint.
        return item instanceof MenuItemImpl && ((MenuItemImpl) item).isActionButton();
    }

    public void tintMenu(Menu menu) {
        int n = menu.size();
        for (int i = 0; i < n; i++) {
            tintItem(menu.getItem(i));
        }
    }
}
