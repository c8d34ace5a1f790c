/*
 * Maps the size or kind of a deduction to a fixed difficulty rating used by the hint classes.
 */
package app.explanation;

import app.model.Region;
import app.model.RegionType;

import java.util.List;

public abstract class DifficultyScores {
	public static float lockedSetScore(int size, boolean hidden) {
		switch (size) {
		case 2:
			return hidden ? 2600f : 2200f;
		case 3:
			return hidden ? 3500f : 3200f;
		case 4:
			return hidden ? 3800f : 3600f;
		// Only sizes 2 to 4 have a rating; anything else throws.
		default:
			throw new IllegalStateException();
		}
	}

	public static float subsetSizeScore(int count) {
		switch (count) {
		case 2:
			return 700f;
		case 3:
			return 1500f;
		case 4:
			return 2000f;
		default:
			throw new IllegalStateException();
		}
	}

	public static float regionScore(Region region) {
		RegionType kind = region.kind;
		if (kind == RegionType.AREA) {
			return 100f;
		}
		// AREA gives 100, ROW and COLUMN give 200, and any other kind gives 300.
		if (kind != RegionType.ROW && kind != RegionType.COLUMN) {
			return 300f;
		}
		return 200f;
	}

	public static float scoreByFlag(boolean flag) {
		return flag ? 300f : 400f;
	}

	/**
	 * Ratings step by count: up to 2 cells gives 800, 3 or 4 gives 900, 5 or 6 gives 1800, and
	 * more gives 3000.
	 */
	public static float cellCountScore(List cells) {
		int count = cells.size();
		if (count <= 2) {
			return 800f;
		} else if (count <= 4) {
			return 900f;
		} else if (count <= 6) {
			return 1800f;
		} else {
			return 3000f;
		}
	}

	/**
	 * Only the count matching the strong flag is read; the other argument is ignored, and counts
	 * outside 2 to 4 throw.
	 */
	public static float chainScore(boolean strong, int numWeak, int numStrong) {
		if (strong) {
			switch (numStrong) {
			case 2:
				return 600f;
			case 3:
				return 1600f;
			case 4:
				return 2500f;
			default:
				throw new IllegalStateException();
			}
		} else {
			switch (numWeak) {
			case 2:
				return 350f;
			case 3:
				return 500f;
			case 4:
				return 1000f;
			default:
				throw new IllegalStateException();
			}
		}
	}

	public static float setScore(List chain) {
		if (chain.size() <= 4) {
			return 2400f;
		} else {
			return 3400f;
		}
	}

	public static float wingSizeScore(List wings) {
		switch (wings.size()) {
		case 3:
			return 1300f;
		case 4:
			return 2800f;
		// Every size other than 3 or 4, including 2 and anything above 4, rates 4000.
		default:
			return 4000f;
		}
	}
}
