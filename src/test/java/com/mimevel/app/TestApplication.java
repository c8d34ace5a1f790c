package com.mimevel.app;

import app.mimevel.storage.PuzzleDatabase;

/**
 * Robolectric runs the app under this class (its name is the app's Application with "Test" before it)
 * so that each test starts with a database of its own: Robolectric closes the SQLite connections after
 * every test, and PuzzleDatabase keeps its one instance in a static field.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field instance = PuzzleDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
