package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.MinimalistLayerVisibilityInitiate;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeometryTool;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;
import unnamed.Config;

import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import unnamed.LineStyleCache;

/**
 * Standard implementation of a set of 2D draw able objects.
 */
public class DrawSet2D extends AbstractDrawAble2D {

  /**
   * Maximum limit for the drawing complexity we allow a list of drawables
   * to have. If the drawing complexity (the sum of all complexities of
   * the elements) exceeds this value, the bounding box of the contents is cached
   * and used for clipping.
   */
  public final static int CLIP_COMPLEXITY_LIMIT = Config.getInt("drawset.clip.limit", 8);
  
  /**
   * Local transformation applied to the contents, used for pick and bounds calculation and
   * passed on to the draw methods. Can be <code>null</code>.
   */
  protected Transformation2D trafo;

  /**
   * The contained drawables. The array grows on demand, so its length may be larger than
   * the number of existing entries (see {@link #nrDrawAbles}).
   */
  protected AbstractDrawAble2D[] drawables;
  
  /**
   * the current number of contents
   */
  protected int nrDrawAbles;
  
  /**
   * cached bounds of the contents used for clipping, <code>null</code> if not yet cached
   */
  private Bounds clipBounds;
  
  /**
   * the complexity of the contents collected into the clip bounds
   */
  private int clipComplexity;
  

  /* ******************* * 
   *   Constructor(s)    *
   * ******************* */

  /**
   * Standard Constructor for a DrawSet without enveloping transformation.
   */
  public DrawSet2D () {
  }
  
  /**
   * Constructor for a {@link DrawSet2D} with envelope transformation.
   * The transformation is used for bounds- and picking-calculations
   * and also passed on to the draw method.
   */
  public DrawSet2D (Transformation2D trafo) {
    this();
    this.trafo = trafo;
  }
  
  /**
   * Constructor for a {@link DrawSet2D} with specified envelope
   * transformation (can be null) and an expected size (to save from early resizing).
   */
  public DrawSet2D (Transformation2D trafo, int approxSize) {
    this(trafo);
    if (approxSize > 0) {
      this.drawables = new AbstractDrawAble2D[approxSize];
    }
  }

  /**
   * Constructor for a {@link DrawSet2D} with an expected size
   * and unspecified envelope transformation.
   */
  public DrawSet2D (int approxSize) {
    this();
    if (approxSize > 0) {
      this.drawables = new AbstractDrawAble2D[approxSize];
    }
  }

  /**
   * return the local transformation {@link #trafo}
   */
  protected Transformation2D getTrafo() {
    return trafo;
  }
  
  /**
   * Returns the number of drawables
   * @return the number of drawables
   */
  public int getNrDrawAbles () {
    return nrDrawAbles;
  }
  
  /* ******************* *
   *   draw operations   *
   * ******************* */
  
  /**
   * Draws all the contained drawables.
   * The contents are drawn translated by trafo, if exists.
   */
  public void draw(ViewTraits traits, Drawer2D state, Transformation2D trafoPreset, DxfLAYER layer, short color) {
    Transformation2D trafo = combineTrafo(trafoPreset);
    
    // Clip bounds are collected in content coordinates with the identity transformation, so the
    // clip test gets the combined transformation. A clipped set skips all its contents at once.
    if (clipBounds != null && state.isClipped(trafo, clipBounds)) {
      return;
    }
        
    DxfLAYER realLayer;
    realLayer = getCorrectLayer(layer);
    short realColor;
    realColor = calcColor(color, layer);
    for (int i = 0; i < nrDrawAbles; i++) {
      drawables[i].draw(traits, state, trafo, realLayer, realColor);
    }
  }
  
  /**
   * @param psh shows the progress over the contained drawables, can be null
   * @see #draw(ViewTraits, Drawer2D, Transformation2D, DxfLAYER, short)
   */
  public void draw(ViewTraits traits, Drawer2D state, Transformation2D trafoPreset, DxfLAYER layer, short color, ProgressShower psh) {
    if (psh == null) {
      draw(traits, state, trafoPreset, layer, color);
      return;
    }
        
    Transformation2D trafo = combineTrafo(trafoPreset);
    
    if (clipBounds != null && state.isClipped(trafo, clipBounds)) {
      return;
    }
        
    DxfLAYER realLayer;
    realLayer = getCorrectLayer(layer);
    short realColor;
    realColor = calcColor(color, layer);
    for (int i = 0; i < nrDrawAbles; i++) {
      drawables[i].draw(traits, state, trafo, realLayer, realColor);
      // Progress is reported after each drawable with the zero-based index, so the last report is
      // (nrDrawAbles-1, nrDrawAbles).
      psh.showProgress(i, nrDrawAbles);
    }
  }


