/*
 * Rebuilds a hint from the tab-separated text that HintEncoder writes. createStep stores the
 * reader, board and technique in fields, reads the technique token and switches on it to a read
 * method. Each read method first fills the shared digit, candidates, cell or targets fields
 * through a small helper, then reads its remaining tokens in the order the encoder wrote them and
 * passes everything to the hint's constructor. These fields persist between calls, so a field the
 * current technique does not read still holds the previous call's value, and two threads sharing
 * one factory would overwrite each other's state.
 */
package sudoku.hints;

import app.mimevel.util.GridCell;
import app.explanation.AlternatingChainStrategy;
import app.explanation.BasicFishTechnique;
import app.explanation.FishTechnique;
import app.explanation.FullHouseTechnique;
import app.explanation.Hint;
import app.explanation.HiddenSingleTechnique;
import app.explanation.CommonVictimsStrategy;
import app.explanation.IntersectionTechnique;
import app.explanation.NakedSingleTechnique;
import app.explanation.SimpleColorsTechnique;
import app.explanation.SubsetStrategy;
import app.explanation.Technique;
import app.explanation.XyChainStrategy;
import app.explanation.WWingStrategy;
import app.explanation.XyzWingStrategy;
import app.model.Board;
import app.model.MutableDigitSet;
import app.model.Region;

import java.util.List;
import java.util.Set;

public class HintFactory {
    /**
     * Set on each createStep call; every read helper pulls its tokens from here.
     */
    private HintReader reader;
    private Board solver;
    /**
     * Stored before dispatch because every hint constructor takes the technique that was read, not
     * the hint class's own.
     */
    private Technique technique;
    private int digit;
    private MutableDigitSet candidates;
    private GridCell cell;
    /**
     * Raw Set filled by nextCellSet, so it is a HashSet with no particular iteration order.
     */
    private Set targets;

    /**
     * Same layout the encoder uses for the CommonVictimsStrategy hint: digit, cell set, then one
     * region index.
     */
    private Hint readCommonVictims() {
        readDigitAndCells();
        Region region = findUnit(reader.nextInt());
        return new CommonVictimsStrategy.CommonVictimsHint(technique, region, digit, targets);
    }

    /**
     * Reads the two tokens writeStepWithCells puts right after the technique name.
     */
    private void readDigitAndCells() {
        digit = reader.nextDigit();
        targets = reader.nextCellSet();
    }

    /**
     * Mirror of writeStepWithLinks: a candidate list instead of a single digit, then the cell set.
     */
    private void readCandidatesAndCells() {
        this.candidates = reader.nextCandidates();
        this.targets = reader.nextCellSet();
    }

    private Hint readFinnedFish() {
        readDigitAndCells();
        // Token order matches the FishHint visit, although the constructor takes the digit after
        // the size.
        int fishSize = reader.nextInt();
        boolean isSashimi = reader.nextBoolean();
        // A "-" token comes back as null, not an empty list.
        List baseIndices = reader.nextIntList();
        List coverIndices = reader.nextIntList();
        Set finCells = reader.nextCellSet();
        return new FishTechnique.FishHint(technique, fishSize, digit, isSashimi, baseIndices, coverIndices, finCells, targets);
    }

    private Hint readFishPattern() {
        readDigitAndCells();
        int size = reader.nextInt();
        List rowIndices = reader.nextIntList();
        List columnIndices = reader.nextIntList();
        return new BasicFishTechnique.BasicFishHint(technique, size, digit, rowIndices, columnIndices, targets);
    }

    private Hint readFullHouse() {
        // Reads the placement head: one digit character, then one two-character cell.
        readDigitAndCell();
        Region region = findUnit(reader.nextInt());
        return new FullHouseTechnique.FullHouseHint(technique, region, digit, cell);
    }

    private Hint readHiddenSingle() {
        readDigitAndCell();
        Region region = findUnit(reader.nextInt());
        return new HiddenSingleTechnique.HiddenSingleHint(technique, digit, cell, region);
    }

    private Hint readIntersection() {
        readDigitAndCells();
        Region baseUnit = findUnit(reader.nextInt());
        Region intersectUnit = findUnit(reader.nextInt());
        return new IntersectionTechnique.IntersectionHint(technique, baseUnit, intersectUnit, targets, digit);
    }

    private Hint readNakedSingle() {
        readDigitAndCell();
        return new NakedSingleTechnique.NakedSingleHint(technique, digit, cell);
    }

    private void readDigitAndCell() {
        digit = reader.nextDigit();
        cell = reader.nextCell();
    }

