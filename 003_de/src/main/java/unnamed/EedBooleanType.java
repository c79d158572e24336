/*
 * Group code type for boolean values, built with type code 8 and size 1, which matches what
 * BooleanGroupValue demands. Whether read from a reader or taken from a stored group, the value
 * reaches the visitor as a short: 1 for true, 0 for false. parseValue and createValue build
 * BooleanGroupValue instances, and createValue defaults to false.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

final class EedBooleanType extends BaseGroupCodeType {

   public EedBooleanType(String name) {
      super(name, (byte)8, (short)1);
   }

   @Override
   public final boolean copyValue(DxfFileReader reader, short code, DxfParseContext context, DxfGroupVisitor visitor) throws DxfFileException {
      return visitor.visitShort(code, (short)(reader.readBoolean()?1:0), context);
   }

   @Override
   public final boolean writeValue(CodeTypes group, DxfParseContext context, DxfGroupVisitor visitor) {
      // The stored value must be a Boolean; any other kind throws ClassCastException here.
      return visitor.visitShort(group.getCode(), (short)(((Boolean)group.getValue()).booleanValue()?1:0), context);
   }

   @Override
   public final CodeTypes parseValue(ValueReader2 reader, DxfParseContext context, short code) throws DxfFileException {
      return new BooleanGroupValue(code, reader.readBoolean());
   }

   @Override
   public final CodeTypes createValue(short code) {
      return new BooleanGroupValue(code, false);
   }
}
