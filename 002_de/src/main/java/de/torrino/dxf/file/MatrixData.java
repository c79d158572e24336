package de.torrino.dxf.file;

import unnamed.AbstractTransform4;

/**
 * A matrix containing affine data that is initialized from group codes of the same number.
 */
final class MatrixData extends AbstractTransform4 {
	/**
	 * Holds 16 elements in the order they were read, row by row; getMrc returns values[4 * r + c].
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
	public double getM00() {
		// Elements not yet appended read as 0.0.
		return values[0];
	}

	/** {@inheritDoc} */
	@Override
	public double getM01() {
		return values[1];
	}

	/** {@inheritDoc} */
	@Override
	public double getM02() {
		return values[2];
	}

	/** {@inheritDoc} */
	@Override
	public double getM03() {
		return values[3];
	}

	/** {@inheritDoc} */
	@Override
	public double getM10() {
		return values[4];
	}

	/** {@inheritDoc} */
	@Override
	public double getM11() {
		return values[5];
	}

	/** {@inheritDoc} */
	@Override
	public double getM12() {
		return values[6];
	}

	/** {@inheritDoc} */
	@Override
	public double getM13() {
		return values[7];
	}

	/** {@inheritDoc} */
	@Override
	public double getM20() {
		return values[8];
	}

	/** {@inheritDoc} */
	@Override
	public double getM21() {
		return values[9];
	}

	/** {@inheritDoc} */
	@Override
	public double getM22() {
		return values[10];
	}

	/** {@inheritDoc} */
	@Override
	public double getM23() {
		return values[11];
	}

	/** {@inheritDoc} */
	@Override
	public double getM30() {
		return values[12];
	}

	/** {@inheritDoc} */
	@Override
	public double getM31() {
		return values[13];
	}

	/** {@inheritDoc} */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** {@inheritDoc} */
	@Override
	public double getM32() {
		return values[14];
	}

	/** {@inheritDoc} */
	@Override
	public double getM33() {
		return values[15];
	}
}
