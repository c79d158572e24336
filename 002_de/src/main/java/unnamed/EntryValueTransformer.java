/*
 * Function turning each Map.Entry into a Pair through Pair.fromEntry.
 */
package unnamed;

import java.util.Map;

final class EntryValueTransformer
  implements Function
{

  @SuppressWarnings({"unchecked", "unchecked"})
  @Override
  public final Object apply(Object item)
  {
    Map.Entry entry = (Map.Entry) item;
    return Pair.fromEntry(entry);
  }

}
