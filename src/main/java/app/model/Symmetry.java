package app.model;

/**
 * Each symbol must be unique, since fromSymbol returns the first constant with a matching one.
 */
public enum Symmetry {
	NONE('N') {
		@Override
		public SymmetryPoint[] symmetryPoints(int i) {
			return PrimaryColor.nonePoints();
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return PrimaryColor.matchesNone(puzzle);
		}
	},
	X('X') {
		@Override
		public SymmetryPoint[] symmetryPoints(int i) {
			return PrimaryColor.xPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return PrimaryColor.matchesX(puzzle);
		}
	},
	HYPER('H') {
		@Override
		public SymmetryPoint[] symmetryPoints(int i) {
			return PrimaryColor.hyperPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return PrimaryColor.matchesHyper(puzzle);
		}
	},
	PERCENT('P') {
		@Override
		public SymmetryPoint[] symmetryPoints(int i) {
			return PrimaryColor.percentPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return PrimaryColor.matchesPercent(puzzle);
		}
	},
	COLOR('C') {
		@Override
		public SymmetryPoint[] symmetryPoints(int i) {
			return PrimaryColor.colorPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return PrimaryColor.matchesColor(puzzle);
		}
	},
	CENTER_DOT('D') {
		@Override
		public SymmetryPoint[] symmetryPoints(int i) {
			return PrimaryColor.centerDotPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return PrimaryColor.matchesCenterDot(puzzle);
		}
	},
	ASTERISK('A') {
		@Override
		public SymmetryPoint[] symmetryPoints(int i) {
			return PrimaryColor.asteriskPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return PrimaryColor.matchesAsterisk(puzzle);
		}
	},
	GIRANDOLA('G') {
		@Override
		public SymmetryPoint[] symmetryPoints(int i) {
			return PrimaryColor.girandolaPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return PrimaryColor.matchesGirandola(puzzle);
		}
	};

	private final char symbol;

	/**
	 * The argument is passed through unchanged; NONE ignores it.
	 */
	public abstract SymmetryPoint[] symmetryPoints(int i);

	private Symmetry(char c) {
		this.symbol = c;
	}

	public char getSymbol() {
		return this.symbol;
	}

	abstract boolean matches(Puzzle puzzle);

	/**
	 * Tests constants in declaration order and returns the first match, so NONE is checked before
	 * the others and moving constants changes the result. Null when none match.
	 */
	public static Symmetry detect(Puzzle puzzle) {
		for (Symmetry symmetry : values()) {
			if (symmetry.matches(puzzle)) {
				return symmetry;
			}
		}
		return null;
	}

	/**
	 * Returns null for an unknown symbol.
	 */
	public static Symmetry fromSymbol(char c) {
		for (Symmetry symmetry : values()) {
			if (symmetry.symbol == c) {
				return symmetry;
			}
		}
		return null;
	}
}
