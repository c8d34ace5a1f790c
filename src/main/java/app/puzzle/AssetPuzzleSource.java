/*
 * Serves a fixed, read-only set of puzzles from a packed binary asset chosen by folder and level.
 * The constructor loads the file through a static LRU cache that all instances share, keyed by
 * asset file name and sized by puzzle count. Puzzles are exposed as ids whose family is this
 * source's cache key and whose number is a 1-based position. getPuzzle turns the id back into an
 * index and decodes that entry anew on each call. Writes throw, and every modified time is the
 * epoch.
 */
package app.puzzle;

import android.content.res.AssetManager;

import java.time.Instant;

import android.util.LruCache;

import app.mimevel.storage.PuzzleId;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.DigitGrid;
import app.model.Puzzle;
import app.model.PuzzleState;
import app.model.Region;
import app.model.SquareShapeCheck;
import app.model.SudokuVariant;
import app.model.Level;

class AssetPuzzleSource implements GameStorage {
    /**
     * Shared by all instances. sizeOf counts puzzles, so the 5000 limit caps the total number of
     * puzzles held across cached files, not the number of files.
     */
    private static final LruCache<String, PuzzleFile> puzzleCache =
            new LruCache<String, PuzzleFile>(5000) {
                @Override
                protected int sizeOf(String key, PuzzleFile value) {
                    return value.getPuzzleCount();
                }
            };
    /**
     * Null when the asset does not exist; buildEntries and toString treat that as zero puzzles.
     */
    private final PuzzleFile data;
    private final String folderName;
    private final Level level;
    /**
     * Family stamped on every PuzzleId this source builds; nameToIndex rejects ids from any other
     * family.
     */
    private final String cacheKey;
    /**
     * Built lazily by getPuzzles and reused after that.
     */
    private List entries;

    public AssetPuzzleSource(AssetManager assetManager, String folderName, Level level) {
        this.folderName = folderName;
        this.level = level;
        this.cacheKey = FolderNames.forAssets(folderName, level);
        // Loading happens eagerly here, so a read failure surfaces from the constructor as
        // PuzzleLoadException.
        this.data = loadCachedPuzzleFile(assetManager, folderName, level);
    }

    private List buildEntries() {
        int size = data == null ? 0 : data.getPuzzleCount();
        List _entries = new ArrayList(size);
        for (int i = 0; i < size; i += 1) {
            _entries.add(new PuzzleId(cacheKey, indexToName(i)));
        }

        // Unmodifiable, so callers that share the cached list cannot change it.
        return Collections.unmodifiableList(_entries);
    }

    private static PuzzleFile readPuzzleFile(
            AssetManager assetManager, String folderName) {
        // The argument is already the full file name built by loadCachedPuzzleFile; only the
        // folder prefix is added here.
        String resourceName = "puzzles/" + folderName;

        try (InputStream in = assetManager.open(resourceName)) {
            return PuzzleFile.read(new DataInputStream(in));
        } catch (FileNotFoundException ignored) {
            return null;
        } catch (IOException ex) {
            // Other read failures, such as the EOFException from readFully on a truncated file,
            // are rethrown unchecked.
            throw new PuzzleLoadException(ex);
        }
    }

    /**
     * Synchronized so that concurrent constructors do not interleave the get and put on the shared
     * cache. For example, folder "classic" at a level whose symbol is "e" gives the key
     * "classic_e.adkb", read from "puzzles/classic_e.adkb".
     */
    private static synchronized PuzzleFile loadCachedPuzzleFile(
            AssetManager assetManager,
            String folderName,
            Level level) {
        String resourceName = folderName + "_" + level.getSymbol() + ".adkb";

        LruCache<String, PuzzleFile> cache = puzzleCache;
        PuzzleFile puzzleFile = cache.get(resourceName);
        if (puzzleFile == null) {
            puzzleFile = readPuzzleFile(assetManager, resourceName);
            if (puzzleFile != null) {
                cache.put(resourceName, puzzleFile);
            }
        }

        return puzzleFile;
    }

    /**
     * Names are 1-based: index 0 becomes "1".
     */
    private String indexToName(int i) {
        return String.valueOf(i + 1);
    }

