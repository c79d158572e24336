/*
 * Loads one allocation table as an int array in which values[i] is the sector that follows i in
 * its chain. The main table is read sector by sector from the positions listed in
 * file.difat.sectors. The mini table is read as one chain through the main table, which must
 * already be built. Entries are decoded as little-endian ints.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class SectorTable {
   final int[] values;

   SectorTable(CompoundFile file, boolean mini) {
      // Example: 512-byte sectors hold 128 entries each.
      int intsPerSector = file.sectorSize() / 4;
      ByteBuffer buffer;
      if (mini) {
         // A long product avoids int overflow, and negative counts or counts larger than the
         // buffer are rejected before any array is allocated.
         if (file.header.miniFatSectorCount < 0 || (long)file.header.miniFatSectorCount * file.sectorSize() > file.buffer.limit()) {
            throw new IllegalArgumentException("Invalid mini FAT sector count: " + file.header.miniFatSectorCount);
         }
         int count = file.header.miniFatSectorCount * intsPerSector;
         // Each entry takes four bytes, so count << 2 is the byte length of the chain. Example: 2
         // mini table sectors of 512 bytes give 256 entries and 1024 bytes.
         buffer = ByteBuffer.wrap(file.readSectors(file.header.firstMiniFatSector, count << 2)).order(ByteOrder.LITTLE_ENDIAN);
         this.values = new int[count];

         for(int index = 0; index < count; ++index) {
            this.values[index] = buffer.getInt();
         }
      } else {
         // One block of entries for each listed sector, concatenated in list order, so an entry's
         // index is its sector number.
         this.values = new int[file.difat.sectors.length * intsPerSector];
         int count = 0;
         int[] sectors;
         int length = (sectors = file.difat.sectors).length;

         for(int index = 0; index < length; ++index) {
            int sector = sectors[index];
            // Positions the shared buffer absolutely and relies on the little-endian order set by
            // CompoundFile.
            file.buffer.position(file.sectorOffset(sector));

            for(int j = 0; j < intsPerSector; ++j) {
               this.values[count++] = file.buffer.getInt();
            }
         }
      }

   }
}
