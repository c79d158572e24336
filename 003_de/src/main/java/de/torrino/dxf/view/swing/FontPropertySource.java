/*
 * Reports a font node's properties as described values: its name, the font's string form, its
 * description as location when not null, and whether the font was substituted. It reads the node's
 * font afresh on each call.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.file.PropertyContributor;

import java.util.Collection;

final class FontPropertySource implements PropertyContributor {
  private FontNode node;

  FontPropertySource(FontNode fontNode) {
    node = fontNode;
  }

  public final void addProperties(Collection out) {
    out.add(DescribedValue.of("propFontName", node.font.getName()));
    out.add(DescribedValue.of("propFontFont", node.font.getFont().toString()));
    final String loc = node.font.getFont().getDescription();
    if (loc != null) {
      out.add(DescribedValue.of("propFontLocation", loc));
    }
    out.add(DescribedValue.of("propFontSubst", node.font.isSubstituted()));
  }
}
