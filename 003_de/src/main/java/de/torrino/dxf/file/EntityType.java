/*
 * Names a kind of DXF entity; instances are equal only to themselves, hash by identity and sort
 * alphabetically by name.
 */
package de.torrino.dxf.file;

public final class EntityType implements Comparable
{
  private final String name;

  EntityType(String name)
  {
    this.name = name;
  }

  public final String getName()
  {
    return this.name;
  }

  @Override
  public final String toString()
  {
    return this.name;
  }

  @Override
  public final boolean equals(Object o)
  {
    return (o == this);
  }

  @Override
  public final int hashCode()
  {
    return super.hashCode();
  }

  @Override
  public final int compareTo(Object o)
  {
    return this.name.compareTo(((EntityType)o).name);
  }
}
