/*
 * Shared parsing, writing and font handling for ATTRIB and ATTDEF text entities. Parsing stores
 * the tag value (group 2), flags (70), field length (73) and vertical alignment (74), and write
 * emits the inherited text groups first and these attribute groups after the subclass marker. When
 * the extension dictionary holds an ACAD_MLATT XRECORD, getMtext rebuilds an MTEXT from it for
 * font lookup. linkOwner marks the attributes listed in that record as owned by this one, which
 * changes how they load their font.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AngleUnit;
import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Point33;

/**
 * Base class for a DXF attribute of a BLOCK insertion.
 * <p>
 * Handles content, visibility, style, alignment.
 */
public abstract class DxfAttributeBase extends DxfSimpleTextBase {
  /**
   * Single shared visitor instance created once in the static initializer.
   */
  public static final EntityVisitor NULL_ATTRIB;

  static {
    Pattern.compile("");
    NULL_ATTRIB = new BlockTraversalVisitor();
  }

  protected String value;

  /**
   * Bit 1 hides the attribute (see isVisible); addProperties also reports bits 2, 4 and 8 under
   * the FIXED, CHECK and PREDEFINED labels.
   */
  protected short flags = 0;
  protected short fieldLength;

  /**
   * Set by linkOwner of another attribute whose ACAD_MLATT record lists this one; null otherwise.
   */
  private DxfAttributeBase owner;

  protected DxfAttributeBase(final DxfFile file) {
    super(file);
  }

  protected DxfAttributeBase(final DxfAttributeBase that, final DocumentResolver copyTarget) {
    super(that, copyTarget);
    flags = that.flags;
    value = that.value;
    fieldLength = that.fieldLength;
  }

  @Override
  protected final short getVerticalAlignmentGroup() {
    return 74;
  }

  /**
   * Returns the SubclassMarker for attributes.
   */
  @Override
  public String getSubclassName() {
    return "";
  }

  @Override
  public EntityType getEntityType() {
    return EntityVisitor4.TEXT;
  }

  @Override
  public final boolean visitShort(
          final short gid,
          final short s,
          final DxfParseContext context) {

    switch (gid) {
      case 70:
        flags = s;
        return true;
      case 73:
        fieldLength = s;
        return true;
      // Group 74 is this subclass's vertical alignment group, as getVerticalAlignmentGroup states,
      // so it is consumed here rather than passed to the base class.
      case 74:
        verticalAlignment = s;
        return true;
    }

    return super.visitShort(gid, s, context);
  }

  @Override
  public boolean visitString(final short gid, final String s, final DxfParseContext context) {
    switch (gid) {
      case 2:
        value = s;
        return true;
    }

    return super.visitString(gid, s, context);
  }

  /**
   * Returns the entity type name for ATTRIB and ATTDEF objects.
   *
   * @return the string <code>"TEXT"</code>
   */
  public String getTypeName() {
    return "TEXT";
  }

  public final String getValue() {
    return value;
  }

  public final boolean isVisible() {
    boolean result = true;

    if ((flags & 1) != 0) {
      result = false;
    }
    return result;
  }

  public final short getFlags() {
    return flags;
  }

  @Override
  public void write(final CountingGroupWriter cwriter) {
    this.writeEntity(cwriter, "", true, null);

    final Point33 basePoint = getInsertionPoint();
    cwriter.writePoint3(10, basePoint);

    cwriter.writeDouble(40, getTextHeight());

    cwriter.writeString(1, getPrimaryText());

    cwriter.writeDoubleIfChanged(50, getRotation(AngleUnit.Degrees), 0.0);

    cwriter.writeDoubleIfChanged(41, getWidthFactor(), 1.0);
    cwriter.writeDoubleIfChanged(51, getObliqueAngle(AngleUnit.Degrees), 0.0);

    // The style name is written only for a non-default style, and then as its clash name.
    if (!textStyle.isDefault()) {
      cwriter.writeString(7, getStyle().getClashName());
    }

    cwriter.writeIntIfChanged(71, getGenerationFlags(), 0);

    cwriter.writeIntIfChanged(72, getHorizontalAlignment(), 0);
    cwriter.writeIntIfChanged(74, getVerticalAlignment(), 0);

    Point33 alignPoint;
    // The alignment point goes out as group 11 only when it exists and at least one alignment is
    // non-zero: horizontal 1 with vertical 0 writes it, 0 and 0 does not.
    if ((alignPoint = getAlignmentPoint()) != null
            && (getHorizontalAlignment() != 0 || getVerticalAlignment() != 0))
      cwriter.writePoint3(11, alignPoint);

    this.writeExtrusion(cwriter);

    // The attribute groups that follow (2, 70, 73) come after the subclass marker, which is
    // written only with the handling flag.
    if (getDocument().isHandlingFlag()) {
      writeStringIfPresent(cwriter, getSubclassName());
    }

    cwriter.writeString(2, this.value);

    cwriter.writeShort(70, this.flags);

    cwriter.writeIntIfChanged(73, this.fieldLength, 0);
    cwriter.advance(11);
    writeExtendedData(cwriter);
  }

