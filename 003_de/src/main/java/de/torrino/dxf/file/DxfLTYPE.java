/*
 * Holds one line-type table record: its description, alignment code, total pattern length and list
 * of dash/shape pattern elements. Parsing feeds group codes through the visit methods, and any
 * code this record does not handle goes first to the most recently added pattern element and then
 * to the base table. isValid then clears the pattern for the CONTINUOUS, BYLAYER and BYBLOCK
 * names, or recomputes the total length from the elements. The record is written back in the same
 * group order, copied through a DocumentResolver, and resolved against a layer or an enclosing
 * block's line type.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

public class DxfLTYPE extends DxfFlaggedTable implements LineTypeDefinition2
{
  private static final String OBJECT_TYPE = "LTYPE";
  private static final String SUBCLASS_MARKER = "AcDbLinetypeTableRecord";

  private String description;
  /**
   * Alignment code from group 72; it starts as the character code of 'A' (65) until a 72 group is
   * read.
   */
  private short alignment = 'A';
  double totalLength;
  /**
   * Stays null until group 73 gives a positive count or the first group 49 arrives; null means the
   * record has no pattern (see hasPattern).
   */
  List elements;

  DxfLTYPE(DxfFile dxfFile)
  {
    this("CONTINUOUS", dxfFile);
  }

  DxfLTYPE(String name, DxfFile dxfFile)
  {
    super(name, dxfFile);
  }

  protected DxfLTYPE(DxfLTYPE original, DocumentResolver context)
  {
    super(original, context);
    this.description = original.description;
    this.alignment = original.alignment;
    this.totalLength = original.totalLength;
    // Each element is rebuilt through the resolver with this copy as its owner, so the copy never
    // holds the original's elements.
    if (original.elements != null)
    {
      this.elements = new ArrayList(original.elements.size());
      for (Iterator i = original.elements.iterator(); i.hasNext();)
      {
        LTypePattern ltp = (LTypePattern) i.next();
        this.elements.add(new LTypePattern(this, ltp, context));
      }
    }
  }

  @Override
  public final boolean visitString(final short code, final String value, DxfParseContext context)
  {
    if (code == 3)
    {
      description = value;
    }
    else if (this.elements != null && !this.elements.isEmpty())
    {
      final List elements = this.elements;
      final LTypePattern ltp = (LTypePattern) elements.get(elements.size() - 1);
      if (!ltp.visitString(code, value, context))
      {
        if (!super.visitString(code, value, context))
        {
          return false;
        }
      }
    }
    else
    {
      return super.visitString(code, value, context);
    }
    return true;
  }

  @Override
  public final boolean visitShort(final short code, final short value, DxfParseContext context)
  {
    switch (code)
    {
      case 72:
        alignment = value;
        break;

      case 73:
        // Preallocates for the announced element count, but only if no element list exists yet, so
        // a late 73 keeps elements already read.
        if (elements == null && value > 0)
        {
          elements = new ArrayList(value);
        }
        break;

      default:
        if (this.elements != null && !this.elements.isEmpty())
        {
          final List elements = this.elements;
          final LTypePattern ltp = (LTypePattern) elements.get(elements.size() - 1);
          if (!ltp.visitShort(code, value, context))
          {
            if (!super.visitShort(code, value, context))
            {
              return false;
            }
          }
        }
        else return super.visitShort(code, value, context);
    }
    return true;
  }

  @Override
  public final boolean visitDouble(final short code, final double value, DxfParseContext context)
  {
    switch (code)
    {
      case 0x28:
        totalLength = value;
        break;

      // Group 49 (0x31) starts a new pattern element; when no 73 count came first, a linked list
      // is created instead of a sized array list.
      case 0x31:
        if (elements == null)
        {
          this.elements = new LinkedList();
        }
        elements.add(new LTypePattern(this, value));
        break;

      default:
        if (this.elements != null && !this.elements.isEmpty())
        {
          final List elements = this.elements;
          final LTypePattern ltp = (LTypePattern) elements.get(elements.size() - 1);
          if (!ltp.visitDouble(code, value, context))
          {
            if (!super.visitDouble(code, value, context))
            {
              return false;
            }
          }
        }
        else return super.visitDouble(code, value, context);
    }
    return true;
  }

  @Override
  public final boolean isValid(DxfParseContext context)
  {
    Debug.standard("Finishing ltype %0: %1", getClashName(), description);
    // These three names carry no dash pattern of their own, so any parsed elements and length are
    // dropped.
    if ("CONTINUOUS".equalsIgnoreCase(getClashName()) || isByLayer() || isByBlock())
    {
      elements = null;
      totalLength = 0.0;
    }
    else if (elements != null)
    {
      // Sums absolute element lengths, so negative (gap) lengths count as well: dashes 0.5 and
      // -0.25 give 0.75, which replaces the group-40 value whenever the two differ.
      double totalLength = 0;
      for (Iterator i = elements.iterator(); i.hasNext();)
      {
        LTypePattern pattern = (LTypePattern) i.next();
        // Each element is finalised with the parse context before its length is read.
        pattern.visitObject(context);
        double partLength = Math.abs(pattern.getPatternLength());
        totalLength += partLength;
        pattern.getPatternType();
      }
      if (totalLength != this.totalLength)
      {
        double diff = Math.abs(this.totalLength - totalLength);
        double wasTotal = this.totalLength;
        this.totalLength = totalLength;
      }
    }
    return super.isValid(context);
  }

  // implementation of LineTypeDefinition2
  @Override
  public final boolean hasPattern()
  {
    return elements != null;
  }

  @Override
  public final double getPatternLength()
  {
    return totalLength;
  }

  @Override
  public final double[] getDashes()
  {
    // Null mirrors hasPattern() being false; otherwise one signed length per element, in element
    // order.
    if (elements == null)
    {
      return null;
    }
    double[] segments = new double[elements.size()];
    int i = 0;
    for (final Iterator iter = elements.iterator(); iter.hasNext(); )
    {
      final LTypePattern ltp = (LTypePattern) iter.next();
      segments[i++] = ltp.getPatternLength();
    }
    return segments;
  }

  @Override
  public final LineTypeShape[] getShapes()
  {
    if (elements == null)
    {
      return null;
    }
    int i = 0;
    final LineTypeShape[] shapes = new LineTypeShape[elements.size()];
    // A fresh resolver per call means every returned shape is a new LTypePattern owned by this
    // record, built from the stored element.
    DocumentResolver copier = new DocumentResolver(getDocument());
    for (final Iterator iter = elements.iterator(); iter.hasNext(); )
    {
      final LTypePattern ltp = (LTypePattern) iter.next();
      shapes[i++] = new LTypePattern(this, ltp, copier);
    }
    return shapes;
  }

  @Override
  public final String getTypeName()
  {
    return OBJECT_TYPE;
  }

  @Override
  public final String getSubclassName()
  {
    return SUBCLASS_MARKER;
  }

  @Override
  protected final SymbolTableRecord copyForBlock(DocumentResolver copier, DxfFile file)
  {
    return lookupOrCopy(copier, file);
  }

  @Override
  protected final DxfObjectBase createCopy(DocumentResolver context)
  {
    return createCopy2(context);
  }

  private DxfLTYPE createCopy2(DocumentResolver context)
  {
    return new DxfLTYPE(this, context);
  }

  private DxfLTYPE lookupOrCopy(DocumentResolver copier, final DxfFile file)
  {
    // Returns the copy already made for this record by this resolver, if any; otherwise a new copy
    // is created and added to the target file's tables, so each record is copied at most once per
    // resolver.
    DxfLTYPE result = (DxfLTYPE) copier.resolveEntity(this);
    if (result == null)
    {
      result = createCopy2(copier);
      file.getTables().visit(result);
    }
    return result;
  }

  @Override
  public final void writeTo(final CountingGroupWriter writer)
  {
    // The document's handling flag decides whether BYLAYER and BYBLOCK records are written at all;
    // other records are always written.
    if (isByBlock() || isByLayer())
    {
      // BYLAYER and BYBLOCK line types are only written if the document's handling flag is set
      if (!getDocument().isHandlingFlag())
      {
        return;
      }
    }
    writeDxf(writer);

   // description
      writer.writeString(3, description);

   // alignment code
      writer.writeInt(72, this.alignment);

      // The element count (73) is written before the elements, matching visitShort, which
      // preallocates the list when 73 is read first.
      writer.writeInt(73, (short) (elements != null ? elements.size() : 0));
      writer.writeDouble(40, totalLength);

      if (elements != null)
      {
        for (final Iterator iter = elements.iterator(); iter.hasNext(); )
        {
          final LTypePattern ltp = (LTypePattern) iter.next();
           ltp.writeTo(writer);
        }
      }

      writeExtendedData(writer);
  }

  @Override
  public final LineTypeDefinition2 resolve(final DxfLAYER layer, final LineTypeDefinition2 byBlock)
  {
    // BYBLOCK takes the caller's block line type; if that, or this record, is BYLAYER, the layer's
    // line type is used instead.
    LineTypeDefinition2 result = isByBlock() ? byBlock : this;
    if (result.isByLayer())
    {
      result = layer.getLineTypeStyle();
    }
    return result;
  }

  public static LineTypeDefinition2 resolveFor(LineTypeDefinition2 layerLineTypeStyle, DxfLAYER layer, LineTypeDefinition2 entityLineType)
  {
    // Resolution is driven by the first argument; the entity line type is passed as the BYBLOCK
    // fallback.
    return layerLineTypeStyle.resolve(layer, entityLineType);
  }

  // line type names must not clash with layer names
  @Override
  public final ClashKind getClashKind()
  {
    // A line type whose name is also a layer name is reported as a forbidden clash.
    boolean lu = conflictsWith(getClashName());
    if (lu)
    {
      return ClashKind.ForbiddenClash;
    }
    else
    {
      return ClashKind.NoClash;
    }
  }

  @Override
  public final boolean conflictsWith(String name)
  {
    return getDocument().getTables().getLayerTable().hasName(name);
  }

  @Override
  public final boolean isByLayer()
  {
    return "BYLAYER".equalsIgnoreCase(getClashName());
  }

  private boolean isByBlock()
  {
    return "BYBLOCK".equalsIgnoreCase(getClashName());
  }

  public static boolean isUsable(final DxfLTYPE ltype, final DxfLAYER layer)
  {
    // True for BYBLOCK regardless of layer, and for BYLAYER only when the layer is plotted; any
    // other line type gives false.
    if (ltype.isByBlock() || ltype.isByLayer() && layer.isPlotted())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public final LineTypeDefinition2 resolveByValue()
  {
     // Special names map to shared constants, and a record without pattern elements is treated as
     // continuous.
     if (isByLayer())
     {
       return LineTypeDefinition2.BY_LAYER;
     }
     else if (isByBlock())
     {
       return LineTypeDefinition2.BY_BLOCK;
     }
     else if (!hasPattern())
     {
       return LineTypeDefinition2.CONTINUOUS;
     }
     else
     {
       return this;
     }
  }

  @Override
  public final void addProperties(final Collection properties)
  {
    super.addProperties(properties);
    properties.add(DescribedValue.of("infLTYPEdescription", description, new int[]{3}));
    properties.add(DescribedValue.of("infLTYPEcompleteLength", Double.valueOf(totalLength), new int[]{40}));
    if (elements != null)
    {
      int i = 0;
      for (final Iterator iter = elements.iterator(); iter.hasNext();)
      {
        final LTypePattern pattern = (LTypePattern) iter.next();
        // Element properties are numbered from 1 in list order.
        pattern.addProperties(properties, ++i);
      }
    }
  }

  @Override
  public final void visit(TableVisitor v)
  {
    v.visit(this);
  }

  @Override
  public final boolean accepts(TableVisitor v)
  {
    return v.accepts(this);
  }

  // drops the pattern elements if the total pattern length is zero
  static void discardZeroLengthPattern(final DxfLTYPE ltype)
  {
    // Only an exact 0.0 total clears the elements; afterwards hasPattern() reports false.
    if (ltype.elements != null && ltype.totalLength == 0.0)
    {
      ltype.elements = null;
    }
  }
}
