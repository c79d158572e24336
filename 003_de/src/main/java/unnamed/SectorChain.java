/*
 * Collects the sector numbers of all FAT sectors of a compound file into sectors: the first come
 * from the header's DIFAT array, the rest from a linked chain of DIFAT sectors read through the
 * shared buffer.
 */
package unnamed;

final class SectorChain
{
  final int[] sectors;


  SectorChain(final CompoundFile file)
  {
    final int fatEntryCount = file.header.fatSectorCount;
    // A negative count, or more entries beyond the header than the buffer has 4-byte ints, is
    // rejected before the array is allocated.
    if (fatEntryCount < 0 ||
        fatEntryCount - file.header.difatEntries.length > file.buffer.capacity() / 4)
      throw new IllegalStateException("Invalid FAT entry count: " + fatEntryCount);
    sectors = new int[fatEntryCount];

    // simple case: complete FAT overview
    if (sectors.length <= file.header.difatEntries.length)
    {
      System.arraycopy(file.header.difatEntries, 0, sectors, 0, sectors.length);
    }
    else
    {
      // simple case: the first FAT entries
      System.arraycopy(file.header.difatEntries, 0, sectors, 0, file.header.difatEntries.length);

      // more complicated: the DI-FAT entries
      int difatSector = file.header.firstDifatSector;
      int entry = file.header.difatEntries.length;
      while (entry < sectors.length)
      {
        final int offset = file.sectorOffset(difatSector);
        file.buffer.position(offset);
        // Each DIFAT sector holds sectorSize/4 - 1 sector numbers followed by the next DIFAT
        // sector's number. Example: 10 header entries, a count of 300 and 512-byte sectors take
        // 127 numbers from each of two DIFAT sectors, then the last 36 from a third, whose link is
        // not read.
        int difatEntries = file.sectorSize() / 4 - 1;
        if (difatEntries <= 0)
          throw new IllegalStateException("Invalid sector size: " + file.sectorSize());
        if (difatEntries >= sectors.length - entry)
        {
          while (entry < sectors.length)
          {
            sectors[entry++] = file.buffer.getInt();
          }
        }
        else
        {
          final int last = entry + difatEntries;
          while (entry < last)
          {
            sectors[entry++] = file.buffer.getInt();
          }
          difatSector = file.buffer.getInt();
        }
      }
    }
  }
}
