package de.torrino.dxf.model.standard.spatial;

import unnamed.DrawingSpace;
import unnamed.LayerSource;

/**
 * Layer source that also offers primary, secondary and fallback drawing spaces.
 */
public interface StyleSet extends LayerSource {
    DrawingSpace getPrimaryStyle();

    DrawingSpace getSecondaryStyle();

    DrawingSpace[] getStyles();

    DrawingSpace getFallbackStyle();
}
