/*
 * Holds one double under a group code whose type reports type code 4; any other code makes the
 * constructor throw ModelBackReferenceLostException. getRawValue boxes the number as a Double,
 * which is the type CodeTypes.getDouble casts to, and getNumber returns it unboxed.
 */
package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

public final class DoubleGroup extends CodeTypes {
   private final double number;

   public DoubleGroup(final short groupCode, final double number) {
      super(groupCode);
      this.number = number;
      if(getType().getTypeCode() != 4) {
         throw new ModelBackReferenceLostException("err!GroupCode", groupCode, "FLOAT");
      }
   }

   @Override
   public final Object getRawValue() {
      return this.number;
   }

   @Override
   public final void write(GroupValueSink sink) {
      sink.writeDouble(this.getCode(), this.number);
   }

   public final double getNumber() {
      return this.number;
   }

   @Override
   public final CodeTypes withGroupCode(short code) {
      // Returns this for an equal code; otherwise the new instance checks the new code's type
      // again.
      return (CodeTypes)(code == this.getCode()?this:new DoubleGroup(code, this.number));
   }
}
