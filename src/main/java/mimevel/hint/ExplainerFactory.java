/*
 * Picks the explainer subclass for a solver hint and runs it to get a HintNavigator for either the
 * main or the alternative explanation. Dispatch tests the hint's type in a fixed chain, and some
 * branches then choose by a further property: subset type, fish size, chain length or the sashimi
 * flag. A null hint gets HintGuide, which is built without an explanation. Each public call
 * creates a fresh explainer, since a builder keeps the steps it has collected.
 */
package mimevel.hint;

import android.content.Context;

import app.explanation.AlternatingChainStrategy.AlternatingChainHint;
import app.explanation.BasicFishTechnique.BasicFishHint;
import app.explanation.FishTechnique.FishHint;
import app.explanation.FullHouseTechnique.FullHouseHint;
import app.explanation.HiddenSingleTechnique.HiddenSingleHint;
import app.explanation.Hint;
import app.explanation.CommonVictimsStrategy;
import app.explanation.IntersectionTechnique.IntersectionHint;
import app.explanation.NakedSingleTechnique.NakedSingleHint;
import app.explanation.SimpleColorsTechnique.ColorHint;
import app.explanation.SubsetStrategy.SubsetHint;
import app.explanation.XyChainStrategy.XyChainHint;
import app.explanation.WWingStrategy;
import app.explanation.XyzWingStrategy.XyzWingHint;
import app.model.PuzzleState;

public abstract class ExplainerFactory {
    /**
     * The instanceof tests run top to bottom, so a hint matching several tested types takes the
     * first matching branch. That makes the order of checks, such as BasicFishHint before
     * FishHint, significant whenever one hint matches both.
     */
    private static ExplainerBuilder createExplainer(Context context, PuzzleState puzzle, Hint explanation) {
        if (explanation == null) {
            return new HintGuide(context, puzzle);
        } else if (explanation instanceof FullHouseHint) {
            FullHouseHint e = (FullHouseHint) explanation;
            return new FullHouseExplainer(context, puzzle, e);
        } else if (explanation instanceof HiddenSingleHint) {
            HiddenSingleHint e = (HiddenSingleHint) explanation;
            return new HiddenSingleExplainer(context, puzzle, e);
        } else if (explanation instanceof NakedSingleHint) {
            NakedSingleHint e = (NakedSingleHint) explanation;
            return new NakedSingleExplainer(context, puzzle, e);
        } else if (explanation instanceof IntersectionHint) {
            IntersectionHint e = (IntersectionHint) explanation;
            return new IntersectionExplainer(context, puzzle, e);
        } else if (explanation instanceof SubsetHint) {
            SubsetHint e = (SubsetHint) explanation;
            // Only the six listed subset types are handled; any other type falls through to the
            // IllegalStateException below.
            switch (explanation.getType()) {
                case PAIR:
                case TRIPLE:
                case QUAD:
                    return new NakedSubsetExplainer(context, puzzle, e);
                case HIDDEN_PAIR:
                case HIDDEN_TRIPLE:
                case HIDDEN_QUAD:
                    return new HiddenSubsetExplainer(context, puzzle, e);
            }
            throw new IllegalStateException();
        } else if (explanation instanceof BasicFishHint) {
            BasicFishHint e = (BasicFishHint) explanation;
            // Size 2 goes to XWingExplainer and sizes 3 and 4 share BasicFishExplainer; any other
            // size throws.
            switch (e.getSize()) {
                case 2:
                    return new XWingExplainer(context, puzzle, e);
                case 3:
                case 4:
                    return new BasicFishExplainer(context, puzzle, e);
            }
            throw new IllegalStateException();
        } else if (explanation instanceof ColorHint) {
            ColorHint e = (ColorHint) explanation;
            return new SimpleColorsExplainer(context, puzzle, e);
        } else if (explanation instanceof AlternatingChainHint) {
            AlternatingChainHint e = (AlternatingChainHint) explanation;
            return new XChainExplainer(context, puzzle, e);
        } else if (explanation instanceof XyChainHint) {
            XyChainHint e = (XyChainHint) explanation;
            // A chain of exactly three elements goes to XyWingExplainer, and any other length goes
            // to XyChainExplainer.
            if (e.getChain().size() == 3) {
                return new XyWingExplainer(context, puzzle, e);
            } else {
                return new XyChainExplainer(context, puzzle, e);
            }
        } else if (explanation instanceof FishHint) {
            FishHint e = (FishHint) explanation;
            // The sashimi flag alone decides between the two fish explainers.
            if (e.isSashimi()) {
                return new SashimiFishExplainer(context, puzzle, e);
            } else {
                return new FinnedFishExplainer(context, puzzle, e);
            }
        } else if (explanation instanceof WWingStrategy.WWingHint) {
            WWingStrategy.WWingHint e = (WWingStrategy.WWingHint) explanation;
            return new WWingExplainer(context, puzzle, e);
        } else if (explanation instanceof CommonVictimsStrategy.CommonVictimsHint) {
            CommonVictimsStrategy.CommonVictimsHint e = (CommonVictimsStrategy.CommonVictimsHint) explanation;
            return new CommonVictimsExplainer(context, puzzle, e);
        } else if (explanation instanceof XyzWingHint) {
            XyzWingHint e = (XyzWingHint) explanation;
            return new XyzWingExplainer(context, puzzle, e);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Creates the matching explainer and runs its main step sequence.
     */
    public static HintNavigator build(Context context, PuzzleState puzzle, Hint explanation) {
        return createExplainer(context, puzzle, explanation).build();
    }

    /**
     * Same dispatch, but runs the alternative sequence on a new explainer instance.
     */
    public static HintNavigator buildAlternative(Context context, PuzzleState puzzle, Hint explanation) {
        return createExplainer(context, puzzle, explanation).buildAlternative();
    }
}
