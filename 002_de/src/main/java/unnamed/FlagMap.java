package unnamed;

import java.util.HashMap;
import java.util.Iterator;

/**
 * State flags map for dynamic computation of
 * <code>BalloonTip</code>'s <code>completed</code> state.
 *
 */
public final class FlagMap {
  protected FlagMap(final BalloonTip comp) {
    this.comp = comp;
    flags = new HashMap();
  }

  /**
   * Sets a flag; the panel is completed only while all flags are true.
   */
  public final void setFlag(final String key, final Boolean value) {
    // The value must not be null, because the loop below unboxes every stored flag.
    flags.put(key, value);
    boolean completed = true;

    Iterator iterator = flags.values().iterator();
    while (iterator.hasNext()) {
      if (!((Boolean)iterator.next()).booleanValue()) {
        completed = false;
        // Completed is recomputed from all flags on every call. The map is never empty here, since
        // the key was just put.
        comp.setTipVisible(false);
        break;
      }
    }
    if (completed)
      comp.setTipVisible(true);
  }

  HashMap flags;
  private BalloonTip comp;
}
