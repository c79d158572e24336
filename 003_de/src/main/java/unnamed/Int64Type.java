/*
 * Checks for code 160, which maps to int64Type rather than handleType, so getLong casts the value
 * to Long.
 */
package unnamed;

import java.util.Map;

final class Int64Type extends ValueTypeBase {
   @Override
   public final ParseResult read(CodeTypes group, Map map) {
      ValueType.checkGroupCode(group, (short)160);
      return ParseResult.of(new Int64Value(group.getLong()));
   }
}