  /**
   * Draws the contained drawables with a pattern phase which is decremented for each
   * drawable and wraps around to <code>patMod</code>.
   * @param phase start phase
   * @param patMod pattern modulo
   */
  public void draw(ViewTraits traits, Drawer2D state, Transformation2D trafoPreset, DxfLAYER layer, short color, int phase, int patMod) {
    Transformation2D trafo = combineTrafo(trafoPreset);
    
    if (clipBounds != null && state.isClipped(trafo, clipBounds)) {
      return;
    }
        
    DxfLAYER realLayer;
    realLayer = getCorrectLayer(layer);
    short realColor;
    realColor = calcColor(color, layer);
    for (int i = 0; i < nrDrawAbles; i++) {
        drawables[i].draw(traits, state, trafo, realLayer, realColor, phase, patMod);
        // The phase wraps to patMod, not patMod-1, so one cycle has patMod+1 steps. Example: phase
        // 1, patMod 3 gives the drawables phases 1, 0, 3, 2, 1, 0.
        if (--phase < 0) {
            phase = patMod;
        }
    }
  }
  
  /* ***************** *
   *   Storage          *
   * ***************** */
  
  /**
   * Appends a drawable to this drawset. <code>null</code> is ignored.
   * If bounds are cached, the drawable's bounds are added to them.
   */
  public synchronized void addDrawAble ( AbstractDrawAble2D drawable) {
    if (drawable == null) {
      return;
    }
    // Capacity starts at 4 and doubles when full: 4, 8, 16, ...
    if (drawables == null) {
      /* storage was not yet allocated, so make an initial allocation */
      drawables = new AbstractDrawAble2D[4];
    }
    else if (nrDrawAbles == drawables.length) {
      /* no space left ==> redimension to double size */
      AbstractDrawAble2D[] tmp = new AbstractDrawAble2D[2*drawables.length];
      System.arraycopy(drawables, 0, tmp, 0, drawables.length);
      drawables = tmp;
    }
    drawables[nrDrawAbles++] = drawable;
    // Once a cache exists, it is kept current here. The new drawable is added with identity
    // transformation and visibility ignored, the same way the cache was first built in calcBounds.
    if (clipBounds != null) {
      clipComplexity += drawable.calcBounds(MinimalistLayerVisibilityInitiate.INSTANCE, clipBounds, Transformation2D.IDENTITY, null, false);
    }
  }
  
  /**
   * Returns the drawable at the given index, if the index is inside the
   * storage array, else <code>null</code> is returned.
   */
  final AbstractDrawAble2D getDrawAble( int idx) {
    // The check is against the array length, not nrDrawAbles. Unused slots have never been filled,
    // so an index between the two returns null.
    if (drawables == null || idx < 0 || idx >= drawables.length) {
      return null;
    }
    return drawables[idx];
  }
  
  /**
   * Replaces the first occurrence of the old drawable by the new one.
   */
  final synchronized void replaceDrawAble ( AbstractDrawAble2D oldAd,  AbstractDrawAble2D newAd) {
    if (drawables == null) {
      return;
    }
    // Only the first match is replaced. The cached clip bounds and complexity are left as they
    // are.
    for (int i = 0; i < drawables.length; i++) {
      if (drawables[i] == oldAd) {
        drawables[i] = newAd;
        return;
      }
    }
  }
  
  /**
   * set the local transformation
   * @see #trafo
   */
  public void setTrafo (Matrix3X2 trafo) {
    this.trafo = trafo;
  }

