package de.torrino.i18n;

import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Baseclass for all nodes in the bundle tree
 */
public abstract class BundleNode  {

  private String comment;

  /** Produces the XML representation of this entry */
  public String toXml() {
    StringBuilder buffer = new StringBuilder();
    // A node with a body is written as open tag, body and close tag, and otherwise as one
    // self-closing tag. Each tag ends with a newline.
    if (this.hasBody()) {
      this.writeOpen(buffer);
      this.writeBody(buffer);
      this.writeClose(buffer);
    } else {
      this.writeEmpty(buffer);
    }
    return buffer.toString();
  }

  /**
   * Adds the ResourceEntry objects of this subtree to target, keyed by entry key.
   */
  public abstract void register(Map<String, ResourceEntry> target);

  /**
   * @return the XML tag name of the Node
   */
  public abstract String getTagName();

  /**
   * @return the name of the Node, or <code>null</code>
   */
  public abstract String getName();

  /**
   * Constructor, called by the {@link XmlResourceBundle} parser when the
   * entry tag has been parsed for this entry.
   * 
   * @param atcAttributes
   *          the attributes
   */
  protected BundleNode(Attributes atcAttributes) {
    // The comment is null when the attribute is absent, and only then is it left out of the
    // output.
    this.comment = atcAttributes.getValue("comment");
  }

  /**
   * Constructor
   */
  protected BundleNode(String comment) {
    this.comment = comment;
  }

  /**
   * Returns the comment for the resource
   * @return a <code>String</code> containing the comment, or 
   *      <code>null</code>, no comment is defined 
   */
  public String getComment() {
    return comment;
  }

  /**
   * Write the attributes of this entry
   * 
   * @param buffer
   *          the buffer to write to
   */
  protected void writeAttributes(StringBuilder buffer) {
    if (comment != null) {
      XmlResourceBundle.appendAttribute(buffer, "comment", comment);
    }
  }

  /**
   * Writes the complete entry for those entries without any body, i.e. the name
   * of the entry and all its attributes.
   * 
   * @param buffer
   *          the buffer to write to
   * @see #hasBody()
   */
  protected void writeEmpty(StringBuilder buffer) {
    buffer.append("<").append(this.getTagName());
    this.writeAttributes(buffer);
    buffer.append("/>\n");
  }

  /**
   * Writes the open tag of an entry of those entries which do
   * have a body, i.e. the name of the entry and all its attributes.
   * 
   * @param buffer
   *          the buffer to write to
   * @see #hasBody()
   */
  protected void writeOpen(StringBuilder buffer) {
    buffer.append("<").append(this.getTagName());
    this.writeAttributes(buffer);
    buffer.append(">");
  }

  /**
   * Writes the close tag of an entry of those entries which do
   * have a body.
   * 
   * @param buffer
   *          the buffer to write to
   * @see #hasBody()
   */
  protected void writeClose(StringBuilder buffer) {
    buffer.append("</").append(this.getTagName()).append(">\n");
  }

  /**
   * @param buffer
   *          the buffer to write to
   */
  protected void writeBody(StringBuilder buffer) {
    // nothing to do here ...
  }

  /**
   * @return whether this entry adds its onw body to the output
   */
  protected boolean hasBody() {
    // Defaults to true. Subclasses without content return false to get a self-closing tag.
    return true;
  }

}
