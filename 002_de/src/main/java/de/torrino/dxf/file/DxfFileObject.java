package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CountingGroupWriter;
import unnamed.ExtendedDataCollector;
import unnamed.ExtendedDataGroup;
import unnamed.Point22;
import unnamed.ParseListener;
import unnamed.Point33;
import unnamed.Vector2;
import unnamed.Vector32;

/**
 * Base class of the objects which can be part of a DXF file.
 */
public abstract class DxfFileObject implements DxfAcceptor
{
  public static final Comparator comparator = new IndexComparator();

  /**
   * Maps a DXF object name to the constructor found for it. Names with no usable class map to
   * defaultConstructor, so a failed lookup is cached and not retried.
   */
  private final static Map constructorCache = new HashMap();

  private static String classNamePrefix;

  private final static Constructor defaultConstructor;

  /**
   * The prefix comes from DxfFile's package, e.g. "de.torrino.dxf.file.DxfFile" gives
   * "de.torrino.dxf.file.Dxf", so the name "LINE" resolves to class "de.torrino.dxf.file.DxfLINE".
   */
  static
  {
    String fileClassName = DxfFile.class.getName();
    int lastDotPos = fileClassName.lastIndexOf('.');
    if(lastDotPos == -1)
    {
      classNamePrefix = "Dxf";
    }
    else
    {
      classNamePrefix = fileClassName.substring(0, lastDotPos + 1) + "Dxf";
    }

    try
    {
      // This constructor is only a marker for "no usable constructor"; createInstance never
      // invokes it.
      defaultConstructor = DxfFileObject.class.getDeclaredConstructor();
    }
    catch(NoSuchMethodException e)
    {
      throw new InternalError("Cannot access DxfFileObject's constructor!");
    }
  }

  private final DxfFile document;

  int handle;
  private ExtendedDataCollector extendedData;

  /**
   * Constructs a DxfFileObject.
   */
  private DxfFileObject()
  {
    // Only needed so the static initializer can obtain a marker constructor.
    this.document = DxfFile.defaultFile;
  }


  /**
   * Constructs a DxfFileObject.
   */
  protected DxfFileObject(DxfFile document)
  {
    this.document = document;
  }


  /**
   * Copy constructor.
   */
  protected DxfFileObject(DxfFileObject source, DxfFile newDocument)
  {
    this.document = newDocument;
    // The copy gets its own collector built from the source's instead of sharing it; the handle is
    // kept unchanged.
    this.extendedData = source.extendedData != null ? new ExtendedDataCollector(source.extendedData) : null;
    this.handle = source.handle;
  }


  public final DxfFile getDocument()
  {
    return document;
  }


  protected abstract boolean acceptsFilter(AcadVersion version);


  public String describe(AcadVersion version)
  {
    return DxfClassesSection.describe(version);
  }


  /**
   * Returns <code>true</code> if this object is read only.
   *
   * @return <code>true</code> if this object is read only
   */
  public boolean isReadOnly()
  {
    return false;
  }


  public int getSubclassCode()
  {
    return 0;
  }


  public final int getHandle()
  {
    return handle;
  }

  public final void setHandle(int handle)
  {
    this.handle = handle;
  }

  /**
   * Returns the DXF name of this object, derived from the class name.
   *
   * @return the DXF-name of this object
   */
  public String getTypeName()
  {
    String simpleName = this.getClass().getName();

    Debug.error("Failed resolve to object type for %0", simpleName);

    // Everything up to and including the last ".Dxf" is dropped, e.g. "de.torrino.dxf.file.DxfGROUP"
    // gives "GROUP". Other class names are returned in full.
    int dotPos = simpleName.lastIndexOf(".Dxf");
    if(dotPos >= 0)
    {
      simpleName = simpleName.substring(dotPos+4);
    }
    return simpleName;
  }


  @Override
  public String toString()
  {
    return getTypeName() + '@' + handle;
  }


