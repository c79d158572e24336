/*
 * Wraps a collection of DXF entities as one flat-model entity. Both public constructor arguments
 * flow into a ConversionOptions. An EntityConverter is fed the entities, options, write options
 * and file, and builds a single FlatEntity. getStyle then returns that entity for the object's
 * lifetime.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.EntityType;

import java.util.Collection;

import unnamed.ConversionOptions;
import unnamed.DocumentView;
import unnamed.EntityWriteOptions;

/**
 * Flat model peer for a {@link de.torrino.dxf.file.DxfHATCH} entity.
 *
 * @see de.torrino.dxf.file.DxfHATCH
 * @see FlatStyleSource
 */
public final class FlatHatch
  extends DocumentView
  implements FlatStyleSource
{
  private final FlatEntity entity;

  public FlatHatch(final DxfFile dxfFile, final Collection entities,
                   final boolean antiAliased, final boolean decompose)
  {
    this(dxfFile, entities, antiAliased, decompose, 0.0, 0.0);
  }

  private FlatHatch(final DxfFile dxfFile, final Collection entities,
                    final boolean antiAliased, final boolean decompose,
                    final double czero, final double /*ignored*/ by_me)
  {
    // Only antiAliased and decompose come from the caller. Every other option is fixed, including
    // the DxfHATCH.MAX_HATCH_LINES limit and the default primary and secondary values.
    this(dxfFile, entities,
         new ConversionOptions(antiAliased, false, false, decompose, 0.0, 0.0, true,
                               DxfHATCH.MAX_HATCH_LINES, 16,
                               ConversionOptions.DEFAULT_PRIMARY, ConversionOptions.DEFAULT_SECONDARY));
  }

  private FlatHatch(final DxfFile dxfFile, final Collection entities, final ConversionOptions options)
  {
    super(dxfFile, options.getViewSettings());

    final EntityConverter converter = new EntityConverter();
    // A null collection is allowed and leaves the converter with no entities.
    if (entities != null)
      for (final Object obj : entities)
        converter.addEntity((EntityType)obj, false);
    converter.setOptions(options);
    converter.setWriteOptions(new EntityWriteOptions(options));
    converter.setDxfFile(dxfFile);
    // The entity is built once here; the final field keeps it for every later getStyle call.
    this.entity = converter.createEntity();

    converter.clear();
    converter.getBlocks();
  }

  @Override
  public final FlatEntity getStyle()
  {
    return entity;
  }
}
