/*
 * Converts the model space of a parsed DXF file into a tree of 2D drawables rooted in a DrawSet2D.
 * convert(DxfFile) visits each model space entity through accept, passing this converter and a
 * Collector that wraps the target set. The typed convert methods build drawables and hand them to
 * that collector. INSERT and DIMENSION build nested sets with their own transformations and
 * recurse into block contents with a new Collector; converted blocks are cached by name in
 * blockHash. After the traversal, the tree is compiled with an identity transformation and a
 * CONTINUOUS line style, and fonts for text are resolved through the static fontHash shared by all
 * instances.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.ComplexTextEntity;
import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.HeaderSection;
import de.torrino.dxf.file.DxfINSERT;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLINE;
import de.torrino.dxf.file.DxfPOINT;
import de.torrino.dxf.file.DxfPOLYLINE;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.file.DxfSOLID;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTRACE;
import de.torrino.dxf.file.DxfVERTEX;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.file.ProtoText;
import de.torrino.dxf.file.Dimensional;
import de.torrino.dxf.file.DxfQuadrilinearBase;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.model.AbstractExcludingDxfConverter;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix2X2;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector2D;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import unnamed.DashedProtoLineDrawable;
import unnamed.ProtoLineBandDrawable;
import unnamed.ProtoLineDrawable;
import unnamed.LineStyleCache;
import unnamed.ReadablePoint3D;
import unnamed.Transform2;

/**
 * Converts DXF entities into a tree of 2D drawables based on {@link de.torrino.dxf.model.standard.flat.DrawSet2D}.
 */
public class DrawAble2DConverter extends AbstractExcludingDxfConverter implements FontFinder2D {
	/**
	 * Whether paper space entities are discarded.
	 */
	protected static final boolean DISCARD_PAPER_ENTITIES = true;

	/**
	 * Number of segments passed to tessellate for arcs and circles; it is fixed per converter
	 * instance by the constructor.
	 */
	protected final int CIRCLE_SEGMENTS;

	/**
	 * Target for converted drawables; it also carries the layer that layer 0 contents of an
	 * insertion inherit, and whether the contents lie inside an insertion.
	 */
	protected static class Collector implements ICollector {
		private final DrawSet2D drawSet;
		private final DxfLAYER insertionLayer;
		private final boolean inserted;

		public Collector(DrawSet2D drawSet, DxfLAYER insertionLayer, boolean inserted) {
			this.drawSet = drawSet;
			this.insertionLayer = insertionLayer;
			this.inserted = inserted;
		}

		/**
		 * This two-argument form always marks the contents as inserted; it is used for block
		 * contents reached from blocks and INSERTs.
		 */
		public Collector(DrawSet2D drawSet, DxfLAYER insertionLayer) {
			this(drawSet, insertionLayer, true);
		}

		/**
		 * The flag reaches createDrawAbleFromProtoLine, where it decides whether non-continuous
		 * line styles are discretized into dashed drawables.
		 */
		public boolean isInserted() {
			return inserted;
		}

		public DxfLAYER getInsertionLayer() {
			return insertionLayer;
		}

		/**
		 * Null drawables are silently skipped, because finalConv and the mesh conversions can
		 * yield null.
		 */
		public void addDrawable(AbstractDrawAble2D drawAble) {
			if (drawAble != null) {
				drawSet.addDrawAble(drawAble);
			}
		}
	}

	/**
	 * Every convert method casts its untyped vd argument to this interface.
	 */
	public interface ICollector {
		public boolean isInserted();
		public void addDrawable(AbstractDrawAble2D drawAble);
		public DxfLAYER getInsertionLayer();
	}

	/**
	 * Maps a block name to its converted BlockDrawSet2D. Each name is converted only once per
	 * converter, and later references add the same set instance again.
	 */
	protected Map blockHash = new HashMap();

	/**
	 * Model tree.
	 */
	protected DrawSet2D modelSpaceTree;

	/**
	 * Paper tree.
	 */
	protected DrawSet2D paperSpaceTree;

	static {
		// Registers the resource bundle that warning keys such as warn!XRefUnsupported are looked
		// up in.
		I18n.addAppResourceBase("de.torrino.dxf.model.standard.flat.ModelStandardFlatResourceBundle");
	}

	public DrawAble2DConverter() {
		this(null);
	}

	public DrawAble2DConverter(Preferences prefs) {
		// Without preferences, or without the key, 36 segments are used, which is 10 degrees per
		// segment on a full circle.
		CIRCLE_SEGMENTS = (prefs != null) ? prefs.getInt("CONVERT_CIRCLE_SEGMENTS", 36) : 36;
	}

	/**
	 * Below this size entities are dropped on compilation. Default is <code>0.0</code>.
	 */
	private double minimalSize = 0.0;

	/**
	 * Gets the minimalSize.
	 * @return Returns a double
	 */
	public double getMinimalSize() {
		return minimalSize;
	}
	/**
	 * Sets the minimalSize.
	 * @param minimalSize The minimalSize to set
	 */
	public void setMinimalSize(double minimalSize) {
		// Size filtering in convert(DxfFile) is only enabled for values above 0.0. Zero or
		// negative values keep every entity.
		this.minimalSize = minimalSize;
	}

