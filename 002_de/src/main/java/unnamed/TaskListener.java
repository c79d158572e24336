package unnamed;

import de.torrino.dxf.file.Reporter;

/**
 * Listens for task events.
 */
public interface TaskListener extends Reporter {
  /**
   * Called when execution starts.
   */
  void onStart();

  /**
   * Called when execution ends.
   */
  void onFinish();

  /**
   * Called when an error occurs.
   * @param t the throwable.
   */
  void onError(Throwable t);
}
