/*
 * Declares one abstract callback per DXF object type, plus one for skipped simple objects, and
 * keeps a set of visited handles so that subclasses can skip objects already processed.
 */
package de.torrino.dxf.file;

import java.util.HashSet;
import java.util.Set;

/**
 * Visitor which allows processing of all DXF objects in a flat way.
 */
public abstract class EntityVisitor2
{
	/**
	 * Keyed by handle, so entities with equal handles count as one visit; the set is never cleared
	 * during this visitor's lifetime.
	 */
	private final Set visited = new HashSet();

	public abstract void visitDictionaryWithDefault(DxfACDBDICTIONARYWDFLT entity);

	public abstract void visitDictionary(DxfDICTIONARY entity);
	public abstract void visitDbColor(DxfDBCOLOR entity);
	public abstract void visitDictionaryVar(DxfDICTIONARYVAR entity);
	public abstract void visitField(DxfFIELD entity);
	public abstract void visitFieldList(DxfFIELDLIST entity);
	public abstract void visitImageDef(DxfIMAGEDEF entity);
	public abstract void visitImageDefReactor(DxfIMAGEDEF_REACTOR entity);
	public abstract void visitLayout(DxfLAYOUT entity);
	public abstract void visitMaterial(DxfMATERIAL entity);
	public abstract void visitMlineStyle(DxfMLINESTYLE entity);
	public abstract void visitRasterVariables(DxfRASTERVARIABLES entity);
	public abstract void visitSortEntsTable(DxfSORTENTSTABLE entity);
	public abstract void visitSpatialFilter(DxfSPATIAL_FILTER entity);
	public abstract void visitXRecord(DxfXRECORD entity);
	public abstract void visitWipeoutVariables(DxfWIPEOUTVARIABLES entity);

	public abstract void visitSkippedObject(DxfSimpleObject entity);

	/**
	 * Returns true only on the first call for a given handle, recording it; later calls return
	 * false, which lets callers guard against repeat visits.
	 */
	protected boolean markVisited(final EntityBase entity)
	{
		final DxfHandle handle = entity.getHandle2();
		if (visited.contains(handle)) {
			return false;
		} else {
			visited.add(handle);
			return true;
		}
	}
}
