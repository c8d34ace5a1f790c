/*
 * A list adapter that shows each GameVariant as a small puzzle board, with its title when titles
 * are on. All items share one BoardPainter built from the light-on-dark theme policy with constant
 * line scales. Collapsed views follow the showTitles flag set through withTitles or withTitlesFor,
 * while drop-down rows always show titles. Both reuse a convertView only when its holder was
 * inflated from the same layout.
 */
package com.mimevel.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevel.widget.MimevelPuzzleView;

import java.util.List;

import app.mimevel.util.DisplayUtils;
import app.game.GameVariant;
import app.game.LayoutIds;
import app.game.ViewIds;
import app.model.PuzzleState;
import app.render.BoardPainter;
import app.render.ThemePolicy;

final class PuzzlePreviewAdapter extends BaseAdapter {

  /**
   * A raw list; every element must be a GameVariant, because getItem casts it.
   */
  private final List items;
  private final BoardPainter theme;
  private final LayoutInflater inflater;

  /**
   * False until withTitles or withTitlesFor is called; both return the adapter, so the call can be
   * chained after construction.
   */
  private boolean showTitles;

  public PuzzlePreviewAdapter(Context context, List items) {
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    this.theme = createTheme(context);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public GameVariant getItem(int position) {
    return (GameVariant) items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    var holder = PuzzlePreviewHolder.obtain(convertView, parent, inflater, LayoutIds.preview_item, theme);
    return bindItem(holder, getItem(position), showTitles);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    var holder = PuzzlePreviewHolder.obtain(convertView, parent, inflater,
        LayoutIds.preview_dropdown_item, theme);
    // Drop-down rows ignore showTitles and always show the title.
    return bindItem(holder, getItem(position), true);
  }

  public PuzzlePreviewAdapter withTitles(boolean showTitles) {
    this.showTitles = showTitles;
    return this;
  }

  public PuzzlePreviewAdapter withTitlesFor(Context context, int widthDp) {
    // Titles show only when the screen is at least widthDp wide; for example, a 360 dp screen
    // against a 400 threshold hides them, and a 400 dp screen shows them.
    return withTitles(DisplayUtils.screenWidthDp(context) >= widthDp);
  }

  private View bindItem(PuzzlePreviewHolder holder, GameVariant variant, boolean showTitle) {
    var resourceSet = variant.getResourceSet();
    holder.puzzleView.setPuzzle(new PuzzleState(resourceSet, null));

    if (holder.titleView != null) {
      holder.titleView.setText(variant.getIndex());
      // GONE rather than INVISIBLE, so a hidden title takes no space in the row.
      holder.titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    return holder.root;
  }

  /**
   * Each scale ignores the cell size and returns a constant: 0.3 for borders and 1.0 for fill and
   * markers.
   */
  private BoardPainter createTheme(Context context) {
    var builder = ThemePolicy.LIGHT_DARK_BG.createThemeSelector(context).newBuilder(true);
    builder.borderWidthScale = f -> scaleDimmed(f);
    builder.fillWidthScale = f -> scaleFull(f);
    builder.markerWidthScale = f -> ringFull(f);
    builder.textSizeFactor = 1f;
    return builder.build();
  }

  private static float scaleDimmed(float cellSize) {
    return 0.3f;
  }

  private static float scaleFull(float cellSize) {
    return 1.0f;
  }

  private static float ringFull(float cellSize) {
    return 1.0f;
  }

  private static final class PuzzlePreviewHolder {
    public final View root;
    public final MimevelPuzzleView puzzleView;
    public final TextView titleView;

    private final int layoutId;

    public PuzzlePreviewHolder(View root, int layoutId, BoardPainter theme) {
      // The tag lets obtain find this holder again when the view is recycled.
      root.setTag(this);
      this.root = root;
      this.layoutId = layoutId;
      this.puzzleView = root.findViewById(ViewIds.preview_puzzle_view);
      this.puzzleView.setTheme(theme);
      this.puzzleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      this.titleView = root.findViewById(ViewIds.preview_title);
    }

    public static PuzzlePreviewHolder obtain(View convertView, android.view.ViewGroup parent,
        LayoutInflater inflater, int layoutId, BoardPainter theme) {
      // A recycled view is reused only if its tag is a holder for the same layout. A collapsed
      // view offered for a drop-down row, or the reverse, is dropped and a new view is inflated.
      if (convertView != null) {
        var tag = convertView.getTag();
        if (tag instanceof PuzzlePreviewHolder viewHolder) {
          if (viewHolder.layoutId == layoutId)
            return viewHolder;
        }
      }

      // attachToRoot is false because the adapter view adds the returned row to the parent itself.
      var root = inflater.inflate(layoutId, parent, false);
      return new PuzzlePreviewHolder(root, layoutId, theme);
    }
  }
}
