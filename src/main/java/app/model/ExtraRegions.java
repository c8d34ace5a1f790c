/*
 * Lists the layouts of extra regions a puzzle can have. Each constant has a one-character symbol,
 * builds its regions for a given grid size, and tests a puzzle against its layout, all by calling
 * ShapeDetector. Lookups by puzzle, by ordinal and by symbol return null when nothing matches.
 */
package app.model;

public enum ExtraRegions {
	NONE('N') {
		@Override
		public Region[] createRegions(int i) {
			// NONE ignores the size argument.
			return ShapeDetector.nonePoints();
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return ShapeDetector.matchesNone(puzzle);
		}
	},
	X('X') {
		@Override
		public Region[] createRegions(int i) {
			return ShapeDetector.xPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return ShapeDetector.matchesX(puzzle);
		}
	},
	HYPER('H') {
		@Override
		public Region[] createRegions(int i) {
			return ShapeDetector.hyperPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return ShapeDetector.matchesHyper(puzzle);
		}
	},
	PERCENT('P') {
		@Override
		public Region[] createRegions(int i) {
			return ShapeDetector.percentPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return ShapeDetector.matchesPercent(puzzle);
		}
	},
	COLOR('C') {
		@Override
		public Region[] createRegions(int i) {
			return ShapeDetector.colorPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return ShapeDetector.matchesColor(puzzle);
		}
	},
	CENTER_DOT('D') {
		@Override
		public Region[] createRegions(int i) {
			return ShapeDetector.centerDotPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return ShapeDetector.matchesCenterDot(puzzle);
		}
	},
	ASTERISK('A') {
		@Override
		public Region[] createRegions(int i) {
			return ShapeDetector.asteriskPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return ShapeDetector.matchesAsterisk(puzzle);
		}
	},
	GIRANDOLA('G') {
		@Override
		public Region[] createRegions(int i) {
			return ShapeDetector.girandolaPoints(i);
		}

		@Override
		boolean matches(Puzzle puzzle) {
			return ShapeDetector.matchesGirandola(puzzle);
		}
	};

	/**
	 * The symbols N, X, H, P, C, D, A and G are all different, so fromSymbol finds at most one
	 * constant.
	 */
	private final char symbol;

	public abstract Region[] createRegions(int i);

	private ExtraRegions(char c) {
		this.symbol = c;
	}

	public char getSymbol() {
		return this.symbol;
	}

	abstract boolean matches(Puzzle puzzle);

	/**
	 * Constants are tested in the order they are declared, so NONE is tried first and the first
	 * match wins. It returns null when no layout matches.
	 */
	public static ExtraRegions detect(Puzzle puzzle) {
		for (ExtraRegions symmetry : values()) {
			if (symmetry.matches(puzzle)) {
				return symmetry;
			}
		}
		return null;
	}

	/**
	 * The constant at an ordinal, or null outside 0 to 7.
	 */
	public static ExtraRegions fromIndex(int index) {
		ExtraRegions[] values = values();
		return index >= 0 && index < values.length ? values[index] : null;
	}

	public static ExtraRegions fromSymbol(char c) {
		for (ExtraRegions symmetry : values()) {
			if (symmetry.symbol == c) {
				return symmetry;
			}
		}
		return null;
	}
}
