/*
 * Reads a sector-based container held in one in-memory buffer. The header gives the sector size
 * and where the tables start, an allocation table maps each sector to the next one in its chain,
 * and a directory tree names the entries. Streams smaller than the header's cutoff live inside a
 * separate mini stream, itself read from the root entry's chain, and are followed through a second
 * table of smaller sectors. readStream resolves a slash path through the tree and copies the
 * matching chain into a new array. Every read moves the shared buffer's position.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.regex.Pattern;

public final class CompoundFile {
   final ByteBuffer buffer;
   final Header header;
   final SectorChain difat;
   final SectorTable fat;
   private DirectoryTree directory;
   private ByteBuffer miniStream;
   private SectorTable miniFat;

   /**
    * Each step needs the ones before it: the main table walks difat.sectors, the directory reads
    * through the main table, the mini stream comes from the root entry, and the mini table is read
    * through the main table. Header reads from the buffer's current position, so that position
    * must be at the file's first byte.
    */
   public CompoundFile(ByteBuffer buffer) throws IOException {
      this.buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
      this.header = new Header(this.buffer);
      this.difat = new SectorChain(this);
      this.fat = new SectorTable(this, false);
      this.directory = new DirectoryTree(this);
      this.miniStream = ByteBuffer.wrap(this.readSectors(this.directory.root.entry.startSector, this.directory.root.entry.size)).order(ByteOrder.LITTLE_ENDIAN);
      this.miniFat = new SectorTable(this, true);
   }

   /**
    * The first sector-sized block holds the header, hence the +1. Example: with a sectorShift of 9
    * the size is 512, so sector 0 starts at 512 and sector 3 at 2048.
    */
   public final int sectorOffset(int sector) {
      return (sector + 1) * this.sectorSize();
   }

   public final int sectorSize() {
      return 1 << this.header.sectorShift;
   }

   /**
    * Follows the main table's chain from sector for size bytes; the offset of one sector skips the
    * header block, matching sectorOffset.
    */
   final byte[] readSectors(int sector, int size) {
      byte[] bytes;
      copyChain(bytes = allocate(size, this.buffer), this.fat, this.buffer, sector, this.sectorSize(), this.sectorSize());
      return bytes;
   }

   /**
    * Bounds the allocation by the source's limit, so a corrupt size cannot ask for more bytes than
    * the source holds.
    */
   private static byte[] allocate(int size, ByteBuffer source) {
      if (size < 0 || size > source.limit()) {
         throw new IllegalArgumentException("Invalid stream size: " + size);
      }
      return new byte[size];
   }

   /**
    * Copies whole sectors while more than one sector's worth remains, taking the next sector from
    * the table after each. It then copies the remainder and stops. Example: 1300 bytes with
    * 512-byte sectors gives 512, 512 and then 276, with the table read twice. Zero bytes gives no
    * reads.
    */
   private static void copyChain(byte[] bytes, SectorTable table, ByteBuffer buffer, int sector, int sectorSize, int offset) {
      int pos = 0;

      while(pos < bytes.length) {
         int n;
         long position = (long)sector * sectorSize + offset;
         // Rejects a negative sector, a non-positive sector size, or a read past the buffer's
         // limit; a chain that ends while bytes remain fails here.
         if (sector < 0 || sectorSize <= 0 || position + Math.min(bytes.length - pos, sectorSize) > buffer.limit()) {
            throw new IllegalArgumentException("Invalid sector: " + sector);
         }
         buffer.position((int)position);
         // When exactly one sector's worth remains, the else branch finishes, so the table entry
         // after the last sector is never read.
         if ((n = bytes.length - pos) > sectorSize) {
            if (sector >= table.values.length) {
               throw new IllegalArgumentException("Invalid sector: " + sector);
            }
            buffer.get(bytes, pos, sectorSize);
            pos += sectorSize;
            sector = table.values[sector];
         } else {
            buffer.get(bytes, pos, n);
            pos += n;
         }
      }

   }

   public final List listEntries() {
      return this.directory.listPaths();
   }

   /**
    * Only paths starting with "/" are resolved; other paths return null, as do a name missing from
    * the tree and an entry that is not a stream.
    */
   public final byte[] readStream(String path) {
      DirectoryTree tree = this.directory;
      String p = path;
      DirectoryTree dirTree = tree;
      String[] parts;
      TreeNode2 resolved;
      if ((parts = p.split(Pattern.quote("/")))[0].isEmpty()) {
         TreeNode2 current = dirTree.root;

         for(int i = 1; i < parts.length; ++i) {
            String name = parts[i];
            if ((current = (TreeNode2)current.children.get(name)) == null) {
               break;
            }
         }

         resolved = current;
      } else {
         resolved = null;
      }

      TreeNode2 found = resolved;
      if (resolved == null) {
         return null;
      } else {
         TreeNode2 target = found;
         CompoundFile owner = this;
         DirectoryEntry dirEntry = target.entry;
         CompoundFile other = this;
         if (dirEntry.type != EntryType.Stream) {
            return null;
         } else {
            int start = dirEntry.startSector;
            int size = dirEntry.size;
            int sector = start;
            CompoundFile self = other;
            // Sizes at or above the cutoff come from the main buffer and main table; smaller ones
            // come from the mini stream and mini table.
            byte[] bytes = allocate(size, size >= self.header.miniStreamCutoff ? self.buffer : self.miniStream);
            if (size >= self.header.miniStreamCutoff) {
               copyChain(bytes, self.fat, self.buffer, sector, self.sectorSize(), self.sectorSize());
            } else {
               // Mini sectors are counted from the mini stream's first byte, so the offset is 0
               // and the sector size is 1 << miniSectorShift.
               copyChain(bytes, self.miniFat, self.miniStream, sector, 1 << self.header.miniSectorShift, 0);
            }

            return bytes;
         }
      }
   }
}
