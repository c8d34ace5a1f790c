package app.game;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Wraps an app button's click so that it sounds the button click.
 */
final class AppClickWrapper implements Function<BooleanSupplier, Boolean> {
    @Override
    public Boolean apply(BooleanSupplier click) {
        return SoundEffects.withButtonClick(click);
    }
}
