package app.model;

import app.memento.MementoHandler;
import app.memento.Mementos;
import app.mimevel.util.GridCell;

import codec.PuzzleDecoder;
import codec.PuzzleEncoder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The game state on a Puzzle: for each cell a value, candidates and given/error flags, all held in
 * one int per cell (see Cell), plus the solution when it is known. Digits are 0-based and -1
 * stands for no value.
 */
public class PuzzleState {

    /**
     * Told after every change of a cell.
     */
    public interface OnChangeListener {
        void onChange(PuzzleState puzzle);
    }

    private static final int CANDIDATES = 0xffff;
    private static final int VALUE_SHIFT = 16;
    private static final int VALUE = 0x1f << VALUE_SHIFT;
    private static final int GIVEN = 1 << 21;
    private static final int ERROR = 1 << 22;
    private static final int HIDDEN = 1 << 23;

    /**
     * Version 1: short size, one int of bits per cell row by row, then the flagged and pinned
     * flags.
     */
    private static final MementoHandler MEMENTO = new MementoHandler(1) {
        @Override
        public void restoreState(DataInput in, int version, Object object) throws IOException {
            PuzzleState puzzle = (PuzzleState) object;
            if (in.readShort() != puzzle.size)
                throw new IOException("size mismatch");
            int[] bits = new int[puzzle.size * puzzle.size];
            for (int i = 0; i < bits.length; i++)
                bits[i] = in.readInt();
            boolean flagged = in.readBoolean();
            boolean pinned = in.readBoolean();
            for (Cell cell : puzzle.cellList)
                cell.setBits(bits[cell.position.row * puzzle.size + cell.position.column]);
            puzzle.flagged = flagged;
            puzzle.pinned = pinned;
            puzzle.lastSolved = puzzle.isSolved();
        }

        @Override
        public void saveState(DataOutput out, Object object) throws IOException {
            PuzzleState puzzle = (PuzzleState) object;
            out.writeShort(puzzle.size);
            for (Cell cell : puzzle.cellList)
                out.writeInt(cell.bits);
            out.writeBoolean(puzzle.flagged);
            out.writeBoolean(puzzle.pinned);
        }
    };

    /**
     * One cell of the game. Its bits hold the candidates in bits 0-15, value+1 in bits 16-20 (0
     * when empty), the given flag in bit 21, the error mark in bit 22 and the hidden flag in bit 23.
     */
    public class Cell {
        private final GridCell position;
        private int bits;
        private Region[] regions;

        private Cell(GridCell position) {
            this.position = position;
        }

        public GridCell getPosition() {
            return position;
        }

        public PuzzleState getPuzzle() {
            return PuzzleState.this;
        }

        public int getBits() {
            return bits;
        }

        public void setBits(int bits) {
            if (this.bits == bits)
                return;
            this.bits = bits;
            changed.add(position);
            if (listener != null)
                listener.onChange(PuzzleState.this);
        }

        /**
         * The cell's regions in the puzzle's order: row, column, area, then extra regions.
         */
        public Region[] getRegions() {
            if (regions == null) {
                List<Region> list = new ArrayList<>();
                for (Region region : puzzle.getRegions())
                    if (region.contains(position))
                        list.add(region);
                regions = list.toArray(new Region[0]);
            }
            return regions;
        }

        /**
         * The id of the cell's area; cells of one area share it.
         */
        public int getBlock() {
            return puzzle.areaAt(position.row, position.column);
        }

        /**
         * The first extra region of the variant holding the cell, or null.
         */
        public Region getRegion() {
            for (Region region : puzzle.getExtraRegions())
                if (region.contains(position))
                    return region;
            return null;
        }

        /**
         * A copy the caller may change; setCandidates stores it back.
         */
        public MutableDigitSet getCandidates() {
            return MutableDigitSet.fromBits(bits & CANDIDATES);
        }

        public void setCandidates(DigitSet candidates) {
            if (!candidates.isEmpty())
                flagged = true;
            setBits(bits & ~CANDIDATES | candidates.getBits());
        }

        /**
         * A solved cell has no candidates; the marks it keeps come back when its value is cleared.
         */
        public boolean hasCandidate(int digit) {
            return !isSolved() && (bits & 1 << digit) != 0;
        }

        public void toggleCandidate(int digit) {
            MutableDigitSet candidates = getCandidates();
            candidates.toggle(digit);
            setCandidates(candidates);
        }

        public void removeCandidate(int digit) {
            setBits(bits & ~(1 << digit));
        }

        public int getValue() {
            return ((bits & VALUE) >>> VALUE_SHIFT) - 1;
        }

