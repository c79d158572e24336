/*
 * Constant order matters: DirectoryEntry maps the stored type byte to these by ordinal.
 */
package unnamed;

enum EntryType
{
  Invalid,
  Storage,
  Stream,
  LockBytes,
  Property,
  Root
}
