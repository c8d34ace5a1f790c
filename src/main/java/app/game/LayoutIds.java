/*
 * Exposes layout ids as public static fields, first under hex-derived names and then under
 * readable aliases. Each alias from activity_main to stats_time_frame, plus item_picker, repeats a
 * hex-named value. statisticsItem, time_frame_item, time_frame_item_selected, tutorialListItem and
 * game_list_item carry numbers with no hex-named twin. tutorialControls is copied from another
 * class when this one initializes.
 */
package app.game;

/**
 * Values match the hex suffix: 0x7f030003 is 2130903043, 0x7f0d0022 is 2131558434. The fields
 * are not final, so they are not constants and cannot be case labels.
 */
public abstract class LayoutIds {

    /**
     * These two 0x7f03 ids have no readable alias below.
     */
    public static int layout_7f030003 = 2130903043;
    public static int layout_7f03000b = 2130903051;

    /**
     * 2131558594 is 0x7f0d0000 (2131558400) plus 0xc2 (194), which lies past the last hex-named
     * field, 0x7f0d00be.
     */
    public static int tutorialListItem = 2131558594;

    /**
     * Unlike its neighbours, this value is read from another class's field during initialization
     * rather than written as a number.
     */
    public static int tutorialControls = com.mimevel.three.gp.R.layout.tutorial_controls;

    /**
     * The suffixes are not contiguous: for example, 0x7f0d0025 and everything from 0x7f0d0029 to
     * 0x7f0d003d have no field.
     */
    public static int layout_7f0d0022 = 2131558434;
    public static int layout_7f0d0023 = 2131558435;
    public static int layout_7f0d0024 = 2131558436;
    public static int layout_7f0d0026 = 2131558438;
    public static int layout_7f0d0027 = 2131558439;
    public static int layout_7f0d0028 = 2131558440;
    public static int layout_7f0d003e = 2131558462;
    public static int layout_7f0d0040 = 2131558464;
    public static int layout_7f0d0041 = 2131558465;
    public static int layout_7f0d0042 = 2131558466;
    public static int layout_7f0d0043 = 2131558467;
    public static int layout_7f0d0044 = 2131558468;
    public static int layout_7f0d0045 = 2131558469;
    public static int layout_7f0d004a = 2131558474;
    public static int layout_7f0d004b = 2131558475;
    public static int layout_7f0d004c = 2131558476;
    public static int layout_7f0d004d = 2131558477;
    public static int layout_7f0d004e = 2131558478;
    public static int layout_7f0d0054 = 2131558484;
    public static int layout_7f0d0055 = 2131558485;
    public static int layout_7f0d0084 = 2131558532;
    public static int layout_7f0d0085 = 2131558533;
    public static int layout_7f0d0086 = 2131558534;
    public static int layout_7f0d0087 = 2131558535;
    public static int layout_7f0d0088 = 2131558536;
    public static int layout_7f0d0089 = 2131558537;
    public static int layout_7f0d0091 = 2131558545;
    public static int layout_7f0d00a3 = 2131558563;
    public static int layout_7f0d00a4 = 2131558564;
    public static int layout_7f0d00a8 = 2131558568;
    public static int layout_7f0d00aa = 2131558570;
    public static int layout_7f0d00ac = 2131558572;
    public static int layout_7f0d00ad = 2131558573;
    public static int layout_7f0d00ae = 2131558574;
    public static int layout_7f0d00af = 2131558575;
    public static int layout_7f0d00b0 = 2131558576;
    public static int layout_7f0d00b1 = 2131558577;
    public static int layout_7f0d00b2 = 2131558578;
    public static int layout_7f0d00b4 = 2131558580;
    public static int layout_7f0d00b5 = 2131558581;
    public static int layout_7f0d00b6 = 2131558582;
    public static int layout_7f0d00b7 = 2131558583;
    public static int layout_7f0d00b9 = 2131558585;
    public static int layout_7f0d00ba = 2131558586;
    public static int layout_7f0d00bb = 2131558587;
    public static int layout_7f0d00bc = 2131558588;
    public static int layout_7f0d00be = 2131558590;

	/**
	 * The aliases follow the hex-named fields in order, so activity_main is layout_7f0d0022 and
	 * stats_time_frame is layout_7f0d00be.
	 */
	public static int activity_main = 2131558434;
	public static int activityCloudSyncSetup = 2131558435;
	public static int activityExportCustomPuzzles = 2131558436;
	public static int B = 2131558438;
	public static int cameraPermission = 2131558439;
	public static int choiceItem = 2131558440;
	public static int cloudSyncProviderList = 2131558462;
	public static int cloudSyncSetupPager = 2131558464;
	public static int CONGRATS_COMPACT = 2131558465;
	public static int CONGRATS_STANDARD = 2131558466;
	public static int CONGRATS_WIDE = 2131558467;
	public static int CUSTOM_PUZZLE = 2131558468;
	public static int defaultLayout = 2131558469;
	public static int detailsLayout = 2131558474;
	public static int game = 2131558475;
	public static int GAME_LIST = 2131558476;
	public static int GAME_PUZZLE = 2131558477;
	public static int GAME_SIZE = 2131558478;
	public static int gameList = 2131558484;
	public static int hint = 2131558485;
	public static int LEVEL_DROPDOWN_ITEM = 2131558532;
	public static int LEVEL_ITEM = 2131558533;
	public static int level_item = 2131558534;
	/**
	 * This is 0x7f0d0088, not the next id after level_item (0x7f0d0086). The id in between,
	 * 0x7f0d0087, is item_picker near the end of the class.
	 */
	public static int level_item_selected = 2131558536;
	public static int mainNavigation = 2131558537;
	public static int message = 2131558545;
	public static int namePuzzleDialog = 2131558563;
	public static int newGameLandscape = 2131558564;
	public static int newGamePortrait = 2131558568;
	public static int pastePuzzleDialog = 2131558570;
	public static int preview_dropdown_item = 2131558572;
	public static int preview_item = 2131558573;
	public static int Q = 2131558574;
	public static int R = 2131558575;
	public static int S = 2131558576;
	public static int screen_select_game = 2131558577;
	public static int screen_statistics = 2131558578;
	public static int screen_tutorial = 2131558580;
	public static int screen_tutorials = 2131558581;
	public static int sharePuzzleImage = 2131558582;
	public static int stats_bar_chart_item = 2131558583;
	public static int stats_pie_chart_item = 2131558585;
	public static int tipItem = 2131558586;
	public static int variant_item = 2131558587;
	public static int variant_item_selected = 2131558588;
	public static int stats_time_frame = 2131558590;
	/**
	 * These three continue past the hex-named range as 0x7f0d00bf, 0x7f0d00c0 and 0x7f0d00c1, just
	 * before tutorialListItem at 0x7f0d00c2.
	 */
	public static int statisticsItem = 2131558591;
	public static int time_frame_item = 2131558592;
	public static int time_frame_item_selected = 2131558593;
	public static int item_picker = 2131558535;
	/**
	 * 2131558633 is 2131558400 plus 233, which is 0x7f0d00e9, well above the other layout ids
	 * here.
	 */
	public static int game_list_item = 2131558633;
}
