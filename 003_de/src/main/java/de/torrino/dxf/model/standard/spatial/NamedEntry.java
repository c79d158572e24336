/*
 * Holds a name together with a spatial handler and optional viewport and plot settings. Entries
 * sort by name alone.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.PlotSettings;
import de.torrino.dxf.file.Viewport;

public final class NamedEntry implements Comparable {
  private final String name;
  private final SpatialHandler entity;
  private final Viewport metadata;
  private final PlotSettings options;

  public NamedEntry(final String name, final SpatialHandler entity, final Viewport info, final PlotSettings obj2) {
    super();
    this.name = name;
    this.entity = entity;
    this.metadata = info;
    this.options = obj2;
  }


  /**
   * Metadata and options are both left null, so getMetadata and getOptions return null for entries
   * built this way.
   */
  public NamedEntry(final String name, final SpatialHandler entity) {
    this(name, entity, null, null);
  }

  public final String getName() {
    return name;
  }

  public final SpatialHandler getEntity() {
    return entity;
  }

  public final Viewport getMetadata() {
    return metadata;
  }

  public final PlotSettings getOptions() {
    return options;
  }

  @Override
  public final int compareTo(final Object obj) {
    // Comparing with anything other than a NamedEntry throws ClassCastException, and a null name
    // on either side throws NullPointerException.
    NamedEntry e = (NamedEntry) obj;
    return name.compareTo(e.name);
  }
}
