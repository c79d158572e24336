/*
 * Callback that paints onto a Painter and reports progress to a listener.
 */
package unnamed;

public interface PaintVisitor
{
  void paint(Painter target, ProgressListener progressListener);
}
