package de.torrino.util.debug;

/**
 * Is told of changes of the message flags and of the redirections of
 * stdout and stderr in {@link Debug}.
 */
public interface OptionListener {

  /**
   * @param which
   *          the bit index of the flag, e.g. 2 for WARNING_MASK
   * @param what
   *          the new state of the flag
   */
  void optionChanged(int which, boolean what);

  /**
   * @param what
   *          whether stdout is redirected now
   */
  void stdoutRedirectionChanged(boolean what);

  /**
   * @param what
   *          whether stderr is redirected now
   */
  void stderrRedirectionChanged(boolean what);

}
