/*
 * Checks for code 281 and keeps only the low 8 bits of the short value, so 300 becomes 44.
 */
package unnamed;

import java.util.Map;

final class Int8Type extends ValueTypeBase {
   @Override
   public final ParseResult read(CodeTypes group, Map map) {
      ValueType.checkGroupCode(group, (short)281);
      return ParseResult.of(new Int8Value((byte)group.getShort()));
   }
}
