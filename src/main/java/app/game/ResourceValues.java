/*
 * Holds a second table of public static int fields in the same style: fields named value followed
 * by digits start equal to those digits, and five named fields reuse numbers from that list. There
 * are no methods and no final fields, so callers read, and may reassign, the values directly.
 */
package app.game;

public abstract class ResourceValues {
    public static int value2132017644 = 2132017644;

    public static int value2132017525 = 2132017525;

    public static int value2132017527 = 2132017527;

    public static int value2132017528 = 2132017528;

    public static int value2132017529 = 2132017529;

    public static int value2132017530 = 2132017530;

    public static int value2132017531 = 2132017531;

    public static int value2132017532 = 2132017532;

    public static int value2132017533 = 2132017533;

    public static int value2132017534 = 2132017534;

    public static int value2132017535 = 2132017535;

    public static int value2132017536 = 2132017536;

    public static int value2132017537 = 2132017537;

    public static int value2132017538 = 2132017538;

    public static int value2132017630 = 2132017630;

    public static int value2132017631 = 2132017631;

    public static int value2132017633 = 2132017633;

    public static int value2132017634 = 2132017634;

    public static int value2132017635 = 2132017635;

    public static int value2132017636 = 2132017636;

    public static int value2132017637 = 2132017637;

    public static int value2132017638 = 2132017638;

    public static int value2132017639 = 2132017639;

    public static int value2132017640 = 2132017640;

    public static int value2132017641 = 2132017641;

    public static int value2132017642 = 2132017642;

    public static int value2132017643 = 2132017643;

    /**
     * darkNarrowStyle, lightNarrowStyle, darkSmallToolbarStyle and lightSmallToolbarStyle start
     * with the numbers of value2132017640 to value2132017643. shareImageTheme starts with
     * 2132017644, the value of the first field declared. Each is a separate copy of the literal,
     * so assigning to one field leaves its twin unchanged.
     */
    public static int darkNarrowStyle = 2132017640;

    public static int lightNarrowStyle = 2132017641;

    public static int darkSmallToolbarStyle = 2132017642;

    public static int lightSmallToolbarStyle = 2132017643;

    public static int shareImageTheme = 2132017644;
}
