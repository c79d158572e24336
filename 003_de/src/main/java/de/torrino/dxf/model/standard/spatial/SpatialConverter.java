/*
 * Converts a parsed DXF drawing into a tree of spatial nodes by visiting its entities.
 * visit(DxfFile) reads the point style, creates a root holder and dispatches each model-space
 * entity with a NestedContext wrapping that root. Each typed visit builds a node through
 * nodeFactory, reports it with its source entity to entityListener, and attaches it to the current
 * context with applyTo. Blocks are converted once, cached by name and shared, while inserts and
 * dimensions wrap them in holders that carry their transforms. After all entities are visited the
 * root is rebuilt with an identity transform, clipped when the view options ask for it, and
 * getResult returns it.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfAttributeBase;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfINSERT;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLINE;
import de.torrino.dxf.file.DxfLTYPE;
import de.torrino.dxf.file.DxfPOINT;
import de.torrino.dxf.file.DxfPOLYLINE;
import de.torrino.dxf.file.DxfQuadrilinearBase;
import de.torrino.dxf.file.DxfSHAPE;
import de.torrino.dxf.file.DxfSOLID;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTRACE;
import de.torrino.dxf.file.DxfVERTEX;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.HeaderSection;
import de.torrino.dxf.file.Polyline;
import de.torrino.dxf.file.TextLayout;
import de.torrino.dxf.file.LineTypeDefinition;
import de.torrino.dxf.file.FontLoadResult;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.Dimensional;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.FontProvider;
import de.torrino.dxf.file.EntityVisitor4;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import unnamed.EntityTypeFilter;
import unnamed.LayerStyle2;
import unnamed.DefaultViewOptions;
import unnamed.ViewOptions;
import unnamed.EntityCopier;
import unnamed.Pair;
import unnamed.BoundingBox;
import unnamed.Point2;
import unnamed.Point3;
import unnamed.Vector3;
import unnamed.Transform2;
import unnamed.Vector32;
import unnamed.Point33;
import unnamed.GeometryFactory;
import unnamed.Config;

/**
 * Instances keep per-file state in rootNode and the point-style fields, and the block cache
 * persists across visit(DxfFile) calls on the same instance.
 */
public class SpatialConverter extends EntityTypeFilter implements EntityVisitor4 {
	static {

		// Runs once when the class loads, registering this package's resource bundle base with
		// I18n.
		I18n.addAppResourceBase("de.torrino.dxf.model.standard.spatial.ModelStandardSpatialResourceBundle");
	}

	/**
	 * Read once at class load. When true, convertHatch draws the background shapes that a font
	 * load result supplies behind the text.
	 */
	private static final boolean showTextBg =  Config.getBoolean("show.text.bg", true);
	/**
	 * When true, convertHatch builds translucent boxes from each layout's bounds if no background
	 * was supplied, and it always takes the background branch.
	 */
	private static final boolean debugTextSize = Config.getBoolean("text.size.debug", false);

	/** Number of segments used when tessellating circles and arcs. */
	protected final int segmentCount = 36;

	/**
	 * Cache of converted blocks, keyed by block name.
	 */
	private Map blockCache = new HashMap(89);

	/**
	 * Created in visit(DxfFile); it stays null when the file has no forward entities, and
	 * getResult returns it as is.
	 */
	protected ChildHolder rootNode;

	/**
	 * Set by readPointStyle; when true, points are drawn as single vertices instead of the
	 * pointSymbol marker.
	 */
	private boolean useDefaultPoint;
	private Shape pointSymbol;

	protected SpatialEntityFactory nodeFactory = new SpatialEntityFactory();

	/**
	 * Receives every non-null node produced here together with its source entity, through
	 * notifyEntityListener; setEntityListener can replace it.
	 */
	protected EntityCopier entityListener = new EntityCopier(false, true, false);

	/**
	 * The field is final, so setViewOptions copies values into this instance instead of replacing
	 * it.
	 */
	protected final DefaultViewOptions viewOptions = new DefaultViewOptions();

	/**
	 * Configured override for the document's fill mode.
	 */
	private static Boolean fillModeOverride = null;

	static {
		// The override is set only when the key exists at all; otherwise it stays null and
		// usesFillMode falls back to the document header.
		String co = Config.getString("fillmode.override", null);
		if (co != null) {
			fillModeOverride = Config.getBoolean("fillmode.override", false);
		}
	}

	/**
	 * Default constructor.
	 */
	public SpatialConverter() {
		// The private constructor has an empty body, so all state comes from the field
		// initializers.
		this(null);
	}

	private SpatialConverter(Preferences cfg) {
	}

	public final void setViewOptions(ViewOptions vo) {
		viewOptions.copyFrom(vo);
	}

	public final void setEntityListener(EntityCopier entityListener) {
		this.entityListener = entityListener;
	}

