package unnamed;

import de.torrino.util.debug.Debug;

/**
 * Base class for group values.
 * <br>Supports a few static utility methods on group types.
 *
 */
public abstract class DxfValue {
  /**
   * Value type for comment values (group code 999).
   */
  private static ValueType commentType = new CommentValue("COMMENT");

  /**
   * Value type for unknown group codes.
   */
  private static ValueType unknownType = new UnknownValue("UNKNOWN");

  /**
   * Value type for string values.
   */
  private static ValueType stringType = new StringValue("STRING");

  /**
   * Value type for handle values.
   */
  public static final ValueType handleType = new StringValue("HANDLE");

  // Keyword and variable name types are created but not kept.
  static {
    new EntityValue("KEYWORD");
    new EntityValue("VARNAME");
  }

  /**
   * Value type for layer names.
   */
  private static ValueType layerType = new StringValue("LAYER");

  // The line type value type is created but not kept.
  static {
    new StringValue("LTYPE");
  }

  /**
   * Value type for entities (string type) and sections.
   */
  private static ValueType entityType = new EntityValue("ENTITY");

  /**
   * Value type for CLASS values.
   */
  private static ValueType classType = new StringValue("CLASS");

  /**
   * Value type for simple short integer (16 bit) values.
   */
  private static ValueType int16Type = new Int16Value("INT16");

  /**
   * Value type for group counters.
   */
  private static ValueType counterType = new Int16Value("COUNTER");

  /**
   * Value type for double floating point values.
   */
  private static ValueType floatType = new FloatValue("FLOAT");

  /**
   * Value type for x-coordinates of points and other 3D-vectors.
   */
  public static final ValueType xValType = new FloatValue("XVAL");

  /**
   * Value type for y-coordinates of points and other 3D-vectors.
   */
  private static ValueType yValType = new FloatValue("YVAL");

  /**
   * Value type for z-coordinates of points and other 3D-vectors.
   */
  private static ValueType zValType = new FloatValue("ZVAL");

  /**
   * Value type for byte arrays.
   */
  private static ValueType byteArrayType = new ByteArrayValue("BYTEARR");

  /**
   * Value type for integer (32 bit) values.
   */
  private static ValueType int32Type = new Int32Value("INT32");

  /**
   * Value type for integer (64 bit) values.
   */
  private static ValueType int64Type = new Int64Value("INT64");

  /**
   * Value type for a boolean values.
   */
  private static ValueType booleanType = new BooleanValue("BOOLEAN");