    private Hint readSimpleColors() {
        readDigitAndCells();
        // Read with nextCellList so the chain keeps the order it was written in.
        List chain = reader.nextCellList();
        return new SimpleColorsTechnique.ColorHint(technique, digit, chain, targets);
    }

    private Hint readSubsetStep() {
        readCandidatesAndCells();
        boolean hidden = reader.nextBoolean();
        // The region token is read only after the hidden flag, because that is where the encoder
        // put it.
        Region unit = findUnit(reader.nextInt());
        MutableDigitSet values = reader.nextCandidates();
        Set cells2 = reader.nextCellSet();
        MutableDigitSet hiddenValues = reader.nextCandidates();
        Set removalCells = reader.nextCellSet();
        return new SubsetStrategy.SubsetHint(technique, hidden, unit, values, cells2, hiddenValues, removalCells, candidates, targets);
    }

    private Hint readWWing() {
        readDigitAndCells();
        List chain = reader.nextCellList();
        return new WWingStrategy.WWingHint(technique, digit, chain, targets);
    }

    private Hint readXChain() {
        readDigitAndCells();
        List chain = reader.nextCellList();
        return new AlternatingChainStrategy.AlternatingChainHint(technique, digit, chain, targets);
    }

    private Hint readXyWing() {
        readDigitAndCells();
        List chain = reader.nextCellList();
        return new XyChainStrategy.XyChainHint(technique, digit, chain, targets);
    }

    private Hint readXyzWing() {
        readDigitAndCells();
        // Houses are kept as plain ints and not turned into regions, matching how the encoder
        // wrote them.
        int firstHouse = reader.nextInt();
        int secondHouse = reader.nextInt();
        GridCell pivot = reader.nextCell();
        GridCell wing1 = reader.nextCell();
        GridCell wing2 = reader.nextCell();
        return new XyzWingStrategy.XyzWingHint(technique, firstHouse, secondHouse, digit, pivot, wing1, wing2, targets);
    }

    private Region findUnit(int index) {
        // An index outside the board's region array throws ArrayIndexOutOfBoundsException; a valid
        // index only maps back to the right region if this board orders its regions as the
        // encoding board did.
        return solver.getRegions()[index];
    }

    public Hint createStep(HintReader reader, Board solver) {
        this.reader = reader;
        this.solver = solver;
        // Technique.valueOf throws IllegalArgumentException when the token is not a constant name.
        Technique technique = reader.nextTechnique();
        this.technique = technique;
        switch (technique) {
            case FULL_HOUSE:
                return readFullHouse();
            // Both hidden single techniques share one layout and one hint class, kept apart only
            // by the stored technique.
            case HIDDEN_SINGLE_BLOCK:
            case HIDDEN_SINGLE:
                return readHiddenSingle();
            case NAKED_SINGLE:
                return readNakedSingle();
            case INTERSECTION_CLAIMING:
            case INTERSECTION_POINTING:
                return readIntersection();
            case PAIR:
            case TRIPLE:
            case QUAD:
            case HIDDEN_PAIR:
            case HIDDEN_TRIPLE:
            case HIDDEN_QUAD:
                return readSubsetStep();
            case X_WING:
            case SWORDFISH:
            case JELLYFISH:
                return readFishPattern();
            case SIMPLE_COLORS_8:
            case SIMPLE_COLORS_6:
            case SIMPLE_COLORS_4:
            case SIMPLE_COLORS_2:
                return readSimpleColors();
            // These three share XyChainStrategy's hint class, while W_WING uses
            // WWingStrategy's. Both write the same tokens, so only the technique name tells
            // them apart.
            case XY_CHAIN_6:
            case XY_CHAIN_4:
            case XY_WING:
                return readXyWing();
            case SASHIMI_JELLYFISH:
            case SASHIMI_SWORDFISH:
            case SASHIMI_X_WING:
            case FINNED_JELLYFISH:
            case FINNED_SWORDFISH:
            case FINNED_X_WING:
                return readFinnedFish();
            case X_CHAIN_6:
            case X_CHAIN_4:
                return readXChain();
            case W_WING:
                return readWWing();
            case COMMON_VICTIMS:
                return readCommonVictims();
            case XYZ_WING:
                return readXyzWing();
            // Any technique without a case above ends here, so adding a constant needs a case and
            // a read method.
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Starts a fresh reader at position 0, so the text must begin with the technique token and not
     * with puzzle strings.
     */
    public Hint createStepFromText(String text, Board solver) {
        return createStep(new HintReader(text), solver);
    }
}
