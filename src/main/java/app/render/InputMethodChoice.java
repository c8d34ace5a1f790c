package app.render;

import app.solver.AutomaticInputMethod;
import app.solver.InputTarget;
import app.solver.CellFirstInputMethod;
import app.solver.DigitFirstInputMethod;
import app.solver.InputMethod;

/**
 * Each constant builds its own input method, passing digitCount through unchanged. AUTOMATIC leaves
 * the choice of input method to AutomaticInputMethod.create.
 */
public enum InputMethodChoice {

    DIGIT_FIRST {
        @Override
        public InputMethod createInputMethod(InputTarget board, int digitCount) {
            return new DigitFirstInputMethod(board, digitCount);
        }
    },

    CELL_FIRST {
        @Override
        public InputMethod createInputMethod(InputTarget board, int digitCount) {
            return new CellFirstInputMethod(board, digitCount);
        }
    },

    AUTOMATIC {
        @Override
        public InputMethod createInputMethod(InputTarget board, int digitCount) {
            return AutomaticInputMethod.create(board, digitCount);
        }
    };

    public abstract InputMethod createInputMethod(InputTarget board, int digitCount);
}
