/*
 * Defines the fixed set of puzzle variations the game offers, each tying a display-name string
 * resource, a PuzzleType, an asset folder name and a pattern string together in one shared
 * constant. Lookups go through the VARIATIONS array: by identity for indexOf, by folder name and
 * by puzzle type, and getStandardVariants filters it by the "std" folder prefix. The pattern is
 * decoded into a Puzzle only on the first getPuzzle call and cached in the constant. Parcelling
 * writes only the constant's position in VARIATIONS and reads back the same shared instance, so
 * the array order is part of the parcel format.
 */
package com.mimevel;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevel.m.Language;
import com.mimevel.m.Puzzle;
import com.mimevel.m.PuzzleType;
import com.mimevel.s.AssetText;
import com.mimevel.three.gp.R;
import com.mimevel.w.PuzzleDecoder;

import java.util.ArrayList;
import java.util.List;

public class GameVariation implements Parcelable {

    /**
     * Each pattern is passed unchanged to PuzzleDecoder.decode on the first getPuzzle call. This
     * one has no '|' section, while the other standard entries add "||" and a single letter after
     * the same cell run.
     */
    public static final GameVariation STANDARD = new GameVariation(
            R.string.name_variation_standard,
            PuzzleType.STANDARD,
            "std_n",
            ".................................................................................");

    public static final GameVariation STANDARD_X = new GameVariation(
            R.string.name_variation_standard_x,
            PuzzleType.STANDARD_X,
            "std_x",
            ".................................................................................||X");

    public static final GameVariation STANDARD_HYPER = new GameVariation(
            R.string.name_variation_standard_hyper,
            PuzzleType.STANDARD_HYPER,
            "std_h",
            ".................................................................................||H");

    public static final GameVariation STANDARD_PERCENT = new GameVariation(
            R.string.name_variation_standard_percent,
            PuzzleType.STANDARD_PERCENT,
            "std_p",
            ".................................................................................||P");

    public static final GameVariation STANDARD_COLOR = new GameVariation(
            R.string.name_variation_standard_color,
            PuzzleType.STANDARD_COLOR,
            "std_c",
            ".................................................................................||C");

    public static final GameVariation STANDARD_CENTER_DOT = new GameVariation(
            R.string.name_variation_standard_center_dot,
            PuzzleType.STANDARD_CENTER_DOT,
            "std_d",
            ".................................................................................||D");

    public static final GameVariation STANDARD_ASTERISK = new GameVariation(
            R.string.name_variation_standard_asterisk,
            PuzzleType.STANDARD_ASTERISK,
            "std_a",
            ".................................................................................||A");

    public static final GameVariation STANDARD_GIRANDOLA = new GameVariation(
            R.string.name_variation_standard_girandola,
            PuzzleType.STANDARD_GIRANDOLA,
            "std_g",
            ".................................................................................||G");

    /**
     * Squiggly patterns put a digit section between the first and second '|', and every squiggly
     * entry but this one adds a one-letter section after that.
     */
    public static final GameVariation SQUIGGLY = new GameVariation(
            R.string.name_variation_squiggly,
            PuzzleType.SQUIGGLY,
            "sqy_n",
            ".................................................................................|" +
                    "111112333114122223144442223444455523666555333675558888677788889677779899666799999");

    public static final GameVariation SQUIGGLY_X = new GameVariation(
            R.string.name_variation_squiggly_x,
            PuzzleType.SQUIGGLY_X,
            "sqy_x",
            ".................................................................................|" +
                    "111222233411123333411522223414556633444555666774455686799995886777798886779999888|X");

    public static final GameVariation SQUIGGLY_HYPER = new GameVariation(
            R.string.name_variation_squiggly_hyper,
            PuzzleType.SQUIGGLY_HYPER,
            "sqy_h",
            ".................................................................................|" +
                    "111112233111222233414222333444555563744456663745555666777888696778888999778899999|H");

    public static final GameVariation SQUIGGLY_PERCENT = new GameVariation(
            R.string.name_variation_squiggly_percent,
            PuzzleType.SQUIGGLY_PERCENT,
            "sqy_p",
            ".................................................................................|" +
                    "111122222113114222313334424333555444663555744666555777686677797888699799888889999|P");

    public static final GameVariation SQUIGGLY_COLOR = new GameVariation(
            R.string.name_variation_squiggly_color,
            PuzzleType.SQUIGGLY_COLOR,
            "sqy_c",
            ".................................................................................|" +
                    "111122333411122223444112523464442533465555537665877737685899777688889997666889999|C");

    public static final GameVariation SQUIGGLY_CENTER_DOT = new GameVariation(
            R.string.name_variation_squiggly_center_dot,
            PuzzleType.SQUIGGLY_CENTER_DOT,
            "sqy_d",
            ".................................................................................|" +
                    "111223333111122233141425223444425533444555666775586666788586969778889999777788999|D");

    public static final GameVariation SQUIGGLY_ASTERISK = new GameVariation(
            R.string.name_variation_squiggly_asterisk,
            PuzzleType.SQUIGGLY_ASTERISK,
            "sqy_a",
            ".................................................................................|" +
                    "112222333111223334111123334556226444556666644555677644588879999588877999888777799|A");