  /**
   * Loads the font associated with this text entity.
   * <p>
   * Attributes with an owner take the font from this entity itself,
   * otherwise the font of an embedded MTEXT is used if there is one,
   * and finally the font of the own style.
   *
   * @param fontLoadListener the load listener
   * @return the font
   */
  @Override
  public final FontLoadResult loadFont(final DxfFontLoadListener fontLoadListener) {
    // An owned attribute answers with itself as the font source instead of consulting an MTEXT or
    // its style.
    if (null != owner) {
      return FontLoadResult.fromSource(this);
    }

    // Use font of embedded MTEXT
    final DxfMTEXT mtext = getMtext();
    if (mtext != null) {
      return mtext.loadFont(fontLoadListener);
    }

    // Use font of own style
    return super.loadFont(fontLoadListener);
  }

  /**
   * Builds a fresh MTEXT on every call. This attribute is first written into it through a
   * SubclassSkippingWriter, then a group 100 is fed, then every XRECORD value after the first
   * group 1 equal to "Embedded Object" is replayed into it. Returns null when there is no
   * dictionary or ACAD_MLATT record, or when a DxfFileException is thrown, which is logged.
   */
  private DxfMTEXT getMtext() {
    final DxfDICTIONARY dictionary = getExtensionDictionary();
    if (null != dictionary) {
      final DxfXRECORD xrecord = (DxfXRECORD) dictionary.getEntryAs("ACAD_MLATT", DxfXRECORD.class);
      if (xrecord != null) {
        final DxfFile doc = getDocument();
        final DxfMTEXT anon = new DxfMTEXT(getDocument());

        final DxfParseContext ctx = new DxfParseContext(doc);
        final SubclassSkippingWriter asw = new SubclassSkippingWriter(ctx, anon, "");
        final CountingGroupWriter cgw = new CountingGroupWriter(asw);
        try {
          this.write(cgw);

          anon.visitString((short) 100, "", ctx);
          boolean inData = false;
          // Values up to and including the marker are skipped; if the marker never appears, only
          // the groups written from this attribute reach the MTEXT.
          for (CodeTypes w : (List<CodeTypes>) xrecord.getValues()) {
            if (inData) {
              w.apply(ctx, anon);
            } else if ((w.getCode() == 1)  // Primary text
                    && ("Embedded Object".equals(w.getValue()))) {
              inData = true;
            }
          }
          anon.isValid(ctx);

          return anon;
        } catch (final DxfFileException e) {
          Debug.error(e);
        }
      }
    }

    return null;
  }


  @Override
  public void addProperties(final Collection coll) {
    super.addProperties(coll);

    coll.add(DescribedValue.of("", value, new int[]{2}));
    // Set bits are listed joined by " / ", so flags 5 gives the invisible and check labels; flags
    // 0 gives the no-flags text instead.
    if (flags == 0) {
      coll.add(DescribedValue.of("", I18n.getString("valNoFlags"), new int[]{70}));
    } else {
      final StringBuilder fn = new StringBuilder();
      if ((flags & 1) != 0) {
        fn.append(I18n.getString("valATT_INVISIBLE"));
      }
      if ((flags & 2) != 0) {
        if (fn.length() > 0) {
          fn.append(" / ");
        }
        fn.append(I18n.getString("valATT_FIXED"));
      }
      if ((flags & 4) != 0) {
        if (fn.length() > 0) {
          fn.append(" / ");
        }
        fn.append(I18n.getString("valATT_CHECK"));
      }
      if ((flags & 8) != 0) {
        if (fn.length() > 0) {
          fn.append(" / ");
        }
        fn.append(I18n.getString("valATT_PREDEFINED"));
      }
      coll.add(DescribedValue.of("", fn.toString(), new int[]{70}));
    }

    coll.add(DescribedValue.of("infATTRIBfieldLength", fieldLength, new int[]{73}));
  }

  /**
   * Expects the XRECORD values to hold a group 70 count n at index 2 and n entries starting at
   * index 3. For n = 2 and at least five values, entries 3 and 4 are scanned. Scanning stops at
   * the first code other than 340, and each object reference that resolves to an attribute gets
   * this one as its owner. Nothing happens when the record is missing or too short for the count,
   * or when the count is not positive.
   */
  final void linkOwner() {
    final DxfXRECORD xrecord;
    final DxfDICTIONARY dictionary = getExtensionDictionary();
    if ((dictionary == null) || ((xrecord = (DxfXRECORD)dictionary.getEntryAs("ACAD_MLATT", DxfXRECORD.class)) == null)) {
      // No MTEXT information
      return;
    }
    final List<CodeTypes> values = xrecord.getValues();
    if (values.size() > 2) {
      final CodeTypes handleCount;
      if ((handleCount = values.get(2)).getCode() == 70) {
        final int handles;
        if (((handles = ((Number) handleCount.getNumericValue()).intValue()) > 0) && (values.size() >= 3 + handles)) {
          final List<CodeTypes> handleValues = values.subList(3, 3 + handles);
          for (final CodeTypes c : handleValues) {
            if (c.getCode() != 340) {
              break;
            }
            if (c.getKind() == CodeTypes.OBJECT_REF) {
              final DxfHandle handle = (DxfHandle)c.getValue();
              if (handle != null) {
                final DxfAttributeBase attrib = (DxfAttributeBase) handle.asType(DxfAttributeBase.class);
                if (attrib != null) {
                  attrib.owner = this;
                }
              }
            }
          }
        }
      }
    }
  }

}
