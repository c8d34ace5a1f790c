/*
 * Maps each supported Technique to a configured strategy instance and builds a list of strategies
 * for a set of techniques. Fish sizes 2, 3 and 4 back the X-Wing, Swordfish and Jellyfish
 * families. The finned variants pass false as the sashimi flag and the sashimi variants pass true.
 * Subset strategies receive true for the hidden forms and false for the plain pair, triple and
 * quad.
 */
package app.explanation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class TechniqueFactory {
    public static Strategy create(Technique type) {
        // Technique values without a case reach default and raise IllegalArgumentException, so a
        // new enum value needs a case here before it can be created.
        switch (type) {
            case NAKED_SINGLE:
                return new NakedSingleTechnique(type);

            case FINNED_JELLYFISH:
                return new FishTechnique(type, 4, false);

            case FINNED_SWORDFISH:
                return new FishTechnique(type, 3, false);

            case FINNED_X_WING:
                return new FishTechnique(type, 2, false);

            case FULL_HOUSE:
                return new FullHouseTechnique(type);

            case HIDDEN_PAIR:
                return new SubsetStrategy(type, 2, true);

            case HIDDEN_QUAD:
                return new SubsetStrategy(type, 4, true);

            case HIDDEN_SINGLE:
                return new HiddenSingleTechnique(type, false);

            // The block-only variant restricts the hidden-single search to AREA regions.
            case HIDDEN_SINGLE_BLOCK:
                return new HiddenSingleTechnique(type, true);

            case HIDDEN_TRIPLE:
                return new SubsetStrategy(type, 3, true);

            case INTERSECTION_POINTING:
                return new IntersectionTechnique(type, true);

            case INTERSECTION_CLAIMING:
                return new IntersectionTechnique(type, false);

            case JELLYFISH:
                return new BasicFishTechnique(type, 4);

            case PAIR:
                return new SubsetStrategy(type, 2, false);

            case QUAD:
                return new SubsetStrategy(type, 4, false);

            case SASHIMI_JELLYFISH:
                return new FishTechnique(type, 4, true);

            case SASHIMI_SWORDFISH:
                return new FishTechnique(type, 3, true);

            case SASHIMI_X_WING:
                return new FishTechnique(type, 2, true);

            case SWORDFISH:
                return new BasicFishTechnique(type, 3);

            case TRIPLE:
                return new SubsetStrategy(type, 3, false);

            case X_WING:
                return new BasicFishTechnique(type, 2);

            case XY_CHAIN_4:
                return new XyChainStrategy(type, 4);

            case XY_CHAIN_6:
                return new XyChainStrategy(type, 6);

            // XY-Wing reuses the XY-chain strategy with a length of 3.
            case XY_WING:
                return new XyChainStrategy(type, 3);

            case XYZ_WING:
                return new XyzWingStrategy(type);

            case W_WING:
                return new WWingStrategy(type);

            case COMMON_VICTIMS:
                return new CommonVictimsStrategy(type);

            case SIMPLE_COLORS_2:
                return new SimpleColorsTechnique(type, 2);

            case SIMPLE_COLORS_4:
                return new SimpleColorsTechnique(type, 4);

            case SIMPLE_COLORS_6:
                return new SimpleColorsTechnique(type, 6);

            case SIMPLE_COLORS_8:
                return new SimpleColorsTechnique(type, 8);

            case X_CHAIN_4:
                return new AlternatingChainStrategy(type, 4);

            case X_CHAIN_6:
                return new AlternatingChainStrategy(type, 6);

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns one strategy per technique in the iteration order of the given set; any unsupported
     * technique aborts the whole call with the exception thrown by create.
     */
    public static List createAll(Set types) {
        var result = new ArrayList(types.size());
        for (Technique type : (Set<Technique>) types) {
            result.add(create(type));
        }
        return result;
    }
}