	/**
	 * Whether to keep a reference to the original {@link de.torrino.dxf.file.DxfEntity} object.
	 */
	private boolean associatingEntities = false;

	/**
	 * Gets the associatingEntities.
	 * @return Returns a boolean
	 */
	public boolean isAssociatingEntities() {
		return associatingEntities;
	}

	/**
	 * Sets the associatingEntities.
	 * @param associatingEntities The associatingEntities to set
	 */
	public void setAssociatingEntities(boolean associatingEntities) {
		// Read only in finalConv, which then stores the source entity on each finished drawable.
		this.associatingEntities = associatingEntities;
	}

	/**
	 * Setting to <code>true</code> causes 3D faces and solids to be rendered as filled polygons.
	 */
	private boolean createPolygons;

	/**
	 * Gets the createPolygons.
	 * Decides whether to create polygons on conversion
	 * or to use lines.
	 * @return Returns a boolean
	 */
	public boolean isCreatePolygons() {
		return createPolygons;
	}

	/**
	 * Sets the createPolygons.
	 * @param createPolygons The createPolygons to set
	 * @see DrawAble2DConverter#isCreatePolygons()
	 */
	public void setCreatePolygons(boolean createPolygons) {
		// Read by the 3DFACE, SOLID and TRACE conversions to choose DrawPolygon2D over
		// DrawLines2D.
		this.createPolygons = createPolygons;
	}

	/**
	 * Conversion to model space.
	 * @param df a <code>DxfFile</code> value
	 */
	public void convert(DxfFile df) {
		EntitySection arr = df.getEntities();
		// get the layer 0 for general defaults of NORMAL OCS, ...
		DxfLAYER zezeroLayer = df.getLayer("0");
		// Used only as the denominator of the progress ratio reported before each entity.
		int totalEntities = arr.getNrOfModelSpaceEntities();
		int ii = 0;
		// With no model space entities the tree stays null, compilation is skipped, and getModel
		// returns null.
		modelSpaceTree = (arr.getNrOfModelSpaceEntities() > 0) ? new DrawSet2D(arr.getNrOfModelSpaceEntities()) : null;
		// A single cache is shared by the whole compile pass of this file.
		LineStyleCache lsCache = new LineStyleCache();
		for (DxfEntity entity : (Collection<DxfEntity>) arr.getModelSpaceEntities()) {
			df.setProgressRatio(ii, totalEntities);
			// Top-level entities are not inserted, and layer "0" is their insertion layer.
			entity.accept(this, new Collector(modelSpaceTree, zezeroLayer, false));
			ii++;
		}
		if (modelSpaceTree != null) {
			double minimalSize = getMinimalSize();
			// compile returns a new tree that replaces the raw one. The overload that takes
			// minimalSize is chosen only for a positive threshold.
			if (minimalSize > 0.0) {
				modelSpaceTree = (DrawSet2D) modelSpaceTree.compile(Transformation2D.IDENTITY, new LineStyle(df.getLinetype("CONTINUOUS"), 1.0), lsCache, minimalSize);
			} else {
				modelSpaceTree = (DrawSet2D) modelSpaceTree.compile(Transformation2D.IDENTITY, new LineStyle(df.getLinetype("CONTINUOUS"), 1.0), lsCache);
			}
		}
		df.setProgress(1.0);
	}


	/**
	 * Converts a 3D FACE to a graph of lines in the model.
	 * Invisible edges are respected.
	 */
	public void convert(Dxf3DFACE d3f, DxfFile df, Object vd) {
		if (isExcludedFromConversion(d3f, vd)) {
			return;
		}
		// An empty vertex list produces no drawable at all.
		List cornerList = d3f.getVertices(true);
		if (cornerList.isEmpty()) {
			return;
		}
		Point3D[] corners = new Point3D[4];
		for (int k = 0; k < corners.length; k++) {
			// With fewer than four vertices, the missing corners repeat the last one; for example,
			// vertices A,B,C give corners A,B,C,C.
			corners[k] = toPoint3D((ReadablePoint3D) cornerList.get(Math.min(k, cornerList.size() - 1)));
		}
		// Only the low four bits count. Bit i hides the edge that starts at corner i: the current
		// run ends at that corner. Example, invisibility 2: run [c0,c1] ends, a new run [c2,c3]
		// starts, and the closing step adds c0, so edge c1-c2 is missing.
		int invisibility = d3f.getInvisibleEdges() & 0xf;
		HeaderSection header = df.getHeader();
		// When the header reports isSplFrame, the invisibility bits are ignored and the full
		// outline is drawn.
		boolean zeroedFaceExtrusionWorkaround = (header != null) && (header.isSplFrame());
		if ((invisibility != 0) && !zeroedFaceExtrusionWorkaround) {
			// All four edges invisible (value 15) adds nothing to the collector.
			if (invisibility != 15) {
				List lines = new LinkedList();
				DrawLines2D line = null;
				for (int i = 0; i < corners.length; i++) {
					if ((invisibility & (1 << i)) != 0) {
						if (line != null) {
							line.addPoint(corners[i]);
							lines.add(line);
							line = null;
						}
					} else {
						if (line == null) {
							line = new DrawLines2D();
						}
						line.addPoint(corners[i]);
					}
				}
				// An open run at the end wraps around to corner 0, so edge 3-0 joins the last
				// visible run.
				if (line != null) {
					line.addPoint(corners[0]);
					lines.add(line);
					line = null;
				}
				// A single run is added directly; several runs are grouped in one DrawSet2D so
				// they share the entity info.
				if (lines.size() == 1) {
					line = (DrawLines2D) lines.get(0);
					setEntityInfo(line, d3f, df);
					((ICollector) vd).addDrawable(finalConv(line, d3f, false));
				} else {
					DrawSet2D set = new DrawSet2D(lines.size());
					for (Iterator iter = lines.iterator(); iter.hasNext();) {
						DrawLines2D ip = (DrawLines2D) iter.next();
						set.addDrawAble(ip);
					}
					setEntityInfo(set, d3f, df);
					((ICollector) vd).addDrawable(finalConv(set, d3f, false));
				}
			}
		} else {
			int noCorners;
			// Trailing duplicates are trimmed: the loop finds the highest corner whose x or y
			// differs from its predecessor. Z is ignored. Example: A,B,C,C gives noCorners 2,
			// which makes a 3-point outline; all corners equal gives 0, which makes a single
			// point.
			for (noCorners = 3; noCorners >= 1; noCorners--) {
				if ((corners[noCorners].x != corners[noCorners - 1].x) ||
					(corners[noCorners].y != corners[noCorners - 1].y)) {
					break;
				}
			}
			DrawLines2D line = createPolygons ? new DrawPolygon2D(noCorners + 1) : new DrawLines2D(noCorners + 1);
			for (int i = 0; i <= noCorners; i++) {
				line.addPoint(corners[i]);
			}
			// Only three or more distinct points are closed; two points remain a single open
			// segment.
			if (noCorners >= 2) {
				line.close();
			}
			setEntityInfo(line, d3f, df);
			((ICollector) vd).addDrawable(finalConv(line, d3f, false));
		}
	}

