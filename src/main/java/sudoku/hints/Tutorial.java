/*
 * Lists the tutorials, each bound to an asset file name, a difficulty Level and two resource ids.
 * TutorialReader opens the file under "tutorials/" by name and reads its lines. The constructor's
 * parameter order is fileName, difficulty, count, priority, while every constant passes the title
 * resource id third and the text resource id (0 for INTRO) fourth. So getCount returns the title
 * id and getPriority the text id.
 */
package sudoku.hints;

import app.game.ResourceIds;
import app.model.Level;

/**
 * Declared from Level.ONE up to NINE with no step back, and values() and ordinal() follow
 * this order.
 */
public enum Tutorial {
    /**
     * INTRO passes 0 where the other entries pass a text resource id, so its getPriority returns
     * 0.
     */
    INTRO("intro.tut", Level.ONE, ResourceIds.tutorial_title_intro, 0),
    HIDDEN_SINGLE_BLOCK("hiddensingleblock.tut", Level.ONE, ResourceIds.tutorial_title_hidden_single_block, ResourceIds.tutorial_text_hidden_single_block),
    FULL_HOUSE("fullhouse.tut", Level.ONE, ResourceIds.tutorial_title_full_house, ResourceIds.tutorial_text_full_house),
    HIDDEN_SINGLE("hiddensingle.tut", Level.THREE, ResourceIds.tutorial_title_hidden_single, ResourceIds.tutorial_text_hidden_single),
    NAKED_SINGLE("nakedsingle.tut", Level.FOUR, ResourceIds.tutorial_title_naked_single, ResourceIds.tutorial_text_naked_single),
    INTERSECTION_POINTING("intersectionpointing.tut", Level.FOUR, ResourceIds.tutorial_title_intersection_pointing, ResourceIds.tutorial_text_intersection_pointing),
    PAIR("pair.tut", Level.FOUR, ResourceIds.tutorial_title_pair, ResourceIds.tutorial_text_pair),
    INTERSECTION_CLAIMING("intersectionclaiming.tut", Level.FIVE, ResourceIds.tutorial_title_intersection_claiming, ResourceIds.tutorial_text_intersection_claiming),
    TRIPLE("triple.tut", Level.FIVE, ResourceIds.tutorial_title_triple, ResourceIds.tutorial_text_triple),
    HIDDEN_PAIR("hiddenpair.tut", Level.FIVE, ResourceIds.tutorial_title_hidden_pair, ResourceIds.tutorial_text_hidden_pair),
    X_WING("xwing.tut", Level.FIVE, ResourceIds.tutorial_title_x_wing, ResourceIds.tutorial_text_x_wing),
    SIMPLE_COLORS_2("simplecolors2.tut", Level.FIVE, ResourceIds.tutorial_title_simple_colors_2, ResourceIds.tutorial_text_simple_colors_2),
    SIMPLE_COLORS_4("simplecolors4.tut", Level.SIX, ResourceIds.tutorial_title_simple_colors_4, ResourceIds.tutorial_text_simple_colors_4),
    QUAD("quad.tut", Level.SIX, ResourceIds.tutorial_title_quad, ResourceIds.tutorial_text_quad),
    XY_WING("xywing.tut", Level.SIX, ResourceIds.tutorial_title_xy_wing, ResourceIds.tutorial_text_xy_wing),
    COMMON_VICTIMS("commonvictims.tut", Level.SIX, ResourceIds.tutorial_title_common_victims, ResourceIds.tutorial_text_common_victims),
    SWORDFISH("swordfish.tut", Level.SIX, ResourceIds.tutorial_title_swordfish, ResourceIds.tutorial_text_swordfish),
    HIDDEN_TRIPLE("hiddentriple.tut", Level.SEVEN, ResourceIds.tutorial_title_hidden_triple, ResourceIds.tutorial_text_hidden_triple),
    SIMPLE_COLORS_6("simplecolors6.tut", Level.SEVEN, ResourceIds.tutorial_title_simple_colors_6, ResourceIds.tutorial_text_simple_colors_6),
    W_WING("wwing.tut", Level.SEVEN, ResourceIds.tutorial_title_w_wing, ResourceIds.tutorial_text_w_wing),
    JELLYFISH("jellyfish.tut", Level.SEVEN, ResourceIds.tutorial_title_jellyfish, ResourceIds.tutorial_text_jellyfish),
    FINNED_X_WING("finnedxwing.tut", Level.SEVEN, ResourceIds.tutorial_title_finned_x_wing, ResourceIds.tutorial_text_finned_x_wing),
    /**
     * Spelled X_Y_Z_WING, unlike the XYZ_WING constant HintFactory switches on, so matching the
     * two enums by name() finds no pair for this entry.
     */
    X_Y_Z_WING("xyzwing.tut", Level.SEVEN, ResourceIds.tutorial_title_xyz_wing, ResourceIds.tutorial_text_xyz_wing),
    X_CHAIN_4("xchain4.tut", Level.SEVEN, ResourceIds.tutorial_title_x_chain_4, ResourceIds.tutorial_text_x_chain_4),
    HIDDEN_QUAD("hiddenquad.tut", Level.EIGHT, ResourceIds.tutorial_title_hidden_quad, ResourceIds.tutorial_text_hidden_quad),
    SASHIMI_X_WING("sashimixwing.tut", Level.EIGHT, ResourceIds.tutorial_title_sashimi_x_wing, ResourceIds.tutorial_text_sashimi_x_wing),
    XY_CHAIN_4("xychain4.tut", Level.EIGHT, ResourceIds.tutorial_title_xy_chain_4, ResourceIds.tutorial_text_xy_chain_4),
    SIMPLE_COLORS_8("simplecolors8.tut", Level.EIGHT, ResourceIds.tutorial_title_simple_colors_8, ResourceIds.tutorial_text_simple_colors_8),
    FINNED_SWORDFISH("finnedswordfish.tut", Level.EIGHT, ResourceIds.tutorial_title_finned_swordfish, ResourceIds.tutorial_text_finned_swordfish),
    X_CHAIN_6("xchain6.tut", Level.EIGHT, ResourceIds.tutorial_title_x_chain_6, ResourceIds.tutorial_text_x_chain_6),
    SASHIMI_SWORDFISH("sashimiswordfish.tut", Level.NINE, ResourceIds.tutorial_title_sashimi_swordfish, ResourceIds.tutorial_text_sashimi_swordfish),
    FINNED_JELLYFISH("finnedjellyfish.tut", Level.NINE, ResourceIds.tutorial_title_finned_jellyfish, ResourceIds.tutorial_text_finned_jellyfish),
    SASHIMI_JELLYFISH("sashimijellyfish.tut", Level.NINE, ResourceIds.tutorial_title_sashimi_jellyfish, ResourceIds.tutorial_text_sashimi_jellyfish),
    XY_CHAIN_6("xychain6.tut", Level.NINE, ResourceIds.tutorial_title_xy_chain_6, ResourceIds.tutorial_text_xy_chain_6);

    /**
     * Asset name relative to the tutorials folder; TutorialReader prefixes "tutorials/" when it
     * opens it.
     */
    private final String fileName;
    private final Level difficulty;
    private final int priority;
    private final int count;

    /**
     * Arguments arrive as fileName, difficulty, count, priority; with HIDDEN_PAIR, count receives
     * tutorial_title_hidden_pair and priority receives tutorial_text_hidden_pair.
     */
    Tutorial(String fileName, Level difficulty, int count, int priority) {
        this.fileName = fileName;
        this.difficulty = difficulty;
        this.count = count;
        this.priority = priority;
    }

    /**
     * Returns the fourth constructor argument, the text resource id in the constants above, or 0
     * for INTRO.
     */
    public int getPriority() {
        return priority;
    }

    public String getFileName() {
        return fileName;
    }

    public Level getDifficulty() {
        return difficulty;
    }

    /**
     * Returns the third constructor argument, the title resource id in the constants above.
     */
    public int getCount() {
        return count;
    }
}
