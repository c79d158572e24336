/*
 * Holds its own copy of a byte array under a group code whose type reports type code 5; other
 * codes throw after the copy has been made. getRawValue wraps the bytes in a new ByteArrayValue on
 * every call, and getBytes in CodeTypes unwraps it.
 */
package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

public final class ByteArrayValue2 extends CodeTypes {
   private final byte[] bytes;

   public ByteArrayValue2(final short groupCode, byte[] data) {
      super(groupCode);
      // Copying keeps later changes to the caller's array out of this value. A null array fails
      // here on data.length.
      this.bytes = new byte[data.length];
      System.arraycopy(data, 0, this.bytes, 0, data.length);
      if(getType().getTypeCode() != 5) {
         throw new ModelBackReferenceLostException("err!GroupCode", groupCode, "BYTEARRAY");
      }
   }

   @Override
   public final Object getRawValue() {
      return new ByteArrayValue(this.bytes);
   }

   @Override
   public final void write(GroupValueSink sink) {
      sink.writeBytes(this.getCode(), this.bytes);
   }

   @Override
   public final CodeTypes withGroupCode(short code) {
      return (CodeTypes)(code == this.getCode()?this:new ByteArrayValue2(code, this.bytes));
   }
}