	/**
	 * ARCs are converted to several line pieces in a ProtoLine.
	 * @param dxfARC an arc entity
	 * @param file a DxfFile context
	 * @param vd a drawable collection
	 */
	public void convert(DxfARC dxfARC, DxfFile file, Object vd) {
		if (isExcludedFromConversion(dxfARC, vd)) {
			return;
		}
		ICollector collector = (ICollector)vd;
		// The arc is tessellated, then styled; finalConv with true applies the entity transform
		// when one is set.
		AbstractDrawAble2D adr = createDrawAbleFromProtoLine(toProtoLine(dxfARC.tessellate(CIRCLE_SEGMENTS)), dxfARC, file, collector.isInserted());
		setEntityInfo(adr, dxfARC, file);
		collector.addDrawable(finalConv(adr, dxfARC, true));
	}

	public void convert(DxfBLOCK de, DxfFile df, Object vd) {
		if (isExcludedFromConversion(de, vd)) {
			return;
		}
		// Cached sets are reused, so a block keeps the insertion layer of its first conversion.
		DrawSet2D set = (DrawSet2D) blockHash.get(de.getName());
		if (set == null) {
			Point3D basePoint = toPoint3D(de.getBasePoint());
			// Shifts by the negative base point, so the base point lands on the origin; for
			// example, base (5,2) maps (5,2) to (0,0).
			Matrix3X2 matrix = new Matrix3X2(1, 0, -basePoint.x,
											 0, 1, -basePoint.y);
			set = new BlockDrawSet2D(de.getName(), matrix, 1);
			// A block with size2() equal to 0 and a primary text is reported with a warning and
			// stays empty, yet it is still cached and added.
			if ((de.getEntityCollection().size2() == 0) && (de.getPrimaryText() != null)) {
				df.warnFormat("warn!XRefUnsupported", new Object [] { de.getName(), de.getPrimaryText() });
			} else {
				de.getEntityCollection().accept(this, new Collector(set, ((ICollector)vd).getInsertionLayer()));
			}
			setEntityInfo(set, de, df);
			blockHash.put(de.getName(), set);
		}
		((ICollector)vd).addDrawable(set);
	} /* Method convert() */


	public void convert(DxfCIRCLE c, DxfFile file, Object vd) {
		if (isExcludedFromConversion(c, vd)) {
			return;
		}
		ICollector collector = (ICollector)vd;
		// Same path as ARC: tessellation into CIRCLE_SEGMENTS pieces, line style selection, then
		// the entity transform.
		AbstractDrawAble2D adr = createDrawAbleFromProtoLine(toProtoLine(c.tessellate(CIRCLE_SEGMENTS)), c, file, collector.isInserted());
		setEntityInfo(adr, c, file);
		collector.addDrawable(finalConv(adr, c, true));
	}

