package unnamed;

import java.util.Map;

final class MapEntryAccessor implements Function {
  /**
   * Converts the given map entry with {@link Pair#fromEntry}.
   * 
   */
   @Override
   public final Object apply (Object o) {
    // Throws ClassCastException when the input is not a Map.Entry.
    Map.Entry e = ((Map.Entry) o);
    return Pair.fromEntry(e);
  }
}
