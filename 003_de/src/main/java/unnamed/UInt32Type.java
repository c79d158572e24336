/*
 * Checks that the group has code 93, then wraps its value, read through getInt, as a UInt32Value
 * result.
 */
package unnamed;

import java.util.Map;

final class UInt32Type extends ValueTypeBase {
   @Override
   public final ParseResult read(CodeTypes group, Map map) {
      ValueType.checkGroupCode(group, (short)93);
      return ParseResult.of(new UInt32Value(group.getInt()));
   }
}
