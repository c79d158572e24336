/*
 * Brings a search match into view in a spatial viewport and paints every match of a search. select
 * casts the match's entity to SpatialEntityAccess, adopts that entity's view transform when the
 * view has a perspective model, and measures the match's screen bounds through a visitor around a
 * renderer that draws nothing. It then either only repaints highlights, or scrolls the match's
 * center to the canvas middle and possibly zooms. locateMatch measures the same bounds without
 * touching the view, and paintMatches draws all ranges. All methods work on the shared
 * ViewportModel and take sizes and colors from the SpatialToolBar.
 */
package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.model.standard.spatial.Renderer;
import de.torrino.dxf.model.standard.spatial.StrokedShapeRenderer;
import de.torrino.dxf.model.standard.spatial.SpatialEntityAccess;
import de.torrino.dxf.model.standard.spatial.TransformingVisitor;
import de.torrino.dxf.view.standard.spatial.ViewportModel;
import de.torrino.dxf.view.swing.SearchMatch;
import de.torrino.dxf.view.swing.SearchTarget;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import unnamed.Bounds;
import unnamed.Painter;
import unnamed.Point3;
import unnamed.Quaternion;
import unnamed.Vector3;

class SelectionZoomController implements SearchTarget {

  private final ViewportModel view;
  /**
   * Supplies minimalTextSize, the four highlight colors and repaintHighlights.
   */
  final SpatialToolBar config;

  private SelectionZoomController(final SpatialToolBar config,
                                  final ViewportModel view) {
    this.config = config;
    this.view = view;
  }

  @Override
  public void select(final SearchMatch match) {
    SpatialEntityAccess access = (SpatialEntityAccess) match.getEntity();

    // Wrapping Renderer.NO_OP lets createPainter compute bounds without drawing anything.
    TransformingVisitor visitor = this.view.wrap(Renderer.NO_OP);
    if (this.view.hasPerspectiveModel()) {
      Quaternion newTransform = access.getFontInfo();
      if (!newTransform.equals(this.view.getViewTransform())) {
        this.view.setViewTransform(newTransform);
      }
      // A fresh visitor is taken after the transform may have changed, so measuring does not go
      // through the visitor wrapped before the change.
      visitor = this.view.wrap(Renderer.NO_OP);
    }
    visitor.setHit(true);
    Bounds entityBounds = access.createPainter(visitor, match.getRange());
    // Invalid bounds end the method with no repaint, scroll or zoom.
    if (entityBounds.isValid()) {
      Dimension canvasSize = this.view.getCanvasSize();
      Point3 min = entityBounds.getMin();
      Point3 max = entityBounds.getMax();
      Vector3 diff = max.vectorFrom(min);

      // Nothing moves when the match lies fully on the canvas and its smaller side exceeds
      // minimalTextSize. For example, on an 800x600 canvas with minimalTextSize 12, bounds
      // (10,10)-(110,30) give a 100x20 extent, and 20 > 12. The max edge must be strictly below
      // width or height.
      if ((min.getX() >= 0)
          && (max.getX() < canvasSize.width)
          && (min.getY() >= 0)
          && (max.getY() < canvasSize.height)
          && (Math.min(diff.getX(), diff.getY()) > this.config.minimalTextSize)) {
        this.config.repaintHighlights();
        return;
      }

      this.config.repaintHighlights();
      Point3 center = entityBounds.getCenter();
      // Zoom when the match is too small to pick, or larger than the canvas in either direction.
      // A match that is a single point has no extent to zoom to.
      boolean shouldZoom = ((Math.min(diff.getX(), diff.getY()) <= this.config.minimalTextSize)
                            || (diff.getX() > canvasSize.width)
                            || (diff.getY() > canvasSize.height))
                           && (Math.max(diff.getX(), diff.getY()) > 0);
      // The offset moves the match's center to the canvas middle. For example, center (900,50) on
      // an 800x600 canvas scrolls by (400-900, 300-50) = (-500, 250).
      this.view.scrollBy(canvasSize.width / 2 - (int) Math.round(center.getX()),
                         canvasSize.height / 2 - (int) Math.round(center.getY()),
                         !shouldZoom);
      if (shouldZoom) {
        // Each factor is the extent divided by minimalTextSize, and zoomAt receives its inverse. A
        // 6x3 match with size 12 gives 0.5 and 0.25, and the smaller one yields 1/0.25 = 4. For a
        // flat 6x0 match the minimum would be 0 and its inverse infinite, so the maximum, 0.5, is
        // used instead. The max-extent guard in shouldZoom keeps the factor above zero.
        double horizontalFactor = diff.getX() / this.config.minimalTextSize;
        double verticalFactor = diff.getY() / this.config.minimalTextSize;
        double zoomFactor = Math.max(horizontalFactor, verticalFactor);
        if ((diff.getX() != 0) && (diff.getY() != 0)) {
          zoomFactor = Math.min(horizontalFactor, verticalFactor);
        }
        this.view.zoomAt(1 / zoomFactor, new Point(canvasSize.width / 2, canvasSize.height / 2), true);
      }
    }
  }

  @Override
  public void paintMatches(final Painter painter, final List matches, final int currentIndex) {
    if (!matches.isEmpty()) {
      // An empty list draws nothing. If currentIndex matches no position, every match gets the
      // unselected colors.
      TransformingVisitor visitor = this.view.wrap(new StrokedShapeRenderer(painter));
      int index = 0;
      for (SearchMatch match : (List<SearchMatch>) matches) {
        SpatialEntityAccess presenter = (SpatialEntityAccess) match.getEntity();
        presenter.paintRange(visitor, match.getRange(),
                             (index == currentIndex) ? this.config.selectedBackground : this.config.unselectedBackground,
                             (index == currentIndex) ? this.config.selectedForeground : this.config.unselectedForeground);
        index++;
      }
    }
  }

  @Override
  public Bounds locateMatch(final SearchMatch match) {
    // Same bounds computation as select, but with no transform change and no setHit call.
    TransformingVisitor visitor = this.view.wrap(Renderer.NO_OP);
    SpatialEntityAccess presenter = (SpatialEntityAccess) match.getEntity();
    return presenter.createPainter(visitor, match.getRange());
  }

  @Override
  public ViewportModel getDocument() {
    return this.view;
  }

  /**
   * Package-level way to build the controller through the private constructor.
   */
  SelectionZoomController(final SpatialToolBar config,
                          final ViewportModel view,
                          final byte unused) {
    this(config, view);
  }
}
