package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Collects indexed points, edges and loops.
 *
 * Points are transformed using the {@link #setTransform(Transform2) transform}
 * currently set. This transform is removed by the {@link #resetTransform()}
 * operation.
 */
public class SatBuilder
{

  /**
   * points and pointIndex stay in step. Each distinct location is stored once, and its index is
   * its position in points.
   */
  private final List points = new LinkedList();
  private final SortedMap pointIndex = new TreeMap(new PointComparator2(this));
  private final Set edges = new HashSet();
  private final List loops = new LinkedList();
  private final ClipTolerance output;
  private Transform2 transform = Transform2.IDENTITY;


  public SatBuilder(ClipTolerance output)
  {
    this.output = output;
  }

  /**
   * Returns the index of an equal point already collected, or appends the point. Adding (0,0,0),
   * (1,0,0), (0,0,0) yields 0, 1, 0.
   */
  private int indexOfPoint(Point33 location)
  {
    Integer i = (Integer) pointIndex.get(location);
    if (i == null)
    {
      // New point.
      i = new Integer(points.size());
      pointIndex.put(location, i);
      points.add(location);
    }
    return i.intValue();
  }

  /**
   * The transform is applied before the lookup, so points that coincide after transforming share
   * one index.
   */
  private int indexOfTransformedPoint(Point33 location)
  {
    return indexOfPoint(transform.transformPoint(location));
  }

  public final int indexOfEntity(SatPointRecord node)
  {
    return indexOfPoint(node.transformPoint(this.transform));
  }

  /**
   * A call while a non-identity transform is set throws. Callers must pair this with
   * resetTransform. null means identity.
   */
  public final void setTransform(Transform2 transform)
  {
    if (this.transform != Transform2.IDENTITY)
    {
      throw new RuntimeException("Internal error: only one transform allowed!");
    }
    this.transform = transform != null ? transform : Transform2.IDENTITY;
  }

  public final ClipTolerance getOutput()
  {
    return output;
  }

  public final void resetTransform()
  {
    this.transform = Transform2.IDENTITY;
  }

  public final void addEdge(int i1, int i2)
  {
    edges.add(new EdgeKey(i1, i2));
  }

  public final void addEdge(SatPointRecord x1, SatPointRecord x2)
  {
    addEdge(indexOfEntity(x1), indexOfEntity(x2));
  }

  public final void addEdge(Point33 p1, Point33 p2)
  {
    addEdge(indexOfTransformedPoint(p1), indexOfTransformedPoint(p2));
  }

  /**
   * Adds a loop of line segments for the points in the given array.
   * An explicit <code>close</code> flag is used to give the caller control
   * over whether the first and the last point should be connected.
   *
   * @param points points to calculate loop from
   * @param close  if <code>false</code>, the first and last points
   *               are <em>not</em> connected
   */
  public final void addLoop(Point33[] points, boolean close)
  {
    int[] indices = new int[points.length];
    for (int i = 0; i < points.length; i++)
    {
      indices[i] = indexOfTransformedPoint(points[i]);
    }
    loops.add(new IndexLoop(indices, close));
  }

  public final Point33[] getPoints()
  {
    return (Point33[]) points.toArray(new Point33[points.size()]);
  }

  /**
   * Edges come first, then loops. Edge order follows HashSet iteration, not insertion order.
   */
  public final IndexSource[] getIndexSources()
  {
    List retval = new ArrayList(edges.size() + loops.size());
    retval.addAll(edges);
    retval.addAll(loops);
    return (IndexSource[]) retval.toArray(new IndexSource[retval.size()]);
  }

  /**
   * Passes all points, transformed, to the renderer.
   *
   * @return number of edges and loops
   */
  public final int writePoints(CurveSink renderer, Transform2 ltw)
  {
    for (Iterator it = points.iterator(); it.hasNext();)
    {
      Point33 p = (Point33) it.next();
      renderer.addPoint(ltw.transformPoint(p));
    }
    return edges.size() + loops.size();
  }

  /**
   * Factory method to create a {@link SatRecordReader} from a record
   * starting with the SAT version number.
   *
   * @param lookup           entity lookup
   * @param versionRecordStr record string
   * @return record reader, never {@code null}
   * @throws SatFormatException on format problems
   */
  public static SatRecordReader readEntity(EntityLookup lookup, String versionRecordStr) throws SatFormatException
  {
    String token;
    int version;
    SatReader reader = new SatReader(versionRecordStr);
    token = reader.readToken();
    if (token != null)
    {
      try
      {
        version = Integer.parseInt(token);
        if (version < SatConstants.VERSION_103_C)
        {
          return new SatEntityBase(lookup, version, reader);
        }
        if (version < SatConstants.VERSION_700) // Acis version 7...
        {
          return new SatIndexedReader(lookup, version, reader);
        }
        return new SatEntityLatest(lookup, version, reader);
      }
      catch (NumberFormatException e)
      {
        throw new SatFormatException("Failed to read SAT version number!", e);
      }
    }
    throw new SatFormatException();
  }

  /**
   * Reads three doubles in x, y, z order.
   */
  public static Point33 readPoint(SatRecordReader reader) throws SatFormatException
  {
    double x = reader.readDouble();
    double y = reader.readDouble();
    double z = reader.readDouble();
    return new Point33(x, y, z);
  }

  public static Vector32 readVector(SatRecordReader reader) throws SatFormatException
  {
    double x = reader.readDouble();
    double y = reader.readDouble();
    double z = reader.readDouble();
    return new Vector32(x, y, z);
  }

}
