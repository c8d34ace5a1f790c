package app.mimevel.storage;

import android.content.Context;

/** For tests outside this package: a database of the test's own context, not the shared instance. */
public final class FreshDatabase {
    public static PuzzleDatabase open(Context context) {
        return new PuzzleDatabase(context);
    }
}
