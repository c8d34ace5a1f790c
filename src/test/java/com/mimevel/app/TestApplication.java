package com.mimevel.app;

import app.mimevel.storage.PuzzleDatabase;

/**
 * Robolectric runs the app under this class (its name is the app's Application with "Test" before it)
 * so that each test starts with a database of its own: Robolectric closes the SQLite connections after
 * every test, and PuzzleDatabase keeps its one instance in a static field. So does AppSettings, whose
 * preferences Robolectric empties after every test. FileProvider's static cache of roots is cleared too,
 * as each test has its own data folder.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field instance = PuzzleDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            java.lang.reflect.Field settings = app.render.AppSettings.class.getDeclaredField("instance");
            settings.setAccessible(true);
            settings.set(null, null);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
