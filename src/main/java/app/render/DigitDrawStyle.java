/*
 * Two digit drawing styles: a disk background or the digit color.
 */
package app.render;

public enum DigitDrawStyle {
    DISK_BACKGROUND,
    DIGIT_COLOR
}
