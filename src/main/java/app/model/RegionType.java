/*
 * Kinds of cell groupings that a Region can be tagged with.
 */
package app.model;

public enum RegionType
{
    ROW,
    COLUMN,
    AREA,
    CAGE,
    COLOR,
    DIAGONAL,
    BOX,
    DOTS;
}
