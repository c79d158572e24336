package unnamed;

/**
 * Is told when a {@link BackgroundTask} has finished; called in the Swing EDT.
 */
public interface TaskFinishListener
{
    /**
     * Called after the task has run, whether it failed or not.
     *
     * @param task    the task which finished
     */
    void taskFinished(BackgroundTask task);
}
