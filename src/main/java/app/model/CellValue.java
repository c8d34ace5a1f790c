/*
 * Holds a cell's value, where -1 means no value, together with a mutable set of candidate digits.
 * The class uses both the value and the candidates for equality, hashing and text.
 */
package app.model;

import app.mimevel.util.HexCodec;

public class CellValue {
	private int value;
	private final MutableDigitSet candidates;

	private CellValue(int i, MutableDigitSet mutableDigitSet) {
		this.value = i;
		this.candidates = mutableDigitSet;
	}

	public static CellValue of(int i, DigitSet digitSet) {
		// The candidates are wrapped in a new MutableDigitSet rather than stored as the given
		// DigitSet.
		return new CellValue(i, new MutableDigitSet(digitSet));
	}

	public boolean hasCandidate(int i) {
		return this.candidates.contains(i);
	}

	public boolean isValue(int i) {
		return this.value == i;
	}

	/**
	 * Returns the live set, so changing it also changes this object's equals and hashCode results.
	 */
	public MutableDigitSet getCandidates() {
		return this.candidates;
	}

	public int getValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CellValue)) {
			return false;
		}
		CellValue cellValue = (CellValue) obj;
		if (this.value != cellValue.value || !this.candidates.equals(cellValue.candidates)) {
			return false;
		}
		return true;
	}

	public boolean hasValue() {
		return this.value != -1;
	}

	@Override
	public int hashCode() {
		return (this.value * 17) + this.candidates.hashCode();
	}

	@Override
	public String toString() {
		// Output is "-" when there is neither a value nor candidates. When there is a value, its
		// HexCodec.hexDigit form comes first, followed by the candidates.
		if (this.value == -1) {
			if (this.candidates.isEmpty()) {
				return "-";
			}
			return this.candidates.toString();
		} else if (this.candidates.isEmpty()) {
			return String.valueOf(HexCodec.hexDigit(this.value));
		} else {
			return HexCodec.hexDigit(this.value) + this.candidates.toString();
		}
	}
}
