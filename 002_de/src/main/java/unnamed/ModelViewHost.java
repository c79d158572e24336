/*
 * Drawing panel that either loads a flat style source through its superclass or shows one spatial
 * drawable as a single ModelSpaceLayer.
 */
package unnamed;

import de.torrino.dxf.model.standard.flat.FlatStyleSource;
import de.torrino.dxf.model.standard.spatial.SpatialDrawable;

public abstract class ModelViewHost extends DrawingPanel
{
  public ModelViewHost(SpatialViewHost host)
  {
    super(host);
  }

  @Override
  public final void load(FlatStyleSource flat)
  {
    super.load(flat);
  }

  public final void load(SpatialDrawable source, Transform2 transform)
  {
    // All earlier entities are cleared first, so a null source leaves the panel empty.
    clearAll();

    if (source != null)
      addEntity(new ModelSpaceLayer(source, transform));
  }
}
