/*
 * Two node colors; DirectoryEntry reads the color byte but does not map it to these.
 */
package unnamed;

enum NodeColor
{
  Red,
  Black
}
