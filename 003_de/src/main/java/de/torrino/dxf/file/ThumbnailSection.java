package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.CodeTypes;
import unnamed.Config;
import unnamed.CountingGroupWriter;
import unnamed.DxfReader;

/**
 * A dxf file section holding the thumbnail image
 */
public final class ThumbnailSection extends Section
{
   /**
    * While reading, the array may be larger than the data. thumbnailLength counts the valid bytes.
    */
   private byte[] thumbnailData;
   private int thumbnailLength = 0;

   static
   {
      Config.setDefault("dxf.thumbnail.debug", false);
   }

   /**
    * Constructs the THUMBNAILIMAGE section
    *
    * @param file the dxf file this section belongs to
    */
   public ThumbnailSection(DxfFile file)
   {
      super(file, "THUMBNAILIMAGE");
   }

   /**
    * Called when this section is loaded from a file.
    */
   @Override
   final void onLoad()
   {
      super.onLoad();
      // Trims the read buffer so that writeTo can rely on the array length. For example, 300 bytes
      // read into a 508-byte buffer become a 300-byte array.
      if (this.thumbnailData != null && this.thumbnailLength < this.thumbnailData.length)
      {
         // Cut off the array at the exact length
         byte[] ta = new byte[this.thumbnailLength];
         System.arraycopy(this.thumbnailData, 0, ta, 0, this.thumbnailLength);
         this.thumbnailData = ta;
      }
   }

   @Override
   final void read(DxfReader reader) throws DxfFileException
   {
      // Group 90 holds the data length, followed by a number of group 310 data chunks
      int declaredLength = -1;
      while (true)
      {
         CodeTypes group = reader.readGroupObject();
         switch (group.getCode())
         {
            case 90:
               // Group 90 counts only once, and only before any data. A negative length becomes 0,
               // which forces the first chunk to grow the array.
               if (declaredLength < 0 && this.thumbnailData == null)
               {
                  declaredLength = Math.max(0, reader.readIntValue());
               }
               else
               {
                  Debug.error("Group 90 appearing too late in THUMBNAILIMAGE line %0!",
                          String.valueOf(reader.getLineNumber()));
               }
               break;
            case 310:
               byte[] data = reader.readBinaryValue();
               // If the data has not been initialized yet, initialize it
               if (this.thumbnailData == null)
               {
                  if (declaredLength < 0)
                  {
                     Debug.error("Missing group 90 in THUMBNAILIMAGE line %0!",
                             String.valueOf(reader.getLineNumber()));
                     // Without a length, the first buffer holds two chunks: a 127-byte first chunk
                     // gives 254 bytes.
                     this.thumbnailData = new byte[2 * data.length];
                  }
                  else
                  {
                     // The length from group 90 is a hint only, the array grows with the data actually read
                     this.thumbnailData = new byte[Math.min(declaredLength, 2 * data.length)];
                  }
               }
               // If there is no more room in the array, grow the array
               if (this.thumbnailLength + data.length > this.thumbnailData.length)
               {
                  // Warns when the data exceeds the declared length. Without group 90, every
                  // growth warns.
                  if (this.thumbnailLength + data.length > declaredLength)
                  {
                     Debug.error("Byte array too short in THUMBNAILIMAGE line %0!",
                             String.valueOf(reader.getLineNumber()));
                  }
                  // The new size is double the larger of buffer and chunk. A full 254-byte buffer
                  // plus a 127-byte chunk gives 508 bytes.
                  byte[] tab = new byte[2 * Math.max(this.thumbnailData.length, data.length)];
                  System.arraycopy(this.thumbnailData, 0, tab, 0, this.thumbnailLength);
                  this.thumbnailData = tab;
               }
               // Append the data
                System.arraycopy(data, 0, this.thumbnailData, this.thumbnailLength, data.length);
               // Set the thumbnailLength to the new size
               this.thumbnailLength += data.length;
               break;
            case 0:
               // Any group 0 other than ENDSEC ends reading with an error.
               if (!"ENDSEC".equals(group.getString()))
                  throw new DxfFileException("err!InThumbNailImage", group.getString(), reader.getLineNumber());
               return;
            // Other groups are logged and skipped.
            default:
               Debug.error("Unexpected group with code %0 in THUMBNAILIMAGE line %1",
                       String.valueOf(group.getCode()), String.valueOf(reader.getLineNumber()));
               break;
         }
      }
   }

   /**
    * Writes the section data to a writer.
    *
    * @param writer the writer to write to.
    */
   @Override
   public final void writeTo(CountingGroupWriter writer)
   {
      // Without a thumbnail, the whole section is left out.
      if (this.thumbnailData != null)
      {
         this.writeHeader(writer);
         writer.writeShort(90, this.thumbnailData.length);
         writer.writeBytes(310, this.thumbnailData);
         writer.writeString(0, "ENDSEC");
         writer.advance(this.thumbnailData.length / 127);
      }
   }
}
