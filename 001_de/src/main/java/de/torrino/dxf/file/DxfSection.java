package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.io.DxfGroupAccess;
import de.torrino.dxf.file.io.DxfWriteInterface;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for DXF sections.
 */
public class DxfSection implements HandledObjectCollector, DxfWriteInterface {
  /** The name of this section. */
  final String name;
  /** Reference to the list of groups contained in this section. */
  private List groups;

  /**
   * Constructor.
   * @param name the name of this section.
   */
  DxfSection(String name) {
    super();
    this.name = name;
  }

  /**
   * Constructor for clones.
   * @param other the section to be cloned
   */
  protected DxfSection(DxfSection other) {
    this.name = other.name;
    if (other.groups!=null) {
      this.groups = new ArrayList(other.groups);
    }
  }

  /**
   * Reads in the section from the file.
   * The default implementation reports an unknown section and skips it.
   * @param grpAccess the DxfGroupAccess that allows to read in groups.
   * @param reporter the DxfReporter that reports ignoreable DXF/file problems.
   * @throws DxfFileException if a FATAL error has been reported.
   */
  void read(DxfGroupAccess grpAccess, DxfReporter reporter) throws DxfFileException {
    reporter.showWarningRes("warnUnknownSection", new String[] {grpAccess.valToString()});
    skipSection(grpAccess, reporter);
  }

	/**
	 * Adds a group to the list of groups in this section.
	 * @param grp the DxfGroup to be added.
	 */
	protected void addGroup(DxfGroup grp) {
    if (groups==null) groups = new LinkedList();
		groups.add(grp);
	}

  /**
   * This method enables writing out of all read data even from unknown
   * section types.
   * @param grpAccess the DxfGroupAccess to read from.
   * @param reporter the DxfReporter to get reports about ignoreable problems.
   * @throws DxfFileException if a fatal error has been reported by the reporter.
   */
  protected void skipSection(DxfGroupAccess grpAccess, DxfReporter reporter) throws DxfFileException {
		if (grpAccess.getDxfFile().getReadMode()==DxfSettings.READ_FOR_WRITING) {
			DxfGroup grp;
			do {
				grp = grpAccess.readGroup();
				if (grp.getCode()==0 && "ENDSEC".equals(grp.getContentAsString())) break;
				addGroup(grp);
			} while (true);
		} else {
			// read all the remaining groups till the 000/ENDSEC comes...
			do {
				grpAccess.read();
			} while (!(grpAccess.getCode()==0 && "ENDSEC".equals(grpAccess.valToKeyword())));
		}
	}

  /**
   * Writes the 000/SECTION and 002/secname strings to the target.
   * @param dest the target to write to.
   * @throws DxfFileException if those two groups could not be written.
   */
  protected void writePreamble(ExtendedDxfWriter dest) throws DxfFileException {
    dest.write(0, "SECTION");
    dest.write(2, this.name);
  }

  /**
   * Writes the 000/ENDSEC string to the target.
   * @param dest the target to write to.
   * @throws DxfFileException if that group cannot be written.
   */
  protected static void writeEndsec(ExtendedDxfWriter dest) throws DxfFileException {
    dest.write(0, "ENDSEC");
  }

  public int prepareWrite(DxfFile dxf) {
    return groups!=null ? groups.size() : 0;
  }

  public void write(ExtendedDxfWriter dest, DxfFile dxf) throws DxfFileException {
    this.writePreamble(dest);
    if (groups!=null) {
      for (Iterator e=groups.iterator(); e.hasNext();) {
        dest.write((DxfGroup)e.next());
      }
      dest.addWritePoints(groups.size());
    }
    writeEndsec(dest);
  }

  public void registerHandledObjects(DxfFile dxf) {
    // no-op
  }

  /**
   * Creates a copy of this section with the same name and the same groups.
   * @return the copy
   */
  public DxfSection getClone() {
    return new DxfSection(this);
  }

  /**
   * Registers the handled objects of this section.
   * @param dxf the DxfFile to register to.
   */
  void registerHandles(DxfFile dxf) {
    registerHandledObjects(dxf);
  }

  public void clear() {
    if (this.groups!=null) this.groups = null;
  }
}
