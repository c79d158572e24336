package de.torrino.dxf.model.standard;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.model.standard.flat.FlatConverter;
import de.torrino.dxf.model.standard.flat.HatchEntity;
import de.torrino.dxf.model.standard.spatial.BoundsCollector;
import de.torrino.dxf.model.standard.spatial.Graphics2DRenderer;
import de.torrino.dxf.model.standard.spatial.Java2DRenderer;
import de.torrino.dxf.model.standard.spatial.NamedEntry;
import de.torrino.dxf.model.standard.spatial.ShapeInstance;
import de.torrino.dxf.model.standard.spatial.SimpleClipViewport;
import de.torrino.dxf.model.standard.spatial.SpatialEntityConverter;
import de.torrino.dxf.model.standard.spatial.SpatialEntityFactory;
import de.torrino.dxf.model.standard.spatial.TextEntity;
import de.torrino.dxf.model.standard.spatial.TransformingVisitor;
import unnamed.AffineMatrix2D;
import unnamed.BoundingBox;
import unnamed.DelegatingStyle;
import unnamed.DrawMode;
import unnamed.HintSwitch;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.MipmapImage;
import unnamed.Point33;
import unnamed.QualityPainter;
import unnamed.StyleContext2;
import unnamed.TaskExecutor;
import unnamed.Transform;
import unnamed.Transform2;
import unnamed.TransformMatrix4;

/** Building the flat and the spatial model of a DXF file. */
class ModelsTest {

  static DxfFile plain() throws Exception {
    // plain.dxf: LINE (0,0)-(10,5), CIRCLE (5,5) r 2.5
    try (InputStream in = ModelsTest.class.getResourceAsStream("/dxf/plain.dxf")) {
      return new DxfFile(in);
    }
  }

  /** A drawing written with spaces between its lines, and '_' for a space in a value. */
  static DxfFile read(String dxf) throws Exception {
    return new DxfFile(new java.io.ByteArrayInputStream(dxf.replace(' ', '\n').replace('_', ' ').getBytes()));
  }

  static void assertPlainBounds(BoundingBox bounds) {
    assertTrue(bounds.isValid());
    assertEquals(0, bounds.getMin().getX(), 1e-6);
    assertEquals(0, bounds.getMin().getY(), 1e-6);
    assertEquals(10, bounds.getMax().getX(), 1e-6);
    assertEquals(7.5, bounds.getMax().getY(), 1e-2); // the circle as a polyline
  }

  @Test
  void flatConverterBuildsTheModelSpaceOfAFile() throws Exception {
    DxfFile file = plain();
    FlatConverter converter = new FlatConverter();
    converter.visit(file);
    assertNull(converter.getPaperGroup(), "no paper space entities");
    BoundingBox bounds = new BoundingBox();
    // as the converter measures its model for the line scale
    converter.getModelGroup().emitPoints(LayerStyle2.BLACK_THAWED_STYLE, bounds, Transform.IDENTITY, file.getDefaultLayer(), false);
    assertPlainBounds(bounds);
  }

  @Test
  void spatialEntityConverterBuildsTheActiveLayoutOfAFile() throws Exception {
    DxfFile file = plain();
    SpatialEntityConverter converter = new SpatialEntityConverter();
    converter.visit(file);
    // as the file chooser's preview measures the drawing
    NamedEntry active = converter.getActiveLayout();
    assertPlainBounds(active.getEntity().createLayerCache(file.getDefaultLayer()));
  }