  /**
   * List of types by code.
   */
  private static ValueType[] typesByCode = new ValueType[] {
    entityType,                                                         // 0
    stringType, stringType, stringType, stringType, stringType,
    stringType, stringType,                                             // 1-7
    layerType,                                                          // 8
    stringType,                                                         // 9
    xValType, xValType, xValType, xValType, xValType,
    xValType, xValType, xValType, xValType, xValType,                   // 10-19
    yValType, yValType, yValType, yValType, yValType,
    yValType, yValType, yValType, yValType, yValType,                   // 20-29
    zValType, zValType, zValType, zValType, zValType,
    zValType, zValType, zValType, zValType, zValType,                   // 30-39
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 40-49
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 50-59
    int16Type, int16Type, int16Type, int16Type, int16Type,
    int16Type, int16Type, int16Type, int16Type, int16Type,              // 60-69
    counterType, counterType, counterType, counterType, counterType,
    counterType, counterType, counterType, counterType, counterType,    // 70-79
    unknownType, unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType, unknownType,    // 80-89
    int32Type, int32Type, int32Type, int32Type, int32Type,
    int32Type, int32Type, int32Type, int32Type, int32Type,              // 90-99
    classType,                                                          // 100
    stringType, stringType, stringType, stringType, stringType,
    stringType, stringType, stringType, stringType,                     // 101-109
    xValType, xValType, xValType, xValType, xValType,
    xValType, xValType, xValType, xValType, xValType,                   // 110-119
    yValType, yValType, yValType, yValType, yValType,
    yValType, yValType, yValType, yValType, yValType,                   // 120-129
    zValType, zValType, zValType, zValType, zValType,
    zValType, zValType, zValType, zValType, zValType,                   // 130-139
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 140-149
    unknownType, unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType, unknownType,    // 150-159
    int64Type, int64Type, int64Type, int64Type, int64Type,
    int64Type, int64Type, int64Type, int64Type, int64Type,              // 160-169
    int16Type, int16Type, int16Type, int16Type, int16Type,
    int16Type, int16Type, int16Type, int16Type, int16Type,              // 170-179
    unknownType, unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType, unknownType,    // 180-189
    unknownType, unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType, unknownType,    // 190-199
    unknownType, unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType, unknownType,    // 200-209
    xValType, xValType, xValType, xValType, xValType,
    xValType, xValType, xValType, xValType, xValType,                   // 210-219
    yValType, yValType, yValType, yValType, yValType,
    yValType, yValType, yValType, yValType, yValType,                   // 220-229
    zValType, zValType, zValType, zValType, zValType,
    zValType, zValType, zValType, zValType, zValType,                   // 230-239
    unknownType, unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType, unknownType,    // 240-249
    unknownType, unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType, unknownType,    // 250-259
    unknownType, unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType, unknownType,    // 260-269
    int16Type, int16Type, int16Type, int16Type, int16Type,
    int16Type, int16Type, int16Type, int16Type, int16Type,              // 270-279
    int16Type, int16Type, int16Type, int16Type, int16Type,
    int16Type, int16Type, int16Type, int16Type, int16Type,              // 280-289
    booleanType, booleanType, booleanType, booleanType, booleanType,
    booleanType, booleanType, booleanType, booleanType, booleanType,    // 290-299
    stringType, stringType, stringType, stringType, stringType,
    stringType, stringType, stringType, stringType, stringType,         // 300-309
    byteArrayType, byteArrayType, byteArrayType, byteArrayType, byteArrayType,
    byteArrayType, byteArrayType, byteArrayType, byteArrayType, byteArrayType, // 310-319
    handleType, handleType, handleType, handleType, handleType,
    handleType, handleType, handleType, handleType, handleType,         // 320-329
    handleType, handleType, handleType, handleType, handleType,
    handleType, handleType, handleType, handleType, handleType,         // 330-339
    handleType, handleType, handleType, handleType, handleType,
    handleType, handleType, handleType, handleType, handleType,         // 340-349
    handleType, handleType, handleType, handleType, handleType,
    handleType, handleType, handleType, handleType, handleType,         // 350-359
    handleType, handleType, handleType, handleType, handleType,
    handleType, handleType, handleType, handleType, handleType,         // 360-369
    int16Type, int16Type, int16Type, int16Type, int16Type,
    int16Type, int16Type, int16Type, int16Type, int16Type,              // 370-379
    int16Type, int16Type, int16Type, int16Type, int16Type,
    int16Type, int16Type, int16Type, int16Type, int16Type,              // 380-389
    handleType, handleType, handleType, handleType, handleType,
    handleType, handleType, handleType, handleType, handleType,         // 390-399
    int16Type, int16Type, int16Type, int16Type, int16Type,
    int16Type, int16Type, int16Type, int16Type, int16Type,              // 400-409
    stringType, stringType, stringType, stringType, stringType,
    stringType, stringType, stringType, stringType, stringType,         // 410-419
    int32Type, int32Type, int32Type, int32Type, int32Type,
    int32Type, int32Type, int32Type, int32Type, int32Type,              // 420-429
    stringType, stringType, stringType, stringType, stringType,
    stringType, stringType, stringType, stringType, stringType,         // 430-439
    int32Type, int32Type, int32Type, int32Type, int32Type,
    int32Type, int32Type, int32Type, int32Type, int32Type,              // 440-449
    int32Type, int32Type, int32Type, int32Type, int32Type,
    int32Type, int32Type, int32Type, int32Type, int32Type,              // 450-459
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 460-469
    stringType, stringType, stringType, stringType, stringType,
    stringType, stringType, stringType, stringType, stringType,         // 470-479
    handleType, handleType, handleType, handleType, handleType,
    handleType, handleType, handleType, handleType, handleType          // 480-489
  };

  /**
   * List of types by code for extended user data, starting at code 1000.
   */
  private static ValueType[] extendedTypes = new ValueType[] {
    stringType, stringType, stringType, stringType,                     // 1000-1003
    byteArrayType,                                                      // 1004
    stringType, stringType, stringType, stringType, stringType,         // 1005-1009
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 1010-1019
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 1020-1029
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 1030-1039
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 1040-1049
    floatType, floatType, floatType, floatType, floatType,
    floatType, floatType, floatType, floatType, floatType,              // 1050-1059
    int16Type, int16Type, int16Type, int16Type, int16Type,
    int16Type, int16Type, int16Type, int16Type, int16Type,              // 1060-1069
    int16Type,                                                          // 1070
    int32Type,                                                          // 1071
    unknownType, unknownType, unknownType, unknownType,
    unknownType, unknownType, unknownType, unknownType                  // 1072-1079
  };

/**
 * Creates a value for the group code.
 *
 * @param groupCode group code
 */
  protected DxfValue(final short groupCode) {
    // The group code is fixed for the life of the value. The type is not stored but derived from
    // this code on every call, so withGroupCode is the only way to get a value of another type.
    this.groupCode = groupCode;
  }

