package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.fonts.DxfFontConstants;

/**
* Some constants needed for rendering fonts in 2D
*/
public interface FlatFontConstants extends DxfFontConstants
{
}
