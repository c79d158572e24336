package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

/**
 * DBCOLOR object, a named color with an rgb value and a color index.
 */
public class DxfDBCOLOR extends DxfNamedObject
{
  private short colorIndex;
  private int rgbValue;

  /**
   * Creates dbcolor in the given file.
   *
   * @param file the file in which this instance lives
   */
  DxfDBCOLOR(DxfFile file)
  {
    super(file);
  }

  /**
   * Copy constructor for use in cloning DXF files.
   *
   * @param original the original object
   * @param copy the copy context
   */
  protected DxfDBCOLOR(DxfDBCOLOR original, CopyContext copy)
  {
    super(original, copy);
    colorIndex     = original.colorIndex;
    rgbValue       = original.rgbValue;
  }

  /**
   * Creates a dbcolor with the given name, rgb value and aci.
   *
   * <p>This constructor is meant for adding a new dbcolor to the database,
   * therefore it is only for internal use.</p>
   *
   * @param file the file in which this instance lives
   * @param name the name of the color
   * @param rgbValue the rgb color
   * @param index the index of the color
   */
  DxfDBCOLOR(DxfFile file, String name, int rgbValue, int index)
  {
    super(name, file);
    this.rgbValue = rgbValue;
    // The index is narrowed to short, so values outside the short range do not survive.
    colorIndex = (short)index;
  }

  /**
   * @param version the DXF version
   * @return <code>true</code> if supported for the given version
   */
  @Override
  protected final boolean isSupportedOwner(AcadVersion version)
  {
    // Only modern-format files can own a DBCOLOR; for older versions this returns false.
    return version.isModernFormat();
  }

  @Override
  public final boolean acceptString(short code, String value, ParseListener context)
  {
    switch (code)
    {
      // The name comes from group 430, the same code it is written back with.
      case 430:
        setName(value);
        return true;
      default:
        return super.acceptString(code, value, context);
    }
  }

  @Override
  public final boolean acceptShort(short code, short value, ParseListener context)
  {
    switch (code)
    {
      case 62:
        colorIndex = value;
        return true;
      default:
        return super.acceptShort(code, value, context);
    }
  }

  @Override
  public final boolean acceptInt(short code, int value, ParseListener context)
  {
    switch (code)
    {
      case 420:
        rgbValue = value;
        return true;
      default:
        return super.acceptInt(code, value, context);
    }
  }

  @Override
  public final String getTypeName()
  {
    return "DBCOLOR";
  }

  @Override
  public final String getSubclassMarker()
  {
    return "AcDbColor";
  }

  @Override
  public final void writeEntity(CountingGroupWriter groupWriter)
  {
    writeObject(groupWriter);
    groupWriter.write(62, colorIndex);
    groupWriter.write(420, rgbValue);
    groupWriter.write(430, getName());
    writeExtendedData(groupWriter);
    groupWriter.markLevel(3);
  }


  @Override
  public final void collectProperties(Collection result)
  {
    super.collectProperties(result);

    result.add(DescribedValue.of("infDBCOLORname", getName(), new int[]{430}));

    // force a fully opaque alpha value
    result.add(DescribedValue.of("infDBCOLORrgbValue", Color2.ofRgb(rgbValue | 0xff000000), new int[]{420}));
    // The color index is shown as a color next to the rgb value; the two values are not checked
    // against each other.
    result.add(DescribedValue.of("infDBCOLORaci", Color2.fromIndex(colorIndex), new int[]{62}));
  }

  @Override
  public final ClashKind getClashKind()
  {
    // A name that already appears as a key in the document's ACAD_COLOR dictionary is a forbidden
    // clash.
    return isClashing(getName()) ? ClashKind.ForbiddenClash :  ClashKind.NoClash;
  }

  @Override
  public final boolean isClashing(String name)
  {
    return hasDictionaryEntry(getDocument(), "ACAD_COLOR", name);
  }

  @Override
  public final void accept(ReferenceVisitorBase visitor)
  {
    visitor.visit(this);
  }

  private DxfDBCOLOR resolveColor(CopyContext copy, DxfFile otherFile)
  {
    // The context hands out one clone per original, so repeated calls return the same object.
    final DxfDBCOLOR clone = (DxfDBCOLOR) getCopy(copy);
    // An inactive clone is added to the target file's objects; if that file has no objects
    // section, the clone is returned without being added.
    if (!clone.isActive())
    {
      final DxfObjectsSection objects = otherFile.getObjects();
      if (objects != null)
        objects.getObjectCollection().add(clone);
    }
    return clone;
  }

  @Override
  final void handleDictionary(DxfDICTIONARY owner, String key)
  {
    super.handleDictionary(owner, key);
    // The dictionary key wins over any name read from group 430, because it is applied after the
    // base handling.
    setName(key);
  }

  @Override
  protected final PlotStyle resolveClone(CopyContext copy, DxfFile other)
  {
    return resolveColor(copy, other);
  }

  @Override
  protected final DxfObjectBase copy(CopyContext copy)
  {
    return new DxfDBCOLOR(this, copy);
  }

}