  @Test
  void bothModelsPlaceABlockWhereItIsInsertedAndKeepPaperSpaceApart() throws Exception {
    // block B: LINE (5,5)-(6,6) from base point (5,5); INSERT B at (10,10) scaled 2; a LINE in paper space
    String dxf = "0 SECTION 2 BLOCKS 0 BLOCK 8 0 2 B 70 0 10 5 20 5 30 0 3 B 0 LINE 8 0 10 5 20 5 30 0 11 6 21 6 31 0 0 ENDBLK 8 0 "
        + "0 ENDSEC 0 SECTION 2 ENTITIES 0 INSERT 8 0 2 B 10 10 20 10 30 0 41 2 42 2 43 2 "
        + "0 LINE 8 0 67 1 10 0 20 0 30 0 11 100 21 100 31 0 0 ENDSEC 0 EOF ";
    DxfFile file = read(dxf);
    FlatConverter flat = new FlatConverter();
    flat.visit(file);
    assertNotNull(flat.getPaperGroup());
    BoundingBox bounds = new BoundingBox();
    flat.getModelGroup().emitPoints(LayerStyle2.BLACK_THAWED_STYLE, bounds, Transform.IDENTITY, file.getDefaultLayer(), false);
    assertBlockBounds(bounds);
    SpatialEntityConverter spatial = new SpatialEntityConverter();
    spatial.visit(file);
    assertBlockBounds(spatial.getResult().createLayerCache(file.getDefaultLayer()));
    assertNotNull(spatial.getPaperSpaceLayout());
  }

  @Test
  void aWidePolylineIsAsWideWhateverItsLength() throws Exception {
    assertEquals(widePolylineHeight(10), widePolylineHeight(20), 1e-6);
  }

  @Test
  void aWidePolylineOfALinetypeIsDrawnAsABandLikeAContinuousOne() throws Exception {
    // LWPOLYLINE (-40,0)-(40,0) of width 10, as the converter builds it for a line type: its outline group, drawn continuous
    DxfFile file = read("0 SECTION 2 ENTITIES 0 LWPOLYLINE 8 0 90 2 70 0 10 -40 20 0 40 10 41 10 10 40 20 0 40 10 41 10 0 ENDSEC 0 EOF ");
    de.torrino.dxf.file.DxfLWPOLYLINE line = (de.torrino.dxf.file.DxfLWPOLYLINE) file.getEntities().getForwardEntities().iterator().next();
    de.torrino.dxf.model.standard.spatial.SpatialHandler outline = new SpatialEntityFactory().createOutline(
        de.torrino.dxf.file.Polyline.fromVertices(line.getVertices(), false), 1, false);
    BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    outline.renderEntity(LayerStyle2.BLACK_THAWED_STYLE, new SimpleClipViewport(new Graphics2DRenderer(g, HintSwitch.captureDifferences(g)),
        new Rectangle(200, 100), 100, Transform2.IDENTITY), new LayerStyle(file.getDefaultLayer()));
    g.dispose();
    // filled across its width at x 0 (column 100), not only crossed by a line through its middle (row 50)
    assertNotEquals(image.getRGB(0, 0), image.getRGB(100, 48));
    assertNotEquals(image.getRGB(0, 0), image.getRGB(100, 51));
  }

  /** The active layout of a drawing as the view draws it: 100 units across 200 x 100 pixels, the origin in the middle. */
  /** The bounds of the default layer in the spatial model of the drawing. */
  static BoundingBox spatialBounds(String dxf) throws Exception {
    DxfFile file = read(dxf);
    SpatialEntityConverter spatial = new SpatialEntityConverter();
    spatial.visit(file);
    return spatial.getResult().createLayerCache(file.getDefaultLayer());
  }

  static BufferedImage drawnInTheView(String dxf, StyleContext2 context) throws Exception {
    DxfFile file = read(dxf);
    SpatialEntityConverter converter = new SpatialEntityConverter();
    converter.visit(file);
    BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    TransformingVisitor viewport = new SimpleClipViewport(new Graphics2DRenderer(g, HintSwitch.captureDifferences(g)),
        new Rectangle(200, 100), 100, Transform2.IDENTITY);
    converter.getActiveLayout().getEntity().renderEntity(context, viewport, new LayerStyle(file.getDefaultLayer()));
    g.dispose();
    return image;
  }

