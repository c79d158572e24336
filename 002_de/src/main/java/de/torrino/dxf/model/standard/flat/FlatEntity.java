/*
 * Declares the contract every entity of the flat model fulfils, on top of property lookup from
 * PropertyResolver. Each entity can draw itself to a Painter in three ways, hit-test itself
 * against a CurveSink, report bounds and a snapshot, refresh its view, derive a transformed copy,
 * and add sub-entities to a collection.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.ColorStyleBase;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.ProgressListener;
import unnamed.PropertyResolver;
import unnamed.Transform;

/**
 * Root interface for all entities of the flat model.
 */
public interface FlatEntity extends PropertyResolver
{
  void drawEntity(ColorStyleBase parent, Painter painter, Transform view, EntityAttributes settings);

  /**
   * Same drawing inputs as drawEntity, plus two int values, byColor and fill, that the caller
   * chooses.
   */
  void drawEntityAt(final ColorStyleBase style,
                    final Painter g2,
                    final Transform view,
                    final EntityAttributes viewPreferences,
                    final int byColor, final int fill);

  void drawEntityWithStyle(final ColorStyleBase entityStyle,
                           final Painter graphics2D,
                           final Transform view,
                           final EntityAttributes settings,
                           final ProgressListener context);

  /**
   * Returns an int, not a boolean, so implementations can report more than hit or miss.
   */
  int hitTest(final ColorStyleBase style,
              final CurveSink g,
              final Transform containerView,
              final DxfLAYER defaultLayer,
              final boolean screen);

  FlatGroup getBoundsIn(final Rectangle2D r,
                        final ColorStyleBase style,
                        final Transform view,
                        final DxfLAYER defaultLayer);

  void updateView(final Transform view);

  FlatEntity deriveEntity(final Transform view,
                          final DxfLAYER layer, LineType defaultLineType, FlatContext ctx);

  /**
   * Takes the same inputs as deriveEntity plus an extra scale factor.
   */
  FlatEntity deriveEntityScaled(final Transform view,
                                final DxfLAYER layer, LineType defaultLineType, FlatContext ctx, double scale);

  BoundingBox createSnapshot(final Transform containerView,
                             final DxfLAYER defaultLayer);

  /**
   * Adds to a caller-owned raw Collection instead of returning a new one.
   */
  void addEntities(final Transform view, final Collection out);
}