	@Override
	public void visit(DxfFile file) {
		// The point style must be read before any entity is visited, because visit(DxfPOINT)
		// relies on useDefaultPoint and pointSymbol.
		readPointStyle(file);

		final DxfLAYER defpoint = file.getDefaultLayer();

		EntitySection entityForward = file.getEntities();
		final int entityCount = entityForward.size();
		int entityIndex = 0;
		Collection entityList = entityForward.getForwardEntities();
		// The root holder is sized to the number of forward entities. With none, rootNode stays
		// null and the file only gets its progress set to 1.0.
		rootNode = !entityList.isEmpty() ? nodeFactory.createPolyline(Transform2.IDENTITY, entityList.size()) : null;
		final SpatialCache cache = new SpatialCache();

		if (rootNode != null) {
			// These give the root its defaults: white colour, the file's default layer and a
			// continuous line type.
			rootNode.setColor(Color2.WHITE);
			rootNode.setLayer(defpoint);
			rootNode.setLineType(LineTypeDefinition2.CONTINUOUS);
			// With a null parent, wrapNode passes incomplete as false, so the root context is not
			// inheritable.
			NestedContext layoutPort = wrapNode(rootNode, null);

			for (final Object obj : entityList) {
				final DxfEntity entity = (DxfEntity)obj;
				Debug.trace("Converting model space entity %0", entity);
				// The index is taken before the increment, so the first entity reports 0 of
				// entityCount.
				file.setProgressRatio(entityIndex++, entityCount);
				entity.accept(this, layoutPort);
			}

			// A positive getSpacingX value is a factor on the visible extent. For example, 0.5
			// with a bounding-box size vector of length 200 gives a clip limit of 100.
			double clipVal = viewOptions.getSpacingX();
			if (clipVal > 0) {
				final BoundingBox bb = new BoundingBox();
				// Fills bb with the bounds of the visible content, which the clip length is then
				// derived from.
				rootNode.countVisible(LayerStyle2.BLACK_THAWED_STYLE, bb, Transform2.IDENTITY, file.getDefaultLayer(), false);
				double length = clipVal*bb.getSize().length();
				// Both branches cast the rebuilt node back to ChildHolder, so these methods must
				// return a holder for the root.
				rootNode = (ChildHolder)rootNode.withTransformAndClip(Transform2.IDENTITY, defpoint, DxfLTYPE.CONTINUOUS, cache, new ClampedLimit(length));
			} else {
				rootNode = (ChildHolder)rootNode.withTransform(Transform2.IDENTITY, defpoint, DxfLTYPE.CONTINUOUS, cache);
			}
		}
		// Progress is set to 1.0 even when nothing was converted.
		file.setProgress(1.0);
	}

	/**
	 * Mode 1 always uses the marker, even with a size of 0. Mode 3 with size 0 falls back to the
	 * default point, and so does a file without a header. pointSymbol is only assigned in the
	 * marker branch.
	 */
	protected final void readPointStyle(DxfFile file) {
		HeaderSection head = file.getHeader();
		if (head != null) {
			final short pdMode = head.getPdMode();
			final double size = head.getPdSize();
			// mode 0 always uses the default point, other modes except 1 need a positive size
			if (pdMode == 0 ||
				(pdMode != 1 && size <= 0)) {
				useDefaultPoint = true;
			} else {
				pointSymbol = DxfPOINT.createMarkerShape(pdMode, size);
				useDefaultPoint = false;
			}
		} else {
			useDefaultPoint = true;
		}
	}

	protected void convertBlock(DxfBLOCK block, NestedContext parent) {
		// Hands the block's entity collection back to this visitor with the given context.
		// Subclasses may override how a block's content is converted.
		block.getEntityCollection().accept(this, parent);
	}

	///////////////////////////////////////////////////////////////////////////
	// General conversion methods for 2D entity primitives.
	///////////////////////////////////////////////////////////////////////////

	protected final SpatialHandler convertPath(Dimensional[] points,
											   DxfEntity entity,
											   boolean closePath, boolean smooth,
											   NestedContext parent) {
		// The smooth flag is passed on as the applyEntityScale argument. The path is then
		// transformed in its 3D form, so thickness extrudes along Z and any entity transform is
		// set.
		return applyTransform(convertEntityPath(Polyline.fromVertices(points, closePath), entity, smooth, parent), entity, true);
	}

	/**
	 * Always applies entity scale. Unlike the other variant it does not call applyTransform, so
	 * callers such as the LINE, CIRCLE and ARC visits do that themselves.
	 */
	protected final SpatialHandler convertPath(Polyline path, DxfEntity entity, NestedContext parent) {
		return convertEntityPath(path, entity, true, parent);
	}

	private SpatialHandler convertEntityPath(Polyline path, DxfEntity entity, boolean applyEntityScale, NestedContext parent) {
		// The effective pattern scale is the entity's linetype scale times the document's unit
		// scale; for example, 2 × 0.5 gives 1.
		final double scale = entity.getLinetypeScale() * entity.getDocument().getUnitScale();
		LineType patt;
		// With line styles switched off everything is continuous. A zero scale also forces
		// continuous. An invalid line type with a nonzero scale takes the pattern resolved from
		// the parent's layer and line type. A valid line type with a nonzero scale leaves the
		// pattern null, which makes convertWithClip build an outline node.
		if (!viewOptions.isUsingLinestyles()) {
			patt = LineType.CONTINUOUS;
		} else if (!entity.isLineTypeValid() || scale == 0.0) {
			if (scale == 0.0) {
				patt = LineType.CONTINUOUS;
			} else {
				patt = new LineType(entity.getLineTypePattern(parent.getLayer(), parent.getLineType()), scale);
			}
		} else {
			patt = null;
		}
		return convertWithClip(path, entity.getDocument(), patt, applyEntityScale, scale, parent);
	}