	/**
	 * No real conversion of measurement dimensions. Here it is considered a DIMENSION
	 * is no more than a special INSERT.
	 */
	public void convert(DxfDIMENSION d, DxfFile df, Object vd) {
		if (isExcludedFromConversion(d, vd)) {
			return;
		}
		DxfEntity block = d.getBlock();
		if (block != null) {
			ICollector collector = (ICollector) vd;
			// A missing insert point defaults to the origin.
			Point3D basePoint = d.getInsertPoint() != null ? toPoint3D(d.getInsertPoint()) : null;
			if (basePoint == null) {
				basePoint = new Point3D();
			}
			Matrix3X2 matrix = new Matrix3X2(1, 0, basePoint.x,
											 0, 1, basePoint.y);
			Transformation3D transformation = toTransformation3D(d.getTransformIfSet());
			if (transformation != null) {
				// The entity transform is multiplied on the left of the translation.
				matrix.multLeftBy(new Matrix3X2(transformation));
			}
			DrawSet2D set = new DrawSet2D(matrix);
			DxfLAYER layer = d.getLayer();
			// Contents on layer 0, or without a layer, inherit the enclosing insertion layer.
			if ((layer == null) || layer.isLayer0()) {
				layer = collector.getInsertionLayer();
			}
			block.accept(this,
						  new Collector(set, layer, collector.isInserted()));
			setEntityInfo(set, d, df);
			((ICollector)vd).addDrawable(set);
		}
	} /* Method convert() */

	/**
	 * Converts a block insertion, either single or as a grid of rows and columns.
	 */
	public void convert(DxfINSERT ie, DxfFile df, Object vd) {
		if (isExcludedFromConversion(ie, vd)) {
			return;
		}
		DxfEntity block = ie.getBlock();
		if (block != null) {
			DxfLAYER layer = ie.getLayer();
			if ((layer == null) || layer.isLayer0()) {
				layer = ((ICollector)vd).getInsertionLayer();
			}
			// The four parts are combined as the product arbT·translationT·rotationT·scalingT,
			// with the grid offset inserted just before scalingT.
			Transformation2D scalingT = Matrix2X2.createScaling(ie.getScaleX(), ie.getScaleY());
			Transformation2D rotationT = Matrix2X2.createRotation(ie.getRotationRadians());
			Transformation2D arbT = new Matrix2X2(toTransformation3D(ie.getTransform()));
			Transformation2D translationT = Matrix3X2.createTranslation(new Point2D(toPoint3D(ie.getInsertPoint())));
			// Row or column counts of 0 or 1 both mean a single placement.
			if ((ie.getRows() <= 1) && (ie.getColumns() <= 1)) {
				Transformation2D t = arbT.mult(translationT.mult(rotationT.mult(scalingT)));
				DrawSet2D set = new DrawSet2D(t, 1);
				block.accept(this, new Collector(set, layer));
				setEntityInfo(set, ie, df);
				((ICollector)vd).addDrawable(set);
				ObjectContainer attributes;
				if ((attributes = ie.getAttributes()) != null) {
					// Attributes go to the caller's collector as a sibling set, outside the
					// insert's transformed set.
					convert(attributes, df, vd);
				}
			} else {
				ObjectContainer attributes = ie.getAttributes();
				boolean followingAttributes = attributes != null;
				// Capacity is one set per cell, doubled when each cell also gets an attribute set;
				// for example, 2 rows by 3 columns with attributes gives 12.
				DrawSet2D grid = new DrawSet2D(null, ie.getRows() * ie.getColumns() * (followingAttributes ? 2 : 1));
				// Cells are visited from the last row and column down to index 0.
				for (int row = ie.getRows() - 1; row >= 0; row--) {
					for (int column = ie.getColumns() - 1; column >= 0; column--) {
						// Example: colDist 4 and rowDist 5 give cell (row 1, column 2) the offset
						// (8,5).
						Vector2D insertionOffset = new Vector2D(column * ie.getColDist(), row * ie.getRowDist());
						// The offset sits inside the rotation but outside the scaling, so grid
						// spacing turns with the insert but is not scaled.
						Transformation2D t = arbT.mult(translationT.mult(rotationT.mult(Matrix3X2.createTranslation(insertionOffset).mult(scalingT))));
						DrawSet2D block2 = new DrawSet2D(t, 1);
						block.accept(this, new Collector(block2, layer));
						setEntityInfo(block2, ie, df);
						grid.addDrawAble(block2);
						if (followingAttributes) {
							// Each attribute copy is moved only by the rotated, arb-transformed
							// cell offset, so it follows its cell.
							Matrix3X2 tA = Matrix3X2.createTranslation(
								arbT.mult(rotationT.mult(insertionOffset))
							);
							DrawSet2D attributeSet = new DrawSet2D(tA, 1);
							convert(attributes, df, new Collector(attributeSet, layer));
							grid.addDrawAble(attributeSet);
						}
					}
				}
				((ICollector)vd).addDrawable(grid);
			}
		}
	} /* Method convert() */

	public void convert(DxfLINE line, DxfFile file, Object vd) {
		if (isExcludedFromConversion(line, vd)) {
			return;
		}

		ICollector collector = (ICollector)vd;
		// The line's points become a proto line; finalConv with false leaves the entity transform
		// unapplied.
		AbstractDrawAble2D adr = createDrawAbleFromProtoLine(toProtoLine(line.getPoints()), line, file, collector.isInserted());
		setEntityInfo(adr, line, file);
		collector.addDrawable(finalConv(adr, line, false));
	}

	public void convert(DxfPOINT point, DxfFile file, Object vd) {
		if (isExcludedFromConversion(point, vd)) {
			return;
		}
		// A point becomes a one-point DrawLines2D.
		DrawLines2D line = new DrawLines2D(1);
		line.addPoint(toPoint3D(point.getPosition()));
		setEntityInfo(line, point, file);
		((ICollector)vd).addDrawable(finalConv(line, point, false));
	}

