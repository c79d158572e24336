/*
 * Application identifier table record whose body is written as its fields followed by extended
 * data. It dispatches to visitors, and it reports a forbidden clash when its name already exists
 * in the document's application ID table.
 */
package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;

/**
 * The DXF application identifier table
 *
 */
public class DxfAPPID extends DxfFlaggedTable {

	DxfAPPID(String name, final DxfFile file) {
		super(name, file);
	}
	
	protected DxfAPPID(final DxfAPPID other, final CopyContext ctx) {
		super(other, ctx);
	}
	
	DxfAPPID(DxfFile file) {
		super(file);
	}
	
	/**
	 * The name of this table.
	 */
	@Override
	public final String getTableName() {
		return "APPID";
	}

	@Override
	public final String getSubclassMarker() {
		return "AcDbRegAppTableRecord";
	}
	
	@Override
	public final void writeBody(final CountingGroupWriter groupWriter) {
		this.writeFields(groupWriter);
		this.writeExtendedData(groupWriter);
	}
	
	@Override
	public final void accept(final DxfVisitor v) {
		v.visit(this);
	}
	
	@Override
	public final boolean acceptVisitor(final DxfVisitor v) {
		return v.visitChecked(this);
	}
	
	@Override
	public final ClashKind getClashState() {
		// Checks this record's own name against the document's APPID entries.
		return isNameClashing(getName2()) ? ClashKind.ForbiddenClash : ClashKind.NoClash;
	}
	
	@Override
	public final boolean isNameClashing(String source) {
		// Looks the name up in the application ID table of the owning document.
		return this.getDocument().getTables().getAppIds().containsName(source);
	}
	
	@Override
	protected final DxfObjectBase createCopy(final CopyContext ctx) {
		return new DxfAPPID(this, ctx);
	}
}
