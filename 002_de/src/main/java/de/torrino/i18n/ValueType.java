/*
 * Abstract conversion between stored resource values and XML text; the private constructor allows
 * only classes nested inside it to extend it.
 */
package de.torrino.i18n;

abstract class ValueType {

  public String getName() {
    return name;
  }

  private final String name;

  public abstract String format(Object value);

  public abstract Object parse(String content);

  public abstract boolean valuesEqual(Object value1, Object value2);

  private ValueType(String theName) {
    name = theName;
  }

}