  @Test
  void aLongTextAtAReadableSizeIsDrawnAsGlyphsNotAsItsRectangle() throws Exception {
    // ten contours, above the eight that are always drawn; 10 units high at (0,0), font txt
    // below 2 pixels a text is its rectangle
    BufferedImage image = drawnInTheView("0 SECTION 2 ENTITIES 0 TEXT 8 0 10 0 20 0 30 0 40 10 1 IIIIIIIIII 0 ENDSEC 0 EOF ",
        new DelegatingStyle(LayerStyle2.BLACK_THAWED_STYLE) {
          @Override
          public double getSkipTextHeight() {
            return 2;
          }
        });
    // 20 pixels high from row 50 up: across its middle row the ten strokes, where a rectangle has two sides
    int strokes = 0;
    for (int x = 1; x < 200; x++)
      if (image.getRGB(x, 40) != image.getRGB(0, 40) && image.getRGB(x - 1, 40) == image.getRGB(0, 40)) strokes++;
    assertEquals(10, strokes);
  }

  /** The TEXT "Haus Nord", 10 high at (0,0), as the spatial converter builds the text that the search highlights. */
  static TextEntity hausNord() throws Exception {
    DxfFile file = read("0 SECTION 2 ENTITIES 0 TEXT 8 0 10 0 20 0 30 0 40 10 1 Haus_Nord 0 ENDSEC 0 EOF ");
    return new TextEntity(((DxfTEXT) file.getEntities().getForwardEntities().iterator().next()).load(null)[0],
        new SpatialEntityFactory());
  }

  @Test
  void theOutlineOfASearchMatchCoversItsOwnCharactersOneTextHeightHigh() throws Exception {
    TextEntity text = hausNord();
    // "Haus", then the space's advance (16/21 of the height), then "Nord"; each the text's height high
    Rectangle2D haus = text.getOutline(0, 4).getBounds2D(), nord = text.getOutline(5, 4).getBounds2D();
    assertEquals(10, haus.getHeight(), 1e-6);
    assertEquals(10, nord.getHeight(), 1e-6);
    assertEquals(0, haus.getMinX(), 1e-6);
    assertEquals(haus.getMaxX() + 160 / 21.0, nord.getMinX(), 1e-4);
  }

  @Test
  void theOutlineOfASearchMatchOnASpaceCoversThatSpaceOneTextHeightHigh() throws Exception {
    TextEntity text = hausNord();
    // the space has no glyph: its outline is its advance after "Haus", not from the text's start
    Rectangle2D space = text.getOutline(4, 1).getBounds2D();
    assertEquals(text.getOutline(0, 4).getBounds2D().getMaxX(), space.getMinX(), 1e-6);
    assertEquals(160 / 21.0, space.getWidth(), 1e-4);
    assertEquals(10, space.getHeight(), 1e-6);
  }

  @Test
  void aThickPolylineRisesByItsThickness() throws Exception {
    // LWPOLYLINE (10,0)-(20,5) of thickness 3
    String dxf = "0 SECTION 2 ENTITIES 0 LWPOLYLINE 8 0 90 2 70 0 39 3 10 10 20 0 10 20 20 5 0 ENDSEC 0 EOF ";
    BoundingBox bounds = spatialBounds(dxf);
    assertEquals(0, bounds.getMin().getZ(), 1e-6);
    assertEquals(3, bounds.getMax().getZ(), 1e-6);
  }

  @Test
  void aPolylineDrawnWithLineStylesLiesInThePlaneOfItsExtrusion() throws Exception {
    // LWPOLYLINE (10,0)-(20,5) in the plane of extrusion (0,0,-1), which mirrors x
    String dxf = "0 SECTION 2 ENTITIES 0 LWPOLYLINE 8 0 90 2 70 0 10 10 20 0 10 20 20 5 210 0 220 0 230 -1 0 ENDSEC 0 EOF ";
    DxfFile file = read(dxf);
    // as the applet builds its flat model with line styles on
    HatchEntity model = new HatchEntity(file, null, true, false);
    BoundingBox bounds = new BoundingBox();
    model.getFlatModel().emitPoints(LayerStyle2.BLACK_THAWED_STYLE, bounds, Transform.IDENTITY, file.getDefaultLayer(), false);
    assertEquals(-20, bounds.getMin().getX(), 1e-6);
    assertEquals(-10, bounds.getMax().getX(), 1e-6);
  }

