/*
 * Pairs a numeric group code with a value and maps every code to the GroupCodeType that reads,
 * writes and checks values of that kind. Each subclass stores one value and supplies getRawValue,
 * write and withGroupCode. The typed getters here cast that value, so asking for the wrong kind
 * throws ClassCastException. forCode resolves codes for getType, getLong and process using two
 * static tables filled once in the static block: one indexed by the code itself for 0 to 489, and
 * one for extended codes from 1000. process hands the value to its type, which reports it to a
 * visitor.
 */
package unnamed;

import de.torrino.dxf.file.DxfHandle;
import de.torrino.util.debug.Debug;

/**
 * A  {@link CodeTypes} instance contains a group code and its value.
 */
public abstract class CodeTypes {
   // Value types of the group codes
   private static GroupCodeType commentType = new MarkerGroupCodeType("COMMENT");
   /**
    * These field initialisers run in declaration order before the static block, which the tables
    * there depend on because they reference unknownType, stringType and handleType.
    */
   private static GroupCodeType unknownType = new NoneGroupCodeType("UNKNOWN");
   private static GroupCodeType stringType = new TextGroupCodeType("STRING");
   /**
    * getLong compares against this instance by identity to decide whether a value is handle text.
    */
   public static final GroupCodeType handleType = new TextGroupCodeType("HANDLE");
   private static GroupCodeType layerType;
   private static GroupCodeType entityType;
   private static GroupCodeType classType;
   private static GroupCodeType int16Type;
   private static GroupCodeType counterType;
   private static GroupCodeType floatType;
   public static final GroupCodeType xValType;
   private static GroupCodeType yValType;
   private static GroupCodeType zValType;
   private static GroupCodeType byteArrType;
   private static GroupCodeType int32Type;
   private static GroupCodeType int64Type;
   private static GroupCodeType booleanType;
   /**
    * Fixed for the instance's lifetime; withGroupCode builds a new instance when another code is
    * needed.
    */
   private final short groupCode;
   /**
    * The index is the group code, giving 490 slots that cover codes 0 to 489.
    */
   private static GroupCodeType[] typeByCode;
   /**
    * The index is the group code minus 1000, giving 80 slots that cover codes 1000 to 1079.
    */
   private static GroupCodeType[] typeByAppCode;

   protected CodeTypes(final short groupCode) {
      this.groupCode = groupCode;
   }

   public final short getCode() {
      return this.groupCode;
   }

   public abstract Object getRawValue();

   /**
    * Rejects a null raw value with IllegalArgumentException, so the getters below never unbox
    * null.
    */
   public final Object getValue() {
      Object value;
      if((value = this.getRawValue()) == null) {
         throw new IllegalArgumentException("Value from null!");
      } else {
         return value;
      }
   }

   /**
    * Works only when the raw value is a Double; any other kind throws ClassCastException, which
    * EedValueNode turns into a type mismatch error.
    */
   public final double getDouble() {
      return (Double)this.getValue();
   }

   /**
    * Accepts a Boolean or any Number, and a number counts as true when its intValue is not zero.
    * For example, Short 2 gives true, while Double 0.5 truncates to 0 and gives false.
    */
   public final boolean getBoolean() {
      Object value;
      return (value = this.getValue()) instanceof Boolean?((Boolean)value).booleanValue():((Number)value).intValue() != 0;
   }

   public final short getShort() {
      return (Short)this.getValue();
   }

   public final int getInt() {
      return (Integer)this.getValue();
   }

   /**
    * For codes typed as handleType, such as 330 or 1005, the value is text parsed strictly as a
    * handle. Every other code needs a raw Long.
    */
   public final long getLong() {
      return forCode(this.groupCode) == handleType?DxfHandle.parseHandleStrict(this.getText()):(Long)this.getValue();
   }

   public final String getString() {
      return this.getText();
   }

   public final byte[] getBytes() {
      return ((ByteArrayValue)this.getValue()).getBytes();
   }

   /**
    * Not final, unlike the other getters; the base form uses toString of the value, and getString,
    * getLong for handles and EedAppEntry.addProperties all go through it.
    */
   public String getText() {
      return this.getValue().toString();
   }

   public final GroupCodeType getType() {
      return forCode(this.groupCode);
   }