	protected final SpatialHandler convertWithClip(Polyline path,
                                                   DxfFile document,
                                                   LineType patt,
                                                   boolean applyEntityScale, double scale,
                                                   NestedContext parent) {
		final SpatialHandler childNode;
		// Contours are built only when there is a pattern and it is either continuous or the
		// parent context is not inheritable. A null pattern, or a dashed one inside an inheritable
		// context, becomes an outline node that carries the scale.
		if (patt != null && (patt.isContinuous() || !parent.isInheritable())) {
			// The last argument is the inverse of applyEntityScale, matching the flag passed to
			// createOutline in the other branch.
			path.buildContoursWithOffset(patt, parent.getTransform(), LineTypeDefinition.MAX_REPETITIONS, !applyEntityScale);
			// Paths with curves become a grouped entity that follows the document's fill mode, and
			// straight-only paths become a hatch group.
			if (path.hasCurves()) {
				childNode = nodeFactory.createGroupedEntity(path, usesFillMode(document));
			} else {
				childNode = nodeFactory.createHatchGroup(path);
			}
		} else {
			childNode = nodeFactory.createOutline(path, scale, !applyEntityScale);
		}
		return childNode;
	}

	/**
	 * Builds a polygon mesh as a set of row lines and column lines. It returns null when there are
	 * no vertices, when a dimension is negative, or when the M×N grid needs more vertices than the
	 * polyline holds.
	 */
	private SpatialHandler convertPolyline(DxfPOLYLINE polyline) {
		final ObjectContainer vertices = polyline.getVertices();
		final Iterator iterator = vertices.getObjects().iterator();
		if (!iterator.hasNext()) {
			return null;
		}

		// Flag 0x01 closes the M direction and 0x20 closes the N direction. Flag 0x04 takes the
		// counts from the other pair of getters instead of the mesh counts.
		boolean closeM = (polyline.getFlags() & 0x01) != 0;
		boolean closeN = (polyline.getFlags() & 0x20) != 0;
		final boolean isMRG_grid = (polyline.getFlags() & 0x04) != 0;
		final int dimM, dimN;
		if (isMRG_grid) {
			dimM = polyline.isDefaultNormal();
			dimN = polyline.getSmoothNDensity();
		} else {
			dimM = polyline.getMeshMCount();
			dimN = polyline.getMeshNCount();
		}
		// The product is computed in long, so large counts such as 65536 × 65536 cannot wrap
		// around in int and slip past the check.
		if (dimM < 0 || dimN < 0 || (long)dimM * dimN > vertices.size2()) {
			return null;
		}
		// A closed direction reserves one more vertex slot per line. For example, dimN = 4 with
		// closeN gives row lines sized 5.
		final int realDimM = dimM + (closeM ? 1 : 0);
		final int realDimN = dimN + (closeN ? 1 : 0);
		VertexContainer[] vcM = new VertexContainer[realDimN];
		for (int i = 0; i < vcM.length; i++) {
			vcM[i] = nodeFactory.createCircle(realDimM);
		}
		VertexContainer[] vcN = new VertexContainer[realDimM];
		for (int i = 0; i < vcN.length; i++) {
			vcN[i] = nodeFactory.createCircle(realDimN);
		}

		final ChildHolder result = nodeFactory.createPolyline(Transform2.IDENTITY, realDimM + realDimN);
		// Vertices are read row by row: the vertex at (m, n) goes into column line vcM[n] and row
		// line vcN[m]. Rows are added to the result first, then columns, giving dimM + dimN
		// children.
		for (int m = 0; m < dimM; m++) {
			for (int n = 0; n < dimN; n++) {
				DxfVERTEX vertex;
				do {
					// skip vertices flagged with 0x10
					vertex = (DxfVERTEX)iterator.next();
				} while ((vertex.getFlags() & 0x10) != 0);
				vcM[n].containsVertex(vertex.getPosition());
				vcN[m].containsVertex(vertex.getPosition());
			}
			if (closeN) {
				vcN[m].reset();
			}
			result.addChild(vcN[m]);
		}

		for (int n = 0; n < dimN; n++) {
			if (closeM) {
				vcM[n].reset();
			}
			result.addChild(vcM[n]);
		}

		return result;
	}

	private void convertQuadrilinear(DxfQuadrilinearBase base,
									 NestedContext parentStyle) {
		// Corners are reordered before the area is built. SOLID and TRACE both go through this
		// method, and each becomes one area that follows the document's fill mode.
		final List verts = DxfQuadrilinearBase.reorderCorners(base.getCornerList(true));
		final VertexContainer area = nodeFactory.createArc(verts.size(), usesFillMode(base.getDocument()));
		for (final Iterator viter = verts.iterator(); viter.hasNext(); ) {
			area.containsVertex((Point3) viter.next());
		}
		// The listener is notified before applyTransform, so it receives the untransformed area.
		notifyEntityListener(area, base);
		parentStyle.applyTo(applyTransform(area, base, true));
	}

	public static boolean usesFillMode(DxfFile document) {
		// A configured override wins over the header. Otherwise the header is created if absent
		// and its fill-mode flag is used.
		if (fillModeOverride != null) {
			return fillModeOverride.booleanValue();
		}
		return document.getOrCreateHeader().isFillMode();
	}

