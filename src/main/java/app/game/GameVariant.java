/*
 * Defines a fixed set of Sudoku game variants. Each one ties a SudokuVariant to an asset folder
 * name, a ResourceIds value and a pattern string that is decoded into a Puzzle on first use. The
 * static block builds every constant once and then lists some of them in VARIANTS. That array
 * drives the lookups by folder and by type, the position returned by indexOf, and parceling.
 * Parceling writes only that position and reads back the shared constant, so an unparceled variant
 * is the same object as the original.
 */
package app.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import codec.PuzzleDecoder;
import app.model.Puzzle;
import app.model.SudokuVariant;
import app.model.Level;
import app.puzzle.FolderNames;

public class GameVariant implements Parcelable
{

    public static final GameVariant STANDARD;
    public static final GameVariant STANDARD_X;
    public static final GameVariant STANDARD_HYPER;
    public static final GameVariant STANDARD_PERCENT;
    public static final GameVariant STANDARD_COLOR;
    public static final GameVariant STANDARD_CENTER_DOT;
    public static final GameVariant STANDARD_ASTERISK;
    public static final GameVariant STANDARD_GIRANDOLA;
    public static final GameVariant JIGSAW;
    public static final GameVariant JIGSAW_X;
    public static final GameVariant JIGSAW_HYPER;
    public static final GameVariant JIGSAW_PERCENT;
    public static final GameVariant JIGSAW_COLOR;
    public static final GameVariant JIGSAW_CENTER_DOT;
    public static final GameVariant JIGSAW_ASTERISK;
	public static final GameVariant JIGSAW_GIRANDOLA;
    /**
     * This array's order, not declaration order, sets each variant's position, so STANDARD_COLOR
     * sits at position 6, after STANDARD_ASTERISK. The lookups, indexOf, standardVariants and the
     * parcel round trip see only the entries listed here.
     */
    public static final GameVariant[] VARIANTS;
    public static final Parcelable.Creator<GameVariant> CREATOR;
    /**
     * Unique among the constants; findByAssetsFolder matches it exactly, and standardVariants
     * matches its "std" prefix.
     */
    private final String assetsFolderName;
    private final String puzzlePattern;
    /**
     * Set from the first constructor argument, which the static block fills with ResourceIds
     * values.
     */
    private final int index;
    private final SudokuVariant puzzleType;
    /**
     * Null until getResourceSet first decodes puzzlePattern; it is left non-final so that it can
     * be filled lazily.
     */
    private Puzzle resourceSet;

    static {
        // The patterns share one shape: a run of dots, then '|' and a second field that is empty
        // for std_ folders and holds 81 digits, nine groups of nine, for sqy_ folders. STANDARD is
        // the dots alone and JIGSAW stops after the digits. The others end with '|' and the
        // upper-case form of the folder name's last letter, so std_x gives X.
        STANDARD = new GameVariant(ResourceIds.variantStandard, SudokuVariant.STANDARD, "std_n",
                ".................................................................................");
        STANDARD_X = new GameVariant(ResourceIds.variantStandardX, SudokuVariant.STANDARD_X, "std_x",
                ".................................................................................||X");
        STANDARD_HYPER = new GameVariant(ResourceIds.variantStandardHyper, SudokuVariant.STANDARD_HYPER, "std_h",
                ".................................................................................||H");
        STANDARD_PERCENT = new GameVariant(ResourceIds.variantStandardPercent, SudokuVariant.STANDARD_PERCENT, "std_p",
                ".................................................................................||P");
        STANDARD_COLOR = new GameVariant(ResourceIds.variantStandardColor, SudokuVariant.STANDARD_COLOR, "std_c",
                ".................................................................................||C");
        STANDARD_CENTER_DOT = new GameVariant(ResourceIds.variantStandardCenterDot, SudokuVariant.STANDARD_CENTER_DOT, "std_d",
                ".................................................................................||D");
        STANDARD_ASTERISK = new GameVariant(ResourceIds.variantStandardAsterisk, SudokuVariant.STANDARD_ASTERISK, "std_a",
                ".................................................................................||A");
        STANDARD_GIRANDOLA = new GameVariant(ResourceIds.variantStandardGirandola, SudokuVariant.STANDARD_GIRANDOLA, "std_g",
		        ".................................................................................||G");
        JIGSAW = new GameVariant(ResourceIds.variantJigsaw, SudokuVariant.JIGSAW, "sqy_n",
                ".................................................................................|111112333114122223144442223444455523666555333675558888677788889677779899666799999");
        JIGSAW_X = new GameVariant(ResourceIds.variantJigsawX, SudokuVariant.JIGSAW_X, "sqy_x",
                ".................................................................................|111222233411123333411522223414556633444555666774455686799995886777798886779999888|X");
        JIGSAW_HYPER = new GameVariant(ResourceIds.variantJigsawHyper, SudokuVariant.JIGSAW_HYPER, "sqy_h",
                ".................................................................................|111112233111222233414222333444555563744456663745555666777888696778888999778899999|H");
        JIGSAW_PERCENT = new GameVariant(ResourceIds.variantJigsawPercent, SudokuVariant.JIGSAW_PERCENT, "sqy_p",
                ".................................................................................|111122222113114222313334424333555444663555744666555777686677797888699799888889999|P");
        JIGSAW_COLOR = new GameVariant(ResourceIds.variantJigsawColor, SudokuVariant.JIGSAW_COLOR, "sqy_c",
                ".................................................................................|111122333411122223444112523464442533465555537665877737685899777688889997666889999|C");
        JIGSAW_CENTER_DOT = new GameVariant(ResourceIds.variantJigsawCenterDot, SudokuVariant.JIGSAW_CENTER_DOT, "sqy_d",
                ".................................................................................|111223333111122233141425223444425533444555666775586666788586969778889999777788999|D");
        JIGSAW_ASTERISK = new GameVariant(ResourceIds.variantJigsawAsterisk, SudokuVariant.JIGSAW_ASTERISK, "sqy_a",
                ".................................................................................|112222333111223334111123334556226444556666644555677644588879999588877999888777799|A");
	    JIGSAW_GIRANDOLA = new GameVariant(ResourceIds.variantJigsawGirandola, SudokuVariant.JIGSAW_GIRANDOLA, "sqy_g",
			    ".................................................................................|111112222113144222133334224333354444655555554666657777688677779888669799888899999|G");
        VARIANTS = new GameVariant[] {STANDARD, STANDARD_X, STANDARD_HYPER, STANDARD_PERCENT, STANDARD_CENTER_DOT, STANDARD_ASTERISK,
                STANDARD_COLOR, JIGSAW, JIGSAW_X, JIGSAW_HYPER, JIGSAW_PERCENT, JIGSAW_CENTER_DOT, JIGSAW_ASTERISK, JIGSAW_COLOR};
        // Reads the position that writeToParcel stored and returns the shared constant at that
        // position, so no new GameVariant is made. A position outside VARIANTS, such as -1, throws
        // ArrayIndexOutOfBoundsException.
        CREATOR = new Parcelable.Creator() {

            public GameVariant createFromParcel(Parcel parcel) {

                int index = parcel.readInt();
                return GameVariant.VARIANTS[index];
            }

            // Returns an array of the requested size with every slot null.
            public GameVariant[] newArray(int index) {

                return new GameVariant[index];
            }
        };
    }

