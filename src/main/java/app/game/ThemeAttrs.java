package app.game;

import com.mimevel.three.gp.R;

// Attribute arrays and the index of each attribute within its array.
public abstract class ThemeAttrs {
    /**
     * Each index is a position within its own array, not an attribute value, and must stay below
     * that array's length. For example, inlineButtonAttrIndex2 = 2 is the last slot of the three-entry
     * inlineButtonAttrs.
     */
    public static int inlineButtonAttrIndex2 = 0x2;
    public static int puzzleViewAttrIndex0 = 0x0;
    public static int solvingTimesAttrIndex0 = 0x0;
    public static int keypadAttrIndex0 = 0x0;
    public static int solvingTimesAttrIndex1 = 0x1;
    public static int keypadAttrIndex1 = 0x1;
    public static int keypadAttrIndex2 = 0x2;
    public static int keypadAttrIndex3 = 0x3;
    public static int keypadAttrIndex4 = 0x4;
    public static int keypadAttrIndex5 = 0x5;
    public static int keypadAttrIndex6 = 0x6;
    public static int keypadAttrIndex7 = 0x7;
    public static int keypadAttrIndex8 = 0x8;
    public static int colorChoiceAttrIndex0 = 0x0;
    public static int keypadButtonAttrIndex0 = 0x0;
    public static int colorChoiceAttrIndex1 = 0x1;
    public static int keypadButtonAttrIndex1 = 0x1;
    public static int keypadButtonAttrIndex2 = 0x2;
    public static int keypadButtonAttrIndex3 = 0x3;
    public static int rippleCellAttrIndex0 = 0x0;
    public static int keypadButtonAttrIndex4 = 0x4;
    public static int rippleCellAttrIndex1 = 0x1;
    public static int keypadButtonAttrIndex5 = 0x5;
    public static int rippleCellAttrIndex2 = 0x2;
    public static int keypadButtonAttrIndex6 = 0x6;
    public static int keypadButtonAttrIndex7 = 0x7;
    public static int gameLayoutAttrIndex0 = 0x0;
    public static int keypadButtonAttrIndex8 = 0x8;
    public static int gameLayoutAttrIndex1 = 0x1;
    public static int gameLayoutAttrIndex2 = 0x2;
    public static int navButtonAttrIndex0 = 0x0;
    public static int gameLayoutAttrIndex3 = 0x3;
    public static int inlineButtonAttrIndex0 = 0x0;
    public static int selectorAttrIndex0 = 0x0;
    public static int inlineButtonAttrIndex1 = 0x1;
    public static int puzzleViewAttrIndex1 = 0x1;
    public static int puzzleViewAttrIndex2 = 0x2;
    public static int puzzleViewAttrIndex3 = 0x3;
    public static int puzzleViewAttrIndex4 = 0x4;
    public static int puzzleViewAttrIndex5 = 0x5;
    public static int baselineIconAttrIndex0 = 0x0;
    public static int baselineIconAttrIndex1 = 0x1;
    /**
     * Entries ascend in every array. Inserting one shifts the positions of those after it, so the
     * matching index fields must move with it. puzzleViewAttrIndex0..5 cover these six slots.
     */
    public static int[] puzzleViewAttrs = new int[]{16843039, 16843040, 2130969024, 2130969067, 2130969558, 2130969617};
    public static int[] baselineIconAttrs = new int[]{2130968704, 2130969026};
    public static int[] colorChoiceAttrs = new int[]{2130968854, 2130969890};
    public static int[] toolbarAttrs = new int[]{2130969765, 2130969768, 2130969774};
    public static int[] rippleCellAttrs = new int[]{2130968859, 2130969049, 2130969118};
    public static int[] gameLayoutAttrs = new int[]{2130968950, 2130968951, 2130969637, 2130969638};
    public static int[] inlineButtonAttrs = new int[]{2130968745, 2130968746, 2130969813};
    /**
     * Nine entries, addressed by keypadAttrIndex0..8.
     */
    public static int[] keypadAttrs = new int[]{2130969204, 2130969305, 2130969473, 2130969476, 2130969481, 2130969491, 2130969733, 2130969914, 2130970012};
    /**
     * The first entry equals rippleCellAttrs[0], and the entry at keypadButtonAttrIndex4 equals navButtonAttrs[0].
     * Each array keeps its own index for a shared value, so changing one array leaves the others
     * as they are.
     */
    public static int[] keypadButtonAttrs = new int[]{2130968859, 2130969009, 2130969010, 2130969011, 2130969208, 2130969209, 2130969210, 2130969211, 2130969215};
    public static int[] navButtonAttrs = new int[]{2130969208};
    public static int[] menuAttrs = new int[]{2130970016, 2130970018, 2130970019};
    public static int[] selectorAttrs = new int[]{16843003};
    public static int[] solvingTimesAttrs = new int[]{16842901, 16842904};
    public static int normalTextColorIndex = 0x0;
    public static int selectedTextColorIndex = 0x1;

