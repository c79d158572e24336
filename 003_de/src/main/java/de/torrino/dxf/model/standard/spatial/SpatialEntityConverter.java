/*
 * Converts a parsed DXF file into a tree of spatial nodes by visiting its entities. The pass in
 * visit(DxfFile) runs in a fixed order: model space, then paper space, then layout blocks (or one
 * synthesized layout), then viewport groups from the linetype list, then named views. Each
 * entity-specific visit method first asks shouldSkip, then builds a node through nodeFactory,
 * notifies the entity listener and attaches the node to the parent through NestedContext.applyTo.
 * Instance fields hold the per-pass state: the root nodes, the first paper-space viewport seen and
 * the maps of named layouts, viewports and views. The getters read these maps after the pass.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfACAD_TABLE;
import de.torrino.dxf.file.DxfACIDBLOCKREFERENCE;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfBLOCK_RECORD;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfIMAGE;
import de.torrino.dxf.file.DxfIMAGEDEF;
import de.torrino.dxf.file.DxfImageBase;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLAYOUT;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLTYPE;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfMLINE;
import de.torrino.dxf.file.DxfMTEXT;
import de.torrino.dxf.file.DxfOLE2FRAME;
import de.torrino.dxf.file.DxfOLEFRAME;
import de.torrino.dxf.file.DxfOleBase;
import de.torrino.dxf.file.DxfRASTERVARIABLES;
import de.torrino.dxf.file.DxfREGION;
import de.torrino.dxf.file.DxfSORTENTSTABLE;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTOLERANCE;
import de.torrino.dxf.file.DxfVIEW;
import de.torrino.dxf.file.DxfVIEWPORT;
import de.torrino.dxf.file.DxfVPORT;
import de.torrino.dxf.file.DxfWIPEOUT;
import de.torrino.dxf.file.DxfWIPEOUTVARIABLES;
import de.torrino.dxf.file.EntityVisitor;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.EntityType;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.HeaderSection;
import de.torrino.dxf.file.LtypeBinding;
import de.torrino.dxf.file.PolylineData;
import de.torrino.dxf.file.Polyline;
import de.torrino.dxf.file.HeaderValueReader;
import de.torrino.dxf.file.CaseInsensitiveMap;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeDefinition2;

import de.torrino.dxf.file.Viewport;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import unnamed.AcisException;
import unnamed.ExcludedEntities;
import unnamed.EntityStyle;
import unnamed.LayerStyle2;
import unnamed.ClipTolerance;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Areas;
import unnamed.ControlPointShape;
import unnamed.ReadablePoint2D;
import unnamed.Vector4;
import unnamed.Point2;
import unnamed.Point3;
import unnamed.Vector2;
import unnamed.Vector3;
import unnamed.Transform;
import unnamed.Transform2;
import unnamed.AffineTransform2;
import unnamed.Vector32;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.GeometryFactory;
import unnamed.Config;
import unnamed.MipmapImage;
import unnamed.GeometryBuilder;
import unnamed.IndexSource;
import unnamed.SatDocument;

/**
 * Instances keep state between visit(DxfFile) and the getters, so one instance should convert one
 * file at a time.
 */
