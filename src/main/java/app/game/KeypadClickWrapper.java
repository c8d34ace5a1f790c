package app.game;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Wraps a keypad button's click so that it sounds the board tap.
 */
final class KeypadClickWrapper implements Function<BooleanSupplier, Boolean> {
    @Override
    public Boolean apply(BooleanSupplier click) {
        return SoundEffects.withBoardTap(click);
    }
}
