/*
 * Converts a parsed DXF drawing into a tree of spatial nodes by visiting each entity.
 * convertModelSpace builds a root container and lets every model-space entity accept this visitor,
 * passing an InheritedProperties context. Each typed visit method adds the nodes it builds to that
 * context; inserts, blocks, dimensions and entity lists open nested containers with their own
 * child contexts. Every created node, with its entity, is also handed to the shared sink.
 * pushTransform and setSink should be called before conversion, because transformStack's settings
 * are read while entities are visited; afterwards getResult returns the root.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfAttributeBase;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.DxfEntitiesSection;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfINSERT;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLINE;
import de.torrino.dxf.file.DxfLTYPE;
import de.torrino.dxf.file.DxfPOINT;
import de.torrino.dxf.file.DxfPOLYLINE;
import de.torrino.dxf.file.DxfQuadrilinearBase;
import de.torrino.dxf.file.DxfSHAPE;
import de.torrino.dxf.file.DxfSOLID;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTRACE;
import de.torrino.dxf.file.DxfVERTEX;
import de.torrino.dxf.file.DxfHeaderSection;
import de.torrino.dxf.file.EntityContainer2;
import de.torrino.dxf.file.Glyph;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.dxf.file.DocumentResolver;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.Dimensional;
import de.torrino.dxf.file.TextLayout;
import de.torrino.dxf.file.TextProvider;
import de.torrino.dxf.model.standard.flat.FlatFontConstants;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import unnamed.EntityTypeFilter;
import unnamed.BoundingBox;
import unnamed.ColorStyle;
import unnamed.ReadablePoint3D;
import unnamed.EntityWriteOptions;
import unnamed.Transform2;
import unnamed.Pair;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Config;
import unnamed.Vector32;
import unnamed.ViewSettings;
import unnamed.ViewSettings3D;

/**
 * The typed visitors below first ask the inherited accept(entity, props) and skip the entity when
 * it returns true.
 */
public class SpatialModelConverter extends EntityTypeFilter implements FlatFontConstants
{
  static
  {
    // Runs once when the class loads, adding this package's resource bundle to the I18n lookup.
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.model.standard.spatial.ModelStandardSpatialResourceBundle");
  }

  /**
   * Read once from Config. When true, convertHatch draws the pattern's outline shapes behind the
   * glyphs whenever the pattern supplies any.
   */
  private static final boolean showTextBackground = Config.getBoolean("show.text.bg", true);
  /**
   * When true, convertHatch always uses a background container, and builds glyph bounding
   * rectangles itself when the pattern has no outlines.
   */
  private static final boolean debugTextSize = Config.getBoolean("text.size.debug", false);
  /**
   * The +Z direction used by applyEntityTransform to extrude thick entities before their extrusion
   * transform is set.
   */
  private static final Vector32 upNormal = new Vector32(0.0, 0.0, 1.0);

  static
  {
    new HashMap(89);
  }

  /**
   * Creates every node this converter emits, so a subclass can swap the node types by replacing
   * it.
   */
  protected RendererFactory nodeFactory = new DefaultRendererFactory();
  /**
   * Receives each created node together with its source entity through applySink.
   */
  protected EntityWriteOptions sink = new EntityWriteOptions(false, true, false);
  /**
   * Final object whose contents pushTransform overwrites. isEnabled controls line type handling
   * and hasClipping, getLineScale the line width wrapping, and isOff the point style.
   */
  protected final ViewSettings3D transformStack = new ViewSettings3D();

  /**
   * Segment count passed to tessellate for circles and arcs.
   */
  protected final int circleSegments;
  /**
   * Maps block name to its converted container, so a block used many times is converted once and
   * its container reused. Entries are never removed here.
   */
  private Map blockCache = new HashMap(89);

  /**
   * Root of the converted tree. It stays null when model space has no entities.
   */
  protected ContainerGroup result;
  /**
   * Set by initPointStyle. When true, points are drawn as single dots instead of pointShape.
   */
  private boolean fallbackStyle;
  /**
   * Built only when fallbackStyle is false; otherwise it keeps its earlier value.
   */
  private Shape pointShape;

  public SpatialModelConverter()
  {
    this(null);
  }

  private SpatialModelConverter(Preferences prefs)
  {
    // Thirty-six segments per full circle, which is one segment per 10 degrees.
    this.circleSegments = 36;
  }

  public final void pushTransform(ViewSettings viewSettings)
  {
    // Copies the settings into the existing transformStack, so they affect only entities converted
    // after this call.
    transformStack.copyFrom(viewSettings);
  }

  public final void setSink(EntityWriteOptions sink)
  {
    // Nodes created after this call go to the new sink; earlier ones stay with the old sink.
    this.sink = sink;
  }

  //=========================================================================
  //  ENTITY CONVERTER
  //  some common utility methods
  //=========================================================================