	/**
	 * The implicit flag is passed on as the explicit argument, and the entity transform is
	 * applied.
	 */
	protected AbstractDrawAble2D convertPolyline(Dimensional [] vertices, DxfEntity polyLine, boolean closed, boolean implicit, DxfFile file, boolean inserted) {
		return finalConv(createDrawAbleFromProtoLine(
			ProtoLine.createProtoLine(vertices, closed), polyLine, implicit, file, inserted), polyLine, true);
	}

	protected AbstractDrawAble2D createDrawAbleFromProtoLine(ProtoLine proto, DxfEntity polyLine, DxfFile file, boolean inserted) {
		return createDrawAbleFromProtoLine(proto, polyLine, true, file, inserted);
	}

	/**
	 * Picks the line style and the drawable class. lst stays null only when line styles are
	 * supported, the line type is invalid and the scale is nonzero; this leads to a dashed
	 * drawable with no style.
	 */
	protected AbstractDrawAble2D createDrawAbleFromProtoLine(ProtoLine proto, DxfEntity polyLine, boolean explicit, DxfFile file, boolean inserted) {
		LineStyle lst = null;
		boolean discretize = false;
		double scaleFactor = polyLine.getLinetypeScale();
		if (!supportingLineStyle) {
			lst = new LineStyle("CONTINUOUS", null, 0.0);
		} else if (polyLine.isLineTypeValid() || (scaleFactor == 0.0)) {
			if (scaleFactor == 0.0) {
				lst = new LineStyle("CONTINUOUS", null, 0.0);
			} else {
				// BYLAYER takes the layer's line type; the scale is the header LTSCALE times the
				// entity scale, so 2 and 0.5 give 1.0.
				lst = new LineStyle(polyLine.getLineType().isByLayer() ? polyLine.getLayer().getLineType() : polyLine.getLineType(), file.getHeader().getLtScale() * scaleFactor);
			}
			// Only inserted contents are discretized; at top level, fitLineStyle applies the style
			// to the proto line instead.
			discretize = !lst.isContinuous() && inserted;
		}
		AbstractDrawAble2D pb;
		if ((lst == null) || discretize) {
			pb = new DashedProtoLineDrawable(proto, lst, scaleFactor, !explicit);
		} else {
			// fitLineStyle changes the proto line in place before it is wrapped.
			proto.fitLineStyle(lst, null, !explicit);
			if (proto.hasWidth()) {
				pb = new ProtoLineBandDrawable(proto);
			} else {
				pb = new ProtoLineDrawable(proto);
			}
		}
		return pb;
	}