  @Test
  void aTranslucentClosedPolylineReachingOutOfTheViewKeepsItsClosingSide() throws Exception {
    // the closed square (0,0) (40,0) (40,40) (0,40); the view below shows y up to 25 only
    // drawn in a translucent colour, as a highlight
    BufferedImage image = drawnInTheView(
        "0 SECTION 2 ENTITIES 0 LWPOLYLINE 8 0 90 4 70 1 10 0 20 0 10 40 20 0 10 40 20 40 10 0 20 40 0 ENDSEC 0 EOF ",
        new DelegatingStyle(LayerStyle2.BLACK_THAWED_STYLE) {
          @Override
          public java.awt.Color getColorFor(de.torrino.dxf.file.Color2 color, de.torrino.dxf.file.DxfLAYER layer) {
            return new java.awt.Color(255, 0, 255, 128);
          }
        });
    // the closing side from (0,40) to (0,0) runs down column 100; (0,12.5) is row 25
    assertNotEquals(image.getRGB(0, 25), image.getRGB(100, 25));
  }

  /** The height of the flat model of a POLYLINE of width 1 from (0,0) to (length,0). */
  static double widePolylineHeight(int length) throws Exception {
    String dxf = "0 SECTION 2 ENTITIES 0 POLYLINE 8 0 66 1 10 0 20 0 30 0 40 1 41 1 "
        + "0 VERTEX 8 0 10 0 20 0 30 0 0 VERTEX 8 0 10 " + length + " 20 0 30 0 0 SEQEND 8 0 0 ENDSEC 0 EOF ";
    DxfFile file = read(dxf);
    FlatConverter flat = new FlatConverter();
    flat.visit(file);
    BoundingBox bounds = new BoundingBox();
    flat.getModelGroup().emitPoints(LayerStyle2.BLACK_THAWED_STYLE, bounds, Transform.IDENTITY, file.getDefaultLayer(), false);
    return bounds.getMax().getY() - bounds.getMin().getY();
  }

  static void assertBlockBounds(BoundingBox bounds) {
    assertEquals(10, bounds.getMin().getX(), 1e-6);
    assertEquals(10, bounds.getMin().getY(), 1e-6);
    assertEquals(12, bounds.getMax().getX(), 1e-6);
    assertEquals(12, bounds.getMax().getY(), 1e-6);
  }

  @Test
  void aClickHitsAFilledHatchWhereTheViewShowsIt() throws Exception {
    // a solid HATCH over the square (0,0)-(10,10)
    String dxf = "0 SECTION 2 ENTITIES 0 HATCH 8 0 10 0 20 0 30 0 210 0 220 0 230 1 2 SOLID 70 1 71 0 91 1 92 2 72 0 73 1 93 4 "
        + "10 0 20 0 10 10 20 0 10 10 20 10 10 0 20 10 97 0 75 0 76 1 98 0 0 ENDSEC 0 EOF ";
    DxfFile file = read(dxf);
    FlatConverter flat = new FlatConverter();
    flat.visit(file);
    // as a flat view hit tests a click: the view moves the drawing by (100,100)
    AffineMatrix2D view = new AffineMatrix2D(1, 0, 100, 0, 1, 100);
    assertNotNull(flat.getModelGroup().query(new Rectangle2D.Double(104, 104, 2, 2), LayerStyle2.BLACK_THAWED_STYLE, view, file.getDefaultLayer()));
    assertNull(flat.getModelGroup().query(new Rectangle2D.Double(4, 4, 2, 2), LayerStyle2.BLACK_THAWED_STYLE, view, file.getDefaultLayer()));
  }

  @Test
  void aHatchIsDrawnByItsBoundariesWhenOneOfThemHasNoVertices() throws Exception {
    // a closed polyline boundary of no vertices and the triangle (20,0) (30,0) (30,10)
    String dxf = "0 SECTION 2 ENTITIES 0 HATCH 8 0 10 0 20 0 30 0 2 SOLID 70 1 71 0 91 2 92 2 72 0 73 1 93 0 97 0 "
        + "92 2 72 0 73 1 93 3 10 20 20 0 10 30 20 0 10 30 20 10 97 0 75 0 76 1 98 0 0 ENDSEC 0 EOF ";
    BoundingBox bounds = spatialBounds(dxf);
    assertEquals(20, bounds.getMin().getX(), 1e-6);
    assertEquals(10, bounds.getMax().getY(), 1e-6);
  }

