/*
 * Double-dispatch target for hints: each hint class's accept calls visit(this), and the
 * compile-time type of this selects the matching overload here. A new hint class therefore needs a
 * new overload and an implementation in every visitor.
 */
package app.explanation;

public interface HintVisitor {
    void visit(AlternatingChainStrategy.AlternatingChainHint hint);

    void visit(XyChainStrategy.XyChainHint hint);

    void visit(CommonVictimsStrategy.CommonVictimsHint hint);

    void visit(IntersectionTechnique.IntersectionHint hint);

    void visit(HiddenSingleTechnique.HiddenSingleHint hint);

    void visit(FishTechnique.FishHint hint);

    void visit(WWingStrategy.WWingHint hint);

    void visit(SubsetStrategy.SubsetHint hint);

    void visit(SimpleColorsTechnique.ColorHint hint);

    void visit(NakedSingleTechnique.NakedSingleHint hint);

    void visit(FullHouseTechnique.FullHouseHint hint);

    void visit(BasicFishTechnique.BasicFishHint hint);

    void visit(XyzWingStrategy.XyzWingHint hint);
}
