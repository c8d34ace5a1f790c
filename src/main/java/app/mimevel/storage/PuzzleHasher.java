/*
 * Assigns puzzles to one of 11 slots by key and games to one of 31 slots by puzzle id, for
 * PuzzleDatabase's slot picking.
 */
package app.mimevel.storage;

class PuzzleHasher implements PuzzleDatabase.SlotPicker {
    private int indexFor(int hashCode, int numSlots) {
        // Masking the sign bit keeps the index in [0, numSlots). For a hash of -7 and 11 slots,
        // 2147483641 % 11 gives 6.
        return (hashCode & 0x7fffffff) % numSlots;
    }

    private int indexOfString(String string, int numSlots) {
        return indexFor(hashString(string), numSlots);
    }

    private int hashString(String string) {
        int hashCode = 0;
        for (char ch : string.toCharArray()) {
            hashCode = hashCode * 31 + ch;
        }
        return hashCode;
    }

    @Override
    public int puzzleSlot(PuzzleRecord puzzle) {
        return indexOfString(puzzle.getKey(), 11);  // 11 slots
    }

    @Override
    public int gameSlot(GameInfo game) {
        return indexOfId(game.getPuzzleId(), 31);   // 31 slots
    }

    /**
     * A numeric number is added to the family hash instead of being hashed as text, so "7" and
     * "007" land in the same slot. Otherwise "family:number" is hashed.
     */
    int indexOfId(PuzzleId id, int numSlots) {
        String string = id.number;
        try {
            int number = Integer.parseInt(string);
            return indexFor(hashString(id.family) + number, numSlots);
        } catch (NumberFormatException e) {
            return indexOfString(id.family + ":" + string, numSlots);
        }
    }
}