  @Test
  void aClosedOutlineWithAVertexBehindTheViewerIsClosedOnlyBetweenVisibleVertices() {
    assertEquals(0, leftSideOfASquareWithAVertexBehind(0), "no line back to a first vertex behind the viewer");
    assertNotEquals(0, leftSideOfASquareWithAVertexBehind(2), "the last vertex still joins the first");
  }

  /** The colour at (10,35), on the side from the last vertex back to the first, of the square (10,10)-(60,60) drawn closed by the 3D view's renderer. */
  static int leftSideOfASquareWithAVertexBehind(int behind) {
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    Point33[] square = {new Point33(10, 10, 1), new Point33(60, 10, 1), new Point33(60, 60, 1), new Point33(10, 60, 1)};
    square[behind].z = -1; // a negative z lies behind the viewer
    new Java2DRenderer(g).drawPolyline(square, 4, Transform2.IDENTITY, Color.WHITE, 1, DrawMode.DrawClosed);
    g.dispose();
    return image.getRGB(10, 35) & 0xffffff;
  }

  @Test
  void anAreaLyingOutsideACornerOfTheViewIsFilledAsNothing() {
    // an L outside the top left corner of a 100 x 100 view that both borders cross, filled as the flat view fills a hatch
    double[] xy = {-20, 200, -10, 200, -10, -10, 50, -10, 50, -20, -20, -20};
    unnamed.Point22[] points = new unnamed.Point22[6];
    for (int i = 0; i < 6; i++) points[i] = new unnamed.Point22(xy[2 * i], xy[2 * i + 1]);
    de.torrino.dxf.model.standard.flat.ReducingRenderer renderer = new de.torrino.dxf.model.standard.flat.ReducingRenderer(
        new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics(), new Rectangle(0, 0, 100, 100), false);
    renderer.drawPolyline(points, 6, new AffineMatrix2D(1, 0, 0, 0, 1, 0), java.awt.Color.WHITE, unnamed.DrawMode.DrawFilled);
    assertEquals(0, renderer.getDrawnCount());
  }

  @Test
  void theJava3DModelDrawsAWideClosedPolylineEndingOnItsFirstVertexAsOneWithoutThatVertex() throws Exception {
    String ring = "0 SECTION 2 ENTITIES 0 LWPOLYLINE 8 0 90 %d 70 1 43 2 10 0 20 0 10 100 20 0 10 100 20 100 %s0 ENDSEC 0 EOF";
    assertEquals(java3DCoordinates(String.format(ring, 3, "")), java3DCoordinates(String.format(ring, 4, "10 0 20 0 ")));
  }

  /** Every coordinate of the Java 3D model's shapes, in the order of the scene graph. */
  static java.util.List<Double> java3DCoordinates(String dxf) throws Exception {
    return coordinates(new de.torrino.dxf.model.java3d.Java3DModel(read(dxf), new de.torrino.dxf.model.java3d.BasicAppearanceProvider(), true).getSceneGraph(), new java.util.ArrayList<>());
  }

  static java.util.List<Double> coordinates(Object node, java.util.List<Double> found) {
    if (node instanceof javax.media.j3d.Group)
      for (Object child : java.util.Collections.list(((javax.media.j3d.Group) node).getAllChildren())) coordinates(child, found);
    if (node instanceof javax.media.j3d.Shape3D)
      for (Object geometry : java.util.Collections.list(((javax.media.j3d.Shape3D) node).getAllGeometries()))
        if (geometry instanceof javax.media.j3d.GeometryArray) {
          double[] c = new double[3 * ((javax.media.j3d.GeometryArray) geometry).getVertexCount()];
          ((javax.media.j3d.GeometryArray) geometry).getCoordinates(0, c);
          for (double v : c) found.add(v);
        }
    return found;
  }

