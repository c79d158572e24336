package de.torrino.dxf.file;

import unnamed.AffineBase3;

/**
 * A matrix containing affine data that is initialized from group codes of the same number.
 */
final class MatrixData extends AffineBase3 {
	/**
	 * Holds 16 elements in the order they were read; getElementN returns values[N].
	 */
	private final double[] values = new double[16];
	private int count = 0;

	public boolean append(double val) {
		// Once 16 values are stored, further values are rejected and count stays at 16.
		if (count == values.length) {
			return false;
		}
		values[count++] = val;
		return true;
	}

	public boolean isFull() {
		return count == values.length;
	}

	/** {@inheritDoc} */
	@Override
	public double getElement0() {
		// Elements not yet appended read as 0.0.
		return values[0];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement1() {
		return values[1];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement2() {
		return values[2];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement3() {
		return values[3];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement4() {
		return values[4];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement5() {
		return values[5];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement6() {
		return values[6];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement7() {
		return values[7];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement8() {
		return values[8];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement9() {
		return values[9];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement10() {
		return values[10];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement11() {
		return values[11];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement12() {
		return values[12];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement13() {
		return values[13];
	}

	/** {@inheritDoc} */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** {@inheritDoc} */
	@Override
	public double getElement14() {
		return values[14];
	}

	/** {@inheritDoc} */
	@Override
	public double getElement15() {
		return values[15];
	}
}
