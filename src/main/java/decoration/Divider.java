/*
 * Item decoration that reserves space beneath each list row except the last and paints the
 * drawable into that gap.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given height below every list item but the last.
 */
public class Divider extends RecyclerView.ItemDecoration {
    private final int height;
    private final Drawable drawable;

    public Divider(int height, Drawable drawable) {
        this.height = height;
        this.drawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Compares against the adapter's item count, so only the final item in the data gets no
        // gap, even while other rows are at the bottom of the screen.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of the child count, so the last visible child gets no line whether or
        // not it is the last item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            drawable.setBounds(left, top, right, top + height);
            drawable.draw(canvas);
        }
    }
}