  @Test
  void theFrontClipPlaneOfThe3DViewCutsFacesAsItCutsLines() {
    // the 3D view's clippers looking down -z, the front plane 5 and the back plane 20 from the eye
    Rectangle view = new Rectangle(100, 100);
    de.torrino.dxf.model.standard.spatial.SpatialShape[] clippers = {new de.torrino.dxf.model.standard.spatial.ClipViewport(null, view, 100, Transform2.IDENTITY),
        new de.torrino.dxf.model.standard.spatial.RectangleClipper(null, view, 100, Transform2.IDENTITY), new de.torrino.dxf.model.standard.spatial.ClipSpatialElement(null, view, Transform2.IDENTITY, Math.PI / 2)};
    for (de.torrino.dxf.model.standard.spatial.SpatialShape clip : clippers) {
      clip.setOffset(5);
      clip.setLength(20);
      for (double z : new double[] {-2, -10}) { // in front of the front plane, then between both planes
        de.torrino.dxf.model.standard.spatial.BoundsRecorder line = new de.torrino.dxf.model.standard.spatial.BoundsRecorder();
        clip.setTarget(line);
        clip.drawSegment(new Point33(-1, 0, z), new Point33(1, 0, z), Color.WHITE, 1);
        de.torrino.dxf.model.standard.spatial.BoundsRecorder face = new de.torrino.dxf.model.standard.spatial.BoundsRecorder();
        clip.setTarget(face);
        clip.drawVertices(new Point33[] {new Point33(-1, -1, z), new Point33(1, -1, z), new Point33(0, 1, z)}, 3, Color.WHITE, 1, DrawMode.DrawFilled);
        assertEquals(z < -5, line.getBounds().isValid(), clip.getClass().getSimpleName() + " line at z " + z);
        assertEquals(z < -5, face.getBounds().isValid(), clip.getClass().getSimpleName() + " face at z " + z);
        BoundingBox text = new BoundingBox();
        text.add(-1, -1, z);
        text.add(1, 1, z);
        assertEquals(z < -5, clip.getTextExtent(text, Transform2.IDENTITY) != unnamed.ClipResult.ClippedAway, clip.getClass().getSimpleName() + " text at z " + z);
      }
    }
  }