	/**
	 * Renders text for TEXT, ATTRIB and ATTDEF entities. It loads fonts from the provider and
	 * emits nothing when the result has no fonts or a null layout array. Each layout becomes an
	 * insert child coloured by its char set.
	 */
	protected final void convertHatch(DxfEntity cause, FontProvider fp, NestedContext parent) {
		FontLoadResult flr = fp.loadFont(null);
		if (flr.hasFonts()) {
			final TextLayout[] fonts = flr.getFonts();
			if (fonts == null) {
				return;
			}

			final ChildHolder answer = nodeFactory.createLabel(fp.getFontName());
			final Transform2 transform = flr.getFontInfo();
			// All layouts go under one label holder named after the provider's font, so the later
			// scaling and transform act on the text as a whole.
			for (final TextLayout font : fonts) {
				final SpatialHandler child = nodeFactory.createInsert(font);
				child.setColor(font.getCharSet());
				answer.addChild(child);
			}

			// The background collection is expected to hold Pair entries of a Shape key and a
			// Color2 value, as the loop below casts them.
			Collection background = flr.getFontNames();
			if (debugTextSize && (background == null || background.isEmpty())) {
				background = new ArrayList(fonts.length);
				final Color2 red = Color2.ofTrueColor(0x40FF00FF);
				for (TextLayout font : fonts) {
					final BoundingBox ibb = font.getLayout();
					if (ibb.isValid()) {
						final Point3 min = ibb.getMin();
						final Point3 max = ibb.getMax();
						background.add(Pair.of(new Rectangle2D.Double(min.getX(), min.getY(), max.getX()-min.getX(), max.getY()-min.getY()), red));
					}
				}
			}


			final SpatialHandler result;
			// Here the font transform goes on the wrapper, which holds the background shapes and
			// then the scaled text. Both therefore share the text's coordinates, and the
			// backgrounds come first among the children.
			if (debugTextSize || (showTextBg && background != null && !background.isEmpty())) {
				final ChildHolder imp = nodeFactory.createPolyline(transform, background.size() + 1);
				for (Iterator iter = background.iterator(); iter.hasNext(); ) {
					Pair pair = (Pair)iter.next();
					SpatialHandler textBg = nodeFactory.createShape((Shape)pair.key, true);
					textBg.setColor((Color2)pair.value);
					imp.addChild(textBg);
				}
				imp.addChild(answer.withScale(cause.getThickness(), cause.getExtrusion(), nodeFactory));
				result = imp;
			} else {
				// Without backgrounds, the font transform is set on the label itself before
				// thickness and extrusion scaling.
				answer.setTransform(transform);
				result = answer.withScale(cause.getThickness(), cause.getExtrusion(), nodeFactory);
			}

			notifyEntityListener(result, cause);
			parent.applyTo(result);
		}
	}

	private void convertAttribute(DxfAttributeBase attdef,
								  NestedContext parent) {
		// The display mode defaults to 1 when the document has no header. Mode 0 and unknown modes
		// draw nothing, mode 1 draws only visible attributes, and mode 2 draws all of them.
		short displayMode = 1;
		HeaderSection head = attdef.getDocument().getHeader();
		if (head != null) {
			displayMode = head.getAttMode();
		}
		switch (displayMode) {
			case 0: {
				return;
			}
			case 1: {
				if (!attdef.isVisible()) {
					return;
				}
				break;
			}
			case 2: {
				break;
			}
			default: {
				return;
			}
		}

		// The attribute is both the cause and the font provider, so its own text and properties
		// drive the rendering.
		convertHatch(attdef, attdef, parent);
	}

	///////////////////////////////////////////////////////////////////////////
	// Various auxilliary methods.
	///////////////////////////////////////////////////////////////////////////

	public void convertEntityList(ObjectContainer list, NestedContext parent) {
		// Children are converted into a new holder sized to the list. That holder is attached to
		// the parent only after all children are in, so parent must not be null.
		final ChildHolder sublevel = nodeFactory.createPolyline(Transform2.IDENTITY, list.size2());
		NestedContext parent2 = wrapNode(sublevel, parent);
		for (final Object obj : list.getObjects()) {
			final DxfEntity child = (DxfEntity)obj;
			child.accept(this, parent2);
		}
		parent.applyTo(sublevel);
	}

	public void convertUnknown(DxfEntity entity, NestedContext parent) {
		// Only logs the entity; nothing is added to the tree.
		Debug.error("Cannot convert unknown entity: " + entity);
	}

	/**
	 * A null input passes through. In the 3D form a nonzero thickness extrudes along the unit Z
	 * vector only, for example thickness 5 scales by 5 along (0,0,1). The entity transform, when
	 * set, is then applied to the possibly new node. The other form extrudes along the entity's
	 * extrusion vector and sets no entity transform.
	 */
	protected final SpatialHandler applyTransform(SpatialHandler in, DxfEntity entity, boolean for3D) {
		if (in == null) {
			return null;
		}
		SpatialHandler out;
		if (for3D) {
			if (entity.getThickness() != 0.0) {
				// Scale with the z-factor only
				out = in.withScale(entity.getThickness(), Vector3.UNIT_Z, nodeFactory);
			} else {
				out = in;
			}
			final Transform2 et = entity.getTransformIfSet();
			if (et != null) {
				out.setTransform(et);
			}
		} else {
			if (entity.getThickness() != 0.0) {
				out = in.withScale(entity.getThickness(), entity.getExtrusion(), nodeFactory);
			} else {
				out = in;
			}
		}
		return out;
	}

