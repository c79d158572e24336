package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.file.PropertyContributor;

import java.util.Collection;

/**
 * Shows properties of a node's resolved font.
 */
final class FontPropertySource implements PropertyContributor {
  private FontNode f;

  FontPropertySource(FontNode pF) {
    f = pF;
  }

  public final void addProperties(Collection out) {
    out.add(DescribedValue.of("propFontName", f.font.getName()));
    out.add(DescribedValue.of("propFontFont", f.font.getFont().toString()));
    // The location line is added only when the font has a location.
    final String loc = f.font.getFont().getDescription();
    if (loc != null) {
      out.add(DescribedValue.of("propFontLocation", loc));
    }
    out.add(DescribedValue.of("propFontSubst", f.font.isSubstituted()));
  }
}
