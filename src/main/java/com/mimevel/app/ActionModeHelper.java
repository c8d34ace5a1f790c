/*
 * Ties a contextual action bar to a selection. A listener on the SelectionSet opens the action
 * mode when the selection size is above zero and closes it when the size drops to zero. The
 * ActionMode callback records the live mode and menu, swaps the status bar color while the mode is
 * open, inflates the menu and forwards item clicks. Subclasses supply the title, menu preparation
 * and create/destroy hooks. The actionMode and menu fields are assigned only in
 * onCreateActionMode, so a non-null menu means a mode is showing.
 */
package com.mimevel.app;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.MenuRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import app.mimevel.util.MenuTinter;

public abstract class ActionModeHelper {

    /**
     * Receives action-bar item clicks with the item id passed alongside; its return value becomes
     * onActionItemClicked's result, where true means the click was handled.
     */
    public interface ItemClickListener {
        boolean onItemClicked(MenuItem item, int itemId);
    }

    private final static logging.Logger LOG = logging.LoggerFactory.getLogger("ActionModeHelper");

    private final AppCompatActivity activity;
    private final SelectionSet selectionModel;
    private final int menuResId;
    private final ItemClickListener itemListener;
    private final MenuTinter menuHelper;

    private ActionMode actionMode;

    private Menu menu;

    private int savedStatusBarColor;

    public ActionModeHelper(AppCompatActivity activity, SelectionSet selectionModel, @MenuRes int menuResId,
                            ItemClickListener itemListener) {
        this.activity = activity;
        this.selectionModel = selectionModel;
        this.menuResId = menuResId;
        this.itemListener = itemListener;
        this.menuHelper = new MenuTinter(activity);

        // Field initializers, including selectionListener further down, run before this
        // constructor body, so the listener registered here is already non-null.
        selectionModel.addListener(selectionListener);
    }

    private void closeActionMode() {
        if (actionMode != null) {
            // Destruction handled by action listener
            actionMode.finish();
            // Repeats the callback's reset so both fields are null once this method returns,
            // whether or not the destroy callback has already run.
            actionMode = null;
            menu = null;
        }
    }

    private void startActionMode() {
        // Does nothing while a mode exists, so repeated selection changes never stack a second
        // action mode.
        if (actionMode == null) {
            // actionMode and menu are assigned in the callback's onCreateActionMode, not here.
            activity.startSupportActionMode(actionCallback);
        }
    }

    protected abstract void onActionModeDestroyed();
    protected abstract void onActionModeCreated();
    /**
     * Returning true means the menu changed, and only then do refreshMenu and the selection
     * listener re-tint it.
     */
    protected abstract boolean onPrepareActionMenu(Menu menu);
    /**
     * Called on creation and on every nonzero size change, with the current selection count.
     */
    protected abstract void updateTitle(ActionMode mode, int size);

    private void saveStatusBar() {
        // Records the window's current color before replacing it with a fixed color, so
        // restoreStatusBar can put it back when onDestroyActionMode runs.
        savedStatusBarColor = activity.getWindow().getStatusBarColor();
        activity.getWindow().setStatusBarColor(0xFF616161);
    }

    private void restoreStatusBar() {
        activity.getWindow().setStatusBarColor(savedStatusBarColor);
    }

    public void finish() {
        // Clears first; if clearing reports size zero to the listener, the mode is already closed
        // and closeActionMode finds nothing to do.
        selectionModel.clear();
        closeActionMode();
    }

    public void ensureActionMode() {
        // Opens the mode even with an empty selection, because it skips the size check the
        // listener applies.
        startActionMode();
    }

    public void refreshMenu() {
        final Menu menu = this.menu;
        // With no mode showing, menu is null and nothing happens; otherwise the menu is re-tinted
        // only when preparation reports a change.
        if (menu != null && onPrepareActionMenu(menu)) {
            menuHelper.tintMenu(this.menu);
        }
    }

    private final ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            LOG.trace("onCreateActionMode(mode={}, menu={})", mode, menu);
            actionMode = mode;
            ActionModeHelper.this.menu = menu;

            saveStatusBar();
            mode.getMenuInflater().inflate(menuResId, menu);
            updateTitle(mode, selectionModel.size());
            onActionModeCreated();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            LOG.trace("onPrepareActionMode(mode={}, menu={})", mode, menu);
            boolean result = onPrepareActionMenu(menu);
            // Tinting runs on every prepare regardless of the result, so items the subclass just
            // changed still get tinted.
            menuHelper.tintMenu(menu);
            return result;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            LOG.trace("onActionItemClicked(mode={}, item={})", mode, item);
            return itemListener.onItemClicked(item, item.getItemId());
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            LOG.debug("onDestroyActionMode(mode={})", mode);

            actionMode = null;
            menu = null;

            restoreStatusBar();
            // The fields are already null here, so if clearing notifies the listener with size
            // zero, closeActionMode sees no mode and does not finish it a second time.
            selectionModel.clear();
            onActionModeDestroyed();
        }
    };

    private final SelectionSet.SelectionListener selectionListener = new SelectionSet.SelectionListener() {
        @Override
        public void onSizeChanged(int size) {
            LOG.debug("onSelectionChanged(size={})", size);
            if (size > 0) {
                // The menu is read before startActionMode. When size goes from 0 to 1 it is still
                // null, so preparation is left to onPrepareActionMode. At size 2 it is the live
                // menu and is re-prepared here.
                final Menu menu = ActionModeHelper.this.menu;
                startActionMode();
                updateTitle(actionMode, size);
                if (menu != null && onPrepareActionMenu(menu)) {
                    menuHelper.tintMenu(menu);
                }
            } else {
                // Size zero, whether the user deselected everything or clear() was called, ends
                // the mode.
                closeActionMode();
            }
        }
    };
}
