/*
 * Copies each cell's value and candidates into grids indexed by row and column. Per-digit relation
 * graphs and region intersections are built only when first asked for and are then kept. All
 * results come from the state copied in the constructor, so later changes to the cells do not show
 * here.
 */
package app.model;

import app.mimevel.util.GridCell;

/**
 * A read-only snapshot of a game for the solving techniques: each cell's value (-1 when empty)
 * and candidates, and the regions in the puzzle's stable order.
 */
public class Board {
    private final int size;
    private final Region[] regions;
    private final int[][] values;
    private final DigitSet[][] candidates;
    private final CellRelationGraph[] graphs;
    private Intersection[] intersections;

    public Board(PuzzleState puzzle) {
        this.size = puzzle.getSize();
        this.regions = puzzle.getRegions();
        this.values = new int[size][size];
        this.candidates = new DigitSet[size][size];
        for (PuzzleState.Cell cell : puzzle.getCells()) {
            GridCell position = cell.getPosition();
            values[position.row][position.column] = cell.getValue();
            // A solved cell gets DigitSet.EMPTY, whatever candidates it still holds, so techniques
            // never act on it.
            candidates[position.row][position.column] = cell.isSolved() ? DigitSet.EMPTY : cell.getCandidates();
        }
        this.graphs = new CellRelationGraph[size];
    }

    public int getSize() {
        return size;
    }

    public int getValue(GridCell cell) {
        return values[cell.row][cell.column];
    }

    public DigitSet getCandidates(GridCell cell) {
        return candidates[cell.row][cell.column];
    }

    public Region[] getRegions() {
        return regions;
    }

    /**
     * Built on first request for each digit.
     */
    public CellRelationGraph getGraph(int digit) {
        // Caches the graph built for each digit, so repeated calls return the same graph.
        if (graphs[digit] == null)
            graphs[digit] = CellRelationGraph.build(this, digit);
        return graphs[digit];
    }

    public Intersection[] intersections() {
        // Computed once from the regions on the first call and reused afterwards.
        if (intersections == null)
            intersections = Intersection.findIntersections(regions);
        return intersections;
    }
}
