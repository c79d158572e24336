/*
 * Counts entities per layer by walking a DXF file's model space block and its entity store,
 * passing a LayerContext as the visitor argument. visit(DxfFile) has to run first: it makes one
 * TypeCounter per layer in each of two maps and then traverses both trees. Entities that reference
 * a block (INSERT, DIMENSION, ACIDBLOCKREFERENCE) record themselves and then recurse into that
 * block with a child context whose default layer is the one the reference was recorded on.
 * getStatistics summarizes layerMaps only, sorted by layer name.
 */
package de.torrino.dxf.file;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * An {@link EntityVisitor} which collects layer statistics on a DXF file.
 *
 */
public final class LayerStatisticsCollector
                implements EntityVisitor
{
  /**
   * The collected layer data (layer name to TypeCounter)
   */
  private Map layerMaps;
  /**
   * Layer counters for the model objects (layer name to TypeCounter)
   */
  private Map blockLayerMaps;

  /**
   * Collect layer statistics starting with a DXF file
   *
   * @param file the file to start with.
   */
  @Override
  public final void visit(final DxfFile file)
  {
    // Both maps are rebuilt on every visit, so a second visit drops the counts of the first.
    layerMaps = new HashMap();
    blockLayerMaps = new HashMap();
    final DxfLAYER defaultLayer = file.getDefaultLayer();

    // collect all layers

    String layerName;
    for (Iterator it = file.getLayerList().keys().iterator(); it.hasNext(); )
    {
      // Counters are keyed by clash name because LayerContext.recordEntity looks them up by the
      // same name, so every layer an entity can resolve to needs an entry here.
      layerName = file.getLayer((String) it.next()).getClashName();
      layerMaps.put(layerName, new TypeCounter());
      blockLayerMaps.put(layerName, new TypeCounter());
    }

    // recurse down ...

    visitBlock(file.getBlock("*Model_Space"),
               new LayerContext(defaultLayer, layerMaps));
    // Counts from the entity store go into blockLayerMaps, which getStatistics does not read.
    visitObjects(file.getEntities().getStore(),
                 new LayerContext(defaultLayer, blockLayerMaps));
  }

  /**
   * The block is counted as an entity first, under its own layer or the context default, and its
   * contents are then counted with the same context and multiplier.
   */
  private void visitBlock(final DxfBLOCK block, final LayerContext layerContext)
  {
    // record the block itself
    layerContext.recordEntity(block);
    visitObjects(block.getEntityCollection(), layerContext);
  }

  private void visitObjects(final ObjectContainer ec, final LayerContext layerContext)
  {
    // A null container is skipped, so blocks without entities add nothing beyond the block itself.
    if (ec != null)
    {
      // accept dispatches each entity to its matching visit overload, handing the same context
      // down.
      for (Iterator ei = ec.getObjects().iterator(); ei.hasNext();)
      {
        ((DxfEntity) ei.next()).accept(this, layerContext);
      }
    }
  }

  /**
   * Retrieve collected layer statistics.
   *
   * @return a map &lt;String, TypeCounter&gt; with layer names as keys. The layers are being sorted by name.
   * @see DxfLAYER#nameComparator
   * @see TypeCounter#summarize(TypeCounter, boolean)
   */
  public final Map getStatistics()
  {
    // The TreeMap orders keys with DxfLAYER.nameComparator; each layer's counter is passed through
    // TypeCounter.summarize with true before it is returned.
    final Map result = new TreeMap(DxfLAYER.nameComparator);
    for (Iterator it = Collections.unmodifiableMap(layerMaps).entrySet().iterator(); it.hasNext();)
    {
      final Map.Entry entry = (Map.Entry) it.next();
      result.put(entry.getKey(), TypeCounter.summarize((TypeCounter) entry.getValue(), true));
    }
    return result;
  }

  @Override
  public final void visit(final DxfOLE2FRAME entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfOLEFRAME entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfACIDBLOCKREFERENCE entity, final Object o)
  {
    LayerContext lc = (LayerContext) o;
    // recordEntity returns the entity's own layer unless that is null or plotted, in which case it
    // returns the context default; that layer becomes the default for the block's contents.
    final DxfLAYER layer = lc.recordEntity(entity);
    final DxfBLOCK block = entity.getBlock();
    if (block != null)
    {
      visitBlock(block, new LayerContext(layer, lc));
    }
  }

  @Override
  public final void visit(final DxfWIPEOUT entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfIMAGE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfACAD_TABLE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfMLINE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfTOLERANCE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfREGION entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfVIEWPORT entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfLEADER entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfHATCH entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfMTEXT entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfSPLINE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfELLIPSE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfLWPOLYLINE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  /**
   * Catch-all for entity types without their own overload: just counts the entity.
   */
  @Override
  public final void visit(final DxfEntity entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final ObjectContainer ec, final Object o)
  {
    // Nested containers are walked in the current context, without a new child context.
    visitObjects(ec, (LayerContext) o);
  }

  @Override
  public final void visit(final DxfATTRIB entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfATTDEF entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfTRACE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfTEXT entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfSOLID entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfSHAPE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfPOLYLINE entity, final Object o)
  {
    LayerContext lc = (LayerContext) o;

    lc.recordEntity(entity);
    final ObjectContainer vertices = entity.getVertices();
    // Vertices are counted in one call on the first vertex with the vertex count as factor: five
    // vertices under a context multiplier of 2 add 10 counts on the first vertex's layer.
    if (vertices.size2() > 0)
    {
      lc.recordEntity(vertices.get2(0), vertices.size2());
    }
  }

  @Override
  public final void visit(final DxfPOINT entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfLINE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfINSERT entity, final Object o)
  {
    LayerContext lc = (LayerContext) o;

    final DxfLAYER layer = lc.recordEntity(entity);
    final DxfBLOCK block = entity.getBlock();
    if (block != null)
    {
      // Each copy of the array repeats the block, so the child multiplier is the parent's times
      // rows times columns: 3 rows and 4 columns under a multiplier of 2 count each block entity
      // 24 times.
      visitBlock(block, new LayerContext(layer, lc, entity.getRows() * entity.getColumns()));
    }
  }

  @Override
  public final void visit(final DxfDIMENSION entity, final Object o)
  {
    LayerContext lc = (LayerContext) o;

    final DxfLAYER layer = lc.recordEntity(entity);
    final DxfBLOCK block = entity.getBlock();
    if (block != null)
    {
      // A dimension's block is counted once per dimension, keeping the parent's multiplier.
      visitBlock(block, new LayerContext(layer, lc));
    }
  }

  @Override
  public final void visit(final DxfCIRCLE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final DxfBLOCK b, final Object o)
  {
    // A block reached directly is counted in the current context, not in a child one.
    visitBlock(b, (LayerContext) o);
  }

  @Override
  public final void visit(final DxfARC entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }

  @Override
  public final void visit(final Dxf3DFACE entity, final Object o)
  {
    ((LayerContext) o).recordEntity(entity);
  }
}