        /**
         * -1 clears the value; candidates are kept.
         */
        public void setValue(int digit) {
            if (digit < -1 || digit >= size)
                throw new IllegalArgumentException("digit " + digit);
            setBits(bits & ~(VALUE | ERROR) | (digit + 1) << VALUE_SHIFT);
        }

        public void setGivenDigit(int digit) {
            setBits((digit + 1) << VALUE_SHIFT | GIVEN);
        }

        public boolean isGiven() {
            return (bits & GIVEN) != 0;
        }

        public boolean isEditable() {
            return !isGiven();
        }

        /**
         * Solved, or down to one candidate.
         */
        public boolean isDetermined() {
            return isSolved() || getCandidates().size() == 1;
        }

        /**
         * A cell down to one candidate takes it as its value.
         */
        public void apply() {
            if (!isSolved() && getCandidates().size() == 1)
                setValue(getCandidates().iterator().next());
        }

        public boolean isSolved() {
            return (bits & VALUE) != 0;
        }

        public boolean isEmpty() {
            return !isSolved();
        }

        public boolean isError() {
            return (bits & ERROR) != 0;
        }

        /**
         * A hidden cell shows nothing on the board; no code sets the flag yet.
         */
        public boolean isHidden() {
            return (bits & HIDDEN) != 0;
        }

        void setError(boolean error) {
            setBits(error ? bits | ERROR : bits & ~ERROR);
        }

        /**
         * The solution digit, or -1 when the solution is not known.
         */
        public int getSolution() {
            return solution == null ? -1 : solution.valueAt(position);
        }

        /**
         * Removes value, candidates and error mark; a given cell is left as it is.
         */
        public void clear() {
            if (!isGiven())
                setBits(0);
        }

        @Override
        public String toString() {
            return position + "=" + CellValue.of(getValue(), getCandidates());
        }
    }

    private final Puzzle puzzle;
    private final DigitGrid solution;
    private final int size;
    private int[] tiles;
    private final Cell[][] cells;
    private final List<Cell> cellList;
    private final Set<GridCell> changed = new LinkedHashSet<>();
    // Linked pairs the board draws; no code fills them yet.
    private final Set<CellPair> links = new LinkedHashSet<>();
    private OnChangeListener listener;
    private boolean flagged;
    private boolean pinned;
    private boolean lastSolved;

    /**
     * The puzzle's digits become the given cells. The solution may be null when it is not known.
     */
    public PuzzleState(Puzzle puzzle, DigitGrid solution) {
        this.puzzle = new Puzzle(puzzle);
        this.solution = solution;
        this.size = puzzle.getSize();
        this.cells = new Cell[size][size];
        List<Cell> list = new ArrayList<>(size * size);
        for (int row = 0; row < size; row++)
            for (int column = 0; column < size; column++) {
                Cell cell = new Cell(GridCell.at(row, column));
                int digit = puzzle.getDigitAt(row, column);
                if (digit != -1)
                    cell.bits = (digit + 1) << VALUE_SHIFT | GIVEN;
                cells[row][column] = cell;
                list.add(cell);
            }
        this.cellList = Collections.unmodifiableList(list);
        this.lastSolved = isSolved();
    }

    /**
     * A full copy of the state; the listener is not copied.
     */
    public PuzzleState(PuzzleState other) {
        this(other.puzzle, other.solution);
        for (Cell cell : cellList) {
            Cell otherCell = other.getCell(cell.position);
            cell.bits = otherCell.bits;
            cell.regions = otherCell.regions;
        }
        this.flagged = other.flagged;
        this.pinned = other.pinned;
        this.lastSolved = other.lastSolved;
    }

    /**
     * Rebuilds a game from getEncodedPuzzle and getEncodedState.
     */
    public static PuzzleState decode(String encodedPuzzle, String encodedState) {
        Puzzle puzzle = PuzzleDecoder.decode(encodedPuzzle);
        PuzzleState puzzle2 = new PuzzleState(puzzle, null);
        int size = puzzle.getSize();
        int index = 0;
        for (int i = 0; i < size * size; i++) {
            if (index >= encodedState.length())
                throw new IllegalArgumentException("State too short: " + encodedState);
            Cell cell = puzzle2.cellList.get(i);
            char c = encodedState.charAt(index++);
            if (c == '[') {
                MutableDigitSet candidates = new MutableDigitSet();
                while (index < encodedState.length() && encodedState.charAt(index) != ']')
                    candidates.add(digitOf(encodedState.charAt(index++)));
                index++;
                cell.setCandidates(candidates);
            } else if (c != '.' && !cell.isGiven()) {
                cell.setValue(digitOf(c));
            }
        }
        puzzle2.changed.clear();
        return puzzle2;
    }

