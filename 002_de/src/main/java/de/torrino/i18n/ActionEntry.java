package de.torrino.i18n;

import org.xml.sax.Attributes;

/**
 * <code>ActionEntry</code> describes a group of localisable resources which
 * belong to an action with a given name, written as an
 * <code>&lt;action name="..."&gt;</code> tag containing <code>&lt;res&gt;</code> entries.
 */
public final class ActionEntry extends GroupNode {

  private final String name;

  /**
   * The name comes from the name attribute and is null when the tag lacks it. It serves as the key
   * when the entry is added to a parent group.
   */
  private ActionEntry(Attributes atcAttributes) {
    super(atcAttributes);
    this.name = atcAttributes.getValue("name");
  }

  public ActionEntry(String name) {
    this.name = name;
  }

  /* (non-Javadoc)
   * @see de.torrino.i18n.BundleNode#getTagName()
   */
  @Override
  public final String getTagName() {
    return "action";
  }

  /* (non-Javadoc)
   * @see de.torrino.i18n.BundleNode#writeAttributes(java.lang.StringBuilder)
   */
  @Override
  protected final void writeAttributes(StringBuilder buffer) {
    super.writeAttributes(buffer);
    // Any comment attribute is written before name.
    XmlResourceBundle.appendAttribute(buffer, "name", name);
  }

  /* (non-Javadoc)
   * @see de.torrino.i18n.BundleNode#getName()
   */
  @Override
  public final String getName() {
    return name;
  }
}