    public static final GameVariation SQUIGGLY_GIRANDOLA = new GameVariation(
            R.string.name_variation_squiggly_girandola,
            PuzzleType.SQUIGGLY_GIRANDOLA,
            "sqy_g",
            ".................................................................................|" +
                    "111112222113144222133334224333354444655555554666657777688677779888669799888899999|G");

    /**
     * The position in this array is what writeToParcel writes and CREATOR reads back, so
     * reordering, inserting or removing entries changes which variation an already parcelled value
     * restores to. indexOf, findByFolderName, findByPuzzleType and getStandardVariants all search
     * only this array.
     */
    public static final GameVariation[] VARIATIONS = {
            STANDARD,
            STANDARD_X,
            STANDARD_HYPER,
            STANDARD_PERCENT,
            STANDARD_CENTER_DOT,
            STANDARD_ASTERISK,
            STANDARD_COLOR,
            SQUIGGLY,
            SQUIGGLY_X,
            SQUIGGLY_HYPER,
            SQUIGGLY_PERCENT,
            SQUIGGLY_CENTER_DOT,
            SQUIGGLY_ASTERISK,
            SQUIGGLY_COLOR
    };

    /**
     * Builds a new list on each call, in VARIATIONS order, holding every entry whose folder name
     * starts with "std". With the current array that is the first seven entries.
     */
    public static List<GameVariation> getStandardVariants() {
        List<GameVariation> result = new ArrayList<>();

        for (GameVariation variation : VARIATIONS) {
            if (variation.folderName.startsWith("std")) {
                result.add(variation);
            }
        }

        return result;
    }

    /**
     * String resource id of the display name, exposed as is by getNameResId.
     */
    private final int nameResId;
    private final PuzzleType puzzleType;
    /**
     * Key for the AssetText name and description lookups, and the value matched by
     * findByFolderName.
     */
    private final String folderName;
    /**
     * Raw encoded puzzle, kept so decoding can wait until getPuzzle is first called.
     */
    private final String pattern;

    /**
     * Cache filled by getPuzzle; stays null until the first call.
     */
    private Puzzle puzzle;

    /**
     * Private, so the static constants are the only instances, which is what lets indexOf,
     * findByPuzzleType and the parcel round trip compare and return instances by identity.
     */
    private GameVariation(int nameResId, PuzzleType puzzleType, String folderName, String pattern) {
        this.nameResId = nameResId;
        this.puzzleType = puzzleType;
        this.folderName = folderName;
        this.pattern = pattern;
    }

    /**
     * Uses == rather than equals, which works because every instance is one of the static
     * constants. Returns -1 for an instance not held in VARIATIONS.
     */
    public static int indexOf(GameVariation gameVariation) {
        for (int i = 0; i < VARIATIONS.length; i++) {
            if (gameVariation == VARIATIONS[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns null when nothing matches, including a null name, because String.equals(null) is
     * false.
     */
    public static GameVariation findByFolderName(String name) {
        for (GameVariation gameVariation : VARIATIONS) {
            if (gameVariation.folderName.equals(name)) {
                return gameVariation;
            }
        }

        return null;
    }

    /**
     * Returns the first VARIATIONS entry with that exact type, or null when no entry has it.
     */
    public static GameVariation findByPuzzleType(PuzzleType puzzleType) {
        for (GameVariation gameVariation : VARIATIONS) {
            if (gameVariation.puzzleType == puzzleType) {
                return gameVariation;
            }
        }

        return null;
    }

    public int getNameResId() {
        return nameResId;
    }

    public PuzzleType getPuzzleType() {
        return puzzleType;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * The text comes from AssetText keyed by folder name and language, not from nameResId.
     */
    public String getName(Language language) {
        return AssetText.getName(folderName, language);
    }

    /**
     * Looked up by folder name only, with no language argument.
     */
    public String getDescription() {
        return AssetText.getDescription(folderName);
    }

    /**
     * Decodes on the first call and returns the same cached Puzzle object afterwards. Because the
     * constants are static, every caller in the process shares that one Puzzle.
     */
    public Puzzle getPuzzle() {
        if (puzzle == null) {
            puzzle = PuzzleDecoder.decode(pattern);
        }

        return puzzle;
    }

    @Override
    public String toString() {
        // The folder name is printed under the label assetsFolderName, and the pattern is left
        // out.
        return "GameVariation{" +
                "puzzleType=" + puzzleType +
                ", assetsFolderName='" + folderName + '\'' +
                '}';
    }

    // Parcelable

    public static final Creator<GameVariation> CREATOR =
            new Creator<GameVariation>() {
                @Override
                public GameVariation createFromParcel(Parcel in) {
                    return readVariation(in);
                }

                @Override
                public GameVariation[] newArray(int size) {
                    return newVariationArray(size);
                }

                private GameVariation readVariation(Parcel in) {
                    int index = in.readInt();
                    // Returns the shared constant rather than a new object, so an unparcelled
                    // variation is == to the original. An index of -1, written for an instance
                    // missing from VARIATIONS, makes this array access throw
                    // ArrayIndexOutOfBoundsException.
                    return GameVariation.VARIATIONS[index];
                }

                private GameVariation[] newVariationArray(int size) {
                    return new GameVariation[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the array position is written, so no field travels in the parcel.
        dest.writeInt(indexOf(this));
    }
}