  public static DxfEntity newEntity(String entityName, DxfFile document)
  {
    DxfFileObject fileObject = createInstance(entityName, document);
    if(fileObject != null)
    {
      // Unknown names yield a DxfUnknownEntity, never null; a known class that is not a DxfEntity
      // fails this cast.
      return (DxfEntity) fileObject;
    }

    return new DxfUnknownEntity(document, entityName);
  }


  public static ClashResult newTable(String entityName, DxfFile document)
  {
    DxfFileObject fileObject = createInstance(entityName, document);
    if(fileObject != null)
    {
      return (ClashResult) fileObject;
    }

    return new DxfUnknownTable(entityName, document);
  }


  public static DxfObject newObject(String objectName, DxfFile document)
  {
    DxfFileObject fileObject = createInstance(objectName, document);
    if(fileObject != null)
    {
      // Of the three factories, only this one can return null, and only for an object that reports
      // itself erased.
      return fileObject.isErased() ? null : (DxfObject) fileObject;
    }

    return new DxfUnknownObject(document, objectName);
  }


  private static DxfFileObject createInstance(String objectName, DxfFile document)
  {
    // Both hits and misses are cached, so each name is resolved through reflection at most once.
    Constructor constructor = (Constructor) constructorCache.get(objectName);

    if(constructor == null)
    {
      try
      {
        Class objectClass = Class.forName(classNamePrefix + objectName);
        try
        {
          // A class only counts if it declares a constructor taking exactly one DxfFile.
          constructor = objectClass.getDeclaredConstructor(DxfFile.class);
        }
        catch(NoSuchMethodException e)
        {
          Debug.fatal("No valid constructor for class %0!", objectClass);
          constructor = defaultConstructor;
        }
        catch(SecurityException e)
        {
          Debug.fatal(e);
          constructor = defaultConstructor;
        }

        Debug.trace("OKAY: fileObjectByName(%0)", objectName);
      }
      catch(Exception e)
      {
        constructor = defaultConstructor;
        Debug.trace("FAIL: fileObjectByName(%0)", objectName);
      }

      // Stored once per name, including the marker for failure.
      constructorCache.put(objectName, constructor);
    }

    // The marker is compared by identity. Any exception from newInstance, including one thrown by
    // the constructor, gives null.
    if(constructor != defaultConstructor)
    {
      try
      {
        return (DxfFileObject) constructor.newInstance(document);
      }
      catch(Exception ignore)
      {
        // fehler --> null
      }
    }

    // failure
    return null;
  }


  static void setPointComponent(Vector32 point, int component, double value)
  {
    // Components 1, 2, 3 map to x, y, z; any other value throws InternalError.
    switch(component)
    {
      case 1:
        point.x = value;
        break;
      case 2:
        point.y = value;
        break;
      case 3:
        point.z = value;
        break;
      default:
        throw new InternalError("Incorrect dir parameter: " + component);
    }
  }

  protected void setDirection(Point33 point, int component, double value)
  {
    setDirectionComponent(point, component, value);
  }

  static void setDirectionComponent(Point33 point, int component, double value)
  {
    switch(component)
    {
      case 1:
        point.x = value;
        break;
      case 2:
        point.y = value;
        break;
      case 3:
        point.z = value;
        break;
      default:
        throw new InternalError("Incorrect dir parameter: " + component);
    }
  }

  static void setVertexComponent(Vector2 point, int component, double value)
  {
    // Only components 1 and 2 are valid here.
    switch(component)
    {
      case 1:
        point.x = value;
        break;
      case 2:
        point.y = value;
        break;
      default:
        throw new InternalError("Incorrect dir parameter: " + component);
    }
  }

  static void setCoordinateComponent(Point22 point, int component, double value)
  {
    switch(component)
    {
      case 1:
        point.x = value;
        break;
      case 2:
        point.y = value;
        break;
      default:
        throw new InternalError("Incorrect dir parameter: " + component);
    }
  }

  // DxfAcceptor implementation