  /**
   * Calculates the bounds of the contents. If the contents are complex enough,
   * their bounds are cached and used afterwards for non-deep calculations
   * with non-rotating transformations.
   */
  public int calcBounds(LayerVisibilityInitiate vi, Bounds bb, Transformation2D trafoIn,
      DxfLAYER currentLayer, boolean deep) {
    int ret = 0;

    final Transformation2D tf;
    if (trafoIn == null) {
      tf = (trafo == null ? Transformation2D.IDENTITY : trafo);
    }
    else if (trafo == null) {
      tf = trafoIn;
    } else {
      // The local trafo is applied first, then the incoming one.
      tf = trafoIn.mult(trafo);
    }
    
    DxfLAYER realLayer;
    realLayer = getCorrectLayer(currentLayer);

    // The cached box can stand in for the contents only when the transformation does not rotate,
    // because only then do two transformed corners still span the result. A deep calculation needs
    // each element's visibility, which the cache ignores.
    if (deep || !(GeometryTool.isNonRotating(tf)) || clipBounds == null) {
      for (int i = 0; i < nrDrawAbles; i++) {
        ret+=drawables[i].calcBounds(vi, bb, tf, realLayer, deep);
      }
    } else {
      /* rely on the cached bounding box */
      if (clipBounds.isValid()) {
        // Both corners are added to the bounds, so a mirroring transformation that swaps minimum
        // and maximum still gives the right box.
        bb.add(tf.mult(new Point2D(clipBounds.getMinimalCorner())));
        bb.add(tf.mult(new Point2D(clipBounds.getMaximalCorner())));
      }
    }
    
    // ret is only summed in the loop branch, so a call served from the cache returns 0. The cache
    // is built once, on the first call whose complexity exceeds the limit (default 8). An example
    // is nine elements that each report 1.
    if (ret > CLIP_COMPLEXITY_LIMIT && clipBounds == null) {
      /* drawing complexity too big ==> introduce caching for bounding box information */
      clipBounds = new BoundingBox();
      clipComplexity = 0;
      for (int i = 0; i < nrDrawAbles; i++) {
        // Building the cache uses identity, minimalist visibility and non-deep mode, so it holds
        // the untransformed extent of all contents regardless of visibility.
        clipComplexity += drawables[i].calcBounds(MinimalistLayerVisibilityInitiate.INSTANCE, clipBounds, Transformation2D.IDENTITY, currentLayer, false);
      }
    }
    return ret;
  }


  /**
   * Picks the contained drawables.
   * @return a node containing the picked contents, or <code>null</code> if nothing was picked
   */
  @Override
  public PickResultNode2D pickAt(Rectangle2D pickWindow, ViewTraits traits, Transformation2D trafo, DxfLAYER layer) {
    final Transformation2D tf;
    if (trafo == null) {
      tf = (this.trafo == null ? Transformation2D.IDENTITY : this.trafo);
    }
    else if (this.trafo == null) {
      tf = trafo;
    } else {
      tf = trafo.mult(this.trafo);
    }
    DxfLAYER realLayer;
    realLayer = getCorrectLayer(layer);

    if (GeometryTool.isNonRotating(tf) && clipBounds != null) {
      /* the view is not rotated ==> shrink search by bounds test */
      if (clipBounds.isValid() && ! GeometryTool.intersects(pickWindow, tf, clipBounds)) {
        return null;
      }
    }

    // A node is created only if at least one child was picked.
    List<PickResultNode2D> plist = new LinkedList<PickResultNode2D>();
    
    for (int i = 0; i < nrDrawAbles; i++) {
      final PickResultNode2D cp;
      if ( (cp = drawables[i].pickAt(pickWindow, traits, tf, realLayer)) != null) {
        plist.add(cp);
      }
    }
    
    if (plist.isEmpty()) {
      return null;
    }
    return new PickResultNode2D(this, plist);
  }

  /**
   * Combines the given transformation with the local one.
   */
  @Override
  public void transformBy(final Transformation2D m) {
    if (trafo != null) {
      // The new transformation is applied after the existing local one.
      trafo = m.mult(trafo);
    } else {
      trafo = m;
    }
  }

  /**
   * Combines the local transformation with the given preset transformation.
   * @param trafoPreset preset transformation, can be <code>null</code>
   * @return combined transformation
   */
  private Transformation2D combineTrafo(Transformation2D trafoPreset) {
    Transformation2D combined;
    if (trafo == null) {
      combined = trafoPreset;
    } else {
      // The local trafo is copied, so multLeftBy does not change the stored transformation. With
      // no local trafo the preset is returned as given, which may be null.
      Matrix3X2 m = new Matrix3X2(trafo);
      if (trafoPreset != null) {
        m.multLeftBy(trafoPreset);
      }
      combined = m;
    }
    return combined;
  }
  
  
  /* ********************** *
   *   Build for Rendering  *
   * ********************** */
 
