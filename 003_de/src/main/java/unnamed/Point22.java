/*
 * Mutable 2D point on AbstractPoint2D, with arithmetic that returns new objects or translates this
 * point in place, and a get() that hands out a clone. COPIER builds a Point22 from a
 * ReadablePoint2D.
 */
package unnamed;

import java.awt.geom.Point2D;

public final class Point22
	extends AbstractPoint2D
	implements Point2, Cloneable
{

	public static final Function COPIER = new Point2FromTuple2Factory();

	static {
		// the instance is created but not kept
		new Point2FromTuple3Factory();
	}

	public Point22(){ super(); }
	public Point22(AbstractPoint2D v){ super(v); }
	public Point22(ReadablePoint2D v){ super(v); }

	public Point22(double x, double y)
	{
		super(x,y);
	}

	public Point22(Point2D p)
	{
		this(p.getX(),p.getY());
	}

	public final Point2 plus(Vector2 u)
	{
		return new ConcretePoint2(x+u.getX(),y+u.getY());
	}
	
	public final void addInPlace(Vector22 n)
	{
		translate( n.x, n.y );
	}

	/**
	 * Returns this minus p as a new vector; neither point changes.
	 */
	public final Vector22 minus(Point22 p)
	{
		Vector22 result = new Vector22(this);
		ReadablePoint2D other = new Vector22(p);
		result.x -= other.getX();
		result.y -= other.getY();
		return result;
	}

	@Override
	public final String toString()
	{
		return "["+x+","+y+"]";
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Turns the checked clone exception into InternalError so get() needs no throws clause.
	 */
	private Point22 copy()
	{
		try
		{
			return (Point22) clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	@Override
	public final Object get()
	{
		return this.copy();
	}

}
