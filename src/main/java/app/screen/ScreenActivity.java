/*
 * Runs the activity's content through a ScreenManager that the subclass registers from its
 * onCreate. The bundle given to onCreate is held until registerScreenManager restores the
 * manager's screens from the "sa:screens" key, and onSaveInstanceState writes them back under that
 * same key. Once a manager is registered, it receives back presses, menu callbacks, activity and
 * permission results, and configuration changes. Until then, each of these falls through to the
 * platform behaviour.
 */
package app.screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.flow.ScreenDefinition;

/**
 * An activity whose content is run by a ScreenManager: it restores and saves the manager's state
 * and hands it back presses, menus, activity results, permission results and configuration changes.
 */
public abstract class ScreenActivity extends ToolbarActivity {
    private ScreenManager screenManager;
    /**
     * Held only between onCreate and registerScreenManager. It is nulled after that call, so a
     * second registration does not restore again.
     */
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    /**
     * Call from onCreate; on a re-creation the saved screens are restored here.
     */
    protected void registerScreenManager(ScreenManager screenManager) {
        this.screenManager = screenManager;
        // Restoring only when the key is present means a first launch restores nothing. So does a
        // bundle saved while no manager was registered.
        if (savedState != null && savedState.containsKey("sa:screens")) {
            screenManager.restoreInstanceState(savedState.getParcelable("sa:screens"), getClassLoader());
        }
        savedState = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (screenManager != null) {
            outState.putParcelable("sa:screens", screenManager.saveInstanceState());
        }
    }

    @Override
    public void onBackPressed() {
        // The platform default runs only when no manager is registered, or when the manager
        // reports it did not handle the press.
        if (screenManager == null || !screenManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The current screen's menu resource, if any, is inflated before the manager's createMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        if (screenManager == null) {
            return result;
        }
        // A menu id of 0 means the current screen has no menu resource. Any resource is inflated
        // before createMenu, so the manager already sees its items. With a manager present this
        // returns true, so the menu shows even if the base call returned false.
        ScreenDefinition screen = (ScreenDefinition) screenManager.getHost().getCurrentScreen();
        int menuId = screen == null ? 0 : screen.getMenuResource(this);
        if (menuId != 0) {
            getMenuInflater().inflate(menuId, menu);
        }
        screenManager.createMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        if (screenManager == null) {
            return result;
        }
        screenManager.prepareMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The manager is asked first, and the base handler runs only when the manager declines the
        // item.
        return (screenManager != null && screenManager.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (screenManager != null) {
            screenManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (screenManager != null) {
            screenManager.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (screenManager != null) {
            screenManager.onConfigurationChanged(newConfig);
        }
    }
}