  /**
   * Compiles the contained drawables. If any of them changes, a partial clone
   * is created which collects the compiled drawables.
   * @return <code>null</code>, if the resulting list is empty, else the
   *   resulting set
   */
  @Override
  public AbstractDrawAble2D compile(Transformation2D t,
  		LineStyle stil,
  		LineStyleCache lsc) {
    final Transformation2D tbuf;
    if (t == null) { 
      tbuf = trafo;
    }
    else if (trafo == null){
      tbuf = t;
    }
    else {
      tbuf = t.mult(trafo);
    }
    
    // Copy on write: as long as every child compiles to itself, no new set is made. At the first
    // change, a clone takes the unchanged children before i. From then on every result is added,
    // and null results are dropped.
    DrawSet2D modAble = null;
    for (int i = 0; i < nrDrawAbles; i++) {
      final AbstractDrawAble2D modSub;
      if ((modSub = drawables[i].compile(tbuf, stil, lsc)) != drawables[i]) {
        /* a modified object appeared */
        if (modAble == null) {
          modAble = getPartialClone(i);
        }
        if (modSub != null) {
          modAble.addDrawAble(modSub);
        }
      } else if (modAble != null) {
        modAble.addDrawAble(modSub);
      }
    }
    // If no child changed, this set itself is returned. An empty result yields null.
    if ((modAble = (modAble == null ? this : modAble)).nrDrawAbles == 0) {
      return null;
    }
    // Trimming leaves no spare capacity, so the next addDrawAble will double the array.
    modAble.refitSizes();
    return modAble;
  }

  /**
   * Compiles the contained drawables. If any of them changes, a partial clone
   * is created which collects the compiled drawables.
   * @return <code>null</code>, if the resulting list is empty, else the
   *   resulting set
   */
  @Override
  public AbstractDrawAble2D compile(Transformation2D t,
  		LineStyle stil,
  		LineStyleCache lsc, double curveLimit) {
    final Transformation2D tbuf;
    if (t == null) { 
      tbuf = trafo;
    }
    else if (trafo == null){
      tbuf = t;
    }
    else {
      tbuf = t.mult(trafo);
    }
    
    DrawSet2D modAble = null;
    for (int i = 0; i < nrDrawAbles; i++) {
      final AbstractDrawAble2D modSub;
      if ((modSub = drawables[i].compile(tbuf, stil, lsc, curveLimit)) != drawables[i]) {
        /* a modified object appeared */
        if (modAble == null) {
          modAble = getPartialClone(i);
        }
        if (modSub != null) {
          modAble.addDrawAble(modSub);
        }
      } else if (modAble != null) {
        modAble.addDrawAble(modSub);
      }
    }
    if ((modAble = (modAble == null ? this : modAble)).nrDrawAbles == 0) {
      return null;
    }
    modAble.refitSizes();
    return modAble;
  }

  /**
   * Creates a new {@link DrawSet2D} with the same transformation
   * containing the members 0 to <code>nrParts-1</code>. The
   * new created {@link DrawSet2D} inherits this object's <ul>
   * <li>{@link #color},
   * <li>{@link #layer},
   * <li>{@link #selector},
   * <li>{@link #lineStyleName} and
   * <li>{@link #clipBounds}
   * </ul>
   * @param nrParts number of members to copy
   */
  protected DrawSet2D getPartialClone(int nrParts) {
    final DrawSet2D ret;
    // Capacity nrDrawAbles lets the compiled children be added without resizing in the usual case.
    ret = new DrawSet2D(trafo, nrDrawAbles);    
    // With nrParts 0 nothing is copied. If this set has no contents, the clone's array stays
    // unallocated until the first add.
    if (nrParts > 0) {
      System.arraycopy(drawables, 0, ret.drawables, 0, nrParts);
      ret.nrDrawAbles = nrParts;
    }
    ret.setLayer(layer);
    ret.setColorIndex(color);
    ret.setSelector(selector);
    ret.setLineStyleName(lineStyleName);
    if (clipBounds != null) {
      // The clip bounds are copied rather than shared, because addDrawAble on the clone extends
      // them.
      ret.clipBounds = new BoundingBox(clipBounds);
    }
    ret.clipComplexity = clipComplexity;
    return ret;
  }
  
  /**
   * Reduces the size of {@link #drawables} to the used portion.
   */
  protected void refitSizes() {
    if (drawables.length > nrDrawAbles) {
      AbstractDrawAble2D[] vec = new AbstractDrawAble2D[nrDrawAbles];
      System.arraycopy(drawables, 0, vec, 0, nrDrawAbles);
      drawables = vec;
    }
  }
}
