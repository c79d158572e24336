package de.torrino.gimmicks;

/**
 * Shows the progress of a long-running task.
 */
public interface ProgressShower {
    /**
     * Shows the beginning of a progress, that is an indeterminate amount of work.
     */
    void showProgress();

    /**
     * @param progress the ratio (0 .. 1; &gt;1 indicates ready) of the progress
     */
    void showProgress(double progress);

    void showProgress(double numerator, double denominator);

    void showProgress(long numerator, long denominator);
}
