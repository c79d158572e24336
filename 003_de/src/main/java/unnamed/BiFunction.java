/*
 * Untyped two-argument function taking and returning plain Objects.
 */
package unnamed;

public interface BiFunction {

    Object apply(Object o, Object o1);
}
