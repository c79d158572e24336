/*
 * Adapts a DxfFont to DxfFont3D by turning its size-1 glyph shapes into DrawChar3D objects, cached
 * per character so each glyph is built only once per wrapper.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple wrapper class for a {@link de.torrino.dxf.fonts.DxfFont} specialized
 * into {@link DxfFont3D}.
 */

public class DxfFontWrapper3D implements DxfFont3D
{
    private final DxfFont font;
    private Map charCache = new HashMap();

    public DxfFontWrapper3D( DxfFont font )
    {
        this.font = font;
    }

    public DrawChar3D getDrawChar3D( char c )
    {
        DrawChar3D dc = (DrawChar3D)charCache.get( new Character( c ) );
        if( dc == null )
        {
            // Characters the font lacks get its size-1 fallback shape.
            CharShape cs = font.getCharShapeOrDefault( c, 1, font.getFallbackShape( 1 ) );
            dc = new DrawChar3D( cs );
            charCache.put( new Character( c ), dc );
        }
        return dc;
    }

    public float getVerticalAdvance()
    {
        return (float)-font.getBaseOffset( 1 );
    }


    public DxfFont getDxfFont()
    {
        return font;
    }
}
