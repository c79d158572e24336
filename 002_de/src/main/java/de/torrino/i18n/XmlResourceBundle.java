package de.torrino.i18n;

import java.util.HashMap;
import java.util.Map;

/**
 * The XML helpers of the resource bundle files: the nodes of the bundle tree
 * ({@link BundleNode}) write and read their attributes through them.
 */
final class XmlResourceBundle {

  /** The value types of the <code>type</code> attribute, by name */
  static final Map<String, ValueType> valueTypes = new HashMap<String, ValueType>();

  private XmlResourceBundle() {
  }

  /**
   * Appends <code> name="value"</code>; the value is written as given.
   */
  static void appendAttribute(StringBuilder buffer, String name, String value) {
    buffer.append(' ').append(name).append("=\"").append(value).append('"');
  }

  /**
   * Replaces the characters that XML reserves by their entities.
   */
  static String escape(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&apos;");
          break;
        default:
          sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Reverts {@link #escape}.
   */
  static String unescape(String text) {
    return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&");
  }

}
