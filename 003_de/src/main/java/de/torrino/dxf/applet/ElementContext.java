/*
 * Holds a container and a set of SAX attributes, both fixed at construction and exposed only
 * through getters.
 */
package de.torrino.dxf.applet;

import java.awt.Container;

import org.xml.sax.Attributes;

/**
 * The context as passed while XML processing.
 */
final class ElementContext
{
  private final Container container;
  /**
   * SAX parsers may reuse an Attributes object after the element callback returns, so this
   * reference is reliable only during that callback.
   */
  private final Attributes attributes;

  ElementContext(Container container, Attributes attributes)
  {
    this.container = container;
    this.attributes = attributes;
  }

  public final Container getContainer()
  {
    return container;
  }

  public final Attributes getAttributes()
  {
    return attributes;
  }
}
