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
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for all skipped entities.
 */
public abstract class DxfSkippedEntity extends DxfEntity {
  /** Reference to the list of groups contained in this entity. */
  private List groups;

  /** Constructor. */
  protected DxfSkippedEntity() {
    super();
  }

  /**
   * Constructor for clones.
   * @param other the entity to be cloned
   */
  protected DxfSkippedEntity(DxfSkippedEntity other) {
    super(other);
    if (other.groups!=null) this.groups = new ArrayList(other.groups);
  }

  /**
   * Adds a group to the list of groups in this entity.
   * @param grp the DxfGroup to be added.
   */
  protected void addGroup(DxfGroup grp) {
    if (groups==null) groups = new LinkedList();
    groups.add(grp);
  }

  public boolean setGroup(short code, String value, DxfFile dxf) {
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfStringGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return super.setGroup(code, value, dxf);
  }

  public boolean setGroup(short code, double value, DxfFile dxf) {
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfFloatGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return super.setGroup(code, value, dxf);
  }

  public boolean setGroup(short code, short value, DxfFile dxf) {
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfIntGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return super.setGroup(code, value, dxf);
  }

  public boolean setGroup(short code, int value, DxfFile dxf) {
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfLongIntGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return false;
  }

  public boolean setGroup(short code, byte[] value, DxfFile dxf) {
    if (dxf.getReadMode()==DxfSettings.READ_FOR_WRITING) {
      try {
        this.addGroup(new DxfByteArrayGroup(code, value));
      } catch (DxfFileException dex) {
        // ignored
      }
    }
    return super.setGroup(code, value, dxf);
  }

  public int prepareWrite(DxfFile dxf) {
    return groups!=null ? 1+groups.size() : 0;
  }

  public void write(ExtendedDxfWriter dest, DxfFile dxf) throws DxfFileException {
    if (this.groups!=null) {
      dest.write(0, getEntityType());
      for (Iterator e=this.groups.iterator(); e.hasNext();) {
        dest.write((DxfGroup)e.next());
      }
      dest.addWritePoints(1+groups.size());
    }
  }
}