public class SpatialEntityConverter
        extends SpatialConverter
        implements EntityVisitor {
    /**
     * Root of the converted paper space. It is null when the file has no paper-space entities, and
     * it is replaced by its transformed copy once conversion ends.
     */
    private ChildHolder paperSpace;
    /**
     * Records the first paper-space DXF VIEWPORT met during the pass. It is only turned into a
     * layout when the file has no layout objects.
     */
    private DxfVIEWPORT pendingViewport;
    /**
     * Set only by the fallback layout branch in visit(DxfFile). getPaperSpaceLayout returns it in
     * preference to paperSpace.
     */
    private SpatialHandler singleLayout;

    /**
     * Keyed by layout tab order, so the ascending TreeMap makes getLayouts return layouts tab by
     * tab. Each tab holds a TreeSet without a comparator, so NamedEntry must be Comparable, and
     * entries that compare equal collapse into one.
     */
    private final Map<Short, Collection<NamedEntry>> layoutsByTab = new TreeMap<>();
    /**
     * Keys ignore case, so a later put under a name differing only in case replaces the earlier
     * entry; the same holds for the two maps below.
     */
    private final Map<String, NamedEntry> viewportsByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, NamedEntry> viewsByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, NamedEntry> layoutsByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Null while the pass runs. It is guaranteed non-null when visit(DxfFile) returns, though its
     * node may be null when there is no model space.
     */
    private NamedEntry activeLayout;

    /**
     * Like the flags below, this is read once when the class loads. Changing the configuration
     * later has no effect on a running JVM.
     */
    private static final boolean showHatchBorders = Config.getBoolean("spatial.showHatchBorders", false);
    private static final boolean showHatchSeeds = Config.getBoolean("spatial.showHatchSeeds", false);
    private static final boolean debugLayouts = Config.getBoolean("debug.layouts", false);
    private static final boolean showSplineControlPoints = Config.getBoolean("spline.showControlPoly", false);
    private static final boolean obeyExtent = Config.getBoolean("obey.extent", false);

    // Flag: is the recorded entity order applied?
    private boolean filtered;
    /**
     * True only inside the try block of visit(DxfFile). visit(DxfVIEWPORT) ignores viewports while
     * it is false, so viewports met during model space conversion produce nothing.
     */
    private boolean converting = false;
    /**
     * False while model and paper space are converted; true from the layout phase onward. With it
     * false, only viewports whose getStatus2() is positive are converted.
     */
    private boolean layoutsStarted;

    /**
     * Converts the model space, paper space, layouts, viewports and views of a DXF file.
     *
     * @param file the file to visit
     */
    @Override
    public final void visit(DxfFile file) {
        // Per-pass flags are reset first, so the instance can be reused for another file.
        layoutsStarted = false;
        final HeaderSection head = file.getHeader();
        // A column count of -1 always enables sorting; otherwise it acts as a bit mask on the
        // header's sort flags. Example: mask 2 and sortEnts 3 gives 3 & 2 = 2, so sorting is on;
        // mask 4 with sortEnts 3 gives 0, so sorting is off.
        filtered = viewOptions.getColumnCount() == -1 ||
                (head != null && (head.getSortEnts() & viewOptions.getColumnCount()) != 0);

        readPointStyle(file);

        // Lines-only mode first clears the flag of every type in allTypes, then turns three types
        // back on. The order matters: reversing it would leave everything disabled.
        if (Config.getBoolean("conv.lines.only", false)) {
            // disable everything except lines, inserts and blocks
            for (EntityType et : (Set<EntityType>) EntityVisitor.allTypes) {
                setFlag(et, false);
            }
            setFlag(LINE, true);
            setFlag(INSERT, true);
            setFlag(BLOCK, true);
        } else {
            // disable types to exclude
            for (final EntityType entityType : (Collection<EntityType>) ExcludedEntities.getExcludedEntities()) {
                setFlag(entityType, false);
            }
        }

        EntitySection sec = file.getEntities();
        DxfLAYER defaultLayer = file.getDefaultLayer();
        // count covers all entities in the section, and the single progress counter runs through
        // both the model and paper loops. The reported ratio therefore climbs continuously across
        // both loops.
        final int count = sec.size();
        int progress = 0;
        final Collection<DxfEntity> modelSpaceEntitiesUnsorted = sec.getModelSpaceEntities();
        final Collection<DxfEntity> paperSpaceEntitiesUnsorted = sec.getPaperSpaceEntities();

        // Create root nodes
        rootNode = modelSpaceEntitiesUnsorted.isEmpty() ? null : nodeFactory.createNamedEntity("*Model_Space", Transform2.IDENTITY, modelSpaceEntitiesUnsorted.size());
        // Each root is created only when its space has entities. It is sized by the entity count,
        // and a missing space leaves its field null for the rest of the pass.
        paperSpace = paperSpaceEntitiesUnsorted.isEmpty() ? null : nodeFactory.createNamedEntity("*Paper_Space", Transform2.IDENTITY, paperSpaceEntitiesUnsorted.size());
        // Everything left from a previous pass is cleared before any entity is visited, so layouts
        // of an older file cannot leak into the getters.
        pendingViewport = null;
        singleLayout = null;
        activeLayout = null;
        layoutsByTab.clear();
        viewportsByName.clear();
        viewsByName.clear();
        layoutsByName.clear();

        // create a cache for the pass
        final SpatialCache cache = new SpatialCache();

        // Convert the model space entities.
        if (rootNode != null) {
            // The root gets white, the file's default layer and a continuous linetype. These are
            // fixed defaults on the topmost node.
            rootNode.setColor(Color2.WHITE);
            rootNode.setLayer(defaultLayer);
            rootNode.setLineType(LineTypeDefinition2.CONTINUOUS);

            // A null parent makes this context the top of the context chain for model-space
            // entities.
            final NestedContext context = wrapNode(rootNode, null);
            final Collection<DxfEntity> modelSpace;
            if (filtered) {
                // retrieve recorded entity order - if available
                final DxfBLOCK_RECORD modelSpaceRecord = file.getBlockRecord("*Model_Space");
                final DxfSORTENTSTABLE order;
                // The recorded draw order is applied only when the model-space block record exists
                // and carries a sort table; otherwise file order is kept.
                if (modelSpaceRecord != null && (order = modelSpaceRecord.getSortEntsTable()) != null) {
                    modelSpace = order.sortEntries(modelSpaceEntitiesUnsorted);
                } else {
                    modelSpace = modelSpaceEntitiesUnsorted;
                }
            } else {
                modelSpace = modelSpaceEntitiesUnsorted;
            }
            // Each entity calls back into the visit overload for its own type, which attaches the
            // result through this context.
            for (final DxfEntity e : modelSpace) {
                Debug.trace("Converting model space entity %0", e);
                file.setProgressRatio(progress, count);
                e.accept(this, context);
                progress++;
            }

            // A positive X spacing turns on clipping to a size relative to the drawing. Example:
            // visible bounds with extent (30, 40, 0) have length 50, so a scale of 2 gives a limit
            // of 100. Zero or a negative value takes the plain transform path.
            double scale = viewOptions.getSpacingX();
            if (scale > 0) {
                final BoundingBox bounds = new BoundingBox();
                // countVisible fills bounds with the extent of the visible content; only bounds is
                // used here.
                rootNode.countVisible(LayerStyle2.BLACK_THAWED_STYLE, bounds, Transform2.IDENTITY, file.getDefaultLayer(), false);
                final double size = scale * bounds.getExtent().length();
                // The root is replaced by the result of the transform call. Later code and getters
                // see the new node, not the one the entities were attached to.
                rootNode = (ChildHolder) rootNode.withTransformAndClip(
                        Transform2.IDENTITY, defaultLayer,
                        LineTypeDefinition2.CONTINUOUS,
                        cache, new ClampedLimit(size));
            } else {
                rootNode = (ChildHolder) rootNode.withTransform(
                        Transform2.IDENTITY, defaultLayer,
                        LineTypeDefinition2.CONTINUOUS, cache);
            }

            // The extent box is only built when the obey.extent option is on and the file records
            // extents.
            final BoundingBox extent = obeyExtent && file.getExtents() != null ? new BoundingBox(file.getExtents()) : null;
            if (extent != null && extent.isValid()) {
                // The box is widened on both sides by 1e-8 of its own size. Example: an extent of
                // (100, 50, 0) pads each side by (1e-6, 5e-7, 0).
                Vector32 diff = extent.getExtent().scaled(1.0e-8);
                extent.add(extent.getMin().getX() - diff.getX(), extent.getMin().getY() - diff.getY(), extent.getMin().getZ() - diff.getZ());
                extent.add(extent.getMax().translateBy(diff));
                rootNode.isInside(Transform2.IDENTITY, defaultLayer, new ClampedLimit(extent));
            }
        }

        // The finally block resets converting even when a conversion throws, so a later pass never
        // starts with it set.
        try {
            converting = true;
            // Paper space follows the same steps as model space: defaults, optional sort, entity
            // loop and transform. It uses the Y spacing as its scale.
            if (paperSpace != null) {
                paperSpace.setColor(Color2.WHITE);
                paperSpace.setLayer(defaultLayer);
                paperSpace.setLineType(LineTypeDefinition2.CONTINUOUS);

                final NestedContext context = wrapNode(paperSpace, null);
                final Collection<DxfEntity> paperSpaceEntities;
                if (filtered) {
                    // retrieve recorded entity order - if available
                    final DxfBLOCK_RECORD paperSpaceRecord = file.getBlockRecord("*Paper_Space");
                    final DxfSORTENTSTABLE order;
                    if (paperSpaceRecord != null && (order = paperSpaceRecord.getSortEntsTable()) != null) {
                        paperSpaceEntities = order.sortEntries(paperSpaceEntitiesUnsorted);
                    } else {
                        paperSpaceEntities = paperSpaceEntitiesUnsorted;
                    }
                } else {
                    paperSpaceEntities = paperSpaceEntitiesUnsorted;
                }
                for (final DxfEntity e : paperSpaceEntities) {
                    Debug.trace("Converting paper space entity %0", e);
                    file.setProgressRatio(progress, count);
                    e.accept(this, context);
                    progress++;
                }

                // Same size rule as model space. Example: extent length 50 and scale 0.5 give a
                // limit of 25.
                double scale = viewOptions.getSpacingY();
                if (scale > 0) {
                    final BoundingBox bounds = new BoundingBox();
                    paperSpace.countVisible(LayerStyle2.BLACK_THAWED_STYLE, bounds, Transform2.IDENTITY, file.getDefaultLayer(), false);
                    final double size = scale * bounds.getExtent().length();
                    paperSpace = (ChildHolder) paperSpace.withTransformAndClip(
                            Transform2.IDENTITY, defaultLayer,
                            LineTypeDefinition2.CONTINUOUS, cache,
                            new ClampedLimit(size));
                } else {
                    paperSpace = (ChildHolder) paperSpace.withTransform(
                            Transform2.IDENTITY, defaultLayer,
                            LineTypeDefinition2.CONTINUOUS, cache);
                }
            }

            activeLayout = null;

            // From here on every VIEWPORT entity is handled, including those inside layout blocks
            // converted below.
            layoutsStarted = true;
            final Collection layouts = file.getObjectCollection();
            if (!layouts.isEmpty()) {
                for (final DxfLAYOUT layout : (Collection<DxfLAYOUT>) layouts) {
                    SpatialHandler layoutRoot = null;

                    // Find associated root node
                    final DxfBLOCK_RECORD layoutBlock = layout.getPaperSpaceBlock();
                    // A layout whose paper-space block record or block can't be found keeps
                    // layoutRoot null and is skipped.
                    final DxfBLOCK dxfBlock = layoutBlock != null ? (layoutBlock.getBlock()) : null;
                    if (dxfBlock != null) {
                        // find the corresponding file
                        final DxfFile file1 = dxfBlock.getDocument();
                        final String name = dxfBlock.getName();

                        // The two space names are compared without case and reuse the roots
                        // converted above. Any other block is converted fresh into a new named
                        // root.
                        if ("*Model_Space".equalsIgnoreCase(name)) {
                            // This layout refers to the model space
                            layoutRoot = rootNode;
                        } else if ("*Paper_Space".equalsIgnoreCase(name)) {
                            // This layout refers to the paper space
                            layoutRoot = paperSpace;
                        } else {
                            // The block is looked up in the document that owns it, which is
                            // reached through dxfBlock rather than the visited file.
                            final DxfBLOCK block = file1.getBlock(name);
                            if (block != null) {
                                final ChildHolder root = nodeFactory.createNamedEntity(name, Transform2.IDENTITY,
                                        block.getEntityCollection().size2());
                                block.accept(this, wrapNode(root, null));
                                layoutRoot = root;
                            }
                        }
                    }
                    final SpatialHandler layoutParent;
                    if ((layoutParent = layoutRoot) != null) {
                        final Viewport vp = layout.getActiveViewport();
                        final SpatialShape clipShape;
                        // With no active viewport the clip is derived from the content bounds. A
                        // layout whose bounds are invalid is dropped entirely by continue, so it
                        // never reaches layoutsByTab.
                        if (vp == null) {
                            final Bounds bounds = layoutParent.createLayerCache(
                                    defaultLayer);
                            if (!bounds.isValid()) {
                                continue;
                            }
                            final Point3 min = bounds.getOrigin();
                            final Vector3 size = bounds.getSize();
                            // Example: bounds with origin (0, 0, 0) and size (200, 100, 0) give
                            // the rectangle 0, 0, 200, 100. The length is the size's diagonal,
                            // about 223.6, and the direction points down the -Z axis.
                            clipShape = new SimpleClipViewport(new Rectangle2D.Double(
                                    min.getX(), min.getY(), size.getX(), size.getY()),
                                    size.getX(), Transform2.IDENTITY);
                            clipShape.setDirection(new Vector32(0.0, 0.0, -1.0));
                            clipShape.setLength(size.length());
                            clipShape.setVisible(false);
                        } else {
                            clipShape = createViewport(vp);
                        }

                        // The layout holder shows layoutParent through clipShape. Several layouts
                        // may wrap the same root node.
                        final ViewportEntity layoutHolder = nodeFactory.createLayered(layoutParent,
                                defaultLayer, clipShape);
                        // mapTransform(IDENTITY) is called only for a real viewport, not for the
                        // bounds-derived clip.
                        if (vp != null) {
                            // there is a main viewport
                            layoutHolder.mapTransform(Transform2.IDENTITY);
                        }
                        clipShape.setEnabled(true);
                        // A layout is shown when bit 1 of its plot layout flags is set, or always
                        // when layout debugging is on.
                        layoutHolder.setEnabled(debugLayouts ||
                                (layout.getPlotSettings().getPlotLayoutFlags() & 1) != 0);
                        final BoundingBox bounds = new BoundingBox();
                        // visible is used below to decide whether this layout may become the
                        // active one.
                        int visible = layoutHolder.countVisible(LayerStyle2.BLACK_STYLE,
                                bounds, Transform2.IDENTITY, file.getDefaultLayer(), false);

                        // Create a node for layout-wide editing
                        ChildHolder layoutNode = nodeFactory.createPolyline(Transform2.IDENTITY, 2);
                        // layoutNode holds the clipped content as its first child and the optional
                        // page border as its second.
                        layoutNode.addChild(layoutHolder);
                        // Add the page outline
                        Point3 minPage = layout.getMinExtent();
                        Point3 maxPage = layout.getMaxExtent();
                        // The border is drawn only when the page extents differ; equal minimum and
                        // maximum corners mean no page size is recorded.
                        if (!GeometryFactory.equal3D(minPage, maxPage)) {
                            final double z = layout.getElevation();
                            // The four corners run counterclockwise at the layout's elevation:
                            // (minX, minY), (maxX, minY), (maxX, maxY), (minX, maxY).
                            final VertexContainer border = nodeFactory.createCircle(4);
                            border.containsPoint(minPage.getX(), minPage.getY(), z);
                            border.containsPoint(maxPage.getX(), minPage.getY(), z);
                            border.containsPoint(maxPage.getX(), maxPage.getY(), z);
                            border.containsPoint(minPage.getX(), maxPage.getY(), z);
                            border.reset();
                            layoutNode.addChild(border);
                        }
                        entityListener.copyBlock(layoutNode, layout);

                        // Entries are grouped by tab order. Layouts sharing a tab land in one
                        // sorted set.
                        final String name = layout.getClashName();
                        final NamedEntry entry = new NamedEntry(name, layoutNode, null,
                                layout.getPlotSettings());
                        final Short tabOrder = layout.getTabOrder();
                        Collection<NamedEntry> layoutsOfTab = layoutsByTab.get(tabOrder);
                        if (layoutsOfTab == null) {
                            layoutsByTab.put(tabOrder, layoutsOfTab =
                                    new TreeSet<>());
                        }
                        layoutsOfTab.add(entry);
                        // Each qualifying layout overwrites the previous one, so the last
                        // non-model layout in iteration order with visible content wins. This only
                        // happens when the header is valid.
                        if (file.isHeaderValid() &&
                                !layout.isModelLayout() && visible > 0) {
                            activeLayout = entry;
                        }
                    }
                }
            } else if (pendingViewport != null && paperSpace != null) {
                final SpatialShape clip = createViewport(pendingViewport);
                final ViewportEntity layoutHolder = nodeFactory.createLayered(paperSpace,
                        defaultLayer, clip);
                layoutHolder.mapTransform(Transform2.IDENTITY);
                clip.setEnabled(true);
                // The synthesized layout is hidden unless layout debugging is on, while its clip
                // stays enabled.
                if (debugLayouts) {
                    layoutHolder.setEnabled(true);
                } else {
                    layoutHolder.setEnabled(false);
                }
                entityListener.copyBlock(layoutHolder, pendingViewport);
                singleLayout = layoutHolder;
                final String name = "Layout1";

                final NamedEntry entry = new NamedEntry(name, layoutHolder);
                layoutsByName.put(name, entry);

                // The synthesized layout only becomes active when the header is valid; otherwise
                // the Model entry is used at the end.
                if (file.isHeaderValid()) {
                    activeLayout = entry;
                }
            }

            // Viewport groups are built only when model space exists, because every holder created
            // here wraps rootNode.
            if (rootNode != null) {
                final CaseInsensitiveMap linetypeList = file.getLinetypeList();
                if (linetypeList != null) {
                    for (final String name : (Set<String>) linetypeList.keys()) {
                        final Collection vports = (Collection) linetypeList.get(name);
                        if (vports != null) {
                            // No combined node is built when single viewports are turned into
                            // named entries and at most one viewport exists. Example: with that
                            // option on and 3 viewports, a node with 3 children is built alongside
                            // entries NAME/1 to NAME/3.
                            final ChildHolder node =
                                    viewOptions.isCreateVports() && vports.size() <= 1
                                            ? null
                                            : nodeFactory.createPolyline(Transform2.IDENTITY,
                                            vports.size());
                            String activeName = null;
                            final BoundingBox overallBounds = new BoundingBox();

                            int index = 0;
                            for (final DxfVPORT viewport : (Collection<DxfVPORT>) vports) {
                                index++;

                                // The first viewport's name labels the combined entry for the
                                // whole set.
                                if (activeName == null) {
                                    activeName = viewport.getClashName();
                                }

                                if (node != null) {
                                    final SpatialShape clip = createViewport(
                                            viewport);
                                    // Each viewport holder has its clip disabled and is itself
                                    // enabled only in layout debug mode.
                                    clip.setEnabled(false);
                                    final ViewportEntity layoutHolder = nodeFactory.createLayered(rootNode,
                                            defaultLayer, clip);
                                    layoutHolder.setEnabled(debugLayouts);
                                    entityListener.copyBlock(layoutHolder, viewport);

                                    node.addChild(layoutHolder);
                                    // overallBounds collects the shapes of all holders, so the
                                    // combined entry can report the extent of the whole set.
                                    overallBounds.add(layoutHolder.getShape());
                                }
                                if (viewOptions.isCreateVports()) {
                                    // A suffix with a 1-based index is added only when the set has
                                    // more than one viewport, keeping the names distinct.
                                    final String vportName = vports.size() > 1 ?
                                            String.format("%s/%d", viewport.getClashName(), index) :
                                            viewport.getClashName();

                                    // The group references rootNode itself, so every viewport
                                    // entry shares one model tree instead of a copy.
                                    final ChildHolder group = nodeFactory.createPolyline(Transform2.IDENTITY, 1);
                                    group.addChild(rootNode);
                                    entityListener.copyBlock(group, viewport);
                                    final NamedEntry entry = new NamedEntry(vportName, group, viewport, null);
                                    viewportsByName.put(vportName, entry);
                                }
                            }
                            // The combined entry is stored under the plain name. With several
                            // viewports this cannot clash with the suffixed names above.
                            if (node != null && activeName != null) {
                                // a node for the whole set of viewports of this name
                                viewportsByName.put(activeName, new NamedEntry(activeName,
                                        new ForwardingEntity(node, overallBounds)));
                            }
                        }
                    }
                    // When no layout was chosen and the model space is visible, the entry named
                    // *ACTIVE becomes active. That entry may not exist, in which case the Model
                    // entry is created after the try block.
                    if (activeLayout == null) {
                        // No layout was found.
                        if (rootNode != null && rootNode.isVisibleEntity(LayerStyle2.BLACK_THAWED_STYLE, file.getDefaultLayer())) {
                            activeLayout = viewportsByName.get("*ACTIVE");
                        }
                    }
                }
            }

            // Convert views
            final DxfVIEW[] views = file.getViews();
            for (int i = 0, n = views.length; i < n; i++) {
                final DxfVIEW view = views[i];
                // A view with its viewport flag on belongs to paper space; otherwise it belongs to
                // model space. A view whose space is missing is skipped.
                final ChildHolder parent = view.isViewportOn() ?
                        paperSpace : rootNode;
                if (parent != null) {
                    // A model-space view becomes a plain group over the model root when views are
                    // requested. Every other view becomes a clipped holder that starts disabled.
                    if (viewOptions.isCreateViews() && !view.isViewportOn()) {
                        // For model space, create a group node referring to the model space.
                        final ChildHolder group = nodeFactory.createPolyline(Transform2.IDENTITY, 1);
                        group.addChild(parent);
                        entityListener.copyBlock(group, view);
                        final NamedEntry entry = new NamedEntry(view.getClashName(), group, view, null);
                        // A later view whose name differs only in case replaces this entry.
                        viewsByName.put(view.getClashName(), entry);
                    } else {
                        final SpatialShape clip = createViewport(view);
                        clip.setEnabled(true);
                        final ViewportEntity layoutHolder = nodeFactory.createLayered(parent,
                                defaultLayer, clip);
                        layoutHolder.setEnabled(false);
                        entityListener.copyBlock(layoutHolder, view);
                        final NamedEntry entry = new NamedEntry(view.getClashName(), layoutHolder);
                        viewsByName.put(view.getClashName(), entry);
                    }
                }
            }
        } finally {
            converting = false;
        }
        // The Model entry is the last resort, which guarantees callers a non-null active layout.
        if (activeLayout == null) {
            activeLayout = new NamedEntry("Model", rootNode);
        }
        file.setProgress(1.0);
    }

    /**
     * Returns true if a specific entity should be skipped, or false if the entity should be converted.
     *
     * @param e the entity to test
     * @return if the entity should be skipped
     */
    private boolean shouldSkip(final DxfEntity e, final NestedContext m) {
        // The superclass implementation is called explicitly because this class overrides accept
        // to call shouldSkip. A virtual call here would recurse forever.
        return super.accept(e, m) ||
                e.isInvisible();
    }

    /**
     * Method called from the Visitor pattern.
     *
     * @param block the entity to visit
     */
    @Override
    protected final void convertBlock(final DxfBLOCK block, final NestedContext m) {
        // Block content follows the same sort rule as model space: the block record's sort table
        // is used only when sorting is enabled and both objects exist.
        Collection<DxfEntity> collection = block.getEntityCollection().getObjects();
        if (filtered) {
            final DxfBLOCK_RECORD order0;
            final DxfSORTENTSTABLE order;
            if ((order0 = block.getBlockRecord()) != null &&
                    (order = order0.getSortEntsTable()) != null) {
                collection = order.sortEntries(collection);
            }
        }
        // The node's capacity is the number of entities, and children are attached through the
        // wrapped context.
        final ChildHolder node = nodeFactory.createPolyline(Transform2.IDENTITY, collection.size());
        final NestedContext modifiers = wrapNode(node, m);
        for (final DxfEntity entity : collection) {
            entity.accept(this, modifiers);
        }
        // The node reaches the parent context only after all its children are converted.
        m.applyTo(node);
    }

    /**
     * Builds an image node: a group placed by the image's base transform, holding the image node
     * and an optional frame. The image node carries a placeholder made of the image file name
     * drawn as text and fitted into the pixel area.
     */
    private void convertImage(DxfImageBase image,
                              DxfIMAGEDEF imageDef, boolean showFrame, NestedContext m) {
        final DxfFile dxfFile = image.getDocument();
        final Transform2 matrix = image.getBaseTransform();
        final Vector2 pixelSize = imageDef.getImageSize();
        final ChildHolder group = nodeFactory.createPolyline(matrix, 2);
        // Placeholder showing the file name of the image.
        final ChildHolder placeholder = nodeFactory.createPolyline(Transform2.IDENTITY, 2);
        placeholder.setLayer(dxfFile.getDefaultLayer());

        // A temporary TEXT entity of height 1 is converted by this same visitor into textNode,
        // reusing the text conversion instead of building glyphs here.
        DxfTEXT text = new DxfTEXT(dxfFile);
        text.setHeight(1.0);
        text.setText(DxfTEXT.toTextValue(imageDef.getFileName()));
        final ChildHolder textNode = nodeFactory.createPolyline(Transform2.IDENTITY, 1);

        text.setLayer(dxfFile.getDefaultLayer());
        text.setColor(Color2.BY_BLOCK);
        text.accept(this, new NestedContext(m, textNode, m.isInheritable()));

        // The text's bounds decide the fit. Zero-size or invalid bounds leave the placeholder
        // empty.
        final BoundingBox bounds = textNode.createLayerCache(dxfFile.getDefaultLayer());
        if (bounds.isValid()) {
            final Vector32 extent = bounds.getExtent();
            if (extent.x > 0 && extent.y > 0) {
                // The text is scaled to fit both pixel directions and then shrunk to 90%. Example:
                // 400 x 200 pixels and text extent 20 x 2 give min(20, 100) = 20, and 18 after the
                // 0.9 factor, so the text is 360 wide and centered at (200, 100).
                final double scale = Math.min(pixelSize.getX() / extent.x, pixelSize.getY() / extent.y);
                if (scale > 0) {
                    // Read from the right: the text center moves to the origin, is scaled, then
                    // moves to the middle of the pixel area.
                    textNode.setTransform(GeometryFactory.translation3D(
                            0.5 * pixelSize.getX(), 0.5 * pixelSize.getY(), 0.0
                    ).concatenate(GeometryFactory.scaleOf(scale * 0.9))
                            .concatenate(GeometryFactory.negativeTranslation3Of(bounds.getCenter())));
                    // User data is cleared on textNode and all its descendants before the node is
                    // reused as placeholder content.
                    clearRecursively(textNode);

                    textNode.setLayer(dxfFile.getDefaultLayer());
                    textNode.setColor(Color2.BY_BLOCK);

                    placeholder.addChild(textNode);
                }
            }
        }

        // A clipped image with no clip shape falls back to its full image bounds.
        Shape note = image.getClipShape();
        if (image.isClipped() && note == null) {
            note = image.getImageBounds();
        }
        // Only the bits above the low 24 select the case. Example: 0x2000080 yields 0x80, so 128.
        // 0x1000000 yields -2. Any other high part, such as 0x3000000 or zero, yields -1.
        final int background = image.getTransparency();
        final int textBackgroundColor;
        switch (background & ~0xffffff) {
            case 0x1000000:
                textBackgroundColor = -2;
                break;

            case 0x2000000:
                textBackgroundColor = background & 0xff;
                break;

            default:
                textBackgroundColor = -1;
        }

        final SpatialHandler target = nodeFactory.createImage(
                imageDef,
                placeholder, note,
                textBackgroundColor,
                image.isClipped());
        target.setLayer(dxfFile.getDefaultLayer());
        target.setColor(Color2.BY_BLOCK);

        group.addChild(target);

        // The frame reuses the clip shape, or the image bounds when there is none, and is placed
        // by the image's flip matrix.
        if (showFrame) {
            // Add image bounds
            if (note == null) {
                note = image.getImageBounds();
            }
            final SpatialHandler frameHolder = nodeFactory.createShape(note, false);
            frameHolder.setTransform(new AffineTransform2(
                    image.getFlipMatrix()));
            frameHolder.setLayer(dxfFile.getDefaultLayer());
            frameHolder.setColor(Color2.BY_BLOCK);

            group.addChild(frameHolder);
        }
        // The listener sees the group before applyTransform runs, and the transformed result is
        // what gets attached.
        notifyEntityListener(group, image);
        m.applyTo(applyTransform(group, image, false));
    }

    /**
     * Builds an OLE frame node: a label "OLE " plus the application name fitted into the frame's
     * geometry box, the frame outline from its corner points, and a preview image when one loads.
     */
    private void convertOle(DxfOleBase entity,
                            NestedContext m) {
        final int background = entity.getTransparency();
        final int textBackgroundColor;
        switch (background & ~0xffffff) {
            case 0x1000000:
                textBackgroundColor = -2;
                break;

            case 0x2000000:
                textBackgroundColor = background & 0xff;
                break;

            default:
                textBackgroundColor = -1;
        }

        final DxfFile file = entity.getDocument();
        final ChildHolder group = nodeFactory.createPolyline(Transform2.IDENTITY, 2);
        group.setLayer(file.getDefaultLayer());

        final DxfTEXT text = new DxfTEXT(file);
        text.setHeight(1.0);
        text.setText(DxfTEXT.toTextValue(new StringBuilder("OLE ").append(entity.getApplication()).toString()));
        final ChildHolder textNode = nodeFactory.createPolyline(Transform2.IDENTITY, 1);

        text.setLayer(file.getDefaultLayer());
        text.setColor(Color2.BY_BLOCK);
        text.accept(this, new NestedContext(m, textNode, m.isInheritable()));

        final Transform2 frameMatrix = entity.computeTransform();
        final BoundingBox bounds = textNode.createLayerCache(file.getDefaultLayer());
        if (bounds.isValid()) {
            final Vector32 extent = bounds.getExtent();
            if (extent.x > 0 && extent.y > 0) {
                final BoundingBox clip = entity.getGeometry();
                if (clip.isValid()) {
                    final Vector32 clipExtent = clip.getExtent();
                    // The label is fitted to the geometry box the same way as the image
                    // placeholder. Example: box 50 x 20 and text 10 x 1 give min(5, 20) = 5, drawn
                    // at 4.5.
                    final double scale = Math.min(clipExtent.x / extent.x, clipExtent.y / extent.y);
                    if (scale > 0) {
                        final Transform2 inverse = frameMatrix.invert();
                        assert inverse != null;
                        // Read from the right: the label is centered at the origin, scaled, moved
                        // to the box center, then taken through the inverse of the frame matrix.
                        textNode.setTransform(
                                inverse.concatenate(
                                        GeometryFactory.translation3Of(clip.getCenter())).concatenate(
                                        GeometryFactory.scaleOf(scale * 0.9)).concatenate(
                                        GeometryFactory.negativeTranslation3Of(bounds.getCenter())));
                        clearRecursively(textNode);

                        textNode.setLayer(file.getDefaultLayer());
                        textNode.setColor(Color2.BY_BLOCK);

                        group.addChild(textNode);
                    }
                }
            }
        }

        final ChildHolder node;
        // With a preview, the node holds the image placed by the frame matrix plus the group.
        // Without one, it holds only the group.
        final MipmapImage preview = entity.loadPreview();
        if (preview != null) {
            node = nodeFactory.createPolyline(Transform2.IDENTITY, 2);
            final SpatialHandler imgNode = nodeFactory.createImageReference(preview, null, textBackgroundColor);
            imgNode.setTransform(frameMatrix);

            node.addChild(imgNode);
        } else {
            node = nodeFactory.createPolyline(Transform2.IDENTITY, 1);
        }
        // The outline from the corner points is converted as a path and added beside the label.
        group.addChild(convertPath(entity.getCornerPoints(), entity, m));
        node.addChild(group);
        notifyEntityListener(node, entity);
        m.applyTo(applyTransform(node, entity, false));
    }

    /**
     * Whether the extrusion points along +Z, as DxfEntity tests it.
     */
    private static boolean hasDefaultExtrusion(final DxfEntity entity) {
        final Vector3 e = entity.getExtrusion();
        // The comparison is exact: (0, 0, 1) passes, while (0, 0, -1) and (1e-9, 0, 1) do not.
        return e.getX() == 0.0 && e.getY() == 0.0 && e.getZ() > 0.0;
    }

    /**
     * Recursion goes as deep as the node tree. Nodes whose getChildren returns null end the
     * descent.
     */
    private static void clearRecursively(SpatialHandler container) {
        container.setUserData((Object) null);
        final Iterable children = container.getChildren();
        if (children != null) {
            for (SpatialHandler child : (Iterable<SpatialHandler>) children) {
                SpatialEntityConverter.clearRecursively(child);
            }
        }
    }

    /**
     * Creates the clipping shape for a viewport or view.
     *
     * @param viewport the viewport
     * @return the clipping shape
     */
    public static SpatialShape createViewport(final Viewport viewport) {
        // The viewport flag selects between the model-space camera and the paper-space scaling
        // below.
        final boolean paperSpaceView = viewport.isViewportOn();
        final Point22 clipCentre = new Point22(viewport.getViewCenter());
        // The rectangle is centered on the view center, taking its width from getViewHeight and
        // its height from getViewWidth. Example: center (10, 20), height 8, width 4 give x 6, y
        // 18, width 8, height 4.
        final Rectangle2D.Double clipRect = new Rectangle2D.Double(
                clipCentre.x - viewport.getViewHeight() / 2.0,
                clipCentre.y - viewport.getViewWidth() / 2.0,
                viewport.getViewHeight(), viewport.getViewWidth());

        // Either UCS axis bit is enough to pick ClipViewport over SimpleClipViewport when the view
        // is not perspective.
        final boolean hasArbitraryUCS =
                (viewport.getStatusFlags() &
                        (DxfVIEW.ucsXAxisCode | DxfVIEW.ucsYAxisCode)) != 0;

        final Transform2 cameraTransform;
        if (!paperSpaceView) {
            // The model camera chains three steps: a translation by the negated view direction,
            // the matrix from getFrozenLayers combined with the transposed rotation from
            // getUcsOrigin, and a translation by the negated target point.
            final Transform2 ucsTransform = GeometryFactory.rotationAroundAxisTransposed(viewport.getUcsOrigin());
            final Transform2 matrix2 = GeometryFactory.matrixOf(viewport.getFrozenLayers()).concatenate(ucsTransform);
            cameraTransform = GeometryFactory.negativeTranslation3Of(new Vector32(viewport.getViewDirection()))
                    .concatenate(matrix2)
                    .concatenate(GeometryFactory.negativeTranslation3Of(viewport.getTargetPoint()));
        } else {
            // The second term of Math.max is 1 for any non-zero circle zoom, so the scale is never
            // below 1. Example: height 10 and snap angle 5 give max(2, 1) = 2. A circle zoom of 0
            // makes that term NaN, and Math.max then returns NaN.
            final double scaleY = Math.max(viewport.getViewHeight() / viewport.getSnapAngle(), viewport.getCircleZoom() / viewport.getCircleZoom());
            cameraTransform = GeometryFactory.scaleOf(scaleY).concatenate(
                    GeometryFactory.negativeTranslation3Of(new Vector32(viewport.getViewDirection())));
        }

        final SpatialShape clip;
        // The UCS origin bit selects a perspective clip with an angle of 2·atan(18 / lens length).
        // Example: a lens length of 50 gives 2·atan(0.36), about 0.691.
        if ((viewport.getStatusFlags() & DxfVIEW.ucsOriginCode) != 0) {
            clip = new PerspectiveClipper(clipRect,
                    cameraTransform, 2.0 * Math.atan(18.0 / viewport.getLensLength()));
        } else {
            clip = hasArbitraryUCS ?
                    new ClipViewport(clipRect, viewport.getSnapAngle(), cameraTransform) :
                    new SimpleClipViewport(clipRect, viewport.getSnapAngle(), cameraTransform);
        }

        // Every clip starts invisible and points along +Z, with its stroke point at the UCS
        // origin's Z.
        clip.setVisible(false);
        clip.setDirection(new Vector32(0.0, 0.0, 1.0));
        final double z = viewport.getUcsOrigin().getZ();
        clip.setStroke(new Point33(0.0, 0.0, z));

        // The front offset is set only when both front clipping flags are present; otherwise it
        // keeps the shape's default.
        if (Viewport.FRONT_CLIPPING_FLAG.isSet(viewport.getStatusFlags()) &&
                Viewport.FRONT_CLIP_NOT_AT_EYE_FLAG.isSet(viewport.getStatusFlags())) {
            clip.setOffset(z + viewport.getFrontClip());
        }
        // The length is always set, even without back clipping. That flag only decides whether the
        // clip is reversed.
        clip.setLength(z + viewport.getBackClip());

        if (Viewport.BACK_CLIPPING_FLAG.isSet(viewport.getStatusFlags())) {
            clip.setReversed(true);
        }
        return clip;
    }

    /**
     * Groups convert like blocks: children go into a new node through a wrapped context, and the
     * node is attached after the loop.
     */
    public final void visit(final ObjectContainer group,
                            final NestedContext m) {
        final ChildHolder target = nodeFactory.createPolyline(Transform2.IDENTITY, group.size2());
        final NestedContext childContext = wrapNode(target, m);
        for (DxfEntity e : (Collection<DxfEntity>) group.getObjects()) {
            e.accept(this, childContext);
        }
        m.applyTo(target);
    }

    public final void visit(final DxfEntity entity,
                            final NestedContext o) {
        super.visit(entity, o);
    }

    /**
     * Returns the layout of a file without layout objects, or the paper space.
     *
     * @return the paper space layout, or {@code null}
     */
    public final SpatialHandler getPaperSpaceLayout() {
        // A synthesized layout takes precedence; otherwise the converted paper space root is
        // returned, which may be null.
        if (singleLayout != null) {
            return singleLayout;
        }
        return paperSpace;
    }

    /**
     * The result is a snapshot in ascending tab order that callers can't modify. A later pass
     * doesn't change an already returned list.
     */
    public final Collection<NamedEntry> getLayouts() {
        final LinkedList<NamedEntry> list = new LinkedList<>();
        for (Collection<NamedEntry> layoutsOfTab : layoutsByTab.values()) {
            list.addAll(layoutsOfTab);
        }
        return Collections.unmodifiableCollection(list);
    }

    /**
     * Returns a live view ordered by name without case. The next visit(DxfFile) clears it.
     */
    public final Collection<NamedEntry> getViewports() {
        return viewportsByName.values();
    }

    public final Collection<NamedEntry> getViews() {
        return viewsByName.values();
    }

    public final Collection<NamedEntry> getNamedLayouts() {
        return layoutsByName.values();
    }

    public final NamedEntry getActiveLayout() {
        return activeLayout;
    }

    /**
     * Every generic acceptance check in this class goes through shouldSkip, which also rejects
     * invisible entities; true means skip.
     */
    @Override
    protected final boolean accept(final DxfEntity entity, final Object o) {
        return shouldSkip(entity, (NestedContext) o);
    }

    @Override
    public final void visit(final DxfEntity entity, final Object o) {
        super.visit(entity, (NestedContext) o);
    }

    @Override
    public final void visit(final ObjectContainer group, final Object o) {
        visit(group, (NestedContext) o);
    }

    @Override
    public final void visit(final DxfOLE2FRAME entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        // OLE2 frames and older OLE frames share convertOle; only the entity type differs.
        if (!shouldSkip(entity, m)) {
            convertOle(entity, m);
        }
    }

    @Override
    public final void visit(final DxfOLEFRAME entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            convertOle(entity, m);
        }
    }

    @Override
    public final void visit(final DxfACIDBLOCKREFERENCE entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        // The referenced block is converted into a node that carries the entity's transform. A
        // reference without a block produces nothing.
        if (!shouldSkip(entity, m)) {
            // This entity contains another block.
            final DxfBLOCK block = entity.getBlock();
            if (block != null) {
                // retrieve transform from entity.
                final Transform2 blockBaseTransform = entity.getTransform2();
                final ChildHolder subNode = nodeFactory.createPoint(blockBaseTransform, 1);

                // The block's entities attach to subNode through the new context, and subNode is
                // attached to the parent only after that.
                block.accept(this, newContext(subNode, m, true));
                notifyEntityListener(subNode, entity);
                m.applyTo(subNode);
            }
        }
    }

    @Override
    public final void visit(final DxfWIPEOUT image, final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(image, m)) {
            final DxfFile file = image.getDocument();
            final DxfIMAGEDEF imageDef = image.getImageDef();
            final DxfWIPEOUTVARIABLES variables = file.getWipeoutVariables();
            // The frame shows only when the file has wipeout variables and they ask for a frame.
            final boolean showFrame = variables != null && variables.isDisplayingFrame();
            if (imageDef != null) {
                convertImage(image, imageDef, showFrame, m);
            } else {
                // Output is the clip shape.
                Shape clip = image.getClipShape();
                if (clip == null) {
                    clip = image.getImageBounds();
                }
                // Without an image definition, the wipeout becomes a raster shape of its clip, or
                // of its image bounds when no clip exists.
                final SpatialHandler target = nodeFactory.createRasterShape(clip);
                if (!showFrame) {
                    // Just the clip shape.
                    target.setTransform(image.getBaseTransform());
                    notifyEntityListener(target, image);
                    m.applyTo(target);
                } else {
                    // With a frame, the base transform moves to a group holding the raster shape
                    // and its outline.
                    final ChildHolder group = nodeFactory.createPolyline(image.getBaseTransform(), 2);

                    group.addChild(target);
                    group.addChild(nodeFactory.createShape(clip, false));
                    notifyEntityListener(group, image);
                    m.applyTo(group);
                }

            }
        }
    }

    @Override
    public final void visit(final DxfIMAGE image, final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(image, m)) {
            final DxfIMAGEDEF imageDef = image.getImageDef();
            if (imageDef != null) {
                final DxfRASTERVARIABLES variables = image.getDocument().getRasterVariables();
                // The frame setting comes from the raster variables here, not the wipeout
                // variables. An image without a definition is only logged.
                final boolean showFrame = variables != null && variables.isDisplayingFrame();
                convertImage(image, imageDef, showFrame, m);
            } else {
                // If the image definition cannot be resolved, nothing can be done.
                Debug.warning("No image definition for image %0 (IMAGEDEF %1)!", image, image.getImageDef());
            }
        }
    }

    @Override
    public final void visit(final DxfACAD_TABLE entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        // Tables are converted like block references, through the block they carry and the
        // entity's transform.
        if (!shouldSkip(entity, m)) {
            // This entity contains a block.
            final DxfBLOCK block = entity.getBlock();
            if (block != null) {
                // retrieve transform from entity.
                final Transform2 blockBaseTransform = entity.getTransform2();
                final ChildHolder subNode = nodeFactory.createPoint(blockBaseTransform, 1);

                block.accept(this, newContext(subNode, m, true));
                notifyEntityListener(subNode, entity);
                m.applyTo(subNode);
            }
        }
    }

    @Override
    public final void visit(final DxfMLINE entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            // An MLINE yields one child per element binding. A line without bindings produces no
            // node.
            final LtypeBinding[] bindings = entity.buildElements();
            if (bindings.length > 0) {
                final ChildHolder group = nodeFactory.createPolyline(Transform2.IDENTITY, bindings.length);
                for (LtypeBinding binding : bindings) {
                    // Reversed elements are rebuilt as shapes in the frame of the first segment.
                    // This path reads segment 0, so it needs at least one segment.
                    if (binding.isReversed()) {
                        // Compute direction of first segment
                        PolylineData firstSegment =
                                (PolylineData) entity.getSegments().get(0);
                        final Vector3 from = firstSegment.getPoint3(), to = firstSegment.getPoint2();
                        Vector3 segment = new Vector32(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
                        // The frame's direction runs from the first segment's getPoint3 to its
                        // getPoint2. The origin is getPoint1 expressed in that frame.
                        final Transform2 originalMatrix = DxfEntity
                                .createTransform(segment);
                        final Transform2 originalInverse = originalMatrix.invert();
                        assert originalInverse != null;

                        final Point3 origin =
                                originalInverse.transformMatrix(firstSegment.getPoint1());

                        // invertedMatrix maps vertices into the segment frame, offset by the
                        // origin. normalMatrix joins the same two parts in the other order and
                        // becomes the node's transform.
                        final Transform2 invertedMatrix = GeometryFactory.negativeTranslation3Of(origin)
                                .concatenate(originalInverse);
                        final Transform2 normalMatrix = originalMatrix.concatenate(
                                GeometryFactory.translation3Of(origin));

                        // Create a new poly shape from the transformed vertices.
                        final Polyline ptShape = binding.getStyle();
                        final ControlPointShape shape = Areas.newContour(ptShape.getVertexCount());

                        // Only X and Y of each transformed vertex feed the 2D contour; Z is
                        // dropped.
                        for (Point33 pt : (Collection<Point33>) ptShape.getVertices()) {
                            final Point33 local = invertedMatrix.transformPoint(pt);
                            shape.addPoint(new Point2D.Double(local.x, local.y));
                        }
                        final SpatialHandler subNode = nodeFactory.createShape(shape, true);
                        subNode.setTransform(normalMatrix);
                        subNode.setColor(binding.getColor());
                        group.addChild(subNode);
                    } else {
                        final double ltscale = entity.getLinetypeScale();
                        final LineType currentLt;
                        // Without line styles everything draws continuous. A zero linetype
                        // scale also forces continuous. An unusable linetype is resolved through
                        // the layer, scaled by unit scale times linetype scale, e.g. 1 * 2 = 2. A
                        // usable one passes null.
                        if (!isUsingLinestyles()) {
                            currentLt = LineType.CONTINUOUS;
                        } else if (!DxfLTYPE.isUsable(binding.getLinetype(),
                                entity.getLayer()) || ltscale == 0.0) {
                            if (ltscale == 0.0) {
                                currentLt = LineType.CONTINUOUS;
                            } else {
                                final DxfLAYER baseLayer = DxfLAYER.resolve(
                                        entity.getLayer(), m.getLayer());
                                final LineTypeDefinition2 localModifiers =
                                        m.getLineType();
                                currentLt = new LineType(
                                        DxfLTYPE.resolveFor(
                                                binding.getLinetype(),
                                                baseLayer, localModifiers),
                                        entity.getDocument().getUnitScale() * ltscale);
                            }
                        } else {
                            currentLt = null;
                        }
                        // Non-reversed elements convert their polyline through convertWithClip
                        // with the linetype chosen above and the entity's linetype scale.
                        final SpatialHandler subNode = convertWithClip(
                                binding.getStyle(),
                                entity.getDocument(), currentLt, true,
                                ltscale, m);
                        subNode.setColor(binding.getColor());
                        group.addChild(subNode);
                    }
                }
                notifyEntityListener(group, entity);
                m.applyTo(applyTransform(group, entity, false));
            }
        }
    }

    @Override
    public final void visit(final DxfTOLERANCE entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            // Tolerance entities go through convertHatch, with the entity passed in both roles,
            // just like MTEXT.
            convertHatch(entity, entity, m);
        }
    }

    @Override
    public final void visit(final DxfREGION entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            try {
                // obtain geometry
                final SatDocument acis = entity.getAcisModel();
                // The ACIS body is tessellated with a tolerance of 0.01. Each surface's index list
                // then picks vertices from the shared vertex array.
                final GeometryBuilder visitor =
                        acis.createBody(new ClipTolerance(0.01, false));
                final IndexSource[] surfaces = visitor.buildRecords();
                final Point33[] vertices = visitor.getEntities();

                final ChildHolder group = nodeFactory.createPolyline(Transform2.IDENTITY, surfaces.length);
                for (IndexSource surface : surfaces) {
                    // iterate over the index set of each surface
                    final int[] indices = surface.getIndices();
                    final VertexContainer fragment = nodeFactory.createCircle(indices.length);
                    for (int index : indices) {
                        fragment.containsVertex(vertices[index]);
                    }
                    group.addChild(fragment);
                }
                notifyEntityListener(group, entity);
                m.applyTo(group);
            } catch (AcisException e) {
                Debug.error("Exception when converting %0: %1", entity, e);
            }
        }
    }

    @Override
    public final void visit(final DxfVIEWPORT viewport, final Object o) {
        final NestedContext context = (NestedContext) o;

        // This check calls the superclass acceptance directly, not shouldSkip, so invisible
        // viewports still get a holder, which is disabled below. Outside the converting phase
        // viewports are ignored.
        if (!super.accept(viewport, context) && converting) {
            if (layoutsStarted || viewport.getStatus2() > 0) {
                // Paper-space viewports are not drawn here. Only the first one is remembered, for
                // the fallback layout.
                if (viewport.isViewportOn()) {
                    if (pendingViewport == null) {
                        pendingViewport = viewport;
                    }
                } else {
                    final SpatialShape clip = createViewport(viewport);
                    // A model-space viewport becomes a clipped holder over the model root,
                    // attached in place of the entity.
                    final ViewportEntity layoutHolder = nodeFactory.createLayered(rootNode,
                            viewport.getDocument().getDefaultLayer(), clip);
                    layoutHolder.mapTransform(Transform2.IDENTITY);
                    if (viewport.isInvisible()) {
                        layoutHolder.setEnabled(false);
                    }
                    notifyEntityListener(layoutHolder, viewport);
                    context.applyTo(layoutHolder);
                    if (debugLayouts) {
                        // In layout debug mode each such viewport is also listed under its
                        // toString name.
                        layoutsByName.put(viewport.toString(), new NamedEntry(
                                viewport.toString(), layoutHolder));
                    }
                }
            }
        }
    }

    @Override
    public final void visit(final DxfLEADER entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            final Polyline path = entity.createLeaderPath();
            if (path != null) {
                // The listener sees the node before its children are added. The path goes in
                // first, then the optional arrowhead.
                final ChildHolder node = nodeFactory.createPoint(Transform2.IDENTITY, 2);
                notifyEntityListener(node, entity);
                final SpatialHandler subnode0 = convertPath(
                        path, entity, m);
                node.addChild(subnode0);
                // An arrowhead needs the default extrusion and at least two path vertices.
                if (entity.hasDefaultExtrusion() && path.getVertexCount() >= 2) {
                    // Add an arrowhead. First, check the dimension block
                    final HeaderValueReader dimModifiers = entity.createDimContext();
                    final DxfBLOCK dimBlock = dimModifiers.getDimBlock(entity.getDocument());
                    // Without a dimension block a plain arrow shape is used. It is added only when
                    // both the shape and its transform exist.
                    if (dimBlock == null) {
                        // create a standard arrow.
                        final Shape arrow = entity.createArrowhead(dimModifiers);
                        final Transform2 arrowTransform = entity.arrowTransform(1.0);
                        if (arrow != null && arrowTransform != null) {
                            final SpatialHandler arrowShape = nodeFactory.createShape(arrow, true);
                            arrowShape.setTransform(arrowTransform);

                            notifyEntityListener(arrowShape, entity);
                            node.addChild(applyTransform(arrowShape, entity, false));
                        }
                    } else {
                        // With a dimension block, the block is converted under the scaled arrow
                        // transform. It is skipped when that transform is null.
                        final Transform2 matrix =
                                entity.scaledArrowTransform(dimModifiers);
                        if (matrix != null) {
                            // There is a block. Make a subcontext.
                            final ChildHolder arrowNode = nodeFactory.createPolyline(matrix, 1);

                            dimBlock.accept(this, wrapNode(arrowNode, m));

                            notifyEntityListener(arrowNode, entity);
                            node.addChild(applyTransform(arrowNode, entity, false));
                        }
                    }
                }

                m.applyTo(applyTransform(node, entity, false));
            }
        }
    }

    @Override
    public final void visit(final DxfHATCH entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            SpatialHandler subNode = null;

            // With the default extrusion, the boundary shape is used with the fill argument true.
            // Otherwise the pattern lines from getPatternShape(rowCount) are used with it false.
            if (hasDefaultExtrusion(entity)) {
                final Shape outline = entity.getBoundaryShape();
                if (outline != null) {
                    subNode = nodeFactory.createShape(outline, true);
                }
            } else {
                final Shape lines = entity.getPatternShape(viewOptions.getRowCount());
                if (lines != null) {
                    subNode = nodeFactory.createShape(lines, false);
                }
            }

            // In border mode, the hatch result and a white boundary outline are grouped into one
            // compound. A null boundary makes the entity produce no node in this mode, even when
            // subNode exists.
            if (showHatchBorders) {
                final ChildHolder borderNode = nodeFactory.createPolyline(Transform2.IDENTITY, 2);
                if (subNode != null) {
                    borderNode.addChild(subNode);
                }
                final Shape boundaryShape0 = entity.getBoundaryShape();
                if (boundaryShape0 != null) {
                    final LinePath boundaryShape = Areas.newPath(boundaryShape0);
                    if (showHatchSeeds) {
                        final Rectangle2D bounds = boundaryShape.getBounds2D();
                        final double size = Math.max(bounds.getWidth(), bounds.getHeight());
                        if (size > 0) {
                            // Marker sizes scale with the boundary's larger side. Example: size
                            // 300 gives cross 10 and gap 4, so the triangle runs from (0, 10) to
                            // (-1, 6) and (1, 6).
                            final double cross = size / 30.0;
                            final double gap = cross * 0.4;
                            // small marker, rotated differently for each seed point
                            final LinePath pw = Areas.newPath();
                            pw.moveTo(0.0, cross);
                            pw.lineTo(gap * -0.25, cross - gap);
                            pw.lineTo(gap * 0.25, cross - gap);
                            pw.close();
                            int sweep = 0;
                            // Each seed gets a circle of radius cross, two crosshair lines and the
                            // triangle. The k-th seed's triangle is rotated by -k·30 degrees, so
                            // neighbouring seeds can be told apart.
                            for (final Point2 seedPoint : (List<Point2>) entity.getSeedPoints()) {
                                boundaryShape.appendShape(new Ellipse2D.Double(
                                        seedPoint.getX() - cross,
                                        seedPoint.getY() - cross, cross * 2.0, cross * 2.0), false);
                                boundaryShape.moveTo(
                                        seedPoint.getX() - cross, seedPoint.getY());
                                boundaryShape.lineTo(
                                        seedPoint.getX() + cross, seedPoint.getY());
                                boundaryShape.moveTo(
                                        seedPoint.getX(), seedPoint.getY() - cross);
                                boundaryShape.lineTo(
                                        seedPoint.getX(), seedPoint.getY() + cross);
                                sweep++;
                                final Transform matrix = GeometryFactory.negationOf((ReadablePoint2D) seedPoint)
                                        .concatenate(GeometryFactory.rotationOf(-(sweep * Math.PI / 6.0)));
                                boundaryShape.appendShape(Areas.newPath(pw, matrix), false);
                            }
                        }
                    }
                    subNode = nodeFactory.createShape(boundaryShape, false);
                    subNode.setColor(Color2.WHITE);
                    borderNode.addChild(subNode);
                    // The fill mode of the entity's document decides how the compound is filled.
                    subNode = nodeFactory.createCompound(borderNode, SpatialHandler.EMPTY, usesFillMode(entity.getDocument()));
                    notifyEntityListener(subNode, entity);
                    m.applyTo(applyTransform(subNode, entity, true));
                }
            } else {
                // Outside border mode the hatch is attached only when a shape was produced.
                if (subNode != null) {
                    subNode = nodeFactory.createCompound(subNode, SpatialHandler.EMPTY, usesFillMode(entity.getDocument()));
                    notifyEntityListener(subNode, entity);

                    m.applyTo(applyTransform(subNode, entity, true));
                }
            }
        }
    }

    @Override
    public final void visit(final DxfMTEXT entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            // MTEXT takes the same convertHatch path as tolerance entities.
            convertHatch(entity, entity, m);
        }
    }

    @Override
    public final void visit(final DxfSPLINE entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            // A spline whose path can't be computed is logged and produces no node.
            final Polyline path = entity.computePath();
            if (path != null) {
                final SpatialHandler subnode0 = convertPath(path, entity, m);
                if (!showSplineControlPoints) {
                    notifyEntityListener(subnode0, entity);
                    m.applyTo(applyTransform(subnode0, entity, false));
                } else {
                    // With control points shown, the curve and a polygon through the control
                    // points share one node.
                    final ChildHolder node = nodeFactory.createPolyline(Transform2.IDENTITY, 2);
                    node.addChild(subnode0);
                    final Vector4[] controlPoints = entity.getControlPoints();
                    final VertexContainer spline = nodeFactory.createCircle(controlPoints.length);
                    for (Vector4 controlPoint : controlPoints) {
                        spline.containsVertex(controlPoint.toPoint3());
                    }
                    node.addChild(spline);
                    notifyEntityListener(node, entity);
                    m.applyTo(applyTransform(node, entity, false));
                }
            } else {
                Debug.error("Invalid SPLINE: %0!", entity);
            }
        }
    }

    @Override
    public final void visit(final DxfELLIPSE entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            // The ellipse is approximated with segmentCount segments and attached without
            // applyTransform, unlike the spline and leader paths.
            final SpatialHandler subnode0 = convertPath(entity.getPolyline(this.segmentCount), entity, m);
            notifyEntityListener(subnode0, entity);
            m.applyTo(subnode0);
        }
    }

    @Override
    public final void visit(final DxfLWPOLYLINE entity,
                            final Object o) {
        final NestedContext m = (NestedContext) o;
        if (!shouldSkip(entity, m)) {
            // Bit 1 closes the polyline. Bit 128 is the DXF linetype-generation flag, passed on as
            // line. Example: flags 0x81 set both.
            final boolean closed = (entity.getFlags() & 1) != 0;
            final boolean line = (entity.getFlags() & 0x80) != 0;
            final SpatialHandler subNode = convertPath(entity.getVertices(),
                    entity, closed, line, m);
            notifyEntityListener(subNode, entity);
            m.applyTo(subNode);
        }
    }
}
