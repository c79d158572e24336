/*
 * Style that also stores and returns named properties by string key.
 */
package unnamed;

public interface PropertyStyle extends ColorStyleBase {
  void setProperty(String key, Object value);

  Object getProperty(String key);
}
