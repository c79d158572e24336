package de.torrino.dxf.fonts;

/**
 * Is told when a font that was asked for has been loaded in the background, and names the font
 * to be used until then.
 */
public interface DxfFontLoadListener {

  void fontLoaded(DxfFont font);

  DxfFont getSubstituteFont();
}
