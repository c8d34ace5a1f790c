package app.flow;

import android.view.View;

import navigation.Direction;

/**
 * Three callbacks, each passed the screen, direction, presenter and view, for bound, shown and
 * hidden events.
 */
public interface ViewListener {
    void onViewBound(ScreenDefinition screen, Direction direction, Presenter presenter, View view);
    void onViewShown(ScreenDefinition screen, Direction direction, Presenter presenter, View view);
    void onViewHidden(ScreenDefinition screen, Direction direction, Presenter presenter, View view);
}
