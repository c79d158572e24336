/*
 * Checks that the group has code 92, then wraps its value, read through getInt, as an Int32Value
 * result.
 */
package unnamed;

import java.util.Map;

final class Int32Type extends ValueTypeBase {
   @Override
   public final ParseResult read(CodeTypes group, Map map) {
      ValueType.checkGroupCode(group, (short)92);
      return ParseResult.of(new Int32Value(group.getInt()));
   }
}
