/*
 * Untyped one-argument function taking and returning a plain Object.
 */
package unnamed;

public interface Function {

    Object apply(Object o);
}