  public void convertModelSpace(DxfFile file)
  {
    // Must run before the entities are visited, because visitPoint reads fallbackStyle and
    // pointShape.
    initPointStyle(file);
    DxfLAYER defaultLayer = file.getDefaultLayer();
    DxfEntitiesSection section = file.getEntities();
    int total = section.getCount();
    int i = 0;
    Collection entities = section.getEntityList();
    // The root is sized to the entity count. With an empty list it stays null, and everything
    // except the final progress report is skipped.
    result = entities.isEmpty() ? null : nodeFactory.newContainer(Transform2.IDENTITY, entities.size());
    SpatialCache cache = new SpatialCache();

    if (result != null)
    {
      // Root defaults: white color, the file's default layer and the default line style.
      result.setColor(Color2.WHITE);
      result.setLayer(defaultLayer);
      result.setLinetype(LineTypeStyle.DEFAULT);
      // With a null parent, createChildContext gives a context whose visible flag is false.
      InheritedProperties parentProperties = createChildContext(result, (InheritedProperties) null);
      for (Iterator iterator = entities.iterator(); iterator.hasNext(); ++i)
      {
        DxfEntity entity = (DxfEntity) iterator.next();
        Debug.trace("Converting model space entity %0", entity);
        // Progress is reported before each entity, as the index out of the section's count.
        file.reportProgress(i, total);
        // Double dispatch: the entity calls the visit method for its own type, which adds its
        // nodes to parentProperties.
        entity.accept(this, parentProperties);
      }
      // A positive line scale gives every line a width proportional to the drawing's height. For
      // example, 0.001 × a Y extent of 500 gives a width of 0.5.
      double lineScale = transformStack.getLineScale();
      if (lineScale > 0)
      {
        BoundingBox bounds = new BoundingBox();
        // Bounds are measured over the whole converted tree with an identity transform, so they
        // must be taken after all entities are visited.
        result.computeBounds(ColorStyle.BLACK_VISIBLE_STYLE, bounds, Transform2.IDENTITY, file.getDefaultLayer(), false);
        double fixedWidth = lineScale * bounds.getExtent().getY();
        result =
        (ContainerGroup) result.wrap(Transform2.IDENTITY, defaultLayer, DxfLTYPE.DEFAULT, cache, new LineWeightSpec(fixedWidth));
      }
      else
      {
        // Without a line scale, the root is wrapped the same way but with no width spec.
        result = (ContainerGroup) result.wrap(Transform2.IDENTITY, defaultLayer, DxfLTYPE.DEFAULT, cache);
      }
    }
    // Reported even when nothing was converted, so progress always ends at 1.0.
    file.reportProgress(1.0);
  }

  protected final void initPointStyle(DxfFile file)
  {
    DxfHeaderSection head = file.getHeader();
    if (head != null)
    {
      short pdmode = head.getPointMode();
      double pdsize = head.getPointSize();
      // && binds before ||. Examples: mode 0 gives fallback; mode 1 with size 0 gives a shape;
      // mode 3 with size −1 gives fallback; mode 3 with size 2 gives a shape.
      this.fallbackStyle = (pdmode == 0 || pdmode != 1 && pdsize <= 0);
      if (!fallbackStyle)
      {
        this.pointShape = DxfPOINT.createPointShape(pdmode, pdsize);
      }
    }
    else
    {
      // Without a header, points always use the dot fallback.
      this.fallbackStyle = true;
    }
  }

  protected void convertBlockContents(DxfBLOCK block, InheritedProperties props)
  {
    // Protected hook: lets the block's entity container accept this visitor with the given
    // context.
    block.getEntities().accept(this, props);
  }

  // builds a path from the given vertices and applies the entity transform
  protected final SpatialNode convertStrokes(Dimensional[] strokes, DxfEntity parent, boolean closed, boolean combine, InheritedProperties props)
  {
    // Vertices are scaled by the entity's own line type scale only. The document scale is applied
    // later in convertPath.
    PolylineBuilder polyPath = PolylineBuilder.fromPolyVertices(strokes, closed, parent.getLtScale());
    // The combine flag is passed on as convertPath's close argument.
    SpatialNode path = convertPath(polyPath, parent, combine, props);
    // Thick strokes are extruded along +Z, then the entity's extrusion transform is applied.
    return applyEntityTransform(path, parent, true);
  }

  protected final SpatialNode convertPath(PolylineBuilder polyPath, DxfEntity parent, InheritedProperties props)
  {
    // Line, circle and arc paths come through here with close set to true.
    return convertPath(polyPath, parent, true, props);
  }

  // chooses the line type for the entity and creates the path node
  private SpatialNode convertPath(PolylineBuilder polyPath, DxfEntity parent, boolean close, InheritedProperties props)
  {
    double entityScale = parent.getLtScale();
    // Entity scale times the document's global line type scale. For example, 0.5 × 2 gives 1.
    double fullScale = entityScale * parent.getDocument().getLinetypeScale();
    final LineType lt;
    // The branches are tested in order, so a disabled transformStack forces continuous lines
    // whatever the entity's line type.
    if (!transformStack.isEnabled())
    {
      lt = LineType.CONTINUOUS;
    }
    else if (parent.hasDefaultLineType() && fullScale != 0)
    {
      // A null type makes emitPath build a patterned path through newPath with fullScale.
      lt = null;
    }
    else if (fullScale == 0)
    {
      // A zero scale cannot lay out a dash pattern, so the line is drawn continuous.
      lt = LineType.CONTINUOUS;
    }
    else
    {
      // Otherwise an explicit type is built from the entity's clipped box for the context's layer
      // and line style, at the full scale.
      lt = new LineType(parent.getClippedBox(props.getLayer(), props.getLineStyle()), fullScale);
    }
    return emitPath(polyPath, lt, close, fullScale, props);
  }