    /**
     * The layout and the given cells as they are now.
     */
    public String getEncodedPuzzle() {
        Puzzle givens = new Puzzle(puzzle);
        for (Cell cell : cellList)
            givens.setDigit(cell.position.row, cell.position.column, cell.isGiven() ? cell.getValue() : -1);
        return PuzzleEncoder.format(givens);
    }

    /**
     * One entry per cell: the value's character, '.' when empty, or the candidates in brackets.
     */
    public String getEncodedState() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : cellList) {
            if (cell.isSolved()) {
                sb.append(digitChar(cell.getValue()));
            } else if (cell.getCandidates().isEmpty()) {
                sb.append('.');
            } else {
                sb.append('[');
                for (int digit : cell.getCandidates())
                    sb.append(digitChar(digit));
                sb.append(']');
            }
        }
        return sb.toString();
    }

    private static int digitOf(char c) {
        if (c >= '1' && c <= '9')
            return c - '1';
        if (c == '0')
            return 9;
        if (c >= 'A' && c <= 'Z')
            return c - 'A' + 10;
        throw new IllegalArgumentException("Bad character '" + c + "'");
    }

    private static char digitChar(int digit) {
        return digit <= 8 ? (char) ('1' + digit) : digit == 9 ? '0' : (char) ('A' + digit - 10);
    }

    public Board getBoard() {
        return new Board(this);
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    /**
     * A puzzle holding every value now on the grid, givens and entries alike.
     */
    public Puzzle toSolverInput() {
        Puzzle result = new Puzzle(puzzle);
        for (Cell cell : cellList)
            result.setDigit(cell.position.row, cell.position.column, cell.getValue());
        return result;
    }

    public int getSize() {
        return size;
    }

    /**
     * The number of tile shades the board's areas take (see getTileIndex).
     */
    public int getTileStyle() {
        int max = 0;
        for (int tile : tiles())
            max = Math.max(max, tile);
        return max + 1;
    }

    /**
     * The shade of the cell's area: touching areas get different shades, each the first that no
     * touching area before it has.
     */
    public int getTileIndex(Cell cell) {
        return tiles()[cell.getBlock()];
    }

    private int[] tiles() {
        if (tiles == null) {
            boolean[][] touching = new boolean[size][size];
            for (Cell cell : cellList) {
                GridCell p = cell.getPosition();
                if (p.row + 1 < size)
                    touching[cell.getBlock()][getCellAt(p.row + 1, p.column).getBlock()] = true;
                if (p.column + 1 < size)
                    touching[cell.getBlock()][getCellAt(p.row, p.column + 1).getBlock()] = true;
            }
            tiles = new int[size];
            for (int area = 0; area < size; area++)
                for (int other = 0; other < area; other++)
                    if ((touching[area][other] || touching[other][area]) && tiles[other] == tiles[area]) {
                        tiles[area]++;
                        other = -1;
                    }
        }
        return tiles;
    }

    public int getDigitCount() {
        return size;
    }

    public SudokuVariant getVariant() {
        return puzzle.getVariant();
    }

    public int getSymmetryIndex() {
        ExtraRegions symmetry = ExtraRegions.detect(puzzle);
        return symmetry == null ? -1 : symmetry.ordinal();
    }

    public boolean hasMarks() {
        return !getCrossedCells().isEmpty() || !links.isEmpty();
    }

    /**
     * The cells the board crosses out: the values that carry the error mark.
     */
    public Set<GridCell> getCrossedCells() {
        Set<GridCell> crossedCells = new LinkedHashSet<>();
        for (Cell cell : cellList)
            if (cell.isError() && cell.isSolved())
                crossedCells.add(cell.position);
        return crossedCells;
    }

    public Set<CellPair> getLinks() {
        return links;
    }

    public Region[] getRegions() {
        return puzzle.getRegions();
    }

    public int indexOf(Region region) {
        // Counted among the regions of the same kind: the third column is 2. A copy of the
        // puzzle may hold its own region objects, so regions compare by their cells.
        int i = 0;
        for (Region r : getRegions()) {
            if (r.kind == region.kind && r.equals(region))
                return i;
            if (r.kind == region.kind)
                i++;
        }
        return -1;
    }

    /**
     * The solution, or null when it is not known.
     */
    public DigitGrid getDigitGrid() {
        return solution;
    }

    public boolean isSolutionKnown() {
        return solution != null;
    }

    public Cell getCell(GridCell position) {
        return cells[position.row][position.column];
    }

    public Cell getCellAt(int row, int column) {
        return cells[row][column];
    }

    public CellValue getCellValue(GridCell position) {
        Cell cell = getCell(position);
        return CellValue.of(cell.getValue(), cell.getCandidates());
    }

    /**
     * All cells, row by row.
     */
    public List<Cell> getCells() {
        return cellList;
    }

    public List<Cell> getEditableCells() {
        List<Cell> list = new ArrayList<>();
        for (Cell cell : cellList)
            if (cell.isEditable())
                list.add(cell);
        return list;
    }

    public List<Cell> unsolvedCells() {
        List<Cell> list = new ArrayList<>();
        for (Cell cell : cellList)
            if (!cell.isSolved())
                list.add(cell);
        return list;
    }

    /**
     * The cells changed since the last call.
     */
    public List<Cell> getChangedCells() {
        List<Cell> list = new ArrayList<>();
        for (GridCell position : changed)
            list.add(getCell(position));
        changed.clear();
        return list;
    }

    /**
     * For each digit, how many cells hold it.
     */
    public int[] getDigitCounts() {
        int[] counts = new int[size];
        for (Cell cell : cellList)
            if (cell.isSolved())
                counts[cell.getValue()]++;
        return counts;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The digits not placed in any region of the cell.
     */
    private MutableDigitSet possibleDigits(Cell cell) {
        MutableDigitSet digits = MutableDigitSet.upTo(size);
        for (Region region : cell.getRegions())
            for (GridCell other : region) {
                int value = getCell(other).getValue();
                if (value != -1)
                    digits.remove(value);
            }
        return digits;
    }

    private boolean conflicts(Cell cell) {
        int value = cell.getValue();
        if (value == -1)
            return false;
        for (Region region : cell.getRegions())
            for (GridCell other : region)
                if (!other.equals(cell.position) && getCell(other).getValue() == value)
                    return true;
        return false;
    }

    /**
     * True when no region holds a value twice.
     */
    public boolean isValid() {
        for (Cell cell : cellList)
            if (conflicts(cell))
                return false;
        return true;
    }

    public boolean hasErrors() {
        return !isValid();
    }

    public boolean isComplete() {
        for (Cell cell : cellList)
            if (!cell.isSolved())
                return false;
        return true;
    }

    /**
     * Complete and, against the solution when it is known, correct; otherwise free of conflicts.
     */
    public boolean isSolved() {
        if (!isComplete())
            return false;
        if (solution == null)
            return isValid();
        for (Cell cell : cellList)
            if (cell.getValue() != cell.getSolution())
                return false;
        return true;
    }

    /**
     * True when isSolved differs from the last time this was asked.
     */
    public boolean isSolveStateChanged() {
        boolean solved = isSolved();
        boolean result = solved != lastSolved;
        lastSolved = solved;
        return result;
    }

    /**
     * Marks the wrong cells and tells whether there are any. With againstSolution and a known
     * solution, an entry is wrong when it differs from the solution; otherwise when it repeats a
     * value of one of its regions. The check for repeats keeps the marks of entries that differ
     * from the known solution: such a mark goes when the entry changes.
     */
    public boolean checkErrors(boolean againstSolution) {
        boolean found = false;
        for (Cell cell : cellList) {
            boolean error;
            boolean wrong = solution != null && cell.isSolved() && !cell.isGiven() && cell.getValue() != cell.getSolution();
            if (againstSolution && solution != null)
                error = wrong;
            else
                error = conflicts(cell);
            cell.setError(error || wrong && cell.isError());
            found |= error;
        }
        return found;
    }

    public int getErrorCount() {
        int count = 0;
        for (Cell cell : cellList)
            if (cell.isError())
                count++;
        return count;
    }

    /**
     * True when an editable cell holds a value or candidates.
     */
    public boolean isModified() {
        for (Cell cell : cellList)
            if (!cell.isGiven() && cell.bits != 0)
                return true;
        return false;
    }

    /**
     * Candidates were used in this game.
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * A hint was shown in this game.
     */
    public boolean isPinned() {
        return pinned;
    }

    public void showHint() {
        pinned = true;
    }

    /**
     * Gives every unsolved cell without candidates the digits still possible there.
     */
    public void fillCandidates() {
        for (Cell cell : cellList)
            if (!cell.isSolved() && cell.getCandidates().isEmpty())
                cell.setCandidates(possibleDigits(cell));
    }

    /**
     * Brings every unsolved cell's candidates in line with the values: cells without candidates
     * get every possible digit, the others lose the digits placed around them.
     */
    public void updateCandidates() {
        for (Cell cell : cellList)
            if (!cell.isSolved()) {
                MutableDigitSet candidates = possibleDigits(cell);
                if (!cell.getCandidates().isEmpty())
                    candidates.retainAll(cell.getCandidates());
                cell.setCandidates(candidates);
            }
    }

    /**
     * Removes the candidates of every unsolved cell.
     */
    public void clearMarks() {
        for (Cell cell : cellList)
            if (!cell.isSolved())
                cell.setCandidates(DigitSet.EMPTY);
    }

    /**
     * Some unsolved cells have candidates while others have none.
     */
    public boolean hasPartialCandidates() {
        boolean with = false, without = false;
        for (Cell cell : cellList)
            if (!cell.isSolved()) {
                if (cell.getCandidates().isEmpty())
                    without = true;
                else
                    with = true;
            }
        return with && without;
    }

    /**
     * Some unsolved cell has a candidate already placed in one of its regions.
     */
    public boolean canEliminate() {
        for (Cell cell : cellList)
            if (!cell.isSolved()) {
                MutableDigitSet candidates = cell.getCandidates();
                candidates.removeAll(possibleDigits(cell));
                if (!candidates.isEmpty())
                    return true;
            }
        return false;
    }

    /**
     * Some cell is unsolved and no unsolved cell has candidates yet, so the candidates are still to
     * be filled in.
     */
    public boolean hasFlagged() {
        boolean unsolved = false;
        for (Cell cell : cellList)
            if (!cell.isSolved()) {
                if (!cell.getCandidates().isEmpty())
                    return false;
                unsolved = true;
            }
        return unsolved;
    }

    public DigitSet assignDigits() {
        return MutableDigitSet.upTo(size);
    }

    /**
     * Every digit waits to be written, so the candidates are completed and none is dropped.
     */
    public DigitSet pendingDigits() {
        return MutableDigitSet.upTo(size);
    }

    /**
     * The solution digits that some unsolved cell with candidates has lost; empty when the
     * solution is not known.
     */
    public DigitSet flagDigits() {
        MutableDigitSet digits = new MutableDigitSet();
        if (solution != null)
            for (Cell cell : cellList)
                if (!cell.isSolved() && !cell.getCandidates().isEmpty() && !cell.hasCandidate(cell.getSolution()))
                    digits.add(cell.getSolution());
        return digits;
    }

    /**
     * Adds to each unsolved cell those of the digits still possible there. A cell without
     * candidates gets them only when the digits hold all of them, so it is never left with a part.
     */
    public void setAll(DigitSet digits) {
        for (Cell cell : cellList)
            if (!cell.isSolved() && (!cell.getCandidates().isEmpty() || digits.containsAll(possibleDigits(cell)))) {
                MutableDigitSet candidates = possibleDigits(cell);
                candidates.retainAll(digits);
                candidates.addAll(cell.getCandidates());
                cell.setCandidates(candidates);
            }
    }

    /**
     * Removes every error mark.
     */
    public void clearFlags() {
        for (Cell cell : cellList)
            cell.setError(false);
    }

    /**
     * Removes the entries that are wrong: those differing from the known solution, or else those
     * repeating a value in a region; then the candidates are updated.
     */
    public void flush() {
        List<Cell> wrong = new ArrayList<>();
        for (Cell cell : cellList)
            if (!cell.isGiven() && cell.isSolved()
                    && (solution != null ? cell.getValue() != cell.getSolution() : conflicts(cell)))
                wrong.add(cell);
        for (Cell cell : wrong)
            cell.setValue(-1);
        clearFlags();
        updateCandidates();
    }

    /**
     * Clears every editable cell.
     */
    public void clearAll() {
        for (Cell cell : cellList)
            cell.clear();
    }

    /**
     * Back to the start: editable cells cleared, marks removed and the game flags reset.
     */
    public void reset() {
        clearAll();
        clearFlags();
        flagged = false;
        pinned = false;
    }

    public byte[] saveMemento() {
        return Mementos.saveCompressed(this, MEMENTO);
    }

    public boolean restoreMemento(byte[] memento) {
        boolean restored = Mementos.restoreCompressed(this, MEMENTO, memento);
        changed.clear();
        return restored;
    }

    public String toDebugString() {
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++)
                sb.append(cells[row][column]).append(' ');
            sb.append('\n');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getEncodedPuzzle() + "\t" + getEncodedState();
    }
}
