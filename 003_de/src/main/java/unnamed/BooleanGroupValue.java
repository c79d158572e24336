/*
 * Holds one boolean under a group code whose type reports type code 8, as 290 does through
 * booleanType; any other code makes the constructor throw ModelBackReferenceLostException.
 * getRawValue boxes the flag as a Boolean.
 */
package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

public final class BooleanGroupValue extends CodeTypes {
   private final boolean flag;

   public BooleanGroupValue(final short groupCode, final boolean flag) {
      super(groupCode);
      this.flag = flag;
      if(getType().getTypeCode() != 8) {
         throw new ModelBackReferenceLostException("err!GroupCode", groupCode, "BOOLEAN");
      }
   }

   @Override
   public final Object getRawValue() {
      return this.flag;
   }

   @Override
   public final void write(GroupValueSink sink) {
      sink.writeBoolean(this.getCode(), this.flag);
   }

   @Override
   public final CodeTypes withGroupCode(short code) {
      // The same code returns this instance; another code goes through the constructor again, so
      // its type check runs anew.
      return (CodeTypes)(code == this.getCode()?this:new BooleanGroupValue(code, this.flag));
   }
}
