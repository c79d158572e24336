package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Container class to hold a complete export job with
 * all information needed for export.
 */
public final class ExportJob implements Exportable {
  private final ViewPanel controllerRef;
  private final Transform transform;
  private final Collection entityList;
  private final Collection layerList;
  private final Rectangle2D bounds;

  /**
   * Entities and layers are copied into new lists and the world rectangle is cloned, so later
   * changes by the caller do not alter the job.
   */
  ExportJob(ViewPanel reference, Transform trafo, Collection entities, Collection layers, Rectangle2D world) {
    controllerRef = reference;
    transform = trafo;
    entityList = new ArrayList(entities);
    layerList = new ArrayList(layers);
    bounds = (Rectangle2D) world.clone();
  }

  /**
   * Export the document.
   *
   * @param target  export target
   * @param p       progress listener
   */
  public final void export(Painter target, ProgressListener p) {
    // The page is begun before any entity is exported.
    target.paintShape(bounds, controllerRef.getExtents(), true);
    for (Iterator it = entityList.iterator(); it.hasNext();) {
      ((Drawable) it.next()).exportTo(controllerRef, target, transform, p);
    }
    for (Object layer : layerList) {
      Transform localTrafo = transform;
    }
  }
}