    /**
     * Inverse of indexToName, so "1" gives 0. A foreign family throws IllegalArgumentException,
     * and a non-numeric number throws NumberFormatException from parseInt. The range is only
     * checked by the list lookup in PuzzleFile.getPuzzle.
     */
    private int nameToIndex(PuzzleId puzzleId) {
        if (!cacheKey.equals(puzzleId.family)) {
            throw new IllegalArgumentException();
        }
        return Integer.parseInt(puzzleId.number) - 1;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public Instant getModifiedTime(PuzzleId puzzleId) {
        // Asset puzzles carry no timestamps, so the epoch is returned for any id.
        return Instant.EPOCH;
    }

    @Override
    public PuzzleState getPuzzle(PuzzleId puzzleId) {
        // Decodes a fresh PuzzleState from the stored bytes on every call; nothing decoded is
        // kept.
        return data.getPuzzle(nameToIndex(puzzleId));
    }

    @Override
    public PuzzleInfo getPuzzleData(PuzzleId puzzleId) {
        // The info is just the 0-based index, built without touching the file data.
        return new PuzzleInfo.Indexed(nameToIndex(puzzleId));
    }

    @Override
    public List getPuzzles() {
        if (entries == null) {
            entries = buildEntries();
        }
        return entries;
    }

    @Override
    public PuzzleInfo saveSolution(PuzzleId puzzleId, String newPuzzleName) {
        // Asset puzzles are read-only, so both saving and deleting throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteSolution(PuzzleId puzzleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "AssetsPuzzleSource{"
                + "folderName='"
                + folderName
                + '\''
                + ", level="
                + level
                + ", #entries="
                + (data == null ? 0 : data.getPuzzleCount())
                + '}';
    }

    /**
     * Reads 4-bit values high half first: byte 0xA7 yields 10, then 7. A new byte is loaded only
     * when starting on its high half, and reading past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final class NibbleReader {
        private final byte[] data;
        private int pos = 0;
        private boolean highNibble = true;
        private int current;

        public NibbleReader(byte[] data) {
            this.data = data;
        }

        public int readNibble() {
            if (highNibble) {
                current = data[pos++] & 0xff;
            }
            int ret = highNibble ? current >> 4 : (current & 0xf);
            highNibble = !highNibble;
            return ret;
        }
    }

    /**
     * Reads bits most significant first. The mask steps 128, 64, ..., 1, then resets to 128 so
     * that the next call loads the following byte.
     */
    private static final class BitReader {
        private final byte[] data;
        private int pos = 0;
        private int mask = 128;
        private int current;

        public BitReader(byte[] data) {
            this.data = data;
        }

        public boolean readBit() {
            if (mask == 128) {
                current = data[pos++] & 0xff;
            }
            boolean ret = (current & mask) != 0;
            mask >>= 1;
            if (mask == 0) {
                mask = 128;
            }
            return ret;
        }
    }

    /**
     * Holds one asset file: the grid side length, the variant, and raw per-puzzle byte blocks that
     * stay undecoded until a puzzle is requested.
     */
    private static final class PuzzleFile {
        private final int size;
        private final SudokuVariant kind;
        private final List puzzles;

        private PuzzleFile(int size, SudokuVariant kind, int puzzleCount) {
            this.size = size;
            this.kind = kind;
            this.puzzles = new ArrayList(puzzleCount);
        }

        private void addEntry(byte[] regionData, byte[] givenData, byte[] solutionData) {
            puzzles.add(new PuzzleEntry(regionData, givenData, solutionData));
        }

        // Header: size, variant and puzzle count; then per puzzle a nibble block, a bit block
        // and, for jigsaw variants, a second nibble block.
        public static PuzzleFile read(DataInputStream in) throws IOException {
            // Size and variant index are signed single bytes. The count is a signed big-endian
            // short, so a value above 32767 reads as negative, and the ArrayList capacity in the
            // constructor rejects it with IllegalArgumentException.
            int size = in.readByte();
            SudokuVariant kind = SudokuVariant.fromIndex(in.readByte());
            int nb_puzzles = in.readShort();

            final PuzzleFile puzzleFile = new PuzzleFile(size, kind, nb_puzzles);
            for (int i = 0; i < nb_puzzles; i++)
            {
                // One nibble per cell of the upper-left (size-1)-square block, rounded up to whole
                // bytes. Size 9 has 64 nibbles, so (4*64+4)/8 = 32 bytes; size 10 has 81 nibbles,
                // so 328/8 = 41 bytes.
                byte[] regions = new byte[(4 * (size - 1) * (size - 1) + 4) / 8];
                in.readFully(regions);
                // One bit per cell, rounded up: size 9 needs 81 bits, so (81+7)/8 = 11 bytes.
                byte[] givens = new byte[(size * size + 7) / 8];
                in.readFully(givens);

                if (kind.isJigsaw()) {
                    // One nibble for each cell generateSolution reads: for size 9 that is 4*9 + 5
                    // = 41 nibbles, so (41+1)/2 = 21 bytes.
                    byte[] solutions = new byte[(((size * size + 1) / 2 + 1) / 2)];
                    in.readFully(solutions);
                    puzzleFile.addEntry(regions, givens, solutions);
                } else {
                    // Non-jigsaw entries store no third block, and generateSolution then uses
                    // SquareShapeCheck.defaultRegions.
                    puzzleFile.addEntry(regions, givens, null);
                }
            }

            return puzzleFile;
        }

        public PuzzleState getPuzzle(int idx) {
            return ((PuzzleEntry)puzzles.get(idx)).toPuzzle();
        }

        public int getPuzzleCount() {
            return puzzles.size();
        }

        /**
         * An inner, non-static class, so it reads size and kind from its enclosing PuzzleFile.
         */
        private final class PuzzleEntry {
            private final byte[] regionBits;
            private final byte[] givenBits;
            private final byte[] solutionBits;

            public PuzzleEntry(byte[] regionBits, byte[] givenBits, byte[] solutionBits) {
                this.regionBits = regionBits;
                this.givenBits = givenBits;
                this.solutionBits = solutionBits;
            }

            // Completes the last column and the last row so that every line sums to
            // 0 + 1 + ... + (size - 1).
            private void fillSums(int[][] regions) {
                // For size 9 the target is 36: if a row's first eight values sum to 28, the last
                // cell becomes 8.
                int sum = (size - 1) * size / 2;
                for (int i = 0; i < size - 1; i += 1) {
                    int last = 0;
                    for (int j = 0; j < size - 1; j += 1) {
                        last += regions[i][j];
                    }
                    regions[i][size - 1] = sum - last;
                }
                // Runs after the row pass and covers all size columns, so the bottom-right cell is
                // derived from the already completed last column.
                for (int j = 0; j < size; j += 1) {
                    int last = 0;
                    for (int i = 0; i < size - 1; i += 1) {
                        last += regions[i][j];
                    }
                    regions[size - 1][j] = sum - last;
                }
            }

            // Only half of the grid is stored; the other half is its point-mirrored complement.
            private int[][] generateSolution() {
                if (solutionBits == null) {
                    return SquareShapeCheck.defaultRegions(size);
                }

                int[][] solution = new int[size][size];

                NibbleReader reader = new NibbleReader(solutionBits);
                // A stored digit d at (i, j) also sets (size-1-i, size-1-j) to size-1-d. For size
                // 9, a 2 at (0, 0) puts 6 at (8, 8). Rows 0 to size/2 - 1 are read in full.
                for (int i = 0; i < size / 2; i += 1) {
                    for (int j = 0; j < size; j += 1) {
                        int dig = reader.readNibble();
                        solution[i][j] = dig;
                        solution[size - 1 - i][size - 1 - j] = (size - 1) - dig;
                    }
                }

                // An odd size leaves the middle row. Its cells up to and including the center are
                // read, and the mirroring fills the right half. The center mirrors onto itself, so
                // the second write there decides its value.
                if ((size & 1) != 0) {
                    int center = size / 2;
                    for (int j = 0; j <= size / 2; j += 1) {
                        int dig = reader.readNibble();
                        solution[center][j] = dig;
                        solution[size - 1 - center][size - 1 - j] = (size - 1) - dig;
                    }
                }

                return solution;
            }

            private void fillGivens(DigitGrid regions, Puzzle puzzle) {
                // Bits run in row-major order, one per cell; a set bit makes that cell a given.
                BitReader reader = new BitReader(givenBits);
                for (int i = 0; i < size; i += 1) {
                    for (int j = 0; j < size; j += 1) {
                        if (reader.readBit()) {
                            // The given digit comes from the grid decoded from the first nibble
                            // block, not from the generated grid.
                            puzzle.setDigit(i, j, regions.valueAt(i, j));
                        }
                    }
                }
            }

            private Puzzle buildPuzzle(DigitGrid regions) {
                int[][] solution = generateSolution();
                Region[] regionArray = kind.getExtra().createRegions(size);
                Puzzle puzzle = new Puzzle(solution, regionArray);

                fillGivens(regions, puzzle);

                return puzzle;
            }

            private DigitGrid decodeRegions() {
                int[][] regions = new int[size][size];

                NibbleReader reader = new NibbleReader(regionBits);
                for (int i = 0; i < size - 1; i += 1) {
                    for (int j = 0; j < size - 1; j += 1) {
                        regions[i][j] = reader.readNibble();
                    }
                }
                // Only the (size-1)-square block is stored; fillSums derives the last column and
                // the last row.
                fillSums(regions);

                return new DigitGrid(regions);
            }

            public PuzzleState toPuzzle() {
                // The decoded grid is used twice: as the source of the given digits and as the
                // second part of the returned PuzzleState.
                DigitGrid regions = decodeRegions();
                Puzzle puzzle = buildPuzzle(regions);

                return new PuzzleState(puzzle, regions);
            }
        }
    }

}
