package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.CurveSink;
import unnamed.AngleUnit;
import unnamed.Areas;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.LinePath;
import unnamed.Point33;
import unnamed.Transform2;

/**
 * This class represents a POINT object.
 *
 */
public class DxfPOINT extends DxfEntity {
	/** Dot shape. */
	private static final Shape dotShape;
	/** Plus sign shape. */
	private static final Shape plusShape;
	/** St. Andrew's cross shape. */
	private static final Shape xShape;
	/** Vertical line shape. */
	private static final Shape tickShape = new Line2D.Double(0, 0, 0, 0.5);
	/** Circle shape. */
	private static final Shape circleShape = new Ellipse2D.Double(-0.5,-0.5, 1, 1);
	/** Square shape. */
	private static final Shape squareShape = new Rectangle2D.Double(-0.5, -0.5, 1, 1);

	static {
		dotShape = new Line2D.Double(0, 0, 0, 0);
		GeneralPath plus = new GeneralPath();
		plus.moveTo(0,-1);
		plus.lineTo(0,1);
		plus.moveTo(-1,0);
		plus.lineTo(1,0);
		plusShape = plus;
		//
		GeneralPath x = new GeneralPath();
		x.moveTo(-1,-1);
		x.lineTo(1,1);
		x.moveTo(-1,1);
		x.lineTo(1,-1);
		double c = Math.sqrt(0.5);
		xShape = x.createTransformedShape(AffineTransform.getScaleInstance(c, c));
	}

	private Point33 position = new Point33();
	private double rotationDegrees;

	/**
	 * Constructor for implicit object creation.
	 * @param file file to link this object to
	 */
	public DxfPOINT(DxfFile file) {
		super(file);
	}

	/**
	 * Copy constructor.
	 * @param source source object
	 * @param resolver resolver for cloning agoc objects
	 */
	protected DxfPOINT(DxfPOINT source, DocumentResolver resolver) {
		super(source, resolver);
		this.position = copyOf(source.position);
		this.rotationDegrees = source.rotationDegrees;
	}

	@Override
	protected final boolean isAccepted(AcadVersion minimumAcadVersion) {
		return false;
	}

	/**
	 * Visit one of the fields of this object while parsing.
	 *
	 * @param code  the code of the field to visit
	 * @param value the value of the field
	 * @param ctx   the processing context
	 *
	 * @return  {@code true} if the field was accepted
	 */
	@Override
	@SuppressWarnings({"MagicCharacter", "AssignmentToMethodParameter"})
	public final boolean visitDouble(short code, double value, DxfParseContext ctx) {
		switch (code) {
			case 10:
			case 20:
			case 30:
				// point coordinates
				writeDouble(position, code, value);
				return true;

			case 50:	// POINT rotation
				rotationDegrees = value;
				return true;
		}
		return super.visitDouble(code, value, ctx);
	}

	@Override
	public final void accept(EntityVisitor4 ev, Object detail) {
		ev.visit(this, detail);
	}

	/**
	 * Getter for position.
	 * @return Returns the position.
	 */
	public final Point33 getPosition() {
		return position;
	}

	/**
	 * Getter for rotation.
	 * @return Returns the rotation [rad].
	 */
	public final double getRotation() {
		return Math.toRadians(rotationDegrees);
	}

	@Override
	public final String getSubclassName() {
		return "AcDbPoint";
	}

	/**
	 * Method to write all neatly to a {@link CountingGroupWriter}.
	 *
	 * @param out the writer to write to
	 */
	@Override
	public final void writeTo(CountingGroupWriter out) {
		writeEntity(out, true);
		out.writePoint3(10, position);
		final int ANGLE_CODE = 50;
		double rot = AngleUnit.Degrees.convertTo(rotationDegrees, AngleUnit.Degrees);
		out.writeDoubleIfChanged(ANGLE_CODE, rot, 0);
		out.advance(2);
		writeExtrusion(out);
		writeExtendedData(out);
	}

	@Override
	public final void applyTransform(CurveSink accumulator, Transform2 transform) {
		accumulator.addPoint(transform.transformPoint(position));
		double thickness = getThickness();
		if (thickness != 0) {
			accumulator.addPoint(transform.transformMatrix(position.translate(getExtrusion().scale(thickness))));
		}
	}

	@Override
	public final void addProperties(Collection c) {
		super.addProperties(c);
		c.add(DescribedValue.of("infPOINTpos", position, 10));
		c.add(DescribedValue.of("infPOINTrotation", rotationDegrees, 50));
	}

	@Override
	public final EntityType getEntityType() {
		return EntityVisitor4.POINT;
	}

	@Override
	public final String getTypeName() {
		return "POINT";
	}

	/**
	 * Creates a AWT shape for a point marker.
	 * @param point point display mode
	 * @param previewSize preview size [drawing units]
	 * @return a shape to translate to the point, {@code null} if invisible or unknown style
	 */
	public static Shape createMarkerShape(int point, double previewSize) {
		if (point == 1) {
			// invisible
			return null;
		}
		//
		if (previewSize == 0) {
			return dotShape;
		}
		// here: either plus/cross/tick or dot with circle/square
		LinePath path = Areas.newPath(0);

		AffineTransform scale = AffineTransform.getScaleInstance(previewSize, previewSize);
		boolean unknownStyle = false;
		switch (point & 7) {
			case 0:	// dot
				path.append(dotShape, false);
				break;

			case 2:	// plus
				path.append(scale.createTransformedShape(plusShape), false);
				break;

			case 3:	// cross
				path.append(scale.createTransformedShape(xShape), false);
				break;

			case 4:	// tick
				path.append(scale.createTransformedShape(tickShape), false);
				break;

			default:
				unknownStyle = true;
				break;
		}

		if ((point & 0x20) != 0) {	// circle
			path.append(scale.createTransformedShape(circleShape), false);
			unknownStyle = false;
		}

		if ((point & 0x40) != 0) {	// square
			path.append(scale.createTransformedShape(squareShape), false);
			unknownStyle = false;
		}

		if (unknownStyle) {
			return null;
		} else {
			path.trimToSize();
			return path;
		}
	}

	@Override
	public final Transform2 getBaseTransform() {
		return Transform2.IDENTITY;
	}

	@Override
	protected final DxfObjectBase createCopy(DocumentResolver resolver) {
		return new DxfPOINT(this, resolver);
	}
}
