/*
 * Creates a Reference2 for an object, and each ReferenceStrength supplies one implementation.
 */
package unnamed;

interface ReferenceFactory2 {
    Reference2 create(Object p);
}
