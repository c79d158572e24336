/*
 * Untyped callback that takes one Object and returns nothing.
 */
package unnamed;

public interface Consumer {

    void accept(Object o);
}
