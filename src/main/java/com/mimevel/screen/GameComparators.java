/*
 * Builds the comparators that order game list items for each sort choice. The value comparator
 * orders by the item's PuzzleInfo, with nulls last. Entry comparators place not-started games
 * after all started ones and compare the started ones by a GameInfo key. Timer and date-modified
 * orders break ties with an ascending value order.
 */
package com.mimevel.screen;

import app.mimevel.storage.GameInfo;

import app.puzzle.PuzzleInfo;


import java.util.Comparator;

abstract class GameComparators {
    
    private static final Comparator zeroComparator = (Comparator<GameListItem>) (o1, o2) -> compareZero(o1, o2);

    public static Comparator valueComparator(boolean ascending) {
        return new NullableValueComparator(ascending);
    }

    public static Comparator titleComparator(boolean ascending) {
        return new TitleComparator(ascending);
    }

    public static Comparator nameComparator(boolean ascending) {
        // The tie-break is always ascending, whichever direction the main key uses.
        return (new NameComparator(ascending)).thenComparing(valueComparator(true));
    }

    public static Comparator timeComparator(boolean ascending) {
        return (new TimeComparator(ascending)).thenComparing(valueComparator(true));
    }

    private static int compareZero(GameListItem o1, GameListItem o2) {
        return 0;
    }

    private static class NullableValueComparator implements Comparator {
        private final int direction;

        public NullableValueComparator(boolean ascending) {
            direction = ascending ? 1 : -1;
        }

        public final int compareValues(GameListItem o1, GameListItem o2) {
            PuzzleInfo v1 = o1.getPuzzleName();
            PuzzleInfo v2 = o2.getPuzzleName();
            // Nulls sort after every non-null value in both directions, because the direction is
            // applied only to the non-null comparison.
            if (v1 == null)
                return v2 == null ? 0 : 1;
            else if (v2 == null) return -1;
            else return direction * v1.compareTo(v2);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareValues((GameListItem) o1, (GameListItem) o2);
        }
    }

    private abstract static class GameEntryComparator implements Comparator {
        private final int direction;

        public GameEntryComparator(boolean ascending) {
            direction = ascending ? 1 : -1;
        }

        public final int compareEntries(GameListItem o1, GameListItem o2) {
            GameInfo p1 = o1.getGameInfo();
            GameInfo p2 = o2.getGameInfo();
            // Not-started games sink to the end whatever the direction, so flipping the direction
            // reorders only started games.
            if (p1.isNotStarted()) return p2.isNotStarted() ? 0 : 1;
            if (p2.isNotStarted()) return -1;
            return direction * compareByKey(p1, p2);
        }

        protected abstract int compareByKey(GameInfo p1, GameInfo p2);

        @Override
        public int compare(Object o1, Object o2) {
            return compareEntries((GameListItem) o1, (GameListItem) o2);
        }
    }

    private static class TitleComparator implements Comparator {
        private final int direction;

        public TitleComparator(boolean ascending) {
            direction = ascending ? 1 : -1;
        }

        public final int compareTitles(GameListItem o1, GameListItem o2) {
            // Compares creation dates directly, with no special case for not-started games.
            return direction * o1.getDateCreated().compareTo(o2.getDateCreated());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTitles((GameListItem) o1, (GameListItem) o2);
        }
    }

    private static final class TimeComparator extends GameEntryComparator {
        public TimeComparator(boolean ascending) {
            super(ascending);
        }

        @Override
        protected int compareByKey(GameInfo p1, GameInfo p2) {
            return Long.compare(p1.getTimerValue(), p2.getTimerValue());
        }
    }

    private static final class NameComparator extends GameEntryComparator {
        public NameComparator(boolean ascending) {
            super(ascending);
        }

        @Override
        protected int compareByKey(GameInfo p1, GameInfo p2) {
            return p1.getDateModified().compareTo(p2.getDateModified());
        }
    }
}
