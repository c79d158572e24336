/*
 * Loads one font in the background by trying each alias in order until DxfFontFinder.loadFontFile
 * returns a font. It then caches that font under the key and notifies the listeners gathered so
 * far. Callers use getOrAddListener, which shares the task's monitor with run. A listener
 * therefore gets the font directly, gets its substitute, or is notified later, and is never
 * missed.
 */
package de.torrino.dxf.fonts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import unnamed.ResourceLocator;

final class FontLoadTask implements Runnable {
  private final String styleName;
  private final String key;
  private final Collection fontNames;
  private final ResourceLocator locator;
  private final File fontDir;
  private final List listeners = new LinkedList();
  private DxfFont font = null;
  private boolean finished = false;

  public FontLoadTask(ResourceLocator locator, String styleName, String fontName, Collection aliases, File fontDir, DxfFontLoadListener listener) {
    this.locator = locator;
    this.styleName = styleName;
    this.key = fontName;
    // Only the aliases are tried; the font name itself serves only as the cache key.
    this.fontNames = new ArrayList(aliases);
    this.fontDir = fontDir;
    if (listener != null) listeners.add(listener);
  }

  public final  DxfFont getOrAddListener(DxfFontLoadListener listener) {
    synchronized (this) {
      if (font != null) return font;
      if (listener != null) {
        // Reached only after every alias failed, since a success sets font before finished.
        if (finished) return listener.getSubstituteFont();
        listeners.add(listener);
      }
      return null;
    }
  }

  @Override
  public final void run() {
    for (Object fontName1 : fontNames) {
      String fontName = (String)fontName1;
      DxfFont result = DxfFontFinder.loadFontFile(locator, fontName, styleName, fontDir);
      synchronized (this) {
        font = result;
        if (font == null) continue;
        DxfFontFinder.cacheResult(key, font, false);
        for (Object listener1 : listeners) {
          DxfFontLoadListener listener = (DxfFontLoadListener)listener1;
          if (listener != null) {
            listener.fontLoaded(font);
          }
        }
        finished = true;
        listeners.clear();
      }
      return;
    }
    // No alias produced a font, so late callers get their substitute from getOrAddListener.
    synchronized (this) {
      listeners.clear();
      finished = true;
    }
  }
}