  protected final SpatialNode emitPath(PolylineBuilder polyPath, LineType lt,
                                       boolean close,
                                       double fullScale,
                                       InheritedProperties props)
  {
    // Continuous types, and any type in an invisible context, become plain chains in the context's
    // transform. Open is passed as the inverse of close.
    if (lt != null && (lt.isContinuous() || !props.isVisible()))
    {
      polyPath.buildChains(lt, props.getTransform(), !close);
      // Curved chains get a stroke path; straight ones get newPathB.
      if (polyPath.isCurved())
      {
        return nodeFactory.newStrokePath(polyPath);
      }
      else
      {
        return nodeFactory.newPathB(polyPath);
      }
    }
    else
    {
      // A null type, or a patterned type in a visible context, is built as a patterned path. Only
      // fullScale is passed on, not the type itself.
      SpatialNode result = nodeFactory.newPath(polyPath, fullScale, !close);
      return result;
    }
  }

  private SpatialNode convertPolyline(DxfPOLYLINE poly)
  {
    // Converts an M×N vertex mesh into polylines along both grid directions.
    EntityContainer2 verts = poly.getVertices();
    Iterator iterator = verts.getEntities().iterator();
    if (!iterator.hasNext())
    {
      return null;                  // empty polyline
    }

    // Flag 1 closes the mesh in the M direction and flag 0x20 closes it in the N direction.
    boolean loopM = (poly.getFlags() & 1) != 0;
    boolean loopN = (poly.getFlags() & 0x20) != 0;

    int m, n;
    // Flag 4 takes the smooth-surface densities instead of the plain mesh counts.
    if ((poly.getFlags() & 4) != 0)
    {
      m = poly.getSmoothMDensity2();
      n = poly.getSmoothNDensity();
    }
    else
    {
      m = poly.getMeshMCount();
      n = poly.getMeshNCount();
    }

    int vertexCount = verts.size();
    // The product is computed in long so that large counts cannot overflow before the comparison.
    // For example, m=3 and n=4 need at least 12 vertices.
    if (m < 0 || n < 0 || m > vertexCount || n > vertexCount || (long) m * n > vertexCount)
    {
      return null;                  // counts do not match the vertex list
    }

    // A closed direction reserves one more slot for the repeated closing point.
    int mSize = m + (loopM ? 1 : 0);
    int nSize = n + (loopN ? 1 : 0);

    // hGroups[j] collects column j across all m rows; vGroups[i] collects row i across all n
    // columns.
    PointGroup[] hGroups = new PointGroup[nSize];
    for (int j = 0; j < nSize; ++j)
    {
      hGroups[j] = nodeFactory.newPointGroup(mSize);
    }
    PointGroup[] vGroups = new PointGroup[mSize];
    for (int i = 0; i < mSize; ++i)
    {
      vGroups[i] = nodeFactory.newPointGroup(nSize);
    }

    // Sized for mSize+nSize children, but only m rows and n columns are added.
    ContainerGroup result = nodeFactory.newContainer(Transform2.IDENTITY, mSize + nSize);

    for (int i = 0; i < m; ++i)
    {
      for (int j = 0; j < n; ++j)
      {
        // Reads vertices until one that is not a separator is found.
        while (true)
        {
          if (!iterator.hasNext())
          {
            return null;            // fewer vertices than announced
          }
          DxfVERTEX vertex = (DxfVERTEX) iterator.next();
          // skip separator vertices
          if ((vertex.getFlags() & 0x10) != 0)
          {
            continue;
          }
          // Each mesh vertex goes into both its column and its row.
          hGroups[j].addPoint(vertex.getLocation());
          vGroups[i].addPoint(vertex.getLocation());
          break;
        }
      }
      if (loopN)
      {
        // A row is closed only when the mesh is closed in the N direction.
        vGroups[i].close();
      }
      result.addChild(vGroups[i]);
    }
    // Columns are added only after all rows are read, because only then does each hold all m
    // points.
    for (int j = 0; j < n; ++j)
    {
      if (loopM)
      {
        hGroups[j].close();
      }
      result.addChild(hGroups[j]);
    }

    return result;
  }

  private void convertQuad(DxfQuadrilinearBase trace, InheritedProperties props)
  {
    // Counts the trailing corners that repeat the one before. For example, corner 3 equal to
    // corner 2 gives 1, and all four corners equal gives 3.
    int visEdges = 0;
    final Point33[] corners = trace.getCorners();
    // skip trailing corners which repeat the previous one
    for (int i = 3; i > 0 && corners[i].x == corners[i - 1].x && corners[i].y == corners[i - 1].y && corners[i].z == corners[i - 1].z; --i)
    {
      visEdges++;
    }
    // Cases fall through on purpose. With no repeats, points go in the order 2, 3, 1, 0, which
    // traces the outline for the solid and trace corner order, where the last two corners are
    // swapped. With one repeat, the order is 3, 1, 0.
    PointGroup group = nodeFactory.newPolyPoints(4 - visEdges);
    switch (3 - visEdges)
    {
      case 3:
        group.addPoint(corners[2]);
      case 2:
        group.addPoint(corners[3]);
      case 1:
        group.addPoint(corners[1]);
      case 0:
        group.addPoint(corners[0]);
        break;
      default:
        break;
    }
    applySink(group, trace);
    // Solids and traces are extruded along +Z when thick, then placed by their extrusion
    // transform.
    props.add(applyEntityTransform(group, trace, true));
  }

