package de.torrino.dxf.file;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import unnamed.CollectionUtils;

/**
 * A visitor class for entities
 */
public interface EntityVisitor extends EntityVisitor4
{
	/**
	 * Interface fields are implicitly public static final, so each EntityType here is created once
	 * when the interface initializes and is shared by every implementer. The upper-case types in
	 * allTypes, such as ARC and LINE, are inherited from EntityVisitor4.
	 */
	EntityType lwPolylineType = new EntityType("LWPOLYLINE");
	EntityType ellipseType = new EntityType("ELLIPSE");
	EntityType splineType = new EntityType("SPLINE");
	EntityType mtextType = new EntityType("MTEXT");
	EntityType hatchType = new EntityType("HATCH");
	EntityType leaderType = new EntityType("LEADER");
	EntityType viewportType = new EntityType("VIEWPORT");   // 视口实体
	EntityType regionType = new EntityType("REGION");
	EntityType toleranceType = new EntityType("TOLERANCE");
	EntityType mlineType = new EntityType("MLINE");
	EntityType acadTableType = new EntityType("ACAD_TABLE");
	EntityType imageType = new EntityType("IMAGE");
	EntityType wipeoutType = new EntityType("WIPEOUT");
	EntityType acidBlockReferenceType = new EntityType("ACIDBLOCKREFERENCE");
	EntityType oleFrameType = new EntityType("OLEFRAME");
	/**
	 * A type declared here is in allTypes only if it is also listed below. That set cannot be
	 * modified, and the HashSet drops any duplicate entry.
	 */
	EntityType ole2FrameType = new EntityType("OLE2FRAME");
	// 所有已知实体类型
	Set allTypes = Collections.unmodifiableSet(
			new HashSet(
			CollectionUtils.listOf((Object[]) new EntityType[]{FACE3D,
				   acidBlockReferenceType,
				   ARC,
				   ATTDEF,
				   ATTRIB,
				   BLOCK,
				   CIRCLE,
				   DIMENSION,
				   ellipseType,
				   hatchType,
				   imageType,
				   INSERT,
				   leaderType,
				   LINE,
				   lwPolylineType,
				   mlineType,
				   mtextType,
				   POINT,
				   POLYLINE,
				   oleFrameType,
				   ole2FrameType,
				   regionType,
				   SHAPE,
				   SOLID,
				   splineType,
				   acadTableType,
				   TEXT,
				   toleranceType,
				   TRACE,
				   viewportType,
				   wipeoutType
			})));

	/**
	 * Visit an LWPOLYLINE
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfLWPOLYLINE dxf, Object data);

	/**
	 * Visit an ELLIPSE
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfELLIPSE dxf, Object data);

	/**
	 * Visit a SPLINE
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfSPLINE dxf, Object data);

	/**
	 * Visit an MTEXT
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfMTEXT dxf, Object data);

	/**
	 * Visit a HATCH
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfHATCH dxf, Object data);

	/**
	 * Visit a LEADER
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfLEADER dxf, Object data);

	/**
	 * 访问一个视口
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfVIEWPORT dxf, Object data);

	/**
	 * 访问一个REGION
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfREGION dxf, Object data);

	/**
	 * 访问一个公差
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfTOLERANCE dxf, Object data);

	/**
	 * 访问一个MLINE
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfMLINE dxf, Object data);

	/**
	 * 访问一个ACAD_TABLE
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfACAD_TABLE dxf, Object data);

	/**
	 * 访问 IMAGE
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfIMAGE dxf, Object data);

	/**
	 * 访问一个WIPEOUT
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfWIPEOUT dxf, Object data);

	/**
	 * 访问 "ACIDBLOCKREFERENCE"
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfACIDBLOCKREFERENCE dxf, Object data);

	/**
	 * Visit an OLEFRAME
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfOLEFRAME dxf, Object data);

	/**
	 * Visit an OLE2FRAME
	 *
	 * @param dxf
	 * @param data
	 */
	void visit(DxfOLE2FRAME dxf, Object data);

}