    // Positions in keypadButtonAttrs (keypad buttons) and keypadAttrs (the keypad), as KeypadButton,
    // ButtonStyle and Keypad read them.
    public static int highlightColor = 0x0;
    public static int activeColor = 0x1;
    public static int baseColor = 0x2;
    public static int checkedColor = 0x3;
    public static int icon = 0x4;
    public static int iconScale = 0x5;
    public static int disabledColor = 0x6;
    public static int pressedColor = 0x7;
    public static int rippleColor = 0x8;
    public static int keypadBaseGap = 0x0;
    public static int keypadGap = 0x1;
    public static int keypadHeightThreshold = 0x2;
    public static int keypadHorizontalBias = 0x3;
    public static int keypadMaxAspectRatio = 0x4;
    public static int keypadMaxColumnWidth = 0x5;
    public static int keypadMaxRowHeight = 0x6;
    public static int keypadMinAspectRatio = 0x7;
    public static int keypadVerticalBias = 0x8;

    // Styleables of the new-game pickers (ItemPicker, LevelView), declared in attrs_game.xml.
    public static final int itemPickerStyle = R.attr.itemPickerStyle;
    public static final int[] ItemPicker = R.styleable.ItemPicker;
    public static final int ItemPicker_android_minWidth = R.styleable.ItemPicker_android_minWidth;
    public static final int ItemPicker_gapSize = R.styleable.ItemPicker_gapSize;
    public static final int ItemPicker_rootLayout = R.styleable.ItemPicker_rootLayout;
    public static final int ItemPicker_itemLayout = R.styleable.ItemPicker_itemLayout;
    public static final int ItemPicker_selectedItemLayout = R.styleable.ItemPicker_selectedItemLayout;
    public static final int levelViewStyle = R.attr.levelViewStyle;
    public static final int[] levelView = R.styleable.LevelView;
    public static final int levelReversed = R.styleable.LevelView_levelReversed;
    public static final int levelHorizontal = R.styleable.LevelView_levelHorizontal;
    public static final int levelFilledColor = R.styleable.LevelView_levelFilledColor;
    public static final int levelEmptyColor = R.styleable.LevelView_levelEmptyColor;
    // Positions in puzzleViewAttrs, as MimevelPuzzleView reads them.
    public static int maxWidth = 0x0;
    public static int maxHeight = 0x1;
    public static int drawOuterBorder = 0x2;
    public static int enforceSquareAspect = 0x3;
    public static int negativeFlash = 0x4;
    public static int positiveFlash = 0x5;
    public static int disabledTextColorIndex = 0x0;
    public static int textColorIndex = 0x1;
    public static int symbolIndex = 0x2;
    public static int gapIndex = 0x0;
    public static int maxKeypadSizeIndex = 0x1;
    public static int maxSizeIndex = 0x2;
    public static int minSizeIndex = 0x3;
}