  protected final void convertHatch(DxfEntity target, TextProvider text, InheritedProperties props)
  {
    // An invalid layout, or one with no glyph shapes, adds nothing.
    final TextLayout pattern = text.getPattern(null);
    if (pattern.isValid())
    {
      Glyph[] gs = pattern.getShapes();
      if (gs == null)
      {
        return;
      }
      // Every glyph becomes a child placed at its own offset inside a group anchored at the text
      // origin.
      ContainerGroup newNode = nodeFactory.newGlyphGroup(text.getOrigin());

      final Transform2 transform = pattern.getTransform();

      Glyph glyph;
      for (Glyph fontGlyph : gs)
      {
        glyph = fontGlyph;
        SpatialNode node = nodeFactory.newGlyph(glyph);
        node.setOffset(glyph.getOffset());
        newNode.addChild(node);
      }
      Collection outlines = pattern.getOutlines();
      // Each synthesised entry pairs a rectangle of a glyph's bounds with one fixed color. Glyphs
      // with empty bounds get no rectangle.
      if (debugTextSize && (outlines == null || outlines.isEmpty()))
      {
        outlines = new ArrayList(gs.length);
        Color2 bgColor = Color2.ofIndex(0x40FF00FF);
        for (Glyph fontGlyph1 : gs)
        {
          glyph = fontGlyph1;
          BoundingBox bb = glyph.getBounds();
          if (bb.isEmpty())
          {
            continue;
          }
          final Point33 min = bb.getMin();
          final Point33 max = bb.getMax();
          outlines.add(Pair.of(new Rectangle2D.Double(min.x, min.y, max.x - min.x, max.y - min.y), bgColor));
        }
      }

      // && binds before ||, so debug mode alone is enough to select the background branch.
      if (debugTextSize || showTextBackground && outlines != null && !outlines.isEmpty())
      {
        // The layout transform goes on this container. Outlines are added first as filled paths,
        // and each entry must be a Pair of a Shape and a Color2. The extruded glyphs are added
        // last.
        ContainerGroup textNode = nodeFactory.newContainer(transform, outlines.size() + 1);
        for (Iterator it = outlines.iterator(); it.hasNext(); )
        {
          Pair pair = (Pair) it.next();
          PathEntity pathNode = new PathEntity((Shape) pair.a, true);
          pathNode.setColor((Color2) pair.b);
          textNode.addChild(pathNode);
        }
        textNode.addChild(newNode.extrude(target.getThickness(), target.getUpwardDir()));
        applySink(textNode, target);
        props.add(textNode);
      }
      else
      {
        // Without backgrounds, the layout transform is set directly on the glyph group before it
        // is extruded.
        newNode.setTransform(transform);
        SpatialNode node = newNode.extrude(target.getThickness(), target.getUpwardDir());
        applySink(node, target);
        props.add(node);
      }
    }
  }

  private void convertIfVisible(DxfAttributeBase attrib, InheritedProperties props)
  {
    // Files without a header behave as mode 1, so each attribute's own visibility decides.
    int visibilityMode = 1; // default: visible
    DxfHeaderSection head = attrib.getDocument().getHeader();
    if (head != null)
    {
      visibilityMode = head.getVisibilityMode();
    }

    switch (visibilityMode)
    {
      case 0:            // invisible (off)
      {
        return;           // in this case directly return
      }
      case 1:            // invisible, if attribute asks to be invisible
      {
        if (!attrib.isVisible())
        {
          return;         // in this case directly return
        }
        break;
      }
      case 2:            // show
      {
        break;
      }
      default:           // unknown mode: show nothing
      {
        return;
      }
    }
    // The attribute is both the entity and the text provider it is drawn from.
    convertHatch(attrib, attrib, props);
  }

  public void convertEntityList(EntityContainer2 attributes, InheritedProperties props)
  {
    // Each list gets its own container. Children are added into it through localProps, and the
    // container is added to the parent only after all of them.
    ContainerGroup container = nodeFactory.newContainer(Transform2.IDENTITY, attributes.size());
    final InheritedProperties localProps = createChildContext(container, props);
    for (Iterator iterator = attributes.getEntities().iterator(); iterator.hasNext(); )
    {
      DxfEntity attribute = (DxfEntity) iterator.next();
      attribute.accept(this, localProps);
    }
    props.add(container);
  }


  //=========================================================================
  //  SPATIAL SPECIFIC METHODS
  //=========================================================================

  public void convertUnknown(DxfEntity entity, InheritedProperties props)
  {
    // Only logs; nothing is added to the context.
    Debug.warning("Cannot convert unknown entity: " + entity);
  }