	public void convert(DxfPOLYLINE poly, DxfFile file, Object vd) {
		if (isExcludedFromConversion(poly, vd)) {
			return;
		}
		ICollector collector = (ICollector)vd;
		DxfPOLYLINE dxfPolyLine;
		AbstractDrawAble2D pb;
		// Flag 0x40 selects a polyface mesh, and either bit of 0x30 selects a polygon mesh.
		// Anything else is a plain polyline, with bit 1 meaning closed and 0x80 passed on as the
		// implicit flag.
		short type = poly.getFlags();
		if ((type & 0x40) != 0) {
			// polyface mesh
			dxfPolyLine = poly;
			ObjectContainer vertices = dxfPolyLine.getVertices();
			// Initial capacities come from the M and N counts capped by the vertex count, or 16
			// vertices and 4 faces when the counts are not positive. Each face record takes four
			// ints.
			int maxEntries = Math.max(vertices.size(), 1);
			int nverts = poly.getMeshMCount() > 0 ? Math.min(poly.getMeshMCount(), maxEntries) : 16;
			int vindex = 0;
			Point2D [] verts = new Point2D[nverts];
			int nplbs = dxfPolyLine.getMeshNCount() > 0 ? Math.min(dxfPolyLine.getMeshNCount(), maxEntries) : 4;
			int pindex = 0;
			int [] iplbs = new int[nplbs * 4];
			int indexIN = 0;
			for (Iterator iter = vertices.getItems().iterator(); iter.hasNext(); ) {
				DxfVERTEX vertex = (DxfVERTEX) iter.next();
				// Vertex flag 0x40 marks a position. Any other vertex is a face record holding
				// four references.
				if (((vertex.getFlags() & 0x40) != 0)) {
					// The position array doubles when full.
					if (vindex == verts.length) {
						Point2D [] newVerts = new Point2D[verts.length * 2];
						System.arraycopy(verts, 0, newVerts, 0, verts.length);
						verts = newVerts;
					}
					verts[vindex++] = new Point2D(toPoint3D(vertex.getPosition()));
				} else { // Really a PlaneBound
					if (pindex++ == nplbs) {
						int [] newPlanes = new int[pindex * 8];
						System.arraycopy(iplbs, 0, newPlanes, 0, nplbs * 4);
						nplbs = nplbs << 1;
						iplbs = newPlanes;
					}
					boolean discard = true;
					// Up to four references are copied. A zero ends the record, and indexIN skips
					// the unused slots, so every record still spans four ints; for example, refs
					// 3,5,0 advance indexIN by 3+1.
					for (int i = 0; i < 4; i++) {
						int iRef = vertex.getReferences()[i];
						iplbs[indexIN++] = iRef;
						if (iRef > 0) {
							if (discard) {
								discard = false;
							}
						} else if (iRef < 0) {
							discard = true;
						} else {
							indexIN += 4 - (i + 1);
							break;
						}
					}
				}
			}
			// Counts are trimmed to the number of positions and records actually read.
			if (vindex != nverts) {
				nverts = vindex;
			}
			if (pindex != nplbs) {
				nplbs = pindex;
			}
			DrawSet2D lines = (nplbs > 0) ? new DrawSet2D(nplbs) : null;
			DrawLines2D line = new DrawLines2D(1);
			// A positive reference r adds vertex r-1, starting a line if none is open. A negative
			// one ends the open line at vertex -r-1, which hides the next edge. A zero, or a
			// reference beyond ±nverts, stops the record. Example: 1,2,-3,4 gives [v0,v1,v2] and
			// [v3,v0], leaving v2-v3 undrawn.
			for (int plbi = 0, i = 0; plbi < nplbs; plbi++, i += 4) {
				boolean discard = true;
				for (int indexPLB = 0; indexPLB < 4 && iplbs[i + indexPLB] >= -nverts && iplbs[i + indexPLB] <= nverts; indexPLB++) {
					int iRef = iplbs[i + indexPLB];
					if (iRef > 0) {
						if (discard) {
							discard = false;
							line = new DrawLines2D(4 - indexPLB + 1);
						}
						line.addPoint(verts[iRef - 1]);
					} else if (iRef < 0) { // -(index + 1)
						if (!discard) {
							discard = true;
							line.addPoint(verts[(-iRef - 1)]);
							lines.addDrawAble(line);
						}
					} else { // iRef == 0
						break;
					}
				}
				// A line still open at the end of the record is closed back to the vertex of its
				// first reference.
				if (!discard) {
					if (iplbs[i] < 0) {
						line.addPoint(verts[(-iplbs[i] - 1)]);
					} else if (iplbs[i] > 0) {
						line.addPoint(verts[(iplbs[i] - 1)]);
					}
					lines.addDrawAble(line);
				}
			}
			pb = lines;
		} else if ((type & 0x30) != 0) {
			// polygon mesh
			dxfPolyLine = poly;
			DrawSet2D pbs;
			Iterator controlVertices = dxfPolyLine.getVertices().getItems().iterator();
			if (!controlVertices.hasNext()) {
				// Error case: There are no control points
				pbs = null;
			} else {
				DxfPOLYLINE base = dxfPolyLine;
				// Flag 1 closes the M direction and flag 0x20 the N direction.
				boolean uClosed = ((base.getFlags() & 1) != 0);
				boolean vClosed = ((base.getFlags() & 0x20) != 0);
				int mVertexCount;
				int nVertexCount;
				if ((base.getFlags() & 4) != 0) {
					// smoothed surface: use the approximation counts
					mVertexCount = base.isDefaultNormal();
					nVertexCount = base.getSmoothNDensity();
				} else {
					mVertexCount = base.getMeshMCount();
					nVertexCount = base.getMeshNCount();
				}
				// Only vertices without flag 0x10 count as mesh points; control vertices are
				// skipped.
				int available = 0;
				for (Iterator it = dxfPolyLine.getVertices().getItems().iterator(); it.hasNext(); ) {
					if ((((DxfVERTEX) it.next()).getFlags() & 0x10) == 0) {
						available++;
					}
				}
				// The product is computed in long so large counts cannot overflow. A mismatch
				// yields null, which the collector drops.
				if ((mVertexCount <= 0) || (nVertexCount <= 0) ||
					((long) mVertexCount * nVertexCount > available)) {
					// Error case: vertex counts do not match the vertices present
					pbs = null;
				} else {
				DrawLines2D [] vLines = new DrawLines2D[nVertexCount + (vClosed ? 1 : 0)];
				for (int i = 0; i < vLines.length; i++) {
					vLines[i] = new DrawLines2D(mVertexCount + (uClosed ? 1 : 0));
				}
				DrawLines2D [] uLines = new DrawLines2D[mVertexCount + (uClosed ? 1 : 0)];
				for (int i = 0; i < uLines.length; i++) {
					uLines[i] = new DrawLines2D(nVertexCount + (vClosed ? 1 : 0));
				}
				pbs = new DrawSet2D(uLines.length + vLines.length);
				DxfVERTEX controlVertex;
				// Vertices are consumed row by row: mIndex outer, nIndex inner. Example: M=2 and
				// N=3 give two u-lines of three points and three v-lines of two points.
				for (int mIndex = 0; mIndex < mVertexCount; mIndex++) {
					for (int nIndex = 0; nIndex < nVertexCount; nIndex++) {
						// skip control vertices
						do {
							controlVertex = (DxfVERTEX) controlVertices.next();
						} while ((controlVertex.getFlags() & 0x10) != 0);
						uLines[mIndex].addPoint(toPoint3D(controlVertex.getPosition()));
						vLines[nIndex].addPoint(toPoint3D(controlVertex.getPosition()));
					}
					if (vClosed) {
						// N closure closes each u-line, and M closure closes each v-line below.
						uLines[mIndex].close();
					}
					pbs.addDrawAble(uLines[mIndex]);
				}
				for (int nIndex = 0; nIndex < nVertexCount; nIndex++) {
					if (uClosed) {
						vLines[nIndex].close();
					}
					pbs.addDrawAble(vLines[nIndex]);
				}
				}
			}
			pb = pbs;
		} else {
			pb = convertPolyline(poly.getDrawables(), poly,
				(type & 1) != 0,
				(type & 0x80) != 0,
				file, collector.isInserted());
		}
		// setEntityInfo ignores a null result, as addDrawable does.
		setEntityInfo(pb, poly, file);
		collector.addDrawable(pb);
	}

