/*
 * Adjusts toolbar layout in two ways. It stretches a Toolbar's title and subtitle text views to
 * the full toolbar width. It also adds a scroll listener that raises an app bar while a
 * RecyclerView is scrolled away from its top.
 */
package app.mimevel.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.game.ViewIds;

public abstract class ToolbarDecorations {

    public static void fixToolbarWidths(Toolbar toolbar) {
        // The tag marks a toolbar as already processed, so repeated calls do nothing.
        if (toolbar.getTag(ViewIds.TAG_TOOLBAR_WIDTH_FIX) != null) return;
        toolbar.setTag(ViewIds.TAG_TOOLBAR_WIDTH_FIX, "");

        // a placeholder text is set temporarily to find the title and subtitle views
        String tempText = "!!some!!magic!!text!!";

        // Each text is replaced by the placeholder only long enough to find its view, and the
        // original text is then restored.
        CharSequence title = toolbar.getTitle();
        toolbar.setTitle(tempText);
        fixTextWidths(toolbar, tempText);
        toolbar.setTitle(title);

        CharSequence subtitle = toolbar.getSubtitle();
        toolbar.setSubtitle(tempText);
        fixTextWidths(toolbar, tempText);
        toolbar.setSubtitle(subtitle);
    }

    public static void addScrollElevation(RecyclerView recyclerView, final View appBar) {
        final Context context = recyclerView.getContext();
        // 4 dp converted to whole pixels, e.g. 8 px at density 2.0.
        final int elevationPx = DisplayUtils.dpToPixelsRounded(context, 4);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // An offset of 0 means the list is at its top, so the app bar is raised only while
                // some content is scrolled under it.
                boolean scrolled = recyclerView.computeVerticalScrollOffset() > 0;
                updateElevation(scrolled);
            }

            private void updateElevation(boolean scrolled) {
                Object elevationTag = appBar.getTag(ViewIds.TAG_ELEVATION);
                // The last state is stored as a Boolean tag, so the animation starts only when the
                // state changes, not on every scroll event.
                if (elevationTag != null && elevationTag.equals(scrolled)) return;

                appBar.animate().translationZ(scrolled ? elevationPx : 0);
                appBar.setTag(ViewIds.TAG_ELEVATION, scrolled);
            }
        });
    }

    private static void fixTextWidths(Toolbar toolbar, String text) {
        for (int i = 0, n = toolbar.getChildCount(); i < n; i++) {
            View view = toolbar.getChildAt(i);
            // Only AppCompatTextView children whose text equals the placeholder are widened.
            if (view instanceof AppCompatTextView) {
                AppCompatTextView textView = (AppCompatTextView) view;
                if (textView.getText().equals(text)) {
                    // let the matching text view span the whole toolbar width
                    ViewGroup.LayoutParams params = textView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    textView.setLayoutParams(params);
                }
            }
        }
    }
}
