/*
 * Holds the three fixed properties shared by group code types: a display name, a one-byte type
 * code and a short size. Both getters are final. isNullable answers true unless a subclass
 * overrides it, and toString gives the name.
 */
package unnamed;

abstract class BaseGroupCodeType implements GroupCodeType {
   private final String  name;
   private final byte   valueCode;
   private final short    appCode;


   protected BaseGroupCodeType(String name, byte valueCode, short appCode) {
      this.name    = name;
      this.valueCode = valueCode;
      this.appCode = appCode;
   }


   @Override
   public final byte getTypeCode() {
      return this.valueCode;
   }


   @Override
   public final short getSize() {
      return this.appCode;
   }


   @Override
   public boolean isNullable() {
      return true;
   }


   @Override
   public String toString() {
      return this.name;
   }
}
