/*
 * Gives access to the transform that a view draws through.
 */
package unnamed;

public interface ViewMatrixProvider {
    Transform2 getViewMatrix();
}
