package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/*******************************************************************************
 * Provides an implementation of {@link java.awt.geom.PathIterator} that knows how
 * to walk through a {@link PathData} object.
 ******************************************************************************/

final class PathDataIterator
  implements PathIterator
  {
    /** The index of the next segment type. */
    private int typeIndex;
	
    /** The index of the next coordinate. */
    private int coordIndex;
	
    /** The Transform to apply to the Coordinates being iterated over. */
    private final AffineTransform transform;
	
    /** The path that one would iterate over. */
    private PathData path;

    /**
     * Constructs a new <code>PathDataIterator</code> object from the specified path
     * data object and the specified transform.
     * @param path
     *          the specified PathData to be iterated over
     * @param transform
     *          used to transform the coordinates, or <code>null</code>
     */
    public PathDataIterator(PathData path, AffineTransform transform)
    {
	    // The iterator keeps the path itself and reads its arrays on each call, so changes made to
	    // the path during iteration show up in it.
	    this.path = path;
	    this.transform = transform;
    }

    @Override
    public final int getWindingRule()
      {
        return path.getWindingRule();
      }

	@Override
	public final void next()
	{
		// The coordinate index moves past the points of the segment being left. A close adds 0.
		coordIndex += coordsOf(path.segmentTypes[typeIndex++]);
	}

	/**
	 * Tests if the iteration is finished. 
	 * @return <code>true</code> if all the segments have been read; 
	 * <code>false</code> otherwise.
	 */
    @Override
    public final boolean isDone()
    {
        if (typeIndex >= path.typeCount) return true; 
        return false;
    }

    /**
     * Returns the type and the coordinates of the current path segment.
     */
    @Override
    public final int currentSegment(double[] coords)
    {
    	byte type;
    	// A segment with count coordinates holds count/2 points.
    	int count = coordsOf(type = path.segmentTypes[typeIndex]);
    	if(transform!=null)
    		transform.transform(path.coords, coordIndex, coords, 0, count/2);
		else
			System.arraycopy(path.coords, coordIndex, coords, 0, count);
        
	return type;
    }
    
    @Override
    public final int currentSegment(float[] coords)
    {
    	byte type;
    	int count = coordsOf(type = path.segmentTypes[typeIndex]);
	
        if (transform != null)
        {   
        	transform.transform(path.coords, coordIndex, coords, 0, count/2);
        }
	else
	{
	    for (int i=0; i <count; i++)
	    {
		// Narrowing to float can lose precision.
		coords[i] = (float) path.coords[coordIndex + i];
	    }
	}
	
	return type;
    }
       
    /** Returns the number of coordinates stored for a segment type. */
    private static int coordsOf(byte type)
    {
    switch(type)
      	{
    		case SEG_MOVETO:
    		case SEG_LINETO: return 2;
    		case SEG_QUADTO: return 4;
    		case SEG_CUBICTO: return 6;
			// SEG_CLOSE and any other type carry no coordinates.
			default : return 0;
      	}
    }
	
}
