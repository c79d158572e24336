/*
 * Mutable 3D point on AbstractPoint3D, with static builders that pass null through, a deep array
 * copy, and arithmetic that returns new objects or changes this point. copyAdded, copySubtracted
 * and toVector3 leave this unchanged; addInPlace and setLocation change it.
 */
package unnamed;

public class Point33
	extends AbstractPoint3D
	implements Point3
{

	static {
		// the instances are created but not kept
		new Point3FromTuple3Factory();
		new Point3FromTuple2Factory();
	}

	/**
	 * Null input gives null rather than an exception.
	 */
	public static Point33 fromTuple2(ReadablePoint2D m)
	{
		Point33 result = null;
		if( m != null )
			result = new Point33(m);
		return result;
	}
	
	public static Point33 fromTuple3(ReadablePoint3D t)
	{
		Point33 result = null;
		if( t != null )
			result = new Point33(t.getX(),t.getY(),t.getZ());
		
		return result;
	}

	/**
	 * Deep copy of the same length: each non-null entry becomes a new Point33, and null entries or
	 * a null array stay null.
	 */
	public static Point33[] copyAll(Point33[] input)
	{
		Point33[] result = null;
		if( input != null )
		{
			result = new Point33[input.length];
			for( int t=input.length-1; t>=0; t-- )
			{
				Point33 j = null;
				if( (j=input[t]) != null )
					result[t] = new Point33((ReadablePoint3D) j);
				else result[t] = null;
			}
		}

		return result;
	}

	public Point33(){ super(); }
	public Point33(AbstractPoint3D v){ super(v); }
	public Point33(ReadablePoint3D v){ super(v); }
	public Point33(ReadablePoint2D m){ super(m); }

	public Point33(double x, double y, double z)
	{
		super(x,y,z);
	}

	public final void setLocation(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public final Point3 translate(Vector3 v)
	{
		return new Point32(x+v.getX(),y+v.getY(),z+v.getZ());
	}

	/**
	 * Moves by minus v; translateBy subtracts where translate adds.
	 */
	@Override
	public final Point3 translateBy(Vector3 v)
	{
		return new Point32(x-v.getX(),y-v.getY(),z-v.getZ());
	}

	/**
	 * Returns this minus point, the vector leading from point to this.
	 */
	@Override
	public final Vector3 vectorFrom(Point3 point)
	{
		return new Vector33(x-point.getX(),y-point.getY(),z-point.getZ());
	}

	public final void addInPlace(Vector32 q)
	{
		translate( q.x, q.y, q.z );
	}

	public final Point33 copyAdded(Vector32 vector)
	{
		Point33 result= new Point33(this);
		result.addInPlace(vector);
		return result;
	}

	public final Point33 copySubtracted(Vector32 values)
	{
		Point33 result = new Point33(this);
		result.subtract(values.x, values.y, values.z);
		return result;
	}

	/**
	 * Returns this minus origin as a new vector; this point stays unchanged.
	 */
	public final Vector32 toVector3(Point33 origin)
	{
		Vector32 result = new Vector32(this);
		result.subtract(origin.x,origin.y,origin.z);

		return result;
	}

	@Override
	public String toString()
	{
		return "["+x+","+y+","+z+"]";
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Public copy through clone; the checked exception becomes InternalError so callers and get()
	 * need no throws clause.
	 */
	public Point33 copy()
	{
		try
		{
			return (Point33) clone();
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
