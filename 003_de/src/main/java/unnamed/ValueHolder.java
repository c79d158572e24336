/*
 * Reference that always returns the value fixed at construction.
 */
package unnamed;

final class ValueHolder implements Reference2 {
  private final Object value;

  public ValueHolder(Object value) {
    this.value = value;
  }

  @Override
  public final Object get() {
    return value;
  }
}
