/*
 * Checks that the group has code 70, then wraps its value, read through getShort, as an Int16Value
 * result.
 */
package unnamed;

import java.util.Map;

final class Int16Type extends ValueTypeBase {
   @Override
   public final ParseResult read(CodeTypes group, Map map) {
      ValueType.checkGroupCode(group, (short)70);
      return ParseResult.of(new Int16Value(group.getShort()));
   }
}
