package app.mimevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.mimevel.storage.PuzzleId;
import app.model.Puzzle2;
import app.model.SymbolType;
import app.puzzle.GameStorage;
import app.puzzle.StorageFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleShareBuilderTest {

    @Test
    public void shareIntentCarriesTheBoardImageThroughTheFileProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameStorage storage = StorageFactory.getStorage(context, "sqy_a_1");
        Puzzle2 puzzle = storage.getPuzzle((PuzzleId) storage.getPuzzles().get(0));

        Intent intent = new PuzzleShareBuilder(context).setPuzzle(puzzle).setTitle("Puzzle 1")
                .setVariant(SymbolType.ONE).createIntent("text");

        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/png", intent.getType());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mimevel.three.gp.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/mimevel3.png"));
        byte[] png = java.nio.file.Files.readAllBytes(new java.io.File(context.getCacheDir(), "shared/images/mimevel3.png").toPath());
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(image.getWidth() >= 360 && image.getHeight() > 360);
    }
}
