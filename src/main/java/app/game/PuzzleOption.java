/*
 * Lists input and puzzle-type options, each holding an ordered array of one to three ResourceIds
 * values, which getResourceIds hands out.
 */
package app.game;

public enum PuzzleOption {

	/**
	 * Ends with the same second id, candidatesDetail, as CANDIDATES_CLEARED.
	 */
	AUTO_CHECK_ILLOGICAL(ResourceIds.autoCheckIllogical, ResourceIds.candidatesDetail),
	ENTER_CUSTOM_PUZZLE(ResourceIds.enterCustomPuzzle),
	ENTER_CUSTOM_PUZZLE_REDUNDANT_CLUES(ResourceIds.enterCustomPuzzleRedundantClues, ResourceIds.enterCustomPuzzleRedundantCluesDetail),
	INPUT_METHOD_AUTO_CELL_FIRST(ResourceIds.inputMethodAutoCellFirst, ResourceIds.inputMethodAutoCellFirstDetail),
	INPUT_METHOD_AUTO_DIGIT_FIRST(ResourceIds.inputMethodAutoDigitFirst, ResourceIds.inputMethodAutoDigitFirstDetail),
	INPUT_METHOD_AUTO_UNDECIDED(ResourceIds.inputMethodAutoUndecided, ResourceIds.inputMethodAutoUndecidedDetail),
	INPUT_METHOD_CELL_FIRST(ResourceIds.inputMethodCellFirst, ResourceIds.inputMethodCellFirstDetail),
	/**
	 * This is the only constant carrying three ids.
	 */
	INPUT_METHOD_DIGIT_FIRST(ResourceIds.inputMethodDigitFirst, ResourceIds.inputMethodDigitFirstDetail, ResourceIds.inputMethodDigitFirstExtra),
	LONG_PRESS_DIGIT_FIRST(ResourceIds.longPressDigitFirst, ResourceIds.longPressDigitFirstDetail),
	LONG_PRESS_CELL_FIRST(ResourceIds.longPressCellFirst, ResourceIds.longPressCellFirstDetail),
	CANDIDATES_CLEARED(ResourceIds.candidatesCleared, ResourceIds.candidatesDetail),
	PUZZLE_TYPE_STANDARD(ResourceIds.puzzleTypeStandard, ResourceIds.puzzleTypeStandardDetail),
	PUZZLE_TYPE_JIGSAW(ResourceIds.puzzleTypeJigsaw, ResourceIds.puzzleTypeJigsawDetail),
	PUZZLE_TYPE_STANDARD_X(ResourceIds.puzzleTypeStandardX, ResourceIds.puzzleTypeStandardXDetail),
	/**
	 * Single-id constants like this one are ENTER_CUSTOM_PUZZLE, STANDARD_COLOR and the jigsaw
	 * types other than PUZZLE_TYPE_JIGSAW.
	 */
	PUZZLE_TYPE_JIGSAW_X(ResourceIds.puzzleTypeJigsawX),
	/**
	 * Shares its second id, puzzleTypeHyperPercentDetail, with PUZZLE_TYPE_STANDARD_PERCENT.
	 */
	PUZZLE_TYPE_STANDARD_HYPER(ResourceIds.puzzleTypeStandardHyper, ResourceIds.puzzleTypeHyperPercentDetail),
	PUZZLE_TYPE_JIGSAW_HYPER(ResourceIds.puzzleTypeJigsawHyper),
	PUZZLE_TYPE_STANDARD_PERCENT(ResourceIds.puzzleTypeStandardPercent, ResourceIds.puzzleTypeHyperPercentDetail),
	PUZZLE_TYPE_JIGSAW_PERCENT(ResourceIds.puzzleTypeJigsawPercent),
	PUZZLE_TYPE_STANDARD_COLOR(ResourceIds.puzzleTypeStandardColor),
	PUZZLE_TYPE_JIGSAW_COLOR(ResourceIds.puzzleTypeJigsawColor),
	/**
	 * STANDARD_CENTER_DOT, STANDARD_ASTERISK and STANDARD_GIRANDOLA carry identical id pairs, so
	 * their arrays hold the same values and only the constant itself tells them apart.
	 */
	PUZZLE_TYPE_STANDARD_CENTER_DOT(ResourceIds.puzzleTypeStandardSpecialCells, ResourceIds.puzzleTypeStandardSpecialCellsDetail),
	PUZZLE_TYPE_JIGSAW_CENTER_DOT(ResourceIds.puzzleTypeJigsawCenterDot),
	PUZZLE_TYPE_STANDARD_ASTERISK(ResourceIds.puzzleTypeStandardSpecialCells, ResourceIds.puzzleTypeStandardSpecialCellsDetail),
	PUZZLE_TYPE_JIGSAW_ASTERISK(ResourceIds.puzzleTypeJigsawAsterisk),
	PUZZLE_TYPE_STANDARD_GIRANDOLA(ResourceIds.puzzleTypeStandardSpecialCells, ResourceIds.puzzleTypeStandardSpecialCellsDetail),
	PUZZLE_TYPE_JIGSAW_GIRANDOLA(ResourceIds.puzzleTypeJigsawGirandola);

	private final int[] resourceIds;

	 PuzzleOption(int... resources)
	{
		this.resourceIds = resources;
	}

	/**
	 * Returns the stored varargs array itself, not a copy, so writes to it show through the
	 * constant.
	 */
	public int[] getResourceIds()
	{
		return this.resourceIds;
	}

}
