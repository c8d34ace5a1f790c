/*
 * Collects a puzzle and caption settings through chained setters, renders them into a PNG in the
 * app cache, and wraps that file in a send intent. renderImage needs setPuzzle to have been called
 * first. createIntentWithText calls getShareUri, which calls saveImage, which renders, so every
 * intent request re-renders and overwrites the same cache file. The image is produced by inflating
 * a layout, filling its text and puzzle views, measuring it at its natural size and drawing it
 * into a bitmap.
 */
package app.mimevel.util;

import app.game.LayoutIds;
import app.game.PuzzleLabels;
import app.game.ResourceIds;
import app.game.ResourceValues;
import app.game.ViewIds;
import app.model.PuzzleState;
import app.model.SudokuVariant;
import app.model.Level;
import app.render.BoardPainter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import com.mimevel.widget.MimevelPuzzleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.Logger;
import logging.LoggerFactory;

public class PuzzleShareBuilder {
    private static final Logger LOG = LoggerFactory.getLogger("SharePuzzleBuilder");

    private final Context context;

    /**
     * Null or any value other than CUSTOM selects the year-range credit line.
     */
    private Level variant;

    private PuzzleState puzzle;
    private String title = null;
    private String subtitle = null;
    /**
     * Digit to highlight on the board; null highlights none.
     */
    private Integer highlight = null;
    /**
     * When false, the image shows the puzzle reset and with no highlight, while the stored puzzle
     * stays unchanged.
     */
    private boolean keepProgress = true;

    public PuzzleShareBuilder(Context context) {
        this.context = context;
    }



    private Bitmap renderBitmap(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own layout parameters from XML are ignored; the
        // measure pass below sizes it to its content.
        View contentView = inflater.inflate(LayoutIds.sharePuzzleImage, null);

        TextView titleView = (TextView) contentView.findViewById(ViewIds.shareTitle);
        // A null or empty title hides its view as GONE, so it takes no space in the measured
        // image.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        TextView subtitleView = (TextView) contentView.findViewById(ViewIds.shareSubtitle);
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
        }

        TextView creditView = (TextView) contentView.findViewById(ViewIds.shareCredit);
        // Custom puzzles get a different credit line and hide the app info block.
        if (variant == Level.CUSTOM) {
            creditView.setText(ResourceIds.shareCreditCustom);
            contentView.findViewById(ViewIds.shareAppInfo).setVisibility(View.GONE);
        } else {
            String endYear = YearRangeFormatter.formatRange(2015, 1716386747135L);
            creditView.setText(context.getString(ResourceIds.shareCreditFormat, endYear));
        }

        ((TextView) contentView.findViewById(ViewIds.shareLink)).setText("http://short.example/app");

        PuzzleState puzzleToRender = puzzle;
        Integer highlightToRender = highlight;
        if (!keepProgress) {
            // Resets a new PuzzleState built from the stored one, so that later renders with
            // keepProgress true still see the progress.
            puzzleToRender = new PuzzleState(puzzleToRender);
            puzzleToRender.reset();
            highlightToRender = null;
        }

        MimevelPuzzleView puzzleView = (MimevelPuzzleView) contentView.findViewById(ViewIds.sharePuzzle);
        puzzleView.setPuzzle(puzzleToRender);

        BoardPainter.Builder theme = new BoardPainter.Builder(context, false);
        theme.textSizeFactor = 3f;
        puzzleView.setTheme(theme.build());
        puzzleView.setHighlightedDigit(highlightToRender);

        // UNSPECIFIED lets each view report its natural size, and that size becomes the bitmap
        // dimensions, so the image size follows the layout's content.
        final int unspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(unspec, unspec);
        final int width = contentView.getMeasuredWidth();
        final int height = contentView.getMeasuredHeight();
        contentView.layout(0, 0, width, height);

        // ARGB_8888 keeps an alpha channel, so any area the layout does not paint stays
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        contentView.draw(canvas);

        return bitmap;
    }

    public Intent createIntent(String text) {
        String subject = context.getString(ResourceIds.shareSubject);

        return createIntentWithText(subject, text);
    }

    public Intent createIntentWithText(String subject, String text) {
        // The file name is always the same, so repeated shares overwrite one image.
        Uri uri = getShareUri(ImageFileName);
        // Null signals that saving failed; callers must check for it before starting an activity
        // with the result.
        if (uri == null) {
            return null;
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME type comes from the FileProvider, based on the file's .png extension.
        i.setType(context.getContentResolver().getType(uri));
        // Lets the receiving app read the content URI without needing any wider file access.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return i;
    }

    public Bitmap renderImage() {
        if (puzzle == null) {
            throw new IllegalStateException();
        }

        // The theme wrapper supplies the share image's styling regardless of the caller's current
        // theme.
        Context captureContext = new ContextThemeWrapper(context, ResourceValues.shareImageTheme);

        // Render at a density of 1 so the image size does not depend on the device
        DisplayMetrics m = captureContext.getResources().getDisplayMetrics();
        float originalDensity = m.density;
        float originalScaledDensity = m.scaledDensity;

        // The DisplayMetrics object is modified in place, so the finally block must restore both
        // fields even when rendering throws.
        m.density = 1;
        m.scaledDensity = 1;
        try {
            return renderBitmap(captureContext);
        } finally {
            m.density = originalDensity;
            m.scaledDensity = originalScaledDensity;
        }
    }


    public boolean saveImage(File file) {
        // Throws IllegalStateException, rather than returning false, when no puzzle has been set.
        Bitmap bitmap = renderImage();

        try {
            File directory = file.getParentFile();
            // Missing parent directories are created; if creation fails, this is logged and the
            // method returns false.
            if (directory != null && !directory.isDirectory()) {
                boolean created = directory.mkdirs();
                if (!created) {
                    LOG.error("Error creating directory {}", directory);
                    return false;
                }
            }

            FileOutputStream os = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();

            return true;
        } catch (IOException e) {
            LOG.error("Error saving image", e);
            return false;
        }
    }

    public Uri getShareUri(String fileName) {
        File directory = new File(context.getCacheDir(), ImageDirectoryName);
        File file = new File(directory, fileName);

        if (!saveImage(file)) {
            return null;
        }

        // The authority must match a FileProvider declared for this package whose paths cover the
        // cache subdirectory; otherwise getUriForFile throws IllegalArgumentException.
        String fileProviderAuthority = context.getPackageName() + FileProviderSuffix;
        return FileProvider.getUriForFile(context, fileProviderAuthority, file);
    }

    public PuzzleShareBuilder setKeepProgress(boolean keepProgress) {
        this.keepProgress = keepProgress;
        return this;
    }

    public PuzzleShareBuilder setVariant(Level variant) {
        this.variant = variant;
        return this;
    }

    public PuzzleShareBuilder setPuzzle(PuzzleState puzzle) {
        // Stores a new PuzzleState constructed from the argument rather than the argument itself.
        this.puzzle = new PuzzleState(puzzle);
        return this;
    }

    public PuzzleShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PuzzleShareBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public PuzzleShareBuilder setSubtitleForKind(SudokuVariant sudokuVariant) {
        // Null or STANDARD clears the subtitle, which hides it in the image; any other kind uses
        // its type label.
        String subtitle = sudokuVariant == null || sudokuVariant == SudokuVariant.STANDARD ? null : PuzzleLabels.puzzleTypeLabel(context, sudokuVariant);
        return setSubtitle(subtitle);
    }

    private static final String ImageDirectoryName = "shared/images";
    private static final String ImageFileName = "mimevel3.png";
    private static final String FileProviderSuffix = ".fileprovider";
}
