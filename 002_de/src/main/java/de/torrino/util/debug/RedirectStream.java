package de.torrino.util.debug;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * The stream that replaces stdout or stderr while it is redirected: each line
 * written to it becomes a message of {@link Debug}.
 */
final class RedirectStream extends OutputStream {

  /** 0 for stdout, 1 for stderr */
  private final int which;

  /** the bytes of the current line */
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  RedirectStream(int which) {
    this.which = which;
  }

  @Override
  public synchronized void write(int b) {
    buffer.write(b);
    if (b == '\n') {
      flush();
    }
  }

  @Override
  public synchronized void flush() {
    String content = buffer.toString();
    buffer.reset();
    if (which == 0) {
      Debug.captureStdout(content);
    } else {
      Debug.captureStderr(content);
    }
  }

}