	protected final void notifyEntityListener(SpatialHandler handler, DxfEntity origin) {
		if (handler != null) {
			// Null nodes are skipped, so conversions that yield nothing never reach the listener.
			entityListener.copyPolyline(handler, origin);
		}
	}

	public final SpatialHandler getResult() {
		return rootNode;
	}

	public final boolean isUsingLinestyles() {
		return viewOptions.isUsingLinestyles();
	}

	protected final NestedContext wrapNode(ChildHolder node, NestedContext parent) {
		// The inheritable flag passes from parent to child, and a null parent gives false.
		return newContext(node, parent, parent != null && parent.isInheritable());
	}

	/**
	 * Callers such as block and insert conversion use this directly to force an inheritable
	 * context regardless of the parent.
	 */
	protected static NestedContext newContext(ChildHolder node, NestedContext parent, boolean incomplete) {
		return new NestedContext(parent, node, incomplete);
	}

	///////////////////////////////////////////////////////////////////////////
	// Method calls.
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void visit(DxfEntity entity, Object parent) {
		// Fallback for entity types that have no specific overload.
		convertUnknown(entity, (NestedContext)parent);
	}

	@Override
	public void visit(ObjectContainer entity, Object parent) {
		convertEntityList(entity, (NestedContext)parent);
	}

	@Override
	public final void visit(DxfATTRIB entity, Object parent) {
		// Each typed visit converts the entity only when the filter's accept returns false for it
		// in this context.
		if (!accept(entity, (NestedContext)parent)) {
			convertAttribute(entity, (NestedContext)parent);
		}
	}

