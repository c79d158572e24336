/*
 * Callback whose single method answers yes or no for a point on an export target.
 */
package unnamed;

public interface ClipPredicate
{
  boolean accept(ExportTarget target, double x, double y, boolean ok, int flags, ProgressListener progressListener);
}
