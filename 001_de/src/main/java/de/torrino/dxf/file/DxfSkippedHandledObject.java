/*
 * Keeps the raw groups of a handled object the reader does not interpret, so that it can be
 * written back out. In READ_FOR_WRITING mode each setGroup overload wraps its value in a matching
 * group and appends it, and every overload returns true, so each group counts as accepted.
 * finishRead registers the object under its handle, and write emits the type, the handles, then
 * the stored groups.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfByteArrayGroup;
import de.torrino.dxf.file.groups.DxfFloatGroup;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.groups.DxfIntGroup;
import de.torrino.dxf.file.groups.DxfLongIntGroup;
import de.torrino.dxf.file.groups.DxfStringGroup;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for all skipped handled objects.
 */
public abstract class DxfSkippedHandledObject extends DxfHandledObject {
  /** Reference to the list of groups contained in this object. */
  private List groups;

  /** Constructor. */
  protected DxfSkippedHandledObject() {
    super();
  }

  /**
   * Constructor for clones.
   * @param other the object to be cloned
   */
  protected DxfSkippedHandledObject(DxfSkippedHandledObject other) {
    super(other);
    this.groups = flatCopy(other.groups);
  }

  /**
   * Adds a group to the list of groups in this object.
   * @param grp the DxfGroup to be added.
   */
  protected void addGroup(DxfGroup grp) {
    // Created lazily on the first recorded group.
    if (groups==null) this.groups = new ArrayList();
    groups.add(grp);
  }

  public boolean setGroup(short code, String value, DxfFile dxf) {
    // Only the string overload asks the superclass first: a group it did not take is recorded, and
    // a code 100 group is recorded even when taken.
    if (!super.setGroup(code, value, dxf) || code==100) {
      if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
        try {
          this.addGroup(new DxfStringGroup(code, value));
        } catch (DxfFileException dex) {
          // ignored
        }
      }
    }
    return true;
  }

  public boolean setGroup(short code, double value, DxfFile dxf) {
    // Numeric and byte overloads bypass the superclass and record every group in this mode.
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfFloatGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return true;
  }

  public boolean setGroup(short code, short value, DxfFile dxf) {
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfIntGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return true;
  }

  public boolean setGroup(short code, int value, DxfFile dxf) {
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfLongIntGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return true;
  }

  public boolean setGroup(short code, byte[] value, DxfFile dxf) {
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfByteArrayGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return true;
  }

  public boolean finishRead(DxfFile dxf) {
    // An object without a handle is not registered, so it cannot be looked up by handle.
    if (getHandle()!=null) dxf.registerHandledObject(getHandle(), this);
    return true;
  }

  public int prepareWrite(DxfFile dxf) {
    // The extra point is for the type line that write emits first.
    return 1+super.prepareWrite(dxf);
  }

  public void write(ExtendedDxfWriter dest, DxfFile dxf) throws DxfFileException {
    dest.write(0, getObjectType());
    this.writeHandles(dest, dxf);

    if (groups!=null) {
      for (Iterator e=groups.iterator(); e.hasNext();) {
        dest.write((DxfGroup)e.next());
      }
    }
    // Adds one point for the whole object, however many groups were written.
    dest.addWritePoints(1);
  }

}