  @Test
  void aNewDrawingInTheViewListsItsViewsBeforeSelectingOne() throws Exception {
    DxfFile file = plain();
    java.util.List<String> heard = new java.util.ArrayList<>();
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      // the view and its list of views, as the viewer builds them for a loaded drawing
      de.torrino.dxf.view.swing.spatial.SpatialView2 view = new de.torrino.dxf.view.swing.spatial.SpatialView2(
          new unnamed.LayerStateModel(new de.torrino.dxf.model.standard.spatial.SpatialHatch(file)), unnamed.DrawStyle.BLACK_STYLE, null);
      view.setModel(new de.torrino.dxf.model.standard.spatial.SpatialHatch(file));
      unnamed.SwatchModel views = ((de.torrino.dxf.view.standard.spatial.SpatialView) view.getSpatialModel()).getPanelModel();
      views.addListener(new unnamed.SwatchListener() {
        @Override
        public void swatchAdded(unnamed.Swatch selected) {
          heard.add("selected " + selected);
        }

        @Override
        public void changed() {
          heard.add("listed");
        }
      });
      // another drawing in the view lists its views anew, then selects the one to show
      view.setModel(new de.torrino.dxf.model.standard.spatial.SpatialHatch(file));
      assertEquals("listed", heard.get(0));
      assertEquals("selected " + views.getSelected(), heard.get(1));
    });
  }

  @Test
  void aLineOfTheBlocksLineTypeIsDrawnInTheLineTypeOfItsInsert() throws Exception {
    // block B: a BYBLOCK LINE (-40,0)-(40,0); INSERT B at (0,0) of the line type DASHED, 6 on and 4 off
    DxfFile file = read("0 SECTION 2 TABLES 0 TABLE 2 LTYPE 70 1 0 LTYPE 2 DASHED 70 0 3 dashed 72 65 73 2 40 10 49 6 49 -4 0 ENDTAB 0 ENDSEC "
        + "0 SECTION 2 BLOCKS 0 BLOCK 8 0 2 B 70 0 10 0 20 0 30 0 3 B 0 LINE 8 0 6 BYBLOCK 10 -40 20 0 30 0 11 40 21 0 31 0 0 ENDBLK 8 0 0 ENDSEC "
        + "0 SECTION 2 ENTITIES 0 INSERT 8 0 6 DASHED 2 B 10 0 20 0 30 0 0 ENDSEC 0 EOF ");
    // as the viewer converts a drawing with line types on
    unnamed.DrawOptions options = new unnamed.DrawOptions(true, true, false, false, 0, 0, de.torrino.dxf.file.DxfHATCH.MAX_HATCH_LINES, 127, false, false);
    SpatialEntityConverter converter = new SpatialEntityConverter();
    converter.setViewOptions(options);
    converter.setEntityListener(new unnamed.EntityCopier(options));
    converter.visit(file);
    BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    converter.getActiveLayout().getEntity().renderEntity(LayerStyle2.BLACK_THAWED_STYLE, new SimpleClipViewport(
        new Graphics2DRenderer(g, HintSwitch.captureDifferences(g)), new Rectangle(200, 100), 100, Transform2.IDENTITY), new LayerStyle(file.getDefaultLayer()));
    g.dispose();
    // along row 50 the line in dashes, eight lengths of the pattern, where a continuous line is one stroke
    int dashes = 0;
    for (int x = 1; x < 200; x++)
      if (image.getRGB(x, 50) != image.getRGB(0, 50) && image.getRGB(x - 1, 50) == image.getRGB(0, 50)) dashes++;
    assertTrue(dashes >= 8, dashes + " strokes");
  }

  @Test
  void aClippedImageShowsTheSameRowsInTheParallelViewInPerspectiveAndInPrint() {
    // 40 x 40 pixels, the upper 20 rows red, the lower blue
    BufferedImage png = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
    Graphics2D p = png.createGraphics();
    p.setColor(Color.red);
    p.fillRect(0, 0, 40, 20);
    p.setColor(Color.blue);
    p.fillRect(0, 20, 40, 20);
    p.dispose();
    // clipped to the red rows, in image rows as an IMAGE's clip boundary comes
    MipmapImage image = new MipmapImage(TaskExecutor.DIRECT, new MipmapImage(TaskExecutor.DIRECT, png, true), new Rectangle(0, 0, 40, 20));
    java.util.List<java.util.function.Consumer<Graphics2D>> ways = java.util.List.of(
        g -> new ShapeInstance(image, Transform2.IDENTITY).draw(g, false),
        g -> new ShapeInstance(image, new TransformMatrix4(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1e-9, 0, 0, 1)).draw(g, false), // projective
        g -> new QualityPainter(g, QualityPainter.NICE).paintItem(image, image.getBounds(), Transform.IDENTITY)); // as printed
    for (java.util.function.Consumer<Graphics2D> way : ways) {
      BufferedImage out = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = out.createGraphics();
      way.accept(g);
      g.dispose();
      int red = 0, blue = 0;
      for (int x = 0; x < 40; x++)
        for (int y = 0; y < 40; y++) {
          if (out.getRGB(x, y) == Color.red.getRGB()) red++;
          if (out.getRGB(x, y) == Color.blue.getRGB()) blue++;
        }
      assertTrue(red > 700, red + " red");
      assertEquals(0, blue);
    }
  }

  @Test
  void theBoundsOfAnImageInATextArePlacedByTheTransformItIsDrawnWith() {
    MipmapImage image = new MipmapImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB), true);
    BoundsCollector collector = new BoundsCollector();
    collector.drawEntity(new ShapeInstance(image, Transform2.IDENTITY), new TransformMatrix4(1, 0, 0, 100, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1));
    assertEquals(100, collector.getBounds().getMin().getX(), 1e-6);
    assertEquals(110, collector.getBounds().getMax().getX(), 1e-6);
  }
}
