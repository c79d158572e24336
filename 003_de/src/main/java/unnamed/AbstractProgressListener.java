package unnamed;

/** A helper class that can be used as a base for other ProgressListener
 * implementations.
 */
public abstract class AbstractProgressListener implements ProgressListener
{
    /** Sets the progress ratio.
     * @param progress the progress ratio
     * @param max the maximum progress
     */
    public final void setProgressRatio(final long progress, final long max)
    {
        // The cast avoids integer division: 1 of 4 gives 0.25. A max of 0 yields Infinity, or NaN
        // when progress is also 0.
        this.setProgress((double)progress / max);
    }
}
