/*
 * Reads and writes an ACIS header record: two integer flag fields and an active flag stored as an
 * integer. From HEADER_STRINGS_VERSION on, it also holds two strings, a text timestamp and three
 * doubles. The format version is taken from the reader at construction, and it decides which
 * fields both readRecord and writeRecord handle.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ACIS data record.
 */
public final class DataRecord implements AcisConstants {
   /**
    * Fixed at construction, so a record is written back in the layout it was read with, whatever
    * version the sink uses.
    */
   private int version;

   /**
    * The pattern uses English day and month abbreviations, then the time and a four-digit year.
    * The Locale keeps parsing and formatting independent of the default locale.
    */
   private static final DateFormat dateFormat
      = new  SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

   /**
    * Creates a data record from a source.
    * @param reader Source
    */
   public DataRecord(AcisReader reader) throws AcisException {
      version = reader.getVersion();
      readRecord(reader);
   }

   public final int getVersion() {
      return version;
   }

   private int flagsA;

   private int flagsB;

   private boolean active;

   private String label;

   private String name;

   private Date timestamp;

   private double valueA;

   private double valueB;

   private double valueC;

   public final int getFlagsA() {
      return flagsA;
   }

   @Override
   public final void readRecord(AcisReader reader) throws AcisException {
      flagsA = reader.readIntValue();
      flagsB = reader.readIntValue();

      // Any nonzero integer counts as active; writing stores it back as 1 or 0.
      active = reader.readIntValue() != 0;

      if (version >= HEADER_STRINGS_VERSION) {
         label = reader.readString();
         name = reader.readString();

        timestamp = parseTimestamp(reader.readString());

        valueA = reader.readDouble();
        valueB = reader.readDouble();
        valueC = reader.readDouble();
      }
   }

   /**
    * @param timestampStr a timestamp
    * @return a date object representing the timestamp, or the current date if it cannot be parsed
    */
   private Date parseTimestamp(String timestampStr) {
      try {
         return dateFormat.parse(timestampStr);
      } catch (ParseException e) {
         return new Date();
      }
   }

   @Override
   public final void writeRecord(AcisSink sink) {
      sink.writeInt(flagsA);
      sink.writeInt(flagsB);
      sink.writeInt(active ? 1 : 0);

      if (version >= HEADER_STRINGS_VERSION) {
         // In newer versions the record is split into three lines: the three integers, then the
         // two strings and the timestamp, then the three doubles. Older versions end after the
         // integers.
         sink.endRecord();

         sink.writeString(label);
         sink.writeString(name);

         sink.writeString(dateFormat.format(timestamp));

         sink.endRecord();

         sink.writeDouble(valueA);
         sink.writeDouble(valueB);
         sink.writeDouble(valueC);
      }

      sink.endRecord();
   }
}
