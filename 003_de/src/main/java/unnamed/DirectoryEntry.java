/*
 * Reads one 128-byte directory entry of a compound file from the file's shared buffer at its
 * current position, keeping name, type, sibling and child indices, start sector and size.
 * DirectoryTree creates entries back to back, so the constructor must consume exactly 128 bytes,
 * skipped fields included.
 */
package unnamed;

public final class DirectoryEntry
{
  final String name;
  final EntryType type;
  final int leftSibling;
  final int rightSibling;
  final int child;
  final int startSector;
  final int size;


  DirectoryEntry(final DirectoryTree tree, final CompoundFile file)
  {
    final StringBuilder b = new StringBuilder(32);
    boolean zero = false;
    // The name field is always 32 two-byte chars; chars after the first zero are read but dropped
    // so the buffer lands on the next field.
    for (int i = 0; i < 32; ++i)
    {
      final char c = file.buffer.getChar();
      if (!zero)
      {
        if (c == 0)
          zero = true;
        else
          b.append(c);
      }
    }
    name = b.toString();
    file.buffer.getShort();
    // The type byte indexes EntryType by ordinal; a byte outside 0 to 5 makes the array lookup
    // throw.
    type = EntryType.values()[file.buffer.get()];
    NodeColor.values();
    file.buffer.get(); // node color, not used
    leftSibling = file.buffer.getInt();
    rightSibling = file.buffer.getInt();
    child = file.buffer.getInt();
    DirectoryTree.readUuid(file.buffer);
    file.buffer.getInt();
    file.buffer.getLong();
    file.buffer.getLong();
    startSector = file.buffer.getInt();
    size = file.buffer.getInt();
    file.buffer.getShort();
    file.buffer.getShort();
  }


  @Override
  public final String toString()
  {
    final StringBuilder b = new StringBuilder(2 * name.length());
    for (int i = 0, l = name.length(); i < l; ++i)
    {
      final char c = name.charAt(i);
      // Control characters are shown in caret form, e.g. char 5 becomes "^E".
      if (c < 32)
        b.append("^").append((char)(c + 64));
      else
        b.append(c);
    }
    return String.format("%s (%s)", b.toString(), type);
  }
}
