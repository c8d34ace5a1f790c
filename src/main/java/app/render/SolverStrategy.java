package app.render;

import app.solver.AutomaticInputMethod;
import app.solver.InputTarget;
import app.solver.CellFirstInputMethod;
import app.solver.DigitFirstInputMethod;
import app.solver.InputMethod;

/**
 * Each constant builds its own solver, passing maxNumSolutions through unchanged. AUTOMATIC leaves
 * the choice of solver to AutomaticInputMethod.create.
 */
public enum SolverStrategy {

    DIGIT_FIRST {
        @Override
        public InputMethod createSolver(InputTarget board, int maxNumSolutions) {
            return new DigitFirstInputMethod(board, maxNumSolutions);
        }
    },

    CELL_FIRST {
        @Override
        public InputMethod createSolver(InputTarget board, int maxNumSolutions) {
            return new CellFirstInputMethod(board, maxNumSolutions);
        }
    },

    AUTOMATIC {
        @Override
        public InputMethod createSolver(InputTarget board, int maxNumSolutions) {
            return AutomaticInputMethod.create(board, maxNumSolutions);
        }
    };

    public abstract InputMethod createSolver(InputTarget board, int maxNumSolutions);
}
