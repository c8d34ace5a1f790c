// A stand-in for androidx core-splashscreen's SplashScreen (the library is not served here). There is
// no splash window to keep: the condition is only kept, and the launch activity shows at once.
package androidx.core.splashscreen;

import android.app.Activity;

public final class SplashScreen {
    private KeepOnScreenCondition condition = () -> false;

    private SplashScreen() {
    }

    public static SplashScreen installSplashScreen(Activity activity) {
        return new SplashScreen();
    }

    public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
        this.condition = condition;
    }

    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }
}
