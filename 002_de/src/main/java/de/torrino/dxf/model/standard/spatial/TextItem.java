/*
 * Drawable pairing a TextBlock with a placement transform. Each draw, bounds and axis method first
 * combines that transform with the block through transformedBy, and the draw and bounds methods
 * then work on the outline of the glyph runs overlapping the given text range; when no outline
 * exists they draw nothing or return Bounds.EMPTY. concatenate replaces the stored transform, so
 * it affects every later call.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Shape;

import unnamed.AffineMatrix;
import unnamed.BoundingBox;
import unnamed.ClipState;
import unnamed.Areas;
import unnamed.Drawable;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Quaternion;
import unnamed.Renderer;
import unnamed.Shape2;
import unnamed.TextRange;
import unnamed.Transform;
import unnamed.Vector32;

public class TextItem implements Drawable
{
	private Transform2 transform;
	private final TextBlock text;

	public void drawHighlighted(StateStack state, TextRange selection, java.awt.Color textcolor, java.awt.Color selectcolor)
	{
		Shape s = this.text.getShape(selection);
		if (s == null)
			return;

		Transform2 textTransform = this.text.transformedBy(this.transform);

		state.setTransform(textTransform);
		try
		{
			// The outline is drawn twice in textcolor, with the Shape2 flag false then true,
			// before the selection fill in selectcolor runs inside its own group.
			state.drawShape(new Shape2(s, false), textcolor, Double.NEGATIVE_INFINITY);
			state.drawShape(new Shape2(s, true), textcolor, Double.NEGATIVE_INFINITY);

			state.beginGroup();
			try
			{
				this.text.fill(state, selection, selectcolor);
			}
			finally
			{
				state.endGroup();
			}
		}
		finally
		{
			// pop sits in finally so it follows setTransform even when drawing throws.
			state.pop();
		}
	}

	public Bounds boundsOf(StateStack state, TextRange substring)
	{
		Shape shape = this.text.getShape(substring);
		if (shape == null)
			return Bounds.EMPTY;
		// A shape whose box classify reports as CLIPPED_AWAY gives Bounds.EMPTY without building
		// the transformed path.
		Transform2 concat = getWorldTransform();

		// skip shapes which are completely outside
		if (state.classify(ClipState.of(concat,
				new BoundingBox(shape.getBounds2D())),
				Transform2.IDENTITY)
				== Areas.CLIPPED_AWAY)
		{
			return Bounds.EMPTY;
		}

		// combine the current state transform with the world transform
		Transform2 aggregate = state.getCurrent().multiply(concat);
		// Otherwise the box comes from the outline mapped by the state's current transform times
		// the world transform.
		Shape transformedBounds = Areas.newPath(shape, aggregate);
		return new BoundingBox(transformedBounds.getBounds2D());
	}

	public Quaternion toQuaternion()
	{
		// The y axis is the normalized cross product z × x, and the diagonal terms x.x, y.y, z.z
		// give the component sizes below.
		Vector32 z = getZAxis();
		Vector32 x = getXAxis();
		Vector32 y = z.crossProduct(x);
		y.normalize2();

		// max(0, …) keeps rounding from feeding sqrt a negative value; for identity axes w = .5 *
		// sqrt(4) = 1 and the other three are 0.
		double w = .5 * Math.sqrt(Math.max(0, 1 + x.x + y.y + z.z));
		double xi = .5 * Math.sqrt(Math.max(0, 1 + x.x - y.y - z.z));
		double yi = .5 * Math.sqrt(Math.max(0, 1 - x.x + y.y - z.z));
		double zi = .5 * Math.sqrt(Math.max(0, 1 - x.x - y.y + z.z));

		// Signs come from the off-diagonal differences; magnitudes stay unchanged.
		xi = copySign(xi, z.y - y.z);
		yi = copySign(yi, x.z - z.x);
		zi = copySign(zi, y.x - x.y);

		return new Quaternion(xi, yi, zi, w);
	}


	public void concatenate(Transform2 t)
	{
		// t.concatenate is called with the current transform as argument, and its result replaces
		// it.
		this.transform = t.concatenate(this.transform);
	}

	public TextItem(Transform2 transform, TextBlock text)
	{
		this.transform = transform;
		this.text = text;
	}

	@Override
	public String getName()
	{
		return this.text.getText();
	}

	@Override
	public void draw(Renderer r, Transform t, TextRange selection, java.awt.Color c, java.awt.Color sc)
	{
		// The view transform t, as an AffineMatrix, is multiplied with the stored transform before
		// the block applies its own.
		final Transform2 m = this.text.transformedBy(new AffineMatrix(t).multiply(this.transform));
		final Shape shape1 = this.text.getShape(selection);
		if (shape1 == null)
			return;

		final LinePath shape2 = Areas.newPath(shape1, m);
		// The outline is drawn with the flag true then false, and the selection is styled inside a
		// group that endGroup closes even on exceptions.
		r.drawShape(shape2, c, true);
		r.drawShape(shape2, c, false);
		r.beginGroup();
		try
		{
			this.text.drawStyled(r, m, selection, sc);
		}
		finally
		{
			r.endGroup();
		}
	}

	@Override
	public Bounds getBounds(Transform t, TextRange selection)
	{
		final Shape s1 = this.text.getShape(selection);
		if (s1 == null)
			return Bounds.EMPTY;
		final Shape s2 = Areas.newPath(
				s1,
				this.text.transformedBy(new AffineMatrix(t).multiply(this.transform)));
		return new BoundingBox(s2.getBounds2D());
	}

	public Transform2 getWorldTransform()
	{
		return this.text.transformedBy(this.transform);
	}

	public Vector32 getZAxis()
	{
		// Get our z-axis vector
		Vector32 z = new Vector32(0, 0, 1);
		// The unit vector is mapped by the world transform and rescaled to length one; getXAxis
		// does the same for the x unit vector.
		getWorldTransform().transformInPlace(z);
		z.normalize2();
		return z;
	}

	public Vector32 getXAxis()
	{
		// Get our x-axis vector
		Vector32 z = new Vector32(1, 0, 0);
		getWorldTransform().transformInPlace(z);
		z.normalize2();
		return z;
	}

	private static double copySign(double magnitude, double sign)
	{
		// Only the sign bit of sign and the non-sign bits of magnitude are kept; magnitude 0.5
		// with sign -0.0 gives -0.5, since -0.0 has the sign bit set.
		long s = Double.doubleToLongBits(sign) & 0x8000000000000000L;
		long m = Double.doubleToRawLongBits(magnitude) & 0x7FFFFFFFFFFFFFFFL;
		return Double.longBitsToDouble((s != 0) ? (m | 0x8000000000000000L) : (m & 0x7FFFFFFFFFFFFFFFL));
	}

}
