/*
 * Writes an object's groups through a CountingGroupWriter, which counts them.
 */
package unnamed;

public interface ObjectVisitor
{
    void writeTo(CountingGroupWriter writer);
}
