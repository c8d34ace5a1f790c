/*
 * Names each puzzle variant as a jigsaw flag paired with an ExtraRegions kind, sixteen constants
 * in all. detect classifies a Puzzle. When SquareShapeCheck.isSquare holds it picks from the
 * standard family, and otherwise from the jigsaw family. Within a family the ShapeDetector checks
 * run in a fixed order, and the first match wins. fromIndex maps an ordinal back to a constant, so
 * reordering the constants changes what any stored index means.
 */
package app.model;

public enum  SudokuVariant
{
    /**
     * Standard and jigsaw forms alternate, so even ordinals are standard variants and odd ordinals
     * are jigsaw variants.
     */
    STANDARD(false, ExtraRegions.NONE),
    JIGSAW(true, ExtraRegions.NONE),
    STANDARD_X(false, ExtraRegions.X),
    JIGSAW_X(true, ExtraRegions.X),
    STANDARD_HYPER(false, ExtraRegions.HYPER),
    JIGSAW_HYPER(true, ExtraRegions.HYPER),
    STANDARD_PERCENT(false, ExtraRegions.PERCENT),
    JIGSAW_PERCENT(true, ExtraRegions.PERCENT),
    STANDARD_COLOR(false, ExtraRegions.COLOR),
    JIGSAW_COLOR(true, ExtraRegions.COLOR),
    STANDARD_CENTER_DOT(false, ExtraRegions.CENTER_DOT),
    JIGSAW_CENTER_DOT(true, ExtraRegions.CENTER_DOT),
    STANDARD_ASTERISK(false, ExtraRegions.ASTERISK),
    JIGSAW_ASTERISK(true, ExtraRegions.ASTERISK),
    STANDARD_GIRANDOLA(false, ExtraRegions.GIRANDOLA),
    JIGSAW_GIRANDOLA(true, ExtraRegions.GIRANDOLA);

    private final boolean jigsaw;
    private final ExtraRegions extra;

    SudokuVariant(boolean jigsaw, ExtraRegions extra)
    {
        this.jigsaw = jigsaw;
        this.extra = extra;
    }

    public static SudokuVariant detect(Puzzle puzzle)
    {
        // The check order settles the result when several detectors could match: once matchesNone
        // holds, no other check runs. If no detector matches, detect returns null.
        if (SquareShapeCheck.isSquare(puzzle))
        {
            if (ShapeDetector.matchesNone(puzzle))
                return STANDARD;
            if (ShapeDetector.matchesX(puzzle))
                return STANDARD_X;
            if (ShapeDetector.matchesHyper(puzzle))
                return STANDARD_HYPER;
            if (ShapeDetector.matchesPercent(puzzle))
                return STANDARD_PERCENT;
            if (ShapeDetector.matchesColor(puzzle))
                return STANDARD_COLOR;
            if (ShapeDetector.matchesCenterDot(puzzle))
                return STANDARD_CENTER_DOT;
            if (ShapeDetector.matchesAsterisk(puzzle))
                return STANDARD_ASTERISK;
            if (ShapeDetector.matchesGirandola(puzzle))
                return STANDARD_GIRANDOLA;
            else
              return null;
        }
        //Jigsaws
        if (ShapeDetector.matchesNone(puzzle))
            return JIGSAW;
        if (ShapeDetector.matchesX(puzzle))
            return JIGSAW_X;
        if (ShapeDetector.matchesHyper(puzzle))
            return JIGSAW_HYPER;
        if (ShapeDetector.matchesPercent(puzzle))
            return JIGSAW_PERCENT;
        if (ShapeDetector.matchesColor(puzzle))
            return JIGSAW_COLOR;
        if (ShapeDetector.matchesCenterDot(puzzle))
            return JIGSAW_CENTER_DOT;
        if (ShapeDetector.matchesAsterisk(puzzle))
            return JIGSAW_ASTERISK;
        if (ShapeDetector.matchesGirandola(puzzle))
            return JIGSAW_GIRANDOLA;
        else
            return null;
    }

    /**
     * Indexes values() by ordinal. For example, fromIndex(3) is JIGSAW_X, and an index outside 0
     * to 15 throws ArrayIndexOutOfBoundsException.
     */
    public static SudokuVariant fromIndex(int index)
    {
        return values()[index];
    }

    public ExtraRegions getExtra()
    {
        return extra;
    }

    public boolean isJigsaw()
    {
        return jigsaw;
    }
}