	@Override
	public final void visit(DxfATTDEF entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			// Definitions are drawn only when their prompt is valid; otherwise they are skipped.
			if (entity.isPromptValid()) {
				convertAttribute(entity, (NestedContext)parent);
			}
		}
	}

	@Override
	public final void visit(DxfTRACE entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			convertQuadrilinear(entity, (NestedContext)parent);
		}
	}

	@Override
	public final void visit(DxfTEXT entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			// The text entity serves as its own font provider.
			convertHatch(entity, entity, (NestedContext)parent);
		}
	}

	@Override
	public final void visit(DxfSOLID entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			convertQuadrilinear(entity, (NestedContext)parent);
		}
	}

	@Override
	public final void visit(DxfSHAPE entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			final Shape symbol = entity.getShape();
			if (symbol != null) {
				SpatialHandler shape = nodeFactory.createShape(symbol, false);
				// The entity's local transform is set first; applyTransform in its 3D form may
				// then add thickness and the entity transform. A missing shape symbol is only
				// logged.
				shape.setTransform(entity.getLocalTransform());
				notifyEntityListener(shape, entity);
				((NestedContext)parent).applyTo(applyTransform(shape, entity, true));
			} else {
				Debug.error("Unknown shape symbol for shape %0!", entity);
			}
		}
	}

	@Override
	public final void visit(DxfPOLYLINE entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			SpatialHandler result;
			final short flags = entity.getFlags();
			// Flag 0x40 marks a polyface mesh and 0x10 or 0x20 a polygon mesh. Anything else is
			// drawn as a path, closed by 0x01, with 0x80 passed as the smooth flag.
			if ((flags & 0x40) != 0) {
				// polyface mesh
				final ObjectContainer vertices = entity.getVertices();
				// At least 1 keeps the doubling below working: a capacity of 0 would stay 0 when
				// doubled, and the first stored position would then fall outside the array.
				final int vertexTotal = Math.max(1, vertices.size2());
				// The initial position capacity is the mesh M count, or 16 when that is not
				// positive, capped at the vertex total. The face capacity is the N count, or 4,
				// with the same cap. Each face occupies four int slots.
				int dim = entity.getMeshMCount();
				if (dim <= 0) {
					dim = 16;
				}
				dim = Math.min(dim, vertexTotal);
				int pointIdx = 0;
				Point33[] points = new Point33[dim];
				int fdim0 = entity.getMeshNCount() <= 0 ? 4 : Math.min(entity.getMeshNCount(), vertexTotal);
				int fdim = 0;
				int[] faces = new int[4*fdim0];
				int findex = 0;
				final List dxfFaces = new ArrayList(fdim0);

				for (Iterator viter = vertices.getObjects().iterator(); viter.hasNext(); ) {
					DxfVERTEX vertex = (DxfVERTEX)viter.next();
					// Vertices flagged 0x40 are positions. All others are face records whose four
					// references, 1-based and signed, are copied into faces.
					if ((vertex.getFlags() & 0x40) != 0) {
						// The position array doubles when full; for example, the 17th position
						// grows a 16-slot array to 32.
						if (pointIdx == dim) {
							Point33[] tpoints = new Point33[dim*2];
							System.arraycopy(points, 0, tpoints, 0, dim);
							dim *= 2;
							points = tpoints;
						}
						points[pointIdx++] = vertex.getPosition();
					} else {
						// Face record referencing up to four vertex indices.
						dxfFaces.add(vertex);

						// The comparison uses fdim before its increment. With capacity 4, the
						// fifth face makes fdim 5 and allocates 40 ints, which covers the 32
						// needed for the new capacity of 8.
						if (fdim++ == fdim0) {
							int[] tfaces = new int[fdim*8];
							System.arraycopy(faces, 0, tfaces, 0, 4*fdim0);
							fdim0 *= 2;
							faces = tfaces;
						}
						boolean beginEdge = true;
						for (int mindex = 0; mindex < 4; ++mindex) {
							int[] refs = vertex.getReferences();
							faces[findex++] = refs[mindex];
							if (refs[mindex] > 0) {
								if (beginEdge) {
									beginEdge = false;
								}
							} else if (refs[mindex] < 0) {
								beginEdge = true;
							} else {
								// a zero index ends the face, skip its remaining slots
								findex += (3-mindex);
								// With a zero in slot 1, findex has already moved past that slot
								// and now skips 2 more, so the next face still starts at a
								// multiple of 4.
								break;
							}
						}
					}
				}
				// The counts are trimmed to what was actually read, so the range check below uses
				// the real number of positions.
				if (pointIdx != dim) {
					dim = pointIdx;
				}
				if (fdim != fdim0) {
					fdim0 = fdim;
				}
				// A polyface without face records produces no node, whatever positions it has.
				if (fdim0 == 0) {
					result = null;
				} else {
					final ChildHolder holder = nodeFactory.createPolyline(Transform2.IDENTITY, fdim0);
					// This is only a placeholder: assure starts true, so a new container replaces
					// it before the first vertex is added.
					VertexContainer currentHandler = nodeFactory.createCircle(4);
					for (int faceIndex = 0, findex2 = 0; faceIndex < fdim0; ++faceIndex, findex2 += 4) {
						boolean assure = true;
						int i = 0;
						// A slot is used only while its absolute index is at most dim, so
						// points[|index|-1] stays in range. A zero or out-of-range index ends the
						// face.
						for (; i < 4 && faces[findex2+i] >= -dim && faces[findex2+i] <= dim; ++i) {
							// A positive index opens a fragment if none is open. A negative index
							// ends the open fragment at that vertex, and one with nothing open is
							// skipped. For refs 1, 2, −3, 4 this gives p1-p2-p3, then p4 closed
							// back to p1.
							if (faces[findex2+i] > 0) {
								if (assure) {
									currentHandler = nodeFactory.createCircle(4-i+1);
									assure = false;
								}
								currentHandler.containsVertex(points[faces[findex2+i]-1]);
							} else if (faces[findex2+i] < 0) {
								if (!assure) {
									// end current handler
									assure = true;
									currentHandler.containsVertex(points[-faces[findex2+i]-1]);
									notifyEntityListener(currentHandler, (DxfEntity)dxfFaces.get(faceIndex));
									holder.addChild(currentHandler);
								}
							} else {
								break;
							}
						}
						// An open fragment is closed back to the vertex of the face's first slot,
						// whatever that slot's sign.
						if (!assure) {
							// close the face with its first vertex
							if (faces[findex2] < 0) {
								currentHandler.containsVertex(points[-faces[findex2]-1]);
							} else if (faces[findex2] > 0) {
								currentHandler.containsVertex(points[faces[findex2]-1]);
							}
							holder.addChild(currentHandler);
							notifyEntityListener(currentHandler, (DxfEntity)dxfFaces.get(faceIndex));
						}
					}
					result = holder;
				}
			} else if ((flags & 0x30) != 0) {
				result = convertPolyline(entity);
			} else {
				result = convertPath(entity.getDrawables(), entity,
									 (entity.getFlags() & 0x01) != 0,
									 (entity.getFlags() & 0x80) != 0,
									 (NestedContext)parent);
			}
			// Every polyline branch reports and attaches its result here, including the mesh and
			// polyface paths.
			notifyEntityListener(result, entity);
			((NestedContext)parent).applyTo(result);
		}
	}

	@Override
	public final void visit(DxfPOINT entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			// A simple vertex is used when isKeepHidden is false, when the default point style is
			// active, or when the effective layer carries the defpoints flag. Otherwise the marker
			// is used, if one was built.
			if (!viewOptions.isKeepHidden()
					|| useDefaultPoint
					|| entity.getEffectiveLayer(((NestedContext)parent).getLayer()).isDefpointsLayerFlag()) {
				VertexContainer point = nodeFactory.createCircle(1);
				point.containsVertex(entity.getPosition());
				notifyEntityListener(point, entity);
				((NestedContext)parent).applyTo(applyTransform(point, entity, false));
			} else if (pointSymbol != null) {
				SpatialHandler point = nodeFactory.createShape(pointSymbol, false);
				point.setTransform(GeometryFactory.rotationZOf(entity.getRotation()));
				Transform2 trans = entity.getTransformIfSet();
				if (trans != null) {
					point.setTransform(trans);
				}
				// The position reaches the marker only through this last translation, after the
				// rotation and any entity transform.
				point.setTransform(GeometryFactory.translation3Of(entity.getPosition()));
				notifyEntityListener(point, entity);
				((NestedContext)parent).applyTo(applyTransform(point, entity, false));
			}
		}
	}

	@Override
	public final void visit(DxfLINE entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			final SpatialHandler line = convertPath(entity.getPoints(), entity, (NestedContext)parent);
			notifyEntityListener(line, entity);
			((NestedContext)parent).applyTo(applyTransform(line, entity, false));
		}
	}

	@Override
	public final void visit(DxfINSERT entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			final DxfBLOCK block = entity.getBlock();
			if (block != null) {
				// The transform chain combines the user transform, insertion translation, Z
				// rotation and scale. For arrays, a per-cell offset of column × column distance
				// and row × row distance is placed between rotation and scale.
				final Transform2 scaleMatrix = GeometryFactory.scale3D(entity.getScaleX(), entity.getScaleY(), entity.getScaleZ());
				final Transform2 rotationMatrix = GeometryFactory.rotationZOf(entity.getRotationRadians());
				final Transform2 userTransform = entity.getTransform();
				final Transform2 translationMatrix = GeometryFactory.translation3Of(entity.getInsertPoint());
				final ObjectContainer attrs = entity.getAttributes();
				// Attributes are converted separately only when the insert has the default
				// extrusion and carries an attribute list.
				final boolean flipAttrs = entity.hasDefaultExtrusion() && attrs != null;
				if (entity.getRows() > 1 || entity.getColumns() > 1) {
					// For example, 2 rows × 3 columns with separate attributes reserve 12
					// children: one block instance and one attribute holder per cell.
					final int size = entity.getRows()*entity.getColumns()*(flipAttrs ? 2 : 1);
					final ChildHolder array = nodeFactory.createPoint(Transform2.IDENTITY, size);
					notifyEntityListener(array, entity);
					NestedContext newContext = newContext(array, (NestedContext)parent, true);
					// Cells are visited from the last row and column back to the first. Each cell
					// gets its own one-child holder, and the block is converted into a context
					// wrapping that holder.
					for (int r = entity.getRows()-1; r >= 0; --r) {
						for (int c = entity.getColumns()-1; c >= 0; --c) {
							final Vector32 tp = new Vector32(c*entity.getColDist(), r*entity.getRowDist(), 0.0);
							final Transform2 transformation = userTransform
													.concatenate(translationMatrix
													.concatenate(rotationMatrix
													.concatenate(GeometryFactory.translation3Of(tp)
													.concatenate(scaleMatrix))));
							final ChildHolder instance = nodeFactory.createPolyline(transformation, 1);
							// block.accept reaches the block's visit method, so every cell
							// attaches the block node cached under that name instead of converting
							// the block again.
							block.accept(this, wrapNode(instance, newContext));
							newContext.applyTo(instance);
							if (flipAttrs) {
								// The attribute holder for a cell is moved only by the cell
								// offset, rotated and passed through the user transform. The
								// attributes themselves are wrapped in a context whose parent is
								// the outer parent, not the array context.
								final Transform2 transformation2 = GeometryFactory.translation3Of(userTransform.transformVector(rotationMatrix.transformVector(tp)));
								final ChildHolder instance2 = nodeFactory.createPolyline(transformation2, 1);
								convertEntityList(attrs, wrapNode(instance2, (NestedContext)parent));
								newContext.applyTo(instance2);
							}
						}
					}
					((NestedContext)parent).applyTo(array);
				} else {
					final Transform2 transformation = userTransform
											.concatenate(translationMatrix
											.concatenate(rotationMatrix
											.concatenate(scaleMatrix)));
					// Without separate attributes, a single instance carries the full
					// transformation.
					final ChildHolder instance = flipAttrs ? nodeFactory.createPolyline(transformation, 1) : nodeFactory.createPoint(transformation, 1);
					block.accept(this, newContext(instance, (NestedContext)parent, true));
					if (flipAttrs) {
						// The outer holder has an identity transform, so attributes converted into
						// it are not placed under the insert's own scale, rotation and
						// translation.
						ChildHolder answer = nodeFactory.createPoint(Transform2.IDENTITY, 1+attrs.size2());
						answer.addChild(instance);
						notifyEntityListener(answer, entity);
						convertEntityList(attrs, wrapNode(answer, (NestedContext)parent));
						((NestedContext)parent).applyTo(answer);
					} else {
						notifyEntityListener(instance, entity);
						((NestedContext)parent).applyTo(instance);
					}
				}
			}
		}
	}

	@Override
	public final void visit(DxfDIMENSION dim, Object parent) {
		if (!accept(dim, (NestedContext)parent)) {
			final DxfBLOCK block = dim.getBlock();
			if (block != null) {
				Transform2 instanceTransform;
				// When USE_INSERT_POINT holds, the block is placed by translation to the insert
				// point, or the origin if none is given, preceded by the entity transform when
				// set. Otherwise the dimension's own transform is used.
				if (USE_INSERT_POINT) {
					Point33 localOffset = dim.getInsertPoint();
					if (localOffset == null) {
						localOffset = new Point33();
					}
					instanceTransform = GeometryFactory.translation3Of(localOffset);
					final Transform2 userTransform = dim.getTransformIfSet();
					if (userTransform != null) {
						instanceTransform = userTransform.concatenate(instanceTransform);
					}
				} else {
					instanceTransform = dim.getTransform();
				}
				final ChildHolder instance = nodeFactory.createPoint(instanceTransform, 1);
				notifyEntityListener(instance, dim);
				((NestedContext)parent).applyTo(instance);
				block.accept(this, wrapNode(instance, (NestedContext)parent));
			} else {
				Debug.error("Cannot recreate dimension block for %0!", dim);
			}
		}
	}

	@Override
	public final void visit(DxfCIRCLE arc, Object parent) {
		if (!accept(arc, (NestedContext)parent)) {
			// Circles and arcs are tessellated into segmentCount segments, 36, and use the 3D
			// transform form.
			final SpatialHandler node = convertPath(arc.tessellate(segmentCount), arc, (NestedContext)parent);
			notifyEntityListener(node, arc);
			((NestedContext)parent).applyTo(applyTransform(node, arc, true));
		}
	}

	@Override
	public final void visit(DxfBLOCK entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			// The cached node is looked up by block name. Only the first visit converts, so the
			// context from that first call shapes the shared node used by every later visit.
			ChildHolder shared = (ChildHolder)blockCache.get(entity.getName());
			if (shared == null) {
				final Point3 basePoint = entity.getBasePoint();
				// The negative base-point translation moves the block's base point to the origin;
				// for example, base (10,5,0) gives a shift of (−10,−5,0).
				final Transform2 shift = GeometryFactory.negativeTranslation3Of(basePoint);
				shared = nodeFactory.createNamedEntity(entity.getName(), shift, 1);
				// An empty block with primary text only produces a warning. Its node stays empty
				// but is still cached and attached.
				if (entity.getEntityCollection().size2() == 0 && entity.getPrimaryText() != null) {
					entity.getDocument().warnFormat("warn!XRefUnsupported", entity.getName(), entity.getPrimaryText());
				} else {
					convertBlock(entity, newContext(shared, (NestedContext)parent, true));
				}
				notifyEntityListener(shared, entity);
				// The block hands on the line type of each insert, as it hands on its colour
				// (BYBLOCK), instead of the BYLAYER of the BLOCK entity itself.
				shared.setLineType(LineTypeDefinition2.BY_BLOCK);
				blockCache.put(entity.getName(), shared);
			}
			((NestedContext)parent).applyTo(shared);
		}
	}

	@Override
	public final void visit(DxfARC arc, Object parent) {
		if (!accept(arc, (NestedContext)parent)) {
			// Arcs follow the same path as circles, tessellated into 36 segments.
			final SpatialHandler node = convertPath(arc.tessellate(segmentCount), arc, (NestedContext)parent);
			notifyEntityListener(node, arc);
			((NestedContext)parent).applyTo(applyTransform(node, arc, true));
		}
	}

	@Override
	public final void visit(Dxf3DFACE entity, Object parent) {
		if (!accept(entity, (NestedContext)parent)) {
			final List vertices = entity.getVertices(true);
			// The low four bits mark invisible edges: bit i hides the edge that starts at vertex
			// i. A set SPLFRAME header flag draws every edge anyway.
			final int edgeFlags = entity.getInvisibleEdges() & 0xF;
			final HeaderSection head = entity.getDocument().getHeader();
			final boolean spline = head != null && head.isSplFrame();
			if (edgeFlags == 0 || spline) {
				// A regular recreation of the quad.
				VertexContainer area = nodeFactory.createCircle(vertices.size());
				for (final Iterator viter = vertices.iterator(); viter.hasNext(); ) {
					area.containsVertex((Point3)viter.next());
				}
				area.reset();
				notifyEntityListener(area, entity);
				final SpatialHandler result = applyTransform(area, entity, false);
				assert result != null;
				((NestedContext)parent).applyTo(result);
			} else if (edgeFlags == 15) {
				// All edges are invisible. Ignore.
			} else {
				// Some edges are invisible.
				// We hence analyze the visibility flag for each edge, and draw only the visible ones.
				final List answer = new LinkedList();
				VertexContainer currentHandler = null;
				// A visible vertex opens or extends a fragment, and an invisible edge i ends the
				// open fragment at vertex i. With only bit 2 set on four vertices this gives
				// v0-v1-v2, then v3 closed back to v0.
				for (int i = 0; i < vertices.size(); ++i) {
					if ((edgeFlags & (1<<i)) != 0) {
						// invisible
						if (currentHandler != null) {
							// emit the fragment
							currentHandler.containsVertex((Point3)vertices.get(i));
							answer.add(currentHandler);
							currentHandler = null;
						}
					} else {
						// visible. If first vertex, prepare polygon
						if (currentHandler == null) {
							currentHandler = nodeFactory.createCircle(0);
						}
						currentHandler.containsVertex((Point3)vertices.get(i));
						// we determine the fragment on the next edge
					}
				}
				if (currentHandler != null) {
					// emit one fragment
					currentHandler.containsVertex((Point3)vertices.get(0)); // append beginning
					answer.add(currentHandler);
				}
				// A single fragment is attached directly; several fragments are grouped under one
				// holder before transforming.
				if (answer.size() == 1) {
					SpatialHandler result = (SpatialHandler)answer.get(0);
					notifyEntityListener(result, entity);
					result = applyTransform(result, entity, false);
					assert result != null;
					((NestedContext)parent).applyTo(result);
				} else {
					ChildHolder multiple = nodeFactory.createPolyline(Transform2.IDENTITY, answer.size());
					for (final Iterator aiter = answer.iterator(); aiter.hasNext(); ) {
						multiple.addChild((VertexContainer)aiter.next());
					}
					notifyEntityListener(multiple, entity);
					SpatialHandler result = applyTransform(multiple, entity, false);
					assert result != null;
					((NestedContext)parent).applyTo(result);
				}
			}
		}
	}
}
