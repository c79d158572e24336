package unnamed;

/** A simple interface that allows progress tracking while doing something different.
 */
public interface ProgressListener
{
    void startProgress();

    /** Sets the progress ratio.
     * @param progress the progress ratio as a value between 0 and 1
     */
    void setProgress(double progress);

    /** Sets the progress ratio.
     * @param actual the actual progress value
     * @param max the maximum progress value
     */
    void setProgressRatio(long actual, long max);
}
