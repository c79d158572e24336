/*
 * Checks that the group has code 71, then wraps its value, read through getShort, as a UInt16Value
 * result.
 */
package unnamed;

import java.util.Map;

final class UInt16Type extends ValueTypeBase {
   @Override
   public final ParseResult read(CodeTypes group, Map map) {
      ValueType.checkGroupCode(group, (short)71);
      return ParseResult.of(new UInt16Value(group.getShort()));
   }
}
