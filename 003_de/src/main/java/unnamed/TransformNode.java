/*
 * Transform entity. The stream holds the 3x3 linear part row by row, then the translation, a scale
 * and three tagged flags. Reading multiplies the nine linear entries by the scale into one affine
 * matrix, and writing divides them back out. A round trip therefore needs a nonzero scale; with 0,
 * the written entries are 0/0, which is NaN.
 */
package unnamed;

public final class TransformNode extends EdgeLikeEntity {
	private static final BinaryChoice ROTATE = new BoolTagCodec("no_rotate", "rotate");
	private static final BinaryChoice REFLECT = new BoolTagCodec("no_reflect", "reflect");
	private static final BinaryChoice SHEAR = new BoolTagCodec("no_shear", "shear");

	private AffineTransform3D matrix;
	/**
	 * Kept separately so writeChildren can undo the scaling of the 3x3 part.
	 */
	private double scale;

	private boolean rotates;
	private boolean reflects;
	private boolean shears;

	@Override
	protected final void readFields(final AcisReader reader) throws AcisException {
		super.readFields(reader);
		final double m00 = reader.readDouble();
		final double m01 = reader.readDouble();
		final double m02 = reader.readDouble();

		final double m10 = reader.readDouble();
		final double m11 = reader.readDouble();
		final double m12 = reader.readDouble();

		final double m20 = reader.readDouble();
		final double m21 = reader.readDouble();
		final double m22 = reader.readDouble();

		// The translation comes after all nine linear entries and is never scaled.
		final double m03 = reader.readDouble();
		final double m13 = reader.readDouble();
		final double m23 = reader.readDouble();

		// All entries of the 3x3 part are multiplied by scale. With scale 2, a stored m00 of 1.5
		// becomes 3.
		this.scale = reader.readDouble();

		// Build the transformation matrix on own.
		this.matrix = new AffineTransform3D( //
				m00 * this.scale, m01 * this.scale, m02 * this.scale, m03, //
				m10 * this.scale, m11 * this.scale, m12 * this.scale, m13, //
				m20 * this.scale, m21 * this.scale, m22 * this.scale, m23 //
		);

		// The flags are only stored and written back; nothing here checks them against the matrix.
		this.rotates = reader.readFlag(TransformNode.ROTATE);
		this.reflects = reader.readFlag(TransformNode.REFLECT);
		this.shears = reader.readFlag(TransformNode.SHEAR);
	}

	@Override
	protected final void writeFields(final AcisSink sink) {
		super.writeFields(sink);
		// Division undoes the read-time scaling; for example, a matrix entry of 3 with scale 2 is
		// written as 1.5, though not bit-exact for every scale.
		sink.writeDouble(this.matrix.getM00() / this.scale);
		sink.writeDouble(this.matrix.getM01() / this.scale);
		sink.writeDouble(this.matrix.getM02() / this.scale);

		sink.writeDouble(this.matrix.getM10() / this.scale);
		sink.writeDouble(this.matrix.getM11() / this.scale);
		sink.writeDouble(this.matrix.getM12() / this.scale);

		sink.writeDouble(this.matrix.getM20() / this.scale);
		sink.writeDouble(this.matrix.getM21() / this.scale);
		sink.writeDouble(this.matrix.getM22() / this.scale);

		sink.writeDouble(this.matrix.getM03());
		sink.writeDouble(this.matrix.getM13());
		sink.writeDouble(this.matrix.getM23());

		sink.writeDouble(this.scale);

		sink.writeFlag(TransformNode.ROTATE, this.rotates);
		sink.writeFlag(TransformNode.REFLECT, this.reflects);
		sink.writeFlag(TransformNode.SHEAR, this.shears);
	}

	/**
	 * Returns the scaled matrix, not the unscaled entries kept in the stream.
	 */
	public final Transform2 getMatrix() {
		return this.matrix;
	}

	@Override
	public final String getName() {
		return "transform";
	}
}
