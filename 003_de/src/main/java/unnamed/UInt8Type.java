/*
 * Checks for code 282 and narrows the short to a byte, so 200 reaches UInt8Value as -56.
 */
package unnamed;

import java.util.Map;

final class UInt8Type extends ValueTypeBase {
   @Override
   public final ParseResult read(CodeTypes group, Map map) {
      ValueType.checkGroupCode(group, (short)282);
      return ParseResult.of(new UInt8Value((byte)group.getShort()));
   }
}