	public void convert(DxfSOLID sol, DxfFile file, Object vd) {
		// The exclusion check happens inside convertSolid.
		convertSolid(sol, file, vd);
	}

	/**
	 * Converts a SOLID or TRACE: both are quadrilaterals.
	 */
	private void convertSolid(DxfQuadrilinearBase sol, DxfFile file, Object vd) {
		if (isExcludedFromConversion(sol, vd)) {
			return;
		}
		// Corner trimming works as for 3DFACE, on the x and y coordinates.
		Point3D[] corners = toPoint3D(sol.getCorners());
		int noCorners;
		for (noCorners = 3; noCorners >= 1; noCorners--) {
			if ((corners[noCorners].x != corners[noCorners - 1].x) ||
				(corners[noCorners].y != corners[noCorners - 1].y)) {
				break;
			}
		}
		DrawLines2D line = createPolygons ? new DrawPolygon2D(noCorners + 1) : new DrawLines2D(noCorners + 1);
		// Falls through on purpose. Four corners are added as 2,3,1,0, so the fourth corner is
		// visited between the third and the second; fewer corners drop the leading entries.
		switch (noCorners) {
			case 3:
				line.addPoint(corners[2]);
			case 2:
				line.addPoint(corners[3]);
			case 1:
				line.addPoint(corners[1]);
			case 0:
				line.addPoint(corners[0]);
				break;
		}
		if (noCorners >= 2) {
			line.close();
		}
		setEntityInfo(line, sol, file);
		((ICollector)vd).addDrawable(finalConv(line, sol));
	}

	public void convert(DxfTEXT dt, DxfFile df, Object vd) {
		if (isExcludedFromConversion(dt, vd)) {
			return;
		}
		convertText(dt, dt, df, vd);
	}

	public void convert(DxfATTRIB da, DxfFile df, Object vd) {
		if (isExcludedFromConversion(da, vd)) {
			return;
		}
		// Attribute mode 0 shows none, 1 shows only visible attributes, and 2 shows all; any other
		// value shows none.
		switch (df.getHeader().getAttMode()) {
			case 0:
				// attributes switched off
				return;
			case 1:
				// only visible attributes
				if (da.isVisible()) {
					break;
				} else {
					return;
				}
			case 2:
				// all attributes
				break;
			default:
				return;
		}
		convertText(da, da, df, vd);
	}

	public void convert(DxfATTDEF da, DxfFile df, Object vd) {
		if (isExcludedFromConversion(da, vd)) {
			return;
		}
		// Attribute definitions are drawn only when flag bit 2 is set.
		if ((da.getFlags() & 2) != 0) {
			convertText(da, da, df, vd);
		}
	}

	public void convert(DxfTRACE dr, DxfFile df, Object vd) {
		if (isExcludedFromConversion(dr, vd)) {
			return;
		}
		convertSolid(dr, df, vd);
	}

	/**
	 * All items go into one sub-set whose collector copies the caller's insertion layer and
	 * inserted flag. No exclusion check is done for the container itself.
	 */
	public void convert(ObjectContainer set, DxfFile file, Object vd) {
		DrawSet2D subSet = new DrawSet2D(set.size());
		Collector collector = new Collector(subSet, ((ICollector)vd).getInsertionLayer(), ((ICollector)vd).isInserted());
		for (DxfEntity entity : (Collection<DxfEntity>) set.getItems()) {
			entity.accept(this, collector);
		}
		((ICollector)vd).addDrawable(subSet);
	}

	/**
	 * A null input passes through. When requested and the entity has a transform, the drawable is
	 * transformed in place before it is returned.
	 */
	protected AbstractDrawAble2D finalConv(AbstractDrawAble2D i, DxfEntity e, boolean checkForArbitraryAxis) {
		if (i == null) {
			return null;
		}
		Transformation3D arb;
		if (checkForArbitraryAxis && (arb = toTransformation3D(e.getTransformIfSet())) != null) {
			Transformation2D t = new Matrix3X2(arb);
			i.transformBy(t);
		}
		if (associatingEntities) {
			i.setEntity(e);
		}
		return i;
	}

	protected AbstractDrawAble2D finalConv(AbstractDrawAble2D i, DxfEntity e) {
		return finalConv(i, e, true);
	}

	/**
	 * Static, so it can be used without a converter. The layer, color index and line type name are
	 * copied from the entity.
	 */
	public static void setEntityInfo(AbstractDrawAble2D drawAble2D, DxfEntity dxfEntity, DxfFile dxfFile) {
		if (drawAble2D != null) {
			drawAble2D.setLayer(dxfEntity.getLayer());
			drawAble2D.setColorIndex(dxfEntity.getColorIndex());
			drawAble2D.setLineStyleName(dxfEntity.getLineType().getName());
		}
	}

