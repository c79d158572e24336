/*
 * A skipped handled object with an empty AutoCAD class name, cloned through its copy constructor.
 */
package de.torrino.dxf.file;

public class DxfACDBPLACEHOLDER extends DxfSkippedHandledObject {
    public DxfACDBPLACEHOLDER() {
        super();
    }

    public DxfACDBPLACEHOLDER(final DxfACDBPLACEHOLDER org) {
        super(org);
    }

    public String getMainAutocadClassName() {
        return "";
    }

    public DxfHandledObject getClone() {
        return new DxfACDBPLACEHOLDER(this);
    }
}
