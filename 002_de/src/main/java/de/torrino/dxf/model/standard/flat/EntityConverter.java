/*
 * Walks a parsed DXF document with a visitor and turns its entities into flat drawable groups
 * built by the inherited shape builder. Model space and paper space each get a root block; every
 * entity is visited with an EntityScope that collects its output into the enclosing group. Block
 * references, tables and block contents open child scopes, so nesting follows the entity tree.
 * After each space is filled, it is rebuilt through deriveEntity, optionally rescaling line types
 * by the drawing's size. Visit methods all start with the same skip test.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DimensionStyle;
import de.torrino.dxf.file.DxfACAD_TABLE;
import de.torrino.dxf.file.DxfACIDBLOCKREFERENCE;
import de.torrino.dxf.file.DxfAcisBasedEntity;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfBLOCK_RECORD;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.DxfEntitiesSection;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfHeaderSection;
import de.torrino.dxf.file.DxfIMAGE;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLTYPE;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfMLINE;
import de.torrino.dxf.file.DxfMTEXT;
import de.torrino.dxf.file.DxfREGION;
import de.torrino.dxf.file.DxfSORTENTSTABLE;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfTOLERANCE;
import de.torrino.dxf.file.DxfVIEWPORT;
import de.torrino.dxf.file.DxfWIPEOUT;
import de.torrino.dxf.file.EntityContainer2;
import de.torrino.dxf.file.EntityVisitor;
import de.torrino.dxf.file.DxfHandle;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.dxf.file.LinetypeEntry;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AffineTransform2;
import unnamed.BoundingBox;
import unnamed.ColorStyle;
import unnamed.Contour;
import unnamed.Contours;
import unnamed.ClipTolerance;
import unnamed.IndexSource;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.SatBuilder;
import unnamed.SatFile;
import unnamed.SatFormatException;
import unnamed.TableTransform;
import unnamed.Transform;
import unnamed.Vector2;
import unnamed.Vector32;
import unnamed.VectorMath;

public final class EntityConverter extends DxfFlatModelConverter implements EntityVisitor {
  /**
   * Cleared at the start of every convertDocument call so entries never carry over from an earlier
   * document; getBlocks returns this same live map.
   */
  private Map blocks = new TreeMap();

  /**
   * Tested against the header's sort-entities flags; -1 turns ordering on for every document.
   */
  private int visibilityMask = 16;

  /**
   * Set once per convertDocument and read by every later block conversion, so model, paper and
   * block contents all use the same ordering decision.
   */
  private boolean useModelSpaceOrder;


  @Override
  public final void convertDocument( DxfFile doc) {
    DxfHeaderSection h;

    // When the header is missing, ordering is off unless the mask is -1.
    h = doc.getHeader();

    // Sort-table ordering is on when the header's sort-entities flags share a bit with the mask.
    useModelSpaceOrder = (visibilityMask == -1)
                              || ((h != null) && ((h.getSortEntsFlags() & visibilityMask) != 0));

    DxfEntitiesSection ents;
    DxfLAYER l;
    int i;
    int j;
    Collection col;
    Collection col1;
    Collection col2;

    // j is the document's total entity count; i is shared by the model and paper loops so progress
    // keeps rising across both spaces.
    j = (ents = doc.getEntities()).getEntityCount();
    l = doc.getDefaultLayer();
    i = 0;

    col1 = ents.getModelEntities();
    col2 = ents.getPaperEntities();
    // An empty model collection becomes null so that no model-space block is created.
    col = col1.isEmpty() ? null : col1;

    modelSpace = (col == null) ? null : builder.newBlock(Transform.IDENTITY, col.size());
    paperSpace = (col2.isEmpty()) ? null : builder.newBlock(Transform.IDENTITY, col2.size());

    blocks.clear();

    FlatContext t;

    t = new FlatContext();

    if(modelSpace != null) {
      modelSpace.setColor(Color2.WHITE);
      modelSpace.setLayer(l);
      modelSpace.setLinetype(LineTypeStyle.BY_LAYER);

      EntityScope lProto;

      lProto = createChildContext(modelSpace, null);

      DxfBLOCK_RECORD r;
      DxfSORTENTSTABLE stb;

      // Model-space entities are reordered only when ordering is on and the model-space record has
      // a sort table; otherwise file order is kept.
      if (useModelSpaceOrder && ((r = doc.getBlockRecord("*Model_Space")) != null) && ((stb = r.getSortEntsTable()) != null)) {
        col = stb.sortEntities(col);
      }

      DxfEntity lE;

      Iterator it;

      for (it = col.iterator(); it.hasNext(); ++i) {
        lE = (DxfEntity)(it.next());

        Debug.trace("Converting model space entity %0", lE);

        doc.setProgress(i, j);
        lE.accept(this, lProto);
      }

      double d;

      // A positive model scale is multiplied by the diagonal of the model's bounding box; for
      // example 0.01 with a 300 by 400 box gives 0.01 * 500 = 5.
      if ((d = lineTypeSettings.getModelScale()) > 0.0) {
        BoundingBox gb = new BoundingBox();

        modelSpace.computeBounds(ColorStyle.BLACK_VISIBLE_STYLE, gb, Transform.IDENTITY, doc.getDefaultLayer(), false);

        d *= VectorMath.length((Vector2) gb.getSize());

        // The filled block is replaced by its derived form, with the document's CONTINUOUS line
        // type at scale 1 and the fresh FlatContext.
        modelSpace = (CompositeGroup) modelSpace.deriveEntityScaled(
                Transform.IDENTITY,
                doc.getDefaultLayer(),
                new LineType(doc.findLinetype("CONTINUOUS"), 1.0),
                t,
                d);
      } else {
        modelSpace = (CompositeGroup) modelSpace.deriveEntity(
                Transform.IDENTITY,
                doc.getDefaultLayer(),
                new LineType(doc.findLinetype("CONTINUOUS"), 1.0),
                t);
      }
    }

    if(paperSpace != null) {
      paperSpace.setColor(Color2.WHITE);
      paperSpace.setLayer(l);
      paperSpace.setLinetype(LineTypeStyle.BY_LAYER);

      EntityScope lProto;

      lProto = this.createChildContext(paperSpace, null);

      // The paper block was sized from the paper-entities collection, but its contents come from
      // the paper layout's items.
      col = ents.getPaperLayout().getItems();

      DxfBLOCK_RECORD r;
      DxfSORTENTSTABLE stb;

      // Paper space is ordered by the sort table of the paper-space block record.
      if (useModelSpaceOrder && ((r = doc.getBlockRecord("*Paper_Space")) != null) && ((stb = r.getSortEntsTable()) != null)) {
        col = stb.sortEntities(col);
      }

      DxfEntity lE;

      Iterator it;

      for (it = col.iterator(); it.hasNext(); ++i) {
        lE = (DxfEntity)(it.next());

        Debug.trace("Converting paper space entity %0", lE);

        doc.setProgress(i, j);
        lE.accept(this, lProto);
      }

      double d;

      if ((d = lineTypeSettings.getPaperScale()) > 0.0) {
        BoundingBox gb = new BoundingBox();

        paperSpace.computeBounds(ColorStyle.BLACK_VISIBLE_STYLE, gb, Transform.IDENTITY, doc.getDefaultLayer(), false);

        d *= VectorMath.length((Vector2) gb.getSize());

        paperSpace = (CompositeGroup) paperSpace.deriveEntityScaled(
                Transform.IDENTITY,
                doc.getDefaultLayer(),
                new LineType(doc.findLinetype("CONTINUOUS"), 1.0),
                t,
                d);
      } else {
        paperSpace = (CompositeGroup) paperSpace.deriveEntity(
                Transform.IDENTITY,
                doc.getDefaultLayer(),
                new LineType(doc.findLinetype("CONTINUOUS"), 1.0),
                t);
      }
    }

    // Marks the conversion complete once both spaces are done.
    doc.setProgress(1.0);
  }


  public final Map getBlocks() {
    return blocks;
  }

  /**
   * Returns true when the entity must be left out: the inherited test rejects it or it is flagged
   * invisible.
   */
  private boolean shouldSkip( DxfEntity e, EntityScope lProto) {
    return super.accept(e, lProto)
            || e.isInvisible();
  }

  /**
   * Block entities are ordered through the block record of the same name when ordering is on,
   * collected into a new identity block with a child scope, and the block is then added to the
   * caller's scope.
   */
  @Override
  protected final void convertBlockContents( DxfBLOCK blk, EntityScope lProto) {
    Collection col;

    col = blk.getEntities().getItems();

    final DxfBLOCK_RECORD r;
    final DxfSORTENTSTABLE stb;
    if (useModelSpaceOrder && (r = blk.getDocument().getBlockRecord(blk.getName())) != null && (stb = r.getSortEntsTable()) != null) {
      col = stb.sortEntities(col);
    }

    FlatTransformable gb;

    gb = builder.newBlock(Transform.IDENTITY, col.size());

    EntityScope lNew;

    lNew = this.createChildContext(gb, lProto);

    Iterator it;

    it = col.iterator();

    DxfEntity lE;

    for (; it.hasNext(); ) {
      lE = (DxfEntity) (it.next());

      lE.accept(this, lNew);
    }

    lProto.addShape(gb);
  }


  /**
   * Same as block conversion but keeps the container's item order.
   */
  @Override
  public final void convertEntityList( EntityContainer2 t, EntityScope lProto) {
    FlatTransformable gb;

    gb = builder.newBlock(Transform.IDENTITY, t.size());

    EntityScope lNew;

    lNew = this.createChildContext(gb, lProto);

    Iterator it;

    it = t.getItems().iterator();

    DxfEntity lE;

    for (; it.hasNext(); ) {
      lE = (DxfEntity) (it.next());

      lE.accept(this, lNew);
    }

    lProto.addShape(gb);
  }

  /**
   * The override routes the inherited hook through shouldSkip, which calls the superclass version
   * directly and so does not recurse.
   */
  @Override
  protected final boolean accept( DxfEntity e, Object lProto) {
    return shouldSkip(e, (EntityScope) lProto);
  }


  @Override
  public final void visitEntityList( EntityContainer2 t, Object lProto) {
    convertEntityList(t, (EntityScope) lProto);
  }


  /**
   * A referenced block is converted inside a new group carrying the reference's transform; the
   * scope is created as inherited, and nothing is added when the reference has no block.
   */
  @Override
  public final void visitAcidBlockReference( DxfACIDBLOCKREFERENCE acidBlock, Object lProto) {
    if (!shouldSkip(acidBlock, (EntityScope) lProto)) {
      DxfBLOCK blk;

      if ((blk = acidBlock.getBlock()) != null) {
        FlatTransformable gb;

        AffineTransform2 lT;

        lT = new AffineTransform2(acidBlock.getTransform());

        EntityScope lNew;

        gb = builder.newBlock(lT, 1);
        blk.accept(this, (lNew = newContext(gb, (EntityScope) lProto, true)));

        // Style is applied to the group after its contents are converted and before it joins the
        // parent.
        applyEntityStyle(gb, acidBlock);
        ((EntityScope) lProto).addShape(gb);
      }
    }
  }


  /**
   * Only the skip test runs; no output is produced, here or for images and viewports.
   */
  @Override
  public final void visitWipeout( DxfWIPEOUT acidWipeOut, Object lProto) {
    if (!shouldSkip(acidWipeOut, (EntityScope) lProto)) {
      // wipeouts are not converted
    }
  }


  @Override
  public final void visitImage( DxfIMAGE acidImage, Object lProto) {
    if (!shouldSkip(acidImage, (EntityScope) lProto)) {
      // images are not converted
    }
  }


  /**
   * Handled like a block reference, but the table's transform is wrapped in a TableTransform.
   */
  @Override
  public final void visitAcadTable( DxfACAD_TABLE acadTable, Object lProto) {
    if (!shouldSkip(acadTable, (EntityScope) lProto)) {
      DxfBLOCK blk;

      if ((blk = acadTable.getBlock()) != null) {
        FlatTransformable gb;

        TableTransform lT;

        lT = new TableTransform(acadTable.getTransform());

        EntityScope lNew;

        gb = builder.newBlock(lT, 1);
        blk.accept(this, (lNew = newContext(gb, (EntityScope) lProto, true)));

        applyEntityStyle(gb, acadTable);
        ((EntityScope) lProto).addShape(gb);
      }
    }
  }


  @Override
  public final void visitMline( DxfMLINE acidMLine, Object lProto) {
    if (!shouldSkip(acidMLine, (EntityScope) lProto)) {
      LinetypeEntry[] mlSeg;

      // A multiline with no vertex entries produces no group at all.
      if ((mlSeg = acidMLine.getVertices()).length > 0) {
        FlatTransformable gb;

        gb = builder.newBlock(Transform.IDENTITY, mlSeg.length);

        LinetypeEntry lSeg;

        // first, add all segments

        for (LinetypeEntry mlSeg1 : mlSeg) {
          FlatEntity ls;
          lSeg = mlSeg1;

          LineType x;

          // Overridden entries are built from their owner's vertices into one contour and emitted
          // as a filled shape scaled by the entry's units.
          if (lSeg.isOverridden()) {
            acidMLine.getSegments().get(0);

            Contour gSh;
            PolylineBuilder lPS;

            gSh = Contours.createContour((lPS = lSeg.getOwner()).size());

            Iterator ai;

            for (ai = lPS.getVertices().iterator(); ai.hasNext(); ) {
              gSh.addPoint((Point33) ai.next());
            }

            ls = builder.newShape(gSh, true);
            ls.setScale(lSeg.getUnits());
            gb.addEntity(ls);
          } else {
            // The line-type choice is made in order: disabled line types force CONTINUOUS, a
            // by-layer match with nonzero scale gives null, a zero scale gives CONTINUOUS, and
            // anything else resolves a real type.
            double scale;

            scale = acidMLine.getLtScale();

            if (!isLineTypeEnabled()) {
              x = LineType.CONTINUOUS;
            } else
              if (DxfLTYPE.matchesLayer(lSeg.getLinetype(), acidMLine.getLayer()) && (scale != 0.0)) {
                x = null;
              } else
                if (scale == 0.0) {
                  x = LineType.CONTINUOUS;
                } else {
                  DxfLAYER l;
                  LineTypeStyle ltSpec;

                  // The segment's line type is resolved against the entity layer merged with the
                  // scope's layer and the scope's line width.
                  l = DxfLAYER.resolve(acidMLine.getLayer(), ((EntityScope) lProto).getLayer());

                  ltSpec = DxfLTYPE.resolve(lSeg.getLinetype(), l, ((EntityScope) lProto).getLineWidth());

                  // The effective scale is the document scale times the entity scale, so 2.0 and
                  // 0.5 give 1.0.
                  x = new LineType(ltSpec, acidMLine.getDocument().getLinetypeScale() * scale);
                }

            ls = addPathWithLineType(lSeg.getOwner(), x, true, scale, (EntityScope) lProto);
            ls.setScale(lSeg.getUnits());
            gb.addEntity(ls);
          }
        }

        applyEntityStyle(gb, acidMLine);
        ((EntityScope) lProto).addShape(attachXData(gb, acidMLine, false));
      }
    }
  }


  @Override
  public final void visitTolerance( DxfTOLERANCE tol, Object lProto) {
    if (!shouldSkip(tol, (EntityScope) lProto)) {
      convertWithFaces(tol, tol, (EntityScope) lProto);
    }
  }


  /**
   * The region's ACIS body is tessellated with a clip tolerance of 0.01; each index source becomes
   * one point path inside a new composite group.
   */
  @Override
  public final void visitRegion( DxfREGION acidRegion, Object lProto) {
    if (!shouldSkip(acidRegion, (EntityScope) lProto)) {
      try {
        SatFile lSat;
        SatBuilder gsb;
        IndexSource[] lParts;
        Point33[] gPts;

        gsb = (lSat = ((DxfAcisBasedEntity) acidRegion).getBody()).buildModel(new ClipTolerance(0.01, false));

        lParts = gsb.getIndexSources();
        gPts = gsb.getPoints();

        CompositeGroup cg;

        cg = new CompositeGroup(lParts.length);

        PointPath lPP;
        int[] lIdx;

        for (IndexSource lParts1 : lParts) {
          lIdx = lParts1.getIndices();

          lPP = new PointPath(lIdx.length);

          // Each index selects a point from the shared point array; PointPath drops its z value
          // and any exact repeat of the previous point.
          for (int aLIdx : lIdx) {
            lPP.acceptRange(gPts[aLIdx]);
          }
          cg.addEntity(lPP);
        }
        applyEntityStyle(cg, acidRegion);
        ((EntityScope) lProto).addShape(cg);
      } catch (SatFormatException e) {
        // A malformed body is logged and the region contributes nothing.
        Debug.error("Exception when converting %0: %1", acidRegion, e);
      }
    }
  }


  @Override
  public final void visitViewport( DxfVIEWPORT acidViewport, Object lProto) {
    if (!shouldSkip(acidViewport, (EntityScope) lProto)) {
      // viewports are not converted
    }
  }


  @Override
  public final void visitLeader( DxfLEADER lineLeaderRef, Object lProto) {
    if (!shouldSkip(lineLeaderRef, (EntityScope) lProto)) {
      Point33[] vert;

      vert = lineLeaderRef.getVertices();

      // A leader with no vertices, or one that is hidden, adds nothing.
      if (vert.length > 0) {
        FlatEntity ls;

        final DimensionStyle ls1;

        // find style

        ls1 = lineLeaderRef.getDimStyle();

        if (!lineLeaderRef.isHidden()) {
          FlatFilter gs;

          // One extra slot is reserved for the extension point appended when the leader has an
          // arrow.
          gs = builder.newList(vert.length + (lineLeaderRef.hasArrow() ? 1 : 0));

          Point33 lLev = null;

          for (Point33 aVert1 : vert) {
            lLev = aVert1;

            gs.acceptRange(lLev);
          }

          DxfEntity lent;

          // After the loop lLev holds the last vertex; the extension also needs the annotation
          // entity found by its handle.
          if (lineLeaderRef.hasArrow() && (lLev != null)
                  && (lent = (DxfEntity) DxfHandle.findIn(lineLeaderRef.getAnnotationHandle(), DxfEntity.class)) != null) {
            Vector32 lDir, lRef;
            BoundingBox lFrag;

            boolean lCheckFlat;
            int lTextAbove;
            double lTextVertPos;

            // extend the last vertex along the leader direction towards the annotation

            lDir = lineLeaderRef.getVector();
            lDir.normalize2();

            if ((lFrag = lent.toDxfFragment()).isValid()) {
              // A nonzero DIMTAD counts as text above; with text not above and DIMTVP within -0.7
              // to 0.7, the flat case applies.
              lTextAbove = ls1.getInt("DIMTAD") != 0 ? 1 : 0;
              lTextVertPos = ls1.getDouble("DIMTVP");

              lCheckFlat = (lTextAbove == 0) && (lTextVertPos >= -0.7) && (lTextVertPos <= 0.7);

              // In the flat case the axis depends on whether the last vertex lies ahead of the
              // fragment origin along the leader direction; otherwise the reversed flag picks it.
              if (lCheckFlat) {
                if (lLev.subtract(lFrag.getOrigin()).dot(lDir) > 0.0) {
                  lRef = lFrag.getFirstAxis().project(lLev);
                } else {
                  lRef = lFrag.getSecondAxis().project(lLev);
                }
              } else {
                if (!lineLeaderRef.isReversed()) {
                  lRef = lFrag.getFirstAxis().project(lLev);
                } else {
                  lRef = lFrag.getSecondAxis().project(lLev);
                }
              }

              // Only the component of lRef along the unit direction is used: with direction (1, 0,
              // 0) and lRef (3, 2, 0), the last vertex moves 3 units along x.
              gs.acceptRange(lLev.translate(lDir.scaled(lDir.dot(lRef))));
            }
          }

          applyEntityStyle(gs, lineLeaderRef);
          ((EntityScope) lProto).addShape(attachXData(gs, lineLeaderRef, false));

          // An arrow needs at least two vertices; without an arrow block in the dimension style, a
          // drawn shape is used, and only when both shape and frame exist.
          if (lineLeaderRef.isArrowShape() && (vert.length >= 2)) {
            DxfBLOCK blk;

            if ((blk = ls1.getArrowBlock(lineLeaderRef.getDocument())) == null) {
              Shape lShape;
              Transform2 lFrame;

              lShape = lineLeaderRef.toShape(ls1);
              lFrame = lineLeaderRef.getFrame();

              if ((lShape != null) && (lFrame != null)) {
                ls = builder.newShape(lShape, true);
                ls.setTransform(new AffineTransform2(lFrame));
                applyEntityStyle(ls, lineLeaderRef);
                ((EntityScope) lProto).addShape(attachXData(ls, lineLeaderRef, false));
              }
            } else {
              FlatTransformable gb;

              AffineTransform2 lT;
              lT = new AffineTransform2(lineLeaderRef.getArrowTransform(ls1));

              EntityScope lNew;

              gb = builder.newBlock(lT, 1);
              // The arrow block is converted in a plain child scope, unlike block references,
              // which use an inherited scope.
              blk.accept(this, (lNew = createChildContext(gb, (EntityScope) lProto)));

              applyEntityStyle(gb, lineLeaderRef);
              ((EntityScope) lProto).addShape(attachXData(gb, lineLeaderRef, false));
            }
          }
        }
      }
    }
  }


  @Override
  public final void visitHatch( DxfHATCH acidHatch, Object lProto) {
    if (!shouldSkip(acidHatch, (EntityScope) lProto)) {
      FlatEntity ls;

      ls = null;

      // Default-normal hatches use the boundary shape, filled according to the solid-fill setting;
      // others use the pattern shape at the configured index, never filled.
      if (acidHatch.isDefaultNormal()) {
        Shape b;

        if ((b = acidHatch.getBoundaryShape()) != null) {
          ls = builder.newShape(b, lineTypeSettings.isSolidFill());
        }
      } else {
        Shape b;

        if ((b = acidHatch.getPatternShape(lineTypeSettings.getPatternIndex())) != null) {
          ls = builder.newShape(b, false);
        }
      }

      // A hatch whose shape is null adds nothing.
      if (ls != null) {
        applyEntityStyle(ls, acidHatch);
        ((EntityScope) lProto).addShape(attachXData(ls, acidHatch, true));
      }
    }
  }


  @Override
  public final void visitMtext( DxfMTEXT acidMText, Object lProto) {
    if (!shouldSkip(acidMText, (EntityScope) lProto)) {
      convertWithFaces(acidMText, acidMText, (EntityScope) lProto);
    }
  }


  @Override
  public final void visitSpline( DxfSPLINE spline, Object lProto) {
    if (!shouldSkip(spline, (EntityScope) lProto)) {
      PolylineBuilder plb;

      // A spline without a path adds nothing.
      if ((plb = spline.getPath()) != null) {
        FlatEntity ls;

        applyEntityStyle(ls = convertEntityPath(plb, spline, (EntityScope) lProto), spline);
        ((EntityScope) lProto).addShape(attachXData(ls, spline, false));
      }
    }
  }


  @Override
  public final void visitEllipse( DxfELLIPSE acidEllipse, Object lProto) {
    if (!shouldSkip(acidEllipse, (EntityScope) lProto)) {
      PolylineBuilder plb;

      // The ellipse is flattened using arcSegments pieces; unlike splines, no extended data is
      // attached.
      plb = acidEllipse.toPath(arcSegments);

      FlatEntity ls;

      applyEntityStyle(ls = convertEntityPath(plb, acidEllipse, (EntityScope) lProto), acidEllipse);
      ((EntityScope) lProto).addShape(ls);
    }
  }


  @Override
  public final void visitLwPolyline( DxfLWPOLYLINE acidPLine, Object lProto) {
    if (!shouldSkip(acidPLine, (EntityScope) lProto)) {
      // Bit 1 of the flags marks a closed polyline and bit 0x80 a curve, so flags 0x81 set both.
      boolean lClosed = (acidPLine.getFlags() & 1) != 0;
      boolean lCurve = (acidPLine.getFlags() & 0x80) != 0;

      FlatEntity ls;

      applyEntityStyle(ls = convertPrimitives(acidPLine.getVertices(), acidPLine, lClosed, lCurve, (EntityScope) lProto), acidPLine);
      ((EntityScope) lProto).addShape(ls);
    }
  }
}