  protected static SpatialNode applyEntityTransform(SpatialNode node, DxfEntity entity, boolean useExtrusion)
  {
    // A null node passes straight through, so callers may add the result without checking it.
    if (node == null)
    {
      return null;
    }
    SpatialNode result = node;
    if (useExtrusion)
    {
      if (entity.getThickness() != 0)
      {
        // With extrusion, the thickness is extruded along +Z, and the extrusion transform is then
        // set on whichever node is returned.
        result = node.extrude(entity.getThickness(), upNormal);
      }
      Transform2 extrusionTransform = entity.getExtrusionTransform();
      if (extrusionTransform != null)
      {
        result.setTransform(extrusionTransform);
      }
    }
    else
    {
      if (entity.getThickness() != 0)
      {
        // Without extrusion, the thickness is extruded along the entity's upward direction, and no
        // extrusion transform is set.
        result = node.extrude(entity.getThickness(), entity.getUpwardDir());
      }
    }
    return result;
  }

  protected final void applySink(SpatialNode node, DxfEntity entity)
  {
    // The single point where nodes reach the sink.
    sink.writeEntity(node, entity);
  }

  public final SpatialNode getResult()
  {
    return result;
  }

  public final boolean hasClipping()
  {
    // Clipping is reported as on exactly when transformStack is enabled.
    return transformStack.isEnabled();
  }

  //-------------------------------------------------------------------------
  //  Tools

  protected final InheritedProperties createChildContext(ContainerGroup group, InheritedProperties parent)
  {
    // A child context is visible only when its parent exists and is visible. createContext lets
    // callers force visibility instead, as inserts and blocks do with true.
    return createContext(group, parent, parent != null && parent.isVisible());
  }

  protected static InheritedProperties createContext(ContainerGroup group, InheritedProperties parent, boolean visible)
  {
    return new InheritedProperties(parent, group, visible);
  }

  //=========================================================================
  //  Entity visitors
  //=========================================================================

  @Override
  public void visitEntity(DxfEntity entity, Object aObject)
  {
    // Fallback for entity types that have no dedicated visit method.
    convertUnknown(entity, (InheritedProperties) aObject);
  }

  @Override
  public void visitEntityList(EntityContainer2 list, Object aObject)
  {
    convertEntityList(list, (InheritedProperties) aObject);
  }

