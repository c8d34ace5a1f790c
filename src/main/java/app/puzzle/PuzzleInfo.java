package app.puzzle;

/**
 * The label of one puzzle in its storage: a position in a built-in file or a custom name.
 * Positions sort by number, names alphabetically, and positions before names.
 */
public abstract class PuzzleInfo implements Comparable<PuzzleInfo> {
    public abstract String getName();

    public static final class Indexed extends PuzzleInfo {
        private final int index;

        public Indexed(int zeroBasedIndex) {
            this.index = zeroBasedIndex;
        }

        @Override
        public String getName() {
            return String.valueOf(index + 1);
        }

        @Override
        public int compareTo(PuzzleInfo other) {
            return other instanceof Indexed ? Integer.compare(index, ((Indexed) other).index) : -1;
        }
    }

    public static final class Named extends PuzzleInfo {
        private final String name;

        public Named(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int compareTo(PuzzleInfo other) {
            return other instanceof Named ? name.compareToIgnoreCase(other.getName()) : 1;
        }
    }
}
