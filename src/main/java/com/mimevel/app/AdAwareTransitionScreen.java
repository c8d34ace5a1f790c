/*
 * Extends the screen manager with the app's default layout, its screen transitions and its menu
 * styling. Animators are chosen per navigation step. Moving onto an interstitial ad screen
 * animates only the incoming screen, with its own animator. Leaving an interstitial animates
 * neither screen. Other moves use the forward or backward resource pair for the direction. Menus
 * show optional icons and are tinted each time they are prepared.
 */
package com.mimevel.app;

import android.animation.Animator;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.mimevel.ads.AdScreens;

import app.flow.ScreenDefinition;
import app.game.DrawableIds;
import app.game.LayoutIds;
import app.inject.Dependencies;
import navigation.Direction;
import app.screen.ScreenManager;
import app.mimevel.util.MenuTinter;

public abstract class AdAwareTransitionScreen extends ScreenManager {
    private final MenuTinter menuHelper;

    public AdAwareTransitionScreen(AppCompatActivity activity, FrameLayout screenContainer, Dependencies dependencies) {
        super(activity, screenContainer, dependencies);
        this.menuHelper = new MenuTinter(screenContainer.getContext());

        setDefaultLayout(LayoutIds.defaultLayout);
    }

    private void setOptionalIconsVisible(Menu menu) {
        // Only MenuBuilder exposes optional icons; other Menu implementations are left unchanged.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }

    @Override
    protected View createRootView(ScreenDefinition screen, ViewGroup parent) {
        View view = super.createRootView(screen, parent);
        // BOUNDS gives each root view an outline equal to its rectangle, which elevation shadows
        // and outline clipping use.
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        return view;
    }

    @Override
    protected Animator createEnterAnimator(ScreenDefinition currentScreen, ScreenDefinition nextScreen,
                                           Direction direction) {
        // Checked before the current screen, so a move from one interstitial to another still gets
        // enterInterstitial.
        if (AdScreens.isInterstitial(nextScreen)) {
            return loadAnimator(DrawableIds.enterInterstitial);
        }
        if (AdScreens.isInterstitial(currentScreen)) {
            return null;
        }
        return loadAnimator(direction == Direction.FORWARD
                ? DrawableIds.enterForward : DrawableIds.enterBackward);
    }

    @Override
    protected Animator createExitAnimator(ScreenDefinition currentScreen, ScreenDefinition nextScreen,
                                          Direction direction) {
        // Both interstitial cases return null, so the outgoing screen gets no exit animator
        // whenever an interstitial is on either side.
        if (AdScreens.isInterstitial(nextScreen)) {
            return null;
        }
        if (AdScreens.isInterstitial(currentScreen)) {
            return null;
        }
        return loadAnimator(direction == Direction.FORWARD
                ? DrawableIds.exitForward : DrawableIds.exitBackward);
    }

    @Override
    protected void createMenu(Menu menu) {
        setOptionalIconsVisible(menu);
    }

    @Override
    public void prepareMenu(Menu menu) {
        menuHelper.tintMenu(menu);
    }
}
