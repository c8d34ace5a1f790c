/*
 * Walks a tab-separated line one token at a time and parses each token as the type the caller asks
 * for. position is the only state, so callers must ask for types in exactly the order the writer
 * produced them. Inside a token, lists are comma-separated, a cell is two characters (row, then
 * column) and a digit or candidate one character, all decoded by digitValue, the inverse of
 * HintWriter.digitChar. Malformed tokens throw IllegalArgumentException or NumberFormatException.
 */
package sudoku.hints;

import app.mimevel.util.GridCell;
import app.explanation.Technique;
import app.model.MutableDigitSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HintReader {
    private final String text;
    private int position;

    public HintReader(String text) {
        this.text = text;
        this.position = 0;
    }

    /**
     * An empty token gives an empty list; "1,5,8" gives [1, 5, 8], while "3,,4" throws
     * NumberFormatException on the empty piece.
     */
    private List parseIntList(String list) {
        int start = 0;
        List result = new ArrayList<>();
        if (list.isEmpty())
            return result;
        while (true) {
            int pos = list.indexOf(',', start);
            String substring = pos == -1 ? list.substring(start) : list.substring(start, pos);

            result.add(Integer.parseInt(substring));

            if (pos == -1)
                break;
            start = pos + 1;
        }
        return result;
    }

    private GridCell parseCell(String text) {
        if (text.length() != 2) {
            throw new IllegalArgumentException();
        }

        // Example: "1A" becomes row 0, column 10; any length other than two throws.
        return GridCell.at(digitValue(text.charAt(0)), digitValue(text.charAt(1)));
    }

    /**
     * The caller's collection decides the result: an ArrayList keeps order and duplicates, a
     * HashSet drops both.
     */
    private Collection parseCells(String text, Collection cells) {
        if (text.isEmpty())
            return cells;
        int i = 0;
        while (true) {
            int pos = text.indexOf(',', i);
            String sub = pos == -1 ? text.substring(i) : text.substring(i, pos);
            cells.add(parseCell(sub));
            if (pos == -1)
                break;
            i = pos + 1;
        }
        return cells;
    }

    // '1'..'9' map to 0..8, '0' to 9, letters of either case to 10 and up.
    private static int digitValue(char ch) {
        if (ch >= '1' && ch <= '9') {
            return ch - '1';
        }
        if (ch == '0') {
            return 9;
        }
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A' + 10;
        }
        if (ch >= 'a' && ch <= 'z') {
            return ch - 'a' + 10;
        }
        throw new IllegalArgumentException();
    }

    private MutableDigitSet parseCandidates(String text) {
        MutableDigitSet candidates = new MutableDigitSet();
        if (text.isEmpty())
            return candidates;

        int i = 0;
        while (true) {
            int pos = text.indexOf(',', i);
            String sub = pos == -1 ? text.substring(i) : text.substring(i, pos);
            // Each candidate must be exactly one character, so "1,23" throws.
            if (sub.length() != 1) {
                throw new IllegalArgumentException();
            }
            candidates.add(digitValue(sub.charAt(0)));
            if (pos == -1)
                break;
            i = pos + 1;
        }

        return candidates;
    }

    /**
     * Reading "A\tB" gives "A" with position 2, then "B" with position 4, one past the length; a
     * third call throws because position exceeds the length.
     */
    private String nextToken() {
        int end = text.length();
        if (position > end) {
            throw new IllegalStateException();
        }

        int pos = text.indexOf('\t', position);
        if (pos != -1) {
            end = pos;
        }

        String token = text.substring(position, end);
        // Skips the tab, or steps one past the end when no tab followed.
        position = end + 1;

        return token;
    }

    /**
     * After the last token position is past the length, so this turns false; a trailing tab also
     * leaves position equal to the length, and the empty token after it counts as none.
     */
    public boolean hasMoreTokens() {
        return position < text.length();
    }

    public boolean nextBoolean() {
        // Only the exact token "T" is true; "F" and anything else read as false.
        return nextToken().equals("T");
    }

    public int nextInt() {
        return Integer.parseInt(nextToken());
    }

    public List nextIntList() {
        String token = nextToken();
        // "-" stands for a null list, which is not the same as an empty token and its empty list.
        if (token.equals("-"))
            return null;

        return parseIntList(token);
    }

    public GridCell nextCell() {
        return parseCell(nextToken());
    }

    public List nextCellList() {
        return (List) parseCells(nextToken(), new ArrayList());
    }

    public Set nextCellSet() {
        return (Set) parseCells(nextToken(), new HashSet());
    }

    public Technique nextTechnique() {
        return Technique.valueOf(nextToken());
    }

    public String nextString() {
        return nextToken();
    }

    public int nextDigit() {
        String s = nextToken();
        if (s.length() != 1) {
            throw new IllegalArgumentException();
        }
        // Example: token "0" gives 9 and "5" gives 4, per digitValue.
        return digitValue(s.charAt(0));
    }

    public MutableDigitSet nextCandidates() {
        return parseCandidates(nextToken());
    }
}
