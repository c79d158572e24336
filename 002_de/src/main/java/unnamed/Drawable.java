package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * Interface describing a drawable entity.
 *
 */
public interface Drawable {
  /**
   * Draws the entity onto a given Graphics2D object.
   *
   * @param style        the style to use
   * @param target       the Graphics2D object
   * @param transform    the transform for converting the entity coordinates into the coordinates to display
   * @param renderType   the rendering type
   * @param progress     a progress listener
   * @return the number of drawn items
   */
  int draw(final ColorStyleBase style, Graphics2D target, Transform transform, boolean renderType, ProgressListener progress);

  /**
   * Exports the entity onto a given export target.
   *
   * @param style        the style to use
   * @param target       the export target
   * @param transform    the transform for converting the entity coordinates into the coordinates to display
   * @param progress     a progress listener
   */
  void exportTo(final ColorStyleBase style, final Painter target, Transform transform, ProgressListener progress);

  /**
   * Draw the entity onto a given Graphics2D object.
   *
   * @param style        the style to use
   * @param target       the Graphics2D object
   * @param transform    the transform for converting the entity coordinates into the coordinates to display
   * @param reduceFactor the reduce factor
   * @param dynamic      whether the reduce factor was calculated dynamically
   * @return the number of drawn items
   */
  int drawReduced(final ColorStyleBase style, Graphics2D target, Transform transform, int reduceFactor, boolean dynamic);
  
  /**
   * Returns the extent bounds of this entity.
   * @return  the extent bounds of this entity
   */
  Bounds getExtents();
  
  /**
   * Adds the bounds of this entity to a given bounds object.
   *
   * @param zoomBoundingBox the bounds to add to
   * @param transform       the transform
   * @param panel           the view panel
   */
  void collectBounds(CurveSink zoomBoundingBox, Transform transform, ViewPanel panel);
  
  /**
   * Returns the number of lines of this entity
   * @return  the number of lines of this entity
   */
  int getEntityCount();

  /**
   * Returns whether this entity is selectable.
   * @return  whether this entity is selectable
   */
  boolean isSelectable();
  
  /**
   * Adds this entity's source to a collection.
   * @param collection the collection to add this entity
   */
  void collectInto(Collection collection);
  
  /**
   * Returns the layers needed for this entity.
   * @return the layers needed for this entity
   */
  DxfLAYER[] getLayers();
  
  /**
   * Searches for entities contained in a given world rectangle.
   * @param world     the world rectangle
   * @param panel     the view panel
   * @param transform the transform
   * @return  the hit, or <code>null</code> if nothing was found
   */ 
  LayerNode findEntity(Rectangle2D world, ViewPanel panel, Transform transform);
  
  /**
   * Collects all entities and write them to a given collection.
   * 
   * @param into  the collection to write to
   */
  void collectEntitiesInto(Collection into);
}
