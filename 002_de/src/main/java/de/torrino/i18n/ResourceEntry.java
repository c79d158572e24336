/*
 * Leaf node for one <res> resource, holding a key, a typed value and an inherited flag. Parsing
 * reads key, inheret and type from the tag attributes, then parseValue converts the element text
 * through the ValueType, and serialising reverses this with format. Inherited entries carry no
 * type or value, are written as an empty tag and are left out by register.
 */
package de.torrino.i18n;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ResourceEntry extends BundleNode {

  private final String key;

  private Object value;

  private ValueType type;

  private boolean inherited;

  /**
   * The key is required and is unescaped here, matching escape on write. The type is required only
   * when inheret is not true, and its text must name an entry of XmlResourceBundle.valueTypes or a
   * SAXException is thrown.
   */
  private ResourceEntry(Attributes atts) throws SAXException {
    super(atts);
    String tStr;
    if ((tStr = atts.getValue("key")) == null)
      throw new SAXException("No attribute key in <res> tag!");
    key = XmlResourceBundle.unescape(tStr);
    // Boolean.valueOf ignores case: "TRUE" gives true, while "yes" or "1" give false.
    if ((tStr = atts.getValue("inheret")) != null) {
      /*
       * don't replace with Boolean.getBoolean: that is something completely
       * different!
       */
      inherited = Boolean.valueOf(tStr);
    }
    if (!inherited) {
      if ((tStr = atts.getValue("type")) == null)
        throw new SAXException("No attribute type in <res> tag!");
      type = XmlResourceBundle.valueTypes.get(tStr);
      if (type == null)
        throw new SAXException("Unknown value for type attribute in <res> tag: '"
            + tStr
            + "'!");
    }
  }

  private ResourceEntry(String theName, Object theValue, ValueType theType, String comment) {
    super(comment);
    this.key = theName;
    this.value = theValue;
    this.type = theType;
  }

  private ResourceEntry(String theName) {
    super((String)null);
    this.key = theName;
    this.inherited = true;
  }

  /**
   * For inherited entries the value stays null, so the content is ignored.
   */
  final void parseValue(String content) {
    if (!inherited) {
      value = type.parse(content);
    }
  }

  /**
   * @return the name
   */
  public final String getKey() {
    return key;
  }

  /**
   * @return the value
   */
  public final Object getValue() {
    return value;
  }

  @Override
  protected final void writeAttributes(StringBuilder buffer) {
    XmlResourceBundle.appendAttribute(buffer, "key", XmlResourceBundle.escape(key));
    if (inherited) {
      XmlResourceBundle.appendAttribute(buffer, "inheret", "true");
    } else {
      XmlResourceBundle.appendAttribute(buffer, "type", XmlResourceBundle.escape(type.getName()));
    }
    // The attribute order is key, then inheret or type, then comment.
    super.writeAttributes(buffer);
  }

  @Override
  protected final void writeBody(StringBuilder buffer) {
    if (!inherited) {
      buffer.append(type.format(value));
    }
  }

  /* (non-Javadoc)
   * @see de.torrino.i18n.BundleNode#hasBody()
   */
  @Override
  protected final boolean hasBody() {
    // Returning false makes toXml write a self-closing tag such as <res key="k" inheret="true"/>.
    return !inherited;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public final boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    final ResourceEntry that = (ResourceEntry)obj;
    // Inherited entries compare equal whatever their keys, matching the constant 1 from hashCode;
    // non-inherited ones compare comment, key, type and value, the value through the type's
    // valuesEqual.
    if (this.inherited != that.inherited)
      return false;
    if (!this.inherited) {
      if (!(this.getComment() != null
          ? this.getComment().equals(that.getComment())
          : that.getComment() == null))
        return false;
      if (!this.key.equals(that.key))
        return false;
      if (!this.type.equals(that.type))
        return false;
      if (!this.type.valuesEqual(this.value, that.value))
        return false;
    }
    return true;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public final int hashCode() {
    int result;
    if (inherited)
      return 1;
    result = key.hashCode();
    result = 31 * result + (value != null
        ? value.hashCode()
        : 0);
    result = 31 * result + (type != null
        ? type.hashCode()
        : 0);
    result = 31 * result + (this.getComment() != null
        ? this.getComment().hashCode()
        : 0);
    result = 31 * result + (inherited
        ? 1
        : 0);
    return result;
  }

  @Override
  public final void register(Map<String, ResourceEntry> target) {
    // With Map.put, a later non-inherited entry with the same key replaces an earlier one in
    // target.
    if (!inherited) {
      target.put(key, this);
    }
  }

  /* (non-Javadoc)
   * @see de.torrino.i18n.BundleNode#getName()
   */
  @Override
  public final String getName() {
    return key;
  }

  /* (non-Javadoc)
   * @see de.torrino.i18n.BundleNode#getTagName()
   */
  @Override
  public final String getTagName() {
    return "res";
  }
}
