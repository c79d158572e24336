/*
 * Parses the fixed-layout header at the buffer's current position, after checking that its first 8
 * bytes match a fixed signature and throwing IOException if they don't. Fields are read in file
 * order, and several are skipped by reads whose results are not kept. The 109 table sector numbers
 * stored in the header itself are kept in difatEntries, leaving the buffer just past them.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

final class Header {
   private static final byte[] magic = new byte[]{-48, -49, 17, -32, -95, -79, 26, -31};
   final short sectorShift;
   final short miniSectorShift;
   final int fatSectorCount;
   final int firstDirectorySector;
   final int miniStreamCutoff;
   final int firstMiniFatSector;
   final int miniFatSectorCount;
   final int firstDifatSector;
   /**
    * The header always holds exactly 109 entries, and the loop reads all of them.
    */
   final int[] difatEntries = new int[109];

   public Header(ByteBuffer buffer) throws IOException {
      byte[] prefix = new byte[magic.length];
      buffer.get(prefix);
      if (!Arrays.equals(prefix, magic)) {
         throw new IOException("Invalid magic header prefix!");
      } else {
         // The result is not kept; the call only advances the buffer past those bytes.
         DirectoryTree.readUuid(buffer);
         buffer.getShort();
         buffer.getShort();
         buffer.getShort();
         // The sector size is 1 << sectorShift, as computed by CompoundFile.sectorSize.
         this.sectorShift = buffer.getShort();
         this.miniSectorShift = buffer.getShort();
         buffer.getShort();
         buffer.getInt();
         buffer.getInt();
         this.fatSectorCount = buffer.getInt();
         this.firstDirectorySector = buffer.getInt();
         buffer.getInt();
         // Streams at or above this size are read through the main table; smaller ones through the
         // mini table.
         this.miniStreamCutoff = buffer.getInt();
         this.firstMiniFatSector = buffer.getInt();
         this.miniFatSectorCount = buffer.getInt();
         this.firstDifatSector = buffer.getInt();
         buffer.getInt();

         for(int i = 0; i < this.difatEntries.length; ++i) {
            this.difatEntries[i] = buffer.getInt();
         }

      }
   }
}