  /**
   * Returns <code>true</code> if this object can accept extended data.
   * <p/>
   * <p>Returns per default <code>true</code>.
   *
   * @param parseListener the parse listener
   * @return <code>true</code> if this object can accept extended data
   */
  public boolean acceptsExtendedData(ParseListener parseListener)
  {
    return true;
  }

  /**
   * Accepts a 64bit (double) value.
   *
   * @param code          the group code
   * @param value         the value
   * @param parseListener the parse listener
   * @return <code>true</code> if the value has been accepted by this DXF file object
   */
  @Override
  public boolean acceptDouble(short code, double value, ParseListener parseListener)
  {
    // Group codes from 1000 up are extended data; the collector is created on the first such
    // value.
    if(code >= 1000 && ensureExtendedData().addReal(code, value, parseListener))
    {
      return true;
    }
    return false;
  }

  /**
   * Accepts a 16bit (short) value.
   *
   * @param code          the group code
   * @param value         the value
   * @param parseListener the parse listener
   * @return <code>true</code> if the value has been accepted by this DXF file object
   */
  @Override
  public boolean acceptShort(short code, short value, ParseListener parseListener)
  {
    if(code >= 1000 && ensureExtendedData().addShort(code, value, parseListener))
    {
      return true;
    }
    return false;
  }

  /**
   * Accepts a 32bit (int) value.
   *
   * @param code          the group code
   * @param value         the value
   * @param parseListener the parse listener
   * @return <code>true</code> if the value has been accepted by this DXF file object
   */
  @Override
  public boolean acceptInt(short code, int value, ParseListener parseListener)
  {
    if(code >= 1000 && ensureExtendedData().addInt(code, value, parseListener))
    {
      return true;
    }
    return false;
  }

  /**
   * Accepts a 64bit (long) value.
   *
   * @param code          the group code
   * @param value         the value
   * @param parseListener the parse listener
   * @return <code>true</code> if the value has been accepted by this DXF file object
   */
  @Override
  public boolean acceptLong(short code, long value, ParseListener parseListener)
  {
    // Long values are never accepted.
    return false;
  }

  /**
   * Accepts a string value.
   *
   * @param code          the group code
   * @param value         the value
   * @param parseListener the parse listener
   * @return <code>true</code> if the value has been accepted by this DXF file object
   */
  @Override
  public boolean acceptString(short code, String value, ParseListener parseListener)
  {
    // Code 1001 names an application and starts extended data, so it is the only string code that
    // may create the collector. It must be checked before the generic 1000+ case.
    if(code == 1001)
    {
      return ensureExtendedData().addString(code, value, parseListener);
    }

    // Other extended-data strings are taken only after a 1001 has been seen.
    if(code >= 1000 && extendedData != null)
    {
      return extendedData.addString(code, value, parseListener);
    }

    // Code 100 is a subclass marker and is handed to the listener.
    if(code == 100)
    {
      parseListener.accept(value);
      return true;
    }

    return false;
  }

  /**
   * Accepts a byte array value.
   *
   * @param code          the group code
   * @param value         the value
   * @param parseListener the parse listener
   * @return <code>true</code> if the value has been accepted by this DXF file object
   */
  @Override
  public boolean acceptBytes(short code, byte[] value, ParseListener parseListener)
  {
    switch(code)
    {
      // Binary chunks go to the reader registered under "BINARY_310"; without one they are
      // rejected.
      case 310:
      {
        BinaryDataReader binaryDataReader = (BinaryDataReader) parseListener.lookup(this, "BINARY_310");
        return binaryDataReader != null && binaryDataReader.accept(value);
      }

      default:
      {
        if(code >= 1000 && ensureExtendedData().addBytes(code, value, parseListener))
        {
          return true;
        }

        return false;
      }
    }
  }

  /**
   * Finishes reading of this object's extended data.
   *
   * @param parseListener the parseListener to use for lookup
   * @return <code>true</code> if there is no extended data or it was finished successfully
   */
  @Override
  public boolean accept(ParseListener parseListener)
  {
    // Returns true when no extended data was read.
    if(extendedData != null && !extendedData.finishRead(parseListener))
    {
      return false;
    }

    return true;
  }


