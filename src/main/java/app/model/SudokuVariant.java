package app.model;

/**
 * Each constant pairs a jigsaw flag with an extra-region symmetry. Declaration order fixes the
 * indices that fromIndex uses, so reordering the constants changes what stored indices mean.
 */
public enum  SudokuVariant
{
    STANDARD(false, Symmetry.NONE),
    JIGSAW(true, Symmetry.NONE),
    STANDARD_X(false, Symmetry.X),
    JIGSAW_X(true, Symmetry.X),
    STANDARD_HYPER(false, Symmetry.HYPER),
    JIGSAW_HYPER(true, Symmetry.HYPER),
    STANDARD_PERCENT(false, Symmetry.PERCENT),
    JIGSAW_PERCENT(true, Symmetry.PERCENT),
    STANDARD_COLOR(false, Symmetry.COLOR),
    JIGSAW_COLOR(true, Symmetry.COLOR),
    STANDARD_CENTER_DOT(false, Symmetry.CENTER_DOT),
    JIGSAW_CENTER_DOT(true, Symmetry.CENTER_DOT),
    STANDARD_ASTERISK(false, Symmetry.ASTERISK),
    JIGSAW_ASTERISK(true, Symmetry.ASTERISK),
    STANDARD_GIRANDOLA(false, Symmetry.GIRANDOLA),
    JIGSAW_GIRANDOLA(true, Symmetry.GIRANDOLA);

    private final boolean jigsaw;
    private final Symmetry extra;

    SudokuVariant(boolean jigsaw, Symmetry extra)
    {
        this.jigsaw = jigsaw;
        this.extra = extra;
    }

    /**
     * Returns null when no known extra-region shape matches. The checks run in a fixed order and
     * the first match wins, so a puzzle that passes several shape tests gets the earliest one.
     */
    public static SudokuVariant detect(Puzzle puzzle)
    {
        if (SquareShapeCheck.isSquare(puzzle))
        {
            if (ShapeDetector.isStandard(puzzle))
                return STANDARD;
            if (ShapeDetector.isX(puzzle))
                return STANDARD_X;
            if (ShapeDetector.isHyper(puzzle))
                return STANDARD_HYPER;
            if (ShapeDetector.isPercent(puzzle))
                return STANDARD_PERCENT;
            if (ShapeDetector.isColor(puzzle))
                return STANDARD_COLOR;
            if (ShapeDetector.isCenterDot(puzzle))
                return STANDARD_CENTER_DOT;
            if (ShapeDetector.isAsterisk(puzzle))
                return STANDARD_ASTERISK;
            if (ShapeDetector.isGirandola(puzzle))
                return STANDARD_GIRANDOLA;
            else
              return null;
        }
        //Jigsaws
        if (ShapeDetector.isStandard(puzzle))
            return JIGSAW;
        if (ShapeDetector.isX(puzzle))
            return JIGSAW_X;
        if (ShapeDetector.isHyper(puzzle))
            return JIGSAW_HYPER;
        if (ShapeDetector.isPercent(puzzle))
            return JIGSAW_PERCENT;
        if (ShapeDetector.isColor(puzzle))
            return JIGSAW_COLOR;
        if (ShapeDetector.isCenterDot(puzzle))
            return JIGSAW_CENTER_DOT;
        if (ShapeDetector.isAsterisk(puzzle))
            return JIGSAW_ASTERISK;
        if (ShapeDetector.isGirandola(puzzle))
            return JIGSAW_GIRANDOLA;
        else
            return null;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to 15.
     */
    public static SudokuVariant fromIndex(int index)
    {
        return values()[index];
    }

    public Symmetry getExtra()
    {
        return extra;
    }

    public boolean isJigsaw()
    {
        return jigsaw;
    }
}
