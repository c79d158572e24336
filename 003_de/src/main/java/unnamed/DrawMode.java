/*
 * Three drawing modes, each a fixed pair of flags: DrawOpen sets neither, DrawClosed only closed,
 * DrawFilled both closed and filled.
 */
package unnamed;

public enum DrawMode {
  DrawOpen(false, false),

  DrawClosed(true, false),

  DrawFilled(true, true);

  private final boolean closed;
  private final boolean filled;

  DrawMode(boolean closed, boolean filled) {
    this.closed = closed;
    this.filled = filled;
  }

  public final boolean isClosed() {
    return closed;
  }

  public final boolean isFilled() {
    return filled;
  }
}