  private ExtendedDataCollector ensureExtendedData()
  {
    if(extendedData == null)
    {
      extendedData = new ExtendedDataCollector();
    }
    return extendedData;
  }

  /* write this objects extended data out
   *
   * @param writer the writer use to output extended data
   */
  protected final void writeExtendedData(CountingGroupWriter writer)
  {
    if(extendedData != null)
    {
      extendedData.writeTo(writer);
    }
  }

  /**
   * Returns the extended data
   *
   * @return the extended data or <code>null</code> if there is none
   */
  public final ExtendedDataCollector getExtendedData()
  {
    return extendedData;
  }

  /**
   * Returns the extended data entry for the application
   *
   * @param applicationName the name of the application whose extended data entry should be found
   * @return the extended data entry or <code>null</code> if there is no entry for this application
   */
  public final ExtendedDataGroup getExtendedDataEntry(String applicationName)
  {
    if(extendedData != null)
    {
      return extendedData.findApp(applicationName);
    }
    return null;
  }


  public static byte[] copyBytes(byte[] source)
  {
    if(source != null)
    {
      byte[] newArray = new byte[source.length];
      System.arraycopy(source, 0, newArray, 0, source.length);
      return newArray;
    }
    return null;
  }


  public static double[] copyDoubles(double[] source)
  {
    if(source != null)
    {
      double[] newArray = new double[source.length];
      System.arraycopy(source, 0, newArray, 0, source.length);
      return newArray;
    }
    return null;
  }


  public static Point33 copy(Point33 p)
  {
    if(p != null)
    {
      return new Point33(p);
    }
    return null;
  }


  public static Point22 copy(Point22 p)
  {
    if(p != null)
    {
      return new Point22(p);
    }
    return null;
  }


  public static Vector32 copy(Vector32 p)
  {
    if(p != null)
    {
      return new Vector32(p);
    }
    return null;
  }


  public static Vector2 copy(Vector2 p)
  {
    if(p != null)
    {
      return new Vector2(p);
    }
    return null;
  }


  public static List copyList(List list)
  {
    if(list == null)
    {
      return list;
    }

    List newList = new ArrayList(list.size());
    for(Iterator it = list.iterator(); it.hasNext();)
    {
      // Every element must be a Point33, otherwise a ClassCastException is thrown; a null list is
      // returned as is.
      Point33 p = (Point33) it.next();
      newList.add(new Point33(p));
    }
    return newList;
  }


  /**
   * Writes a string with group code 100 unless it is <code>null</code> or empty.
   *
   * @param writer the writer to use
   * @param text   the string ot write
   */
  protected static void writeString(CountingGroupWriter writer, String text)
  {
    if(text != null && !text.isEmpty())
    {
      writer.write(100, text);
    }
  }


  /**
   * Writes a string, splitting it into chunks of at most 250 characters.
   *
   * @param writer             the writer to use
   * @param code               the key to write the last chunk with
   * @param continuationCode   the key to write the preceding chunks with
   * @param text               the string to write
   */
  protected static void writeLongString(CountingGroupWriter writer, int code, int continuationCode, String text)
  {
    // The text must not be null. For 600 characters this writes 250 and 250 with continuationCode,
    // then 100 with code. Exactly 250 characters, or an empty string, gives a single write with
    // code.
    while(text.length() > 250)
    {
      writer.write(continuationCode, text.substring(0, 250));
      text = text.substring(250);
    }
    writer.write(code, text);
  }


  public final AcadVersion getVersion()
  {
    // Requires a non-null document.
    return document.getVersion();
  }


  public boolean isErased()
  {
    return false;
  }

  /**
   * Returns the DXF object cache.
   *
   */
  protected final DocumentResolver getContext()
  {
    return document.getObjectCache();
  }


  /**
   * Returns true iff the document is currently in read mode
   */
  protected final boolean isReading()
  {
    return document.isReadOnly();
  }
}
