/*
 * Extends the basic visitor with one visit overload for each additional entity class and declares
 * DxfObjectType constants for those types. entityTypes gathers these constants and others that are
 * not declared here, such as face3d, arc and line, into one unmodifiable set that can be used to
 * test whether a type is an entity type.
 */
package de.torrino.dxf.file;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import unnamed.CollectionHelper;

public interface EntityVisitor extends BasicEntityVisitor {
	/**
	 * This field, like acadTable, image and acidBlockReference, has no modifiers but is still
	 * public static final, as every interface field is.
	 */
	static final DxfObjectType wipeout			= new DxfObjectType("WIPEOUT");

	public static final DxfObjectType lwPolyline		= new DxfObjectType("LWPOLYLINE");
	public static final DxfObjectType ellipse			= new DxfObjectType("ELLIPSE");
	public static final DxfObjectType spline			= new DxfObjectType("SPLINE");
	public static final DxfObjectType mtext				= new DxfObjectType("MTEXT");
	public static final DxfObjectType hatch				= new DxfObjectType("HATCH");
	public static final DxfObjectType leader			= new DxfObjectType("LEADER");
	public static final DxfObjectType viewport			= new DxfObjectType("VIEWPORT");
	public static final DxfObjectType region			= new DxfObjectType("REGION");
	public static final DxfObjectType tolerance			= new DxfObjectType("TOLERANCE");
	public static final DxfObjectType mline				= new DxfObjectType("MLINE");
	static final DxfObjectType acadTable				= new DxfObjectType("ACAD_TABLE");
	static final DxfObjectType image					= new DxfObjectType("IMAGE");
	static final DxfObjectType acidBlockReference		= new DxfObjectType("ACIDBLOCKREFERENCE");

	/**
	 * Built once when the interface is initialized. Copying into a HashSet drops any duplicates,
	 * and the unmodifiable wrapper makes calls to add or remove throw
	 * UnsupportedOperationException.
	 */
	static final Set entityTypes = Collections.unmodifiableSet(
			new HashSet(CollectionHelper.toCollection(new DxfObjectType[]{
				face3d,
				acidBlockReference,
				arc,
				attdef,
				attrib,
				body,
				circle,
				dimension,
				ellipse,
				hatch,
				image,
				insert,
				leader,
				line,
				lwPolyline,
				mline,
				mtext,
				point,
				polyline,
				region,
				solid,
				spline,
				acadTable,
				text,
				tolerance,
				trace,
				viewport,
				wipeout,
		})));

	/**
	 * Each overload receives the caller's data argument unchanged; its meaning is left to the
	 * visitor.
	 */
	public void visit(DxfLWPOLYLINE entity, Object data);

	public void visit(DxfELLIPSE entity, Object data);

	public void visit(DxfSPLINE entity, Object data);

	public void visit(DxfMTEXT entity, Object data);

	public void visit(DxfHATCH entity, Object data);

	public void visit(DxfLEADER entity, Object data);

	public void visit(DxfVIEWPORT entity, Object data);

	public void visit(DxfREGION entity, Object data);

	public void visit(DxfTOLERANCE entity, Object data);

	public void visit(DxfMLINE entity, Object data);

	public void visit (DxfACAD_TABLE entity, Object data);

	public void visit (DxfIMAGE entity, Object data);

	public void visit (DxfWIPEOUT entity, Object data);

	public void visit (DxfACIDBLOCKREFERENCE entity, Object data);
}