  @Override
  public final void visitAttrib(DxfATTRIB attrib, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(attrib, props))
    {
      return;
    }
    convertIfVisible(attrib, props);
  }

  @Override
  public final void visitAttDef(DxfATTDEF attdef, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(attdef, props))
    {
      return;
    }
    // Only attribute definitions whose value is editable are drawn.
    if (attdef.isValueEditable())
    {
      convertIfVisible(attdef, props);
    }
  }

  @Override
  public final void visitTrace(DxfTRACE trace, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(trace, props))
    {
      return;
    }
    convertQuad(trace, props);
  }

  @Override
  public final void visitText(DxfTEXT text, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(text, props))
    {
      return;
    }
    // Text is drawn from itself, acting as both the entity and the text provider.
    convertHatch(text, text, props);
  }

  @Override
  public final void visitSolid(DxfSOLID solid, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(solid, props))
    {
      return;
    }
    convertQuad(solid, props);
  }

  @Override
  public final void visitShape(DxfSHAPE shape, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(shape, props))
    {
      return;
    }
    // An entity without a shape adds nothing.
    Shape shapeShape = shape.getShape();
    if (shapeShape != null)
    {
      SpatialNode node = nodeFactory.newShape(shapeShape, false);
      // The shape's own transform is set before the sink sees the node and before the entity
      // transform is applied.
      node.setTransform(shape.getShapeTransform());
      applySink(node, shape);
      props.add(applyEntityTransform(node, shape, true));
    }
  }

  @Override
  public final void visitPolyline(DxfPOLYLINE poly, Object aObject)
  {
    InheritedProperties props = (InheritedProperties) aObject;
    if (accept(poly, props))
    {
      return;
    }

    final SpatialNode result;
    final short flags = poly.getFlags();
    // Polyface mesh: mesh points are read first into an array, then face records index into that
    // array with 1-based references.
    if ((flags & 0x40) != 0)             // polyface mesh
    {
      EntityContainer2 list = poly.getVertices();
      final int vertexCount = list.size();
      int mc = poly.getMeshMCount();
      // An out-of-range M count falls back to 16. It is only a starting capacity; the array grows
      // as points arrive.
      if (mc <= 0 || mc > vertexCount) mc = 16;
      Point33[] points = new Point33[mc];
      int pi = 0;

      int nc = poly.getMeshNCount();
      // The N count is the starting face capacity, defaulting to 4. Each face takes four slots in
      // indices.
      if (nc <= 0 || nc > vertexCount) nc = 4;
      int faceCount = 0;
      int[] indices = new int[4 * nc];

      int ii = 0;
      List vertices = new ArrayList(nc);

      for (Iterator iterator = list.getEntities().iterator(); iterator.hasNext();)
      {
        DxfVERTEX vertex = (DxfVERTEX) iterator.next();
        // Vertex flag 0x40 marks a mesh point; any other vertex is a face record.
        if ((vertex.getFlags() & 0x40) != 0)
        {
          // mesh point: grow the array when full
          if (pi == mc)
          {
            // Doubling: a full array of 16 grows to 32.
            Point33[] temp = new Point33[2 * mc];
            System.arraycopy(points, 0, temp, 0, mc);
            points = temp;
            mc *= 2;
          }
          points[pi++] = vertex.getLocation();
        }
        else
        {
          // face record: store its (up to 4) point references
          vertices.add(vertex);
          // The test uses the count before incrementing. With nc=4, the fifth face grows indices
          // from 16 to 40 ints and sets nc to 8; the ninth face grows it to 72 and sets nc to 16.
          if (faceCount++ == nc)
          {
            int[] temp = new int[8 * faceCount];
            System.arraycopy(indices, 0, temp, 0, 4 * nc);
            nc *= 2;
            indices = temp;
          }
          boolean isEdge = true;
          // Copies up to four references. A zero ends the face, and ii skips the unused slots so
          // every face still takes four. For example, a zero at r=2 stores it and then skips one
          // slot.
          for (int r = 0; r < 4; ++r)
          {
            final int[] references = vertex.getReferences();
            indices[ii++] = references[r];
            if (references[r] > 0)
            {
              if (isEdge)
              {
                isEdge = false;
              }
            }
            else if (references[r] == 0)
            {
              ii += 4 - r - 1;
              break;
            }
            else
            {
              isEdge = true;
            }
          }
        }
      }
      // Trims the capacities to the actual point and face counts so the second pass reads only
      // filled entries.
      if (pi != mc)
      {
        mc = pi;
      }
      if (faceCount != nc)
      {
        nc = faceCount;
      }

      // A mesh with no face records produces no node.
      if (nc == 0)
      {
        result = null;
      }
      else
      {
        ContainerGroup rs = nodeFactory.newContainer(Transform2.IDENTITY, nc);
        PointGroup currentFace = nodeFactory.newPointGroup(4);
        int face = 0;
        ii = 0;
        for (int cf = 0; cf < nc; ++cf)
        {
          // skip is true while no face group is open. The loop also stops at any reference outside
          // ±mc.
          boolean skip = true;
          // negative references mark invisible edges
          for (int i = 0; i < 4 && indices[ii + i] >= -mc && indices[ii + i] <= mc; ++i)
          {
            if (indices[ii + i] > 0)
            {
              if (skip)
              {
                // A positive reference opens a group if none is open and adds that point.
                currentFace = nodeFactory.newPointGroup(4 - i + 1);
                skip = false;
              }
              currentFace.addPoint(points[indices[ii + i] - 1]);
            }
            else if (indices[ii + i] == 0)
            {
              break;
            }
            else
            {
              // A negative reference ends the visible run: its point closes the open group, which
              // is sent to the sink and added.
              if (!skip)
              {
                skip = true;
                currentFace.addPoint(points[-indices[ii + i] - 1]);
                final DxfVERTEX entity = (DxfVERTEX) vertices.get(face);
                applySink(currentFace, entity);
                rs.addChild(currentFace);
              }
            }
          }
          // A group still open is closed back at the first reference. For example, refs 1,2,−3,4
          // give [p1,p2,p3] and [p4,p1]; refs 1,2,3,0 give [p1,p2,p3,p1].
          if (!skip)
          {
            if (indices[ii] < 0)
            {
              currentFace.addPoint(points[-indices[ii] - 1]);
            }
            else if (indices[ii] > 0)
            {
              currentFace.addPoint(points[indices[ii] - 1]);
            }
            // if indices[ii] == 0, no point.
            rs.addChild(currentFace);
            applySink(currentFace, (DxfEntity) vertices.get(face));
          }
          // face indexes the stored face records, which run in the same order as the groups of
          // four in indices.
          face++;
          ii += 4;
        }
        result = rs;
      }
    }
    else if ((flags & 0x30) != 0)
    {
      // Flags 0x10 or 0x20 treat the vertices as an M×N grid.
      result = convertPolyline(poly);
    }
    else
    {
      boolean closed = (poly.getFlags() & 1) != 0;
      // Flag 0x80 reaches convertPath as its close argument through convertStrokes.
      boolean exceptMulti = (poly.getFlags() & 0x80) != 0;
      result = convertStrokes(poly.getDrawables(), poly, closed, exceptMulti, props);
    }
    // All three branches share this step, including one that produced a null result.
    applySink(result, poly);
    props.add(result);
  }

  @Override
  public final void visitPoint(DxfPOINT point, Object aObject)
  {
    InheritedProperties props = (InheritedProperties) aObject;
    if (accept(point, props))
    {
      return;
    }
    // This local shadows the field. A dot is drawn when transformStack is not off, when the header
    // chose the fallback, or when the point's getRotationRadians(layer) reports visible.
    final boolean fallbackStyle = !transformStack.isOff() || this.fallbackStyle ||
          point.getRotationRadians(props.getLayer()).isVisible();
    if (fallbackStyle)
    {
      PointGroup pg = nodeFactory.newPointGroup(1);
      pg.addPoint(point.getPosition());
      applySink(pg, point);
      props.add(applyEntityTransform(pg, point, false));
    }
    else
    {
      // With no pointShape built, nothing is added.
      if (pointShape != null)
      {
        SpatialNode node = nodeFactory.newShape(pointShape, false);
        // Rotation about Z, the extrusion transform and the translation to the point's position
        // are set in turn, in that order.
        node.setTransform(GeometryFactory.rotationZOf(point.getRotation()));
        Transform2 transform = point.getExtrusionTransform();
        if (transform != null)
        {
          node.setTransform(transform);
        }
        node.setTransform(GeometryFactory.translation3Of(point.getPosition()));
        applySink(node, point);
        props.add(applyEntityTransform(node, point, false));
      }
    }
  }

  @Override
  public final void visitLine(DxfLINE line, Object aObject)
  {
    InheritedProperties props = (InheritedProperties) aObject;
    if (accept(line, props))
    {
      return;
    }
    // The raw line goes through convertPath with close set to true. Thickness is extruded along
    // the line's upward direction.
    SpatialNode node = convertPath(line.getRawLine(), line, props);
    applySink(node, line);
    props.add(applyEntityTransform(node, line, false));
  }

  @Override
  public final void visitInsert(DxfINSERT insert, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(insert, props))
    {
      return;
    }
    final DxfBLOCK block = insert.getBlock();
    // An insert whose block is missing adds nothing.
    if (block == null)
    {
      return;
    }

    final Transform2 scaleMatrix = GeometryFactory.scale3D(insert.getScaleX(), insert.getScaleY(), insert.getScaleZ());
    final Transform2 rotMatrix = GeometryFactory.rotationZOf(insert.getRotationRadians());
    final Transform2 extrMatrix = insert.getExtrusionMatrix();
    final Transform2 posMatrix = GeometryFactory.translation3Of(insert.getInsertPos());

    // A row or column count above one makes a grid of block copies.
    if (insert.getRowCount() > 1 || insert.getColumnCount() > 1)
    {
      EntityContainer2 attributes = insert.getAttributes();
      boolean showAttributes = insert.hasAttributes() && attributes != null;
      // For example, 2 rows × 3 columns with attributes gives 12 children.
      final int entryCount = insert.getRowCount() * insert.getColumnCount() * (showAttributes ? 2 : 1);
      final ContainerGroup matrixWrapper = nodeFactory.newContainer(Transform2.IDENTITY, entryCount);
      applySink(matrixWrapper, insert);
      InheritedProperties matrixProps = createContext(matrixWrapper, props, true);
      // Rows and columns are walked from last to first.
      for (int row = insert.getRowCount() - 1; row >= 0; --row)
      {
        for (int col = insert.getColumnCount() - 1; col >= 0; --col)
        {
          final Vector32 offset = new Vector32(col * insert.getColumnSpacing(), row * insert.getRowSpacing(), 0.0);
          // The cell transform is extrusion · position · rotation · offset · scale. The spacing
          // offset is therefore rotated but not scaled; for example, column 2 at spacing 10 shifts
          // x by 20 before rotation.
          final Transform2 cellTransform = extrMatrix.concatenate(posMatrix.concatenate(rotMatrix.concatenate(GeometryFactory.translation3Of((ReadablePoint3D) offset).concatenate(scaleMatrix))));
          final ContainerGroup node = nodeFactory.newContainer(cellTransform, 1);
          // visitBlock returns the block's cached container, so every cell shares one block node
          // under its own transform.
          block.accept(this, createChildContext(node, matrixProps));
          matrixProps.add(node);

          if (showAttributes)
          {
            // Attributes are moved only by the cell offset, rotated and extruded as a vector;
            // their own coordinates place them.
            Vector32 attribOffset = extrMatrix.transformVector(rotMatrix.transformVector(offset));
            Transform2 attribMatrix = GeometryFactory.translation3Of((ReadablePoint3D) attribOffset);
            ContainerGroup container = nodeFactory.newContainer(attribMatrix, 1);
            // The attribute context is built from props rather than matrixProps, so it inherits
            // the outer visibility.
            convertEntityList(attributes, createChildContext(container, props));
            matrixProps.add(container);
          }
        }
      }
      props.add(matrixWrapper);
    }
    else
    {
      // A single insert uses extrusion · position · rotation · scale.
      Transform2 matrix = extrMatrix.concatenate(posMatrix.concatenate(rotMatrix.concatenate(scaleMatrix)));
      ContainerGroup container = nodeFactory.newContainer(matrix, 1);
      // The block context is forced visible.
      block.accept(this, createContext(container, props, true));
      applySink(container, insert);
      props.add(container);

      if (insert.hasAttributes())
      {
        EntityContainer2 attributes = insert.getAttributes();
        if (attributes != null)
        {
          // Attributes sit in an identity container, so their stored coordinates are used
          // unchanged.
          ContainerGroup attrContainer = nodeFactory.newContainer(Transform2.IDENTITY, attributes.size());
          applySink(attrContainer, insert);
          convertEntityList(attributes, createChildContext(attrContainer, props));
          props.add(attrContainer);
        }
      }
    }
  }

  @Override
  public final void visitDimension(DxfDIMENSION dimension, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(dimension, props))
    {
      return;
    }
    final DxfBLOCK block = dimension.getBlock();
    if (block == null)
    {
      return;
    }
    Transform2 matrix;
    // useDimensionTransform is not declared in this class. When it is set, the block is placed at
    // the dimension's insert position, with the extrusion transform applied on top.
    if (useDimensionTransform)
    {
      Point33 base = dimension.getInsertPos();
      if (base == null)
      {
        // A dimension without an insert position uses a default-constructed point.
        base = new Point33();
      }
      matrix = GeometryFactory.translation3Of(base);
      Transform2 localMatrix = dimension.getExtrusionTransform();
      if (localMatrix != null)
      {
        matrix = localMatrix.concatenate(matrix);
      }
    }
    else
    {
      matrix = dimension.getExtrusionMatrix();
    }

    final ContainerGroup container = nodeFactory.newContainer(matrix, 1);
    applySink(container, dimension);
    // The container is added before the block fills it, unlike inserts, which add theirs after.
    props.add(container);
    block.accept(this, createChildContext(container, props));
  }

  @Override
  public final void visitCircle(DxfCIRCLE circle, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(circle, props))
    {
      return;
    }
    // The circle is tessellated into circleSegments pieces and drawn as a closed path, then
    // extruded along +Z when thick.
    SpatialNode node = convertPath(circle.tessellate(circleSegments), circle, props);
    applySink(node, circle);
    props.add(applyEntityTransform(node, circle, true));
  }

  @Override
  public final void visitBlock(DxfBLOCK block, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(block, props))
    {
      return;
    }
    // The cache is keyed by block name, so the first conversion of a name is reused by every later
    // insert of it.
    ContainerGroup container = (ContainerGroup) blockCache.get(block.getName2());
    if (container == null)
    {
      final Point3 base = block.getBasePoint();
      // Shifts the contents by the negative base point, so the base lands on the insert point. For
      // example, base (5,2,0) moves them by (−5,−2,0).
      final Transform2 matrix = GeometryFactory.negativeTranslation3Of(base);
      container = nodeFactory.newBlockGroup(block.getName2(), matrix, 1);
      // external references are not supported
      if (block.getEntities().size() == 0 && block.getExternalName() != null)
      {
        // An empty block with an external name only raises a warning; its empty container is still
        // cached and added.
        block.getDocument().reportWarning("warn!XRefUnsupported", block.getName2(), block.getExternalName());
      }
      else
      {
        // Block contents are converted in a forced-visible context.
        convertBlockContents(block, createContext(container, props, true));
      }
      applySink(container, block);
      // The block is cached only after its contents are converted.
      blockCache.put(block.getName2(), container);
    }
    props.add(container);
  }

  @Override
  public final void visitArc(DxfARC arc, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(arc, props))
    {
      return;
    }
    // Arcs follow the same path as circles: tessellated, closed path, +Z extrusion.
    final SpatialNode spatialPath = convertPath(arc.tessellate(circleSegments), arc, props);
    final SpatialNode node = spatialPath;
    applySink(node, arc);
    props.add(applyEntityTransform(node, arc, true));
  }

  @Override
  public final void visit3DFace(Dxf3DFACE face, Object aObject)
  {
    final InheritedProperties props = (InheritedProperties) aObject;
    if (accept(face, props))
    {
      return;
    }
    final PointGroup pg;
    final Point33[] corners = face.getCorners();
    // The low four bits are used. Bit i hides the edge from corner i to the next corner, with
    // corner 3 wrapping to corner 0.
    final int invisibleFlags = (face.getInvisibleFlags() & 0xF);
    DxfHeaderSection header = face.getDocument().getHeader();
    // A header that hides invisible edges makes the face draw as a full outline.
    boolean alwaysHideInvisible = header != null && header.hidesInvisibleEdges();
    if (invisibleFlags == 0 || alwaysHideInvisible)
    {
      // Repeated trailing corners are dropped before closing. For example, a repeated corner 3
      // gives a closed triangle.
      int visEdges = 0;
      // skip trailing corners which repeat the previous one
      for (int i = 3; i > 0 && corners[i].x == corners[i - 1].x && corners[i].y == corners[i - 1].y && corners[i].z == corners[i - 1].z; --i)
      {
        visEdges++;
      }
      pg = nodeFactory.newPointGroup(4 - visEdges);
      for (int i = 0; i < 4 - visEdges; ++i)
      {
        pg.addPoint(corners[i]);
      }
      pg.close();
      applySink(pg, face);
      props.add(applyEntityTransform(pg, face, false));
    }
    else
    {
      // All four bits set hides every edge, so nothing is added.
      if (invisibleFlags != 15)
      {
        // collect the runs of visible edges
        List list = new LinkedList();
        PointGroup newPath = null;
        for (int i = 0; i < corners.length; ++i)
        {
          // A hidden edge ends the open run at corner i. For example, flags 4 give [c0,c1,c2] and
          // then [c3,c0]; flags 8 give a single run [c0,c1,c2,c3].
          if ((invisibleFlags & (1 << i)) != 0)
          {
            if (newPath != null)
            {
              newPath.addPoint(corners[i]);
              list.add(newPath);
              newPath = null;
            }
          }
          else
          {
            if (newPath == null)
            {
              newPath = nodeFactory.newPointGroup(0);
            }
            newPath.addPoint(corners[i]);
          }
        }
        // A run still open wraps back to corner 0.
        if (newPath != null)
        {
          newPath.addPoint(corners[0]);
          list.add(newPath);
        }
        // A single run is added directly; several runs share a wrapper container.
        if (list.size() == 1)
        {
          pg = (PointGroup) list.get(0);
          applySink(pg, face);
          props.add(applyEntityTransform(pg, face, false));
        }
        else
        {
          ContainerGroup wrapper = nodeFactory.newContainer(Transform2.IDENTITY, list.size());
          for (Iterator iterator = list.iterator(); iterator.hasNext(); )
          {
            wrapper.addChild((PointGroup) iterator.next());
          }
          applySink(wrapper, face);
          props.add(applyEntityTransform(wrapper, face, false));
        }
      }
    }
  }

}
