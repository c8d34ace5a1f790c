package sudoku.hints;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Returns tutorial lines one per call and advances lineIndex, so a caller can store it and resume
 * later.
 */
public class TutorialReader {
    private final AssetManager assets;
    private int lineIndex;

    public TutorialReader(Context context, int lineIndex) {
        this.assets = context.getAssets();
        this.lineIndex = lineIndex;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    /**
     * lineIndex counts physical lines, blank ones included, but a blank line is never returned.
     * Example: lineIndex 2 returns the third line and leaves 3. An empty file throws IOException,
     * as does running past the end when the first line is blank.
     */
    public String readTutorialLine(Tutorial tutorial) throws IOException {
        try (InputStream in = assets.open("tutorials/" + tutorial.getFileName())) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));

            int i = 0;
            String line;
            String result = null;
            while ((line = reader.readLine()) != null) {
                if (line.length() != 0) {
                    if (i == 0) {
                        result = line;
                    }
                    if (i >= lineIndex) {
                        lineIndex = i + 1;
                        return line;
                    }
                }
                i++;
            }

            // Past the end of the file: start over after the first line.
            if (result != null) {
                lineIndex = 1;
                return result;
            }
        }

        throw new IOException();
    }
}