	/**
	 * Returns the converted model space.
	 */
	public DrawSet2D getModel() {
		return modelSpaceTree;
	}

	/**
	 * Returns the converted paper space.
	 */
	public DrawSet2D getPaper() {
		return paperSpaceTree;
	}

	/**
	 * The hash in which known fonts are stored.
	 */
	protected static Map fontHash = Collections.synchronizedMap(new HashMap());

	/**
	 * Looks up the static cache under the normalized name first. A missing font triggers a warning
	 * when a reporter is given, and the current txt.shx entry, possibly null, is cached under the
	 * requested name. A substitute font is cached under its own name only, so the requested name
	 * is loaded again next time.
	 */
	public DxfFont2D getFont2D(String fontName, DxfFile file, Reporter dxfReporter, DxfFontLoadListener fontLoadListener) {
		String canonicalName = DxfFontFinder.normalizeFontName(fontName);
		DxfFont2D font2D = (DxfFont2D) fontHash.get(canonicalName);
		if (font2D == null) {
			DxfFont dxfFont = file.loadFont(canonicalName, fontLoadListener);
			boolean isSubstitute = ((fontLoadListener != null) && (fontLoadListener.getSubstituteFont() == dxfFont));
			if (dxfFont == null) {
				if (dxfReporter != null) {
					dxfReporter.warnFormat("warnNoFont", new String[]{fontName});
				}
				font2D = (DxfFont2D) fontHash.get("txt.shx");
				// hash it
				fontHash.put(canonicalName, font2D);
			} else {
				if (isSubstitute) {
					font2D = (DxfFont2D) fontHash.get(dxfFont.getName());
					if (font2D == null) {
						font2D = new DxfFontWrapper2D(dxfFont);
						fontHash.put(dxfFont.getName(), font2D);
					}
				} else {
					font2D = new DxfFontWrapper2D(dxfFont);
					// hash it
					fontHash.put(canonicalName, font2D);
				}
			}
		}
		return font2D;
	}

	public boolean fontsAvailable(DxfFile dxf) {
		// Fonts count as available only when txt.shx resolves to a non-null font.
		if (getFont2D("txt.shx", dxf, null, null) != null) {
			return true;
		} else {
			return false;
		}
	}

	protected void convertText(DxfEntity source, ComplexTextEntity target, DxfFile dxf, Object vd) {
		// Without fonts, text is silently left out.
		if (fontsAvailable(dxf)) {
			DrawSet2D drawSet = new DrawSet2D();
			ProtoText [] protoTexts = target.getProtoTextChunks(dxf, null);
			// One insertion transformation for all chunks is applied to the enclosing set.
			drawSet.transformBy(new Matrix3X2(target.getInsertionTransformation(protoTexts)));
			for (int i = 0; i < protoTexts.length; i++) {
				ProtoText pT = protoTexts[i];
				DrawText2D drawText2D = new DrawText2D(pT, dxf, this, null);
				// Each chunk keeps its own color, while setEntityInfo below sets the source
				// entity's info on the enclosing set.
				drawText2D.setColorIndex(protoTexts[i].getColorIndex());
				drawSet.addDrawAble(drawText2D);
			}
			setEntityInfo(drawSet, source, dxf);
			((ICollector)vd).addDrawable(drawSet);
		}
	}

	/**
	 * When false, every proto line is drawn with a CONTINUOUS style.
	 */
	private boolean supportingLineStyle = true;
	public boolean isSupportingLineStyle() {
		return supportingLineStyle;
	}
	public void setSupportingLineStyle(boolean supportingLineStyle) {
		this.supportingLineStyle = supportingLineStyle;
	}
	/**
	 * A point of the DXF model as a point of the trafo package.
	 */
	protected static Point3D toPoint3D(ReadablePoint3D p) {
		return new Point3D(p.getX(), p.getY(), p.getZ());
	}

	/**
	 * Points of the DXF model as points of the trafo package.
	 */
	protected static Point3D[] toPoint3D(ReadablePoint3D[] p) {
		Point3D[] result = new Point3D[p.length];
		for (int i = 0; i < p.length; i++) {
			result[i] = toPoint3D(p[i]);
		}
		return result;
	}

	/**
	 * A transform of the DXF model as a transformation of the trafo package; null stays null.
	 */
	protected static Transformation3D toTransformation3D(Transform2 t) {
		if (t == null) {
			return null;
		}
		// The twelve getters fill three rows of four, in row order.
		return new Matrix4X3(t.getM00(), t.getM01(), t.getM02(), t.getM03(),
							 t.getM10(), t.getM11(), t.getM12(), t.getM13(),
							 t.getM20(), t.getM21(), t.getM22(), t.getM23());
	}

	/**
	 * A path of the DXF model (a tessellated arc or circle, a line) as a proto line.
	 */
	protected static ProtoLine toProtoLine(de.torrino.dxf.file.Polyline path) {
		// The vertices and the closed flag of the path are passed on unchanged.
		return ProtoLine.createProtoLine((Dimensional[]) path.getVertices().toArray(new Dimensional[0]), path.isClosed());
	}
}