   /**
    * Codes are checked in this order. A code below 490 indexes typeByCode directly. Codes 490 to
    * 998 fold into 0 to 99 through modulo with a warning, so 510 becomes 10 and maps to xValType.
    * 999 maps to the comment marker. Codes 1000 to 1079 use typeByAppCode, so 1071 maps to
    * int32Type. Negative codes and codes from 1080 up map to unknownType.
    */
   public static GroupCodeType forCode(short code) {
      if(code >= 0) {
         if(code < typeByCode.length) {
            return typeByCode[code];
         }

         if(code < 999) {
            Debug.warning("Strange group number: " + code);
            return typeByCode[code % 100];
         }

         if(code == 999) {
            return commentType;
         }

         if(code < 1000 + typeByAppCode.length) {
            // The trace check comes first so the message is built only when tracing is on.
            if(Debug.isTrace()) {
               Debug.trace("EED: %0", Short.valueOf(code));
            }

            return typeByAppCode[code - 1000];
         }
      }

      return unknownType;
   }

   /**
    * Passes itself to its type's writeValue, which reports the value to the visitor, and returns
    * that call's result unchanged.
    */
   public boolean process(DxfParseContext context, DxfGroupVisitor visitor) {
      return forCode(this.groupCode).writeValue(this, context, visitor);
   }

   public abstract void write(GroupValueSink sink);

   /**
    * Implementations return this for an equal code and otherwise build a new instance, whose
    * constructor checks the new code's type.
    */
   public abstract CodeTypes withGroupCode(short code);

   static {
      // Runs once when the class is initialised, before any subclass constructor can call getType,
      // so forCode never sees an empty table. Each row in the table literals below covers ten
      // consecutive codes. For example, code 0 maps to entityType, code 8 to layerType, code 100
      // to classType and code 1004 to byteArrType.
      new HandleGroupCodeType("KEYWORD");
      new HandleGroupCodeType("VARNAME");
      layerType = new TextGroupCodeType("LAYER");
      new TextGroupCodeType("LTYPE");
      entityType = new HandleGroupCodeType("ENTITY");
      classType = new TextGroupCodeType("CLASS");
      int16Type = new ShortGroupCodeType("INT16");
      counterType = new ShortGroupCodeType("COUNTER");
      floatType = new DoubleGroupCodeType("FLOAT");
      xValType = new DoubleGroupCodeType("XVAL");
      yValType = new DoubleGroupCodeType("YVAL");
      zValType = new DoubleGroupCodeType("ZVAL");
      byteArrType = new ByteArrayCodec("BYTEARR");
      int32Type = new IntGroupCodeType("INT32");
      int64Type = new LongGroupCodeType("INT64");
      booleanType = new EedBooleanType("BOOLEAN");
      // one line per ten group codes, starting at 0
      typeByCode = new GroupCodeType[]{
         entityType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, layerType, stringType,
         xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType,
         yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType,
         zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type,
         counterType, counterType, counterType, counterType, counterType, counterType, counterType, counterType, counterType, counterType,
         unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType,
         int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type,
         classType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType,
         xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType,
         yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType,
         zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType,
         int64Type, int64Type, int64Type, int64Type, int64Type, int64Type, int64Type, int64Type, int64Type, int64Type,
         int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type,
         unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType,
         unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType,
         unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType,
         xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType, xValType,
         yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType, yValType,
         zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType, zValType,
         unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType,
         unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType,
         unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType,
         int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type,
         int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type,
         booleanType, booleanType, booleanType, booleanType, booleanType, booleanType, booleanType, booleanType, booleanType, booleanType,
         stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType,
         byteArrType, byteArrType, byteArrType, byteArrType, byteArrType, byteArrType, byteArrType, byteArrType, byteArrType, byteArrType,
         handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType,
         handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType,
         handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType,
         handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType,
         handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType,
         int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type,
         int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type,
         handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType,
         int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type,
         stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType,
         int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type,
         stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType,
         int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type,
         int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type, int32Type,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType, stringType,
         handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType, handleType};
      // one line per ten group codes, starting at 1000
      typeByAppCode = new GroupCodeType[]{
         stringType, stringType, stringType, stringType, byteArrType, stringType, stringType, stringType, stringType, stringType,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType, floatType,
         int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type, int16Type,
         int16Type, int32Type, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType, unknownType};
   }
}