  /**
 * Retrieve the group code.
 *
 * @return group code
 */
  public final short getGroupCode() {
    return groupCode;
  }

  /**
 * Returns the "actual" value.
 *
 * @return a value
 */
  abstract public Object getValue();

  /**
 * Returns the "actual" value; throws a
 * {@link ClassCastException} if the value is null.
 *
 * @return a value
 */
  final Object requireValue() {
    // A null value is reported as ClassCastException. Callers of getDouble, getShort and getInt
    // then see one exception type for both a missing and a mistyped value.
    Object value = this.getValue();
    if (value == null) {
      throw new ClassCastException("Value from null!");
    }

    return value;
  }

  /**
 * Convenience method to return the floating point value.
 *
 * @return value as a double
 */
  public final double getDouble() {
    // Throws ClassCastException unless the value is a Double, for example when this is an int16
    // value.
    return ((Double)requireValue()).doubleValue();
  }

  /**
 * Convenience method to return the short integer value.
 *
 * @return value as a short
 */
  public final short getShort() {
    // Throws ClassCastException unless the value is exactly a Short. An Integer from an int32 code
    // is not widened or narrowed.
    return ((Short)requireValue()).shortValue();
  }

  /**
 * Convenience method to return an integer value.
 *
 * @return value as an int
 */
  public final int getInt() {
    // Throws ClassCastException unless the value is exactly an Integer.
    return ((Integer)requireValue()).intValue();
  }

  /**
 * Convenience method to return a String value.
 *
 * @return text value
 */
  public final String getText() {
    // Goes through formatValue, so a subclass that overrides formatting changes getText too. A
    // null value throws ClassCastException here as well.
    return formatValue();
  }

  /**
 * Returns a character string from the value.
 *
 * @return text value
 */
  public String formatValue() {
    return requireValue().toString();
  }

  /**
 * Retrieve the type of this value.
 * The type is derived from the group code.
 *
 * @return the type of this value
 */
  public final ValueType getType() {
    return typeForCode(groupCode);
  }

  /**
 * Searches the value type for the specified group code.
 *
 * @param code group code
 * @return value type for the group code
 */
  public static ValueType typeForCode(final short code) {
    // Negative codes have no table slot and map to the unknown type.
    if (code < 0) {
      return unknownType;
    } else if (code < typesByCode.length) {
      // Codes 0 to 489 index the table directly. It has exactly 490 entries, and the index equals
      // the group code.
      return typesByCode[code];
    } else if (code < 999) {
      Debug.c("Strange group number: " + code);

      // Codes 490 to 998 fall back to their last two digits, which always gives an index from 0 to
      // 99. For example 512 gives index 12, which is xValType.
      return typesByCode[code % 100];
    } else if (code == 999) {
      // Code 999 sits between the two tables and is handled on its own.
      return commentType;
    } else if (code < 1000 + extendedTypes.length) {
      if (Debug.a()) {
        Debug.a("EED: %0", new Short(code));
      }
      // Codes 1000 to 1079 use the extended table of 80 entries. For example 1071 gives index 71,
      // which is int32Type.
      return extendedTypes[code - 1000];
    }

    // Codes from 1080 upward, up to Short.MAX_VALUE, are unknown.
    return unknownType;
  }

  /**
 * Processes a value at parsing.
 *
 * @param listener parse listener
 * @param handler handler receiving the value
 *
 * @return result of parsing
 */
  public final boolean process(final DxfParseContext listener, final GroupHandler handler) {
    // Parsing is delegated to the type derived from the current group code, and its result is
    // returned unchanged.
    return typeForCode(groupCode).process(this, listener, handler);
  }

  /**
 * Writes this value to the specified group writer.
 *
 * @param writer value writer
 */
  public abstract void accept(GroupWriter writer);

  /**
 * Creates a value with the specified group code.
 *
 * @param groupCode the group code of the new value
 * @return a value with the given group code
 */
  public abstract DxfValue withGroupCode(final short groupCode);

  private final short groupCode;
}
