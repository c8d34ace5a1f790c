/*
 * Text view that reads an icon and a baseline offset factor from styled attributes and widens its
 * left padding to make room for the icon. After the normal text drawing, it paints the icon at the
 * original left padding, with its top placed relative to the text baseline.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.game.ThemeAttrs;

/** TextView that draws an image left of the text, aligned to the text baseline */
public class BaselineImageTextView extends AppCompatTextView {
  private final Drawable icon;
  private final int paddingLeft;
  private final int iconWidth;
  private final int iconHeight;
  private final int iconBaselineOffset;

  public BaselineImageTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaselineImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // The icon must be present, since its size is read unconditionally below.
    TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.baselineIconAttrs, defStyleAttr, 0);

    icon = ta.getDrawable(ThemeAttrs.baselineIconAttrIndex0);
    // The default factor 1 puts the icon's bottom on the baseline; a 40 px icon with factor 0.75
    // gets offset 30, so 10 px hang below the baseline.
    float iconBaselineOffsetFactor = ta.getFloat(ThemeAttrs.baselineIconAttrIndex1, 1f);
    ta.recycle();

    // The original left padding is kept before it is enlarged, because the icon is drawn at that
    // x.
    paddingLeft = getPaddingLeft();
    iconWidth = icon.getIntrinsicWidth();
    iconHeight = icon.getIntrinsicHeight();
    iconBaselineOffset = Math.round(iconHeight * iconBaselineOffsetFactor);

    // Add padding to make space for the icon
    int paddingRight = Math.round(getPaint().measureText(" ")) + icon.getIntrinsicWidth();
    // Left padding grows by the icon width plus one space width; the other sides keep their
    // values.
    setPadding(paddingLeft + paddingRight, getPaddingTop(), getPaddingRight(), getPaddingBottom());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Draw the icon aligned to the baseline
    int top = getBaseline() - iconBaselineOffset;
    icon.setBounds(paddingLeft, top, paddingLeft + iconWidth, top + iconHeight);
    icon.draw(canvas);
  }
}
