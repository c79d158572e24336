/*
 * Wraps a single DXF value as a leaf tree node: it has no children, reports itself as its own
 * parent and root, and writes or collects just that one value. The typed getters first check the
 * requested group code against the value's own code. They then turn a ClassCastException from the
 * value into a DxfFileException with a type-mismatch key.
 */
package unnamed;

import java.util.Collection;
import de.torrino.dxf.file.DxfFileException;

/**
 * A wrapper to turn EED values into tree nodes.
 */
public final class EedGroupValue implements TreeNode2
{

  private final DxfValue value;

  public EedGroupValue(DxfValue value)
  {
    this.value = value;
  }

  // Implementation of the TreeNode interface
  @Override
  public final TreeNode2[] getChildren()
  {
    // Returns null rather than an empty array, so this node has no children.
    return null;
  }

  @Override
  public final DxfValue[] getLines(boolean recusive)
  {
    return new DxfValue[]{value};
  }

  @Override
  public final void addAll(Collection c, boolean recursive)
  {
    c.add(value);
  }

  @Override
  public final TreeNode2 getParent()
  {
    return this;
  }

  @Override
  public final void writeTo(CountingGroupWriter gw)
  {
    value.writeTo(gw);
  }

  @Override
  public final TreeNode2 getRoot()
  {
    return this;
  }

  @Override
  public final double getDouble(int code) throws DxfFileException
  {
    checkGroupCode(code);
    try
    {
      return value.getDoubleValue();
    }
    catch (ClassCastException e)
    {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }

  @Override
  public final String getString(int code) throws DxfFileException
  {
    checkGroupCode(code);
    try
    {
      return value.getStringValue();
    }
    catch (ClassCastException e)
    {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }

  private void checkGroupCode(int code) throws DxfFileException
  {
    // The mismatch is reported with both the requested code and the value's actual code.
    if (value.getGroupCode() != code)
    {
      throw new DxfFileException("err!eedGroupMismatch", new Integer(code), new Short(value.getGroupCode()));
    }
  }

  @Override
  public final short getShort(int code) throws DxfFileException
  {
    checkGroupCode(code);
    try
    {
      return value.getShortValue();
    }
    catch (ClassCastException e)
    {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }
}