    /**
     * The constructor is private, so the constants built in the static block are the only
     * instances.
     */
    private GameVariant(int index, SudokuVariant puzzleType, String assetsFolderName, String puzzlePattern)
    {
        this.index = index;
	    this.puzzleType = puzzleType;
        this.assetsFolderName = assetsFolderName;
	    this.puzzlePattern = puzzlePattern;
    }

    /**
     * Scans VARIANTS in order and returns the first variant whose folder name equals the argument.
     * An unknown name, or null (since equals(null) is false), returns null.
     */
    public static GameVariant findByAssetsFolder(String assetsFolderName)
    {
	    for (GameVariant variant : VARIANTS) {
		    if (variant.assetsFolderName.equals(assetsFolderName)) {
			    return variant;
		    }
	    }

        return null;
    }

    /**
     * Matches with ==, so the argument must be the very object held in a constant's puzzleType. No
     * match returns null.
     */
    public static GameVariant findByPuzzleType(SudokuVariant type)
    {
	    for (GameVariant variant : VARIANTS) {
		    if (variant.puzzleType == type) {
			    return variant;
		    }
	    }

        return null;
    }

	/**
	 * Compares by identity and returns the position in VARIANTS, or -1 when the variant is not in
	 * the array. writeToParcel stores this value.
	 */
	public static int indexOf(GameVariant variant)
	{
		for (int i = 0; i < VARIANTS.length; ++i) {
			if (variant == VARIANTS[i]) {
				return i;
			}
		}

		return -1;
	}

    /**
     * Builds a new mutable list on each call, holding the variants whose folder starts with "std"
     * in VARIANTS order. With the array as written, that is seven entries, from STANDARD to
     * STANDARD_COLOR.
     */
    public static List standardVariants()
    {
        List variants = new ArrayList();
	    GameVariant[] all = VARIANTS;
	    int count = all.length;
	    for (int index = 0; index < count; index++) {

		    GameVariant variant = all[index];
		    if (variant.assetsFolderName.startsWith("std")) {
			    variants.add(variant);
		    }
	    }

        return variants;
    }


	/**
	 * Passes the folder name to FolderNames.forDatabase; the overload taking a Level calls
	 * FolderNames.forAssets instead.
	 */
	public String getDisplayName()
	{

		return FolderNames.forDatabase(this.assetsFolderName);
	}

    public String getAssetsFolderName()
    {
        return this.assetsFolderName;
    }

    /**
     * Returns 0 because the parcel carries only an int and no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * This is not the VARIANTS position; indexOf gives that.
     */
    public int getIndex()
    {
        return this.index;
    }

    public String getDisplayName(Level symbolType)
    {
	    return FolderNames.forAssets(this.assetsFolderName, symbolType);
    }

    public SudokuVariant getPuzzleType()
    {
        return this.puzzleType;
    }

    /**
     * Decodes puzzlePattern with PuzzleDecoder on the first call and caches the result, so later
     * calls return the same Puzzle object. Because each constant is shared, its cached Puzzle is
     * shared too.
     */
    public Puzzle getResourceSet()
    {
        if (this.resourceSet == null) {

	        this.resourceSet = PuzzleDecoder.decode(this.puzzlePattern);
        }

        return this.resourceSet;
    }

    public String toString()
    {

        return "GameVariant{puzzleType=" + this.puzzleType + ", assetsFolderName=\'" + this.assetsFolderName + '\'' + '}';
    }

    /**
     * Writes only the position from indexOf, which createFromParcel maps back to the same
     * constant; flags are ignored.
     */
    public void writeToParcel(Parcel dest, int flags)
    {


        dest.writeInt(GameVariant.indexOf(this));
    }
}
