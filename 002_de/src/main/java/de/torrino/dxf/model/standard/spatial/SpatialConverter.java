/*
 * Builds a tree of spatial nodes from a parsed DXF file by visiting its entities, then derives the
 * layout, viewport and view entries a caller can choose from. convertModelSpace drives everything:
 * it decides whether to sort entities, turns entity types on or off, visits and optimizes model
 * space, and then runs a layout pass over paper space, the file's layouts, the VPORT table and the
 * VIEW table. Each convert method first checks isDrawable, builds nodes through nodeFactory and
 * adds them to the parent properties it is given, so the node tree grows as the visitor descends.
 * The fields modelSpace, paperSpace, firstViewport, inLayoutPass and layoutsStarted are shared
 * between convertModelSpace and convertViewport, so the visit order matters. The getters only
 * return useful results after convertModelSpace has finished.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color;
import de.torrino.dxf.file.DimStyle;
import de.torrino.dxf.file.DxfACAD_TABLE;
import de.torrino.dxf.file.DxfACIDBLOCKREFERENCE;
import de.torrino.dxf.file.DxfAcisBasedEntity;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfBLOCK_RECORD;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.DxfEntitiesSection;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfHeaderSection;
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
import de.torrino.dxf.file.EntityContainer2;
import de.torrino.dxf.file.EntityType;
import de.torrino.dxf.file.EntityVisitor;
import de.torrino.dxf.file.DxfHandle;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineWeight;
import de.torrino.dxf.file.MlineSegment;
import de.torrino.dxf.file.NameTable;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.PolylineSegment;
import de.torrino.dxf.file.Transforms;
import de.torrino.dxf.file.ViewState;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.Angles;
import unnamed.BoundingBox;
import unnamed.Bounds3D;
import unnamed.BoundsFilter;
import unnamed.ClipState;
import unnamed.Complex;
import unnamed.ExcludedEntities;
import unnamed.ClipTolerance;
import unnamed.LinePath;
import unnamed.IndexSource;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.PolygonPath;
import unnamed.SatBuilder;
import unnamed.SatFile;
import unnamed.SatFormatException;
import unnamed.Config;
import unnamed.SplineFitter;
import unnamed.Vector3;
import unnamed.Vector32;
import unnamed.Vector4;
import unnamed.ViewportFilter;

/**
 * Visitor which converts the entities of a DXF file into a spatial node model
 * consisting of model space, paper space, layouts, viewports and views.
 */
public final class SpatialConverter extends SpatialModelConverter implements EntityVisitor {
    /**
     * Whether to additionally show hatch boundaries
     * (this is for debugging complex/invalid hatches)
     */
    private static final boolean showHatchBorders =
            Config.getBoolean("spatial.showHatchBorders", false);

    /**
     * Whether to show hatch seed points
     * (this is for debugging complex/invalid hatches)
     */
    private static final boolean showHatchSeeds =
            Config.getBoolean("spatial.showHatchSeeds", false);

    /**
     * Debugging flag for layouts and viewports.
     */
    private static final boolean debugLayouts =
            Config.getBoolean("debug.layouts", false);

    /**
     * When true, convertSpline also draws each spline's control polygon as an extra polyline, next
     * to the curve itself.
     */
    private static final boolean showSplineControlPoly = Config.getBoolean("spline.showControlPoly", false);

    /**
     * Whether to take the extents declared in the file into account for the model space.
     */
    private static final boolean obeyExtent =
            Config.getBoolean("obey.extent", false);

    /**
     * Whether we are in the layout pass
     */
    private boolean inLayoutPass = false;

    /**
     * The paper space container.
     */
    private ContainerGroup paperSpace;

    /**
     * The first paper space viewport encountered.
     */
    private DxfVIEWPORT firstViewport;

    /**
     * The single layout which is created when the file defines no layouts.
     */
    private SpatialNode singleLayout;

    /**
     * The layouts.
     */
    private final Map layouts = new TreeMap();

    /**
     * The entries in the VPorts table, sorted by name.
     * Keys are instances of {@link String}.
     */
    private final Map vportEntries = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    /**
     * The entries in the VIEWs table, sorted by name.
     * Keys are instances of {@link String}.
     */
    private final Map viewEntries = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    /**
     * The entries which we had to create by intent, including debugging entries.
     * Keys are instances of {@link String}.
     */
    private final Map fallbackEntries = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    /**
     * The active entry.
     */
    private LayoutEntry activeLayout;

    /**
     * Computed once at the start of convertModelSpace and read again by convertBlockContents, so
     * block contents are sorted under the same rule as model and paper space.
     */
    private boolean sortEntities;

    /**
     * False while model space and paper space entities are visited, and true from the layout loop
     * on. convertViewport uses it to decide whether a viewport with status 0 is still converted.
     */
    private boolean layoutsStarted;

    /**
     * Converts the given file into model space, paper space, layouts, viewports and views.
     *
     * @param file the DXF file.
     */
    @Override
    public final void convertModelSpace(DxfFile file) {
        // Reset first so that the viewports met in the model and paper space passes below are
        // judged only by their own status.
        layoutsStarted = false;
        // The header section may be null, and the sort rule below then falls back to the stack
        // flags alone. For example, header flags 3 and stack flags 2 share bit 2, so entities are
        // sorted, while header 1 and stack 2 share nothing and keep file order.
        final DxfHeaderSection headerSection = file.getHeaderSection();
        // A stack flag of -1 forces sorting. Otherwise entities are sorted only if the header
        // flags share a bit with the stack flags.
        sortEntities = transformStack.getSortEntsFlags() == -1 ||
                (headerSection != null &&
                        (headerSection.getSortEntsFlags() & transformStack.getSortEntsFlags()) != 0);
        convertEntityList(file);

        // With conv.lines.only set, every type in linesOnlyTypes is turned off and then only line,
        // polyline and arc entities are turned back on. Otherwise only the configured excluded
        // types are turned off. The flags are set before any entity is visited, so they apply to
        // all visits below.
        if (Config.getBoolean("conv.lines.only", false)) {
            for (final EntityType type : (Set<EntityType>) EntityVisitor.linesOnlyTypes) {
                setFlag(type, false);
            }
            setFlag(lineEntity, true);
            setFlag(polylineEntity, true);
            setFlag(arcEntity, true);
        } else {
            for (final EntityType type : (Collection<EntityType>) ExcludedEntities.getExcludedEntities()) {
                setFlag(type, false);
            }
        }

        // entityCount covers model and paper space together, and entityIndex keeps counting across
        // both loops. As a result, updateProgress reports one steady fraction for the whole
        // conversion rather than restarting at zero for paper space.
        final DxfEntitiesSection entitiesSection = file.getEntitiesSection();
        final DxfLAYER layer = file.getDefaultLayer();
        final int entityCount = entitiesSection.getEntityCount();
        int entityIndex = 0;
        Collection modelSpaceEntities = entitiesSection.getModelSpaceEntities();
        Collection paperSpaceEntities = entitiesSection.getPaperSpaceEntities();
        // Each space gets a group only when it has entities, with the group sized to the entity
        // count. Every later model or paper space step checks for null before using these fields.
        this.modelSpace = !modelSpaceEntities.isEmpty()
                ? nodeFactory.createGroup(Transform2.IDENTITY, modelSpaceEntities.size())
                : null;
        paperSpace = !paperSpaceEntities.isEmpty()
                ? nodeFactory.createGroup(Transform2.IDENTITY, paperSpaceEntities.size())
                : null;
        // All per-file state is cleared here so that a second call on the same converter does not
        // keep layouts, entries or the first viewport from an earlier file.
        firstViewport = null;
        singleLayout = null;
        activeLayout = null;
        layouts.clear();
        vportEntries.clear();
        viewEntries.clear();
        fallbackEntries.clear();
        // One cache is shared by the model space and paper space optimize calls, so merged content
        // can be reused across both spaces.
        final MergeCache cache = new MergeCache();
        if (this.modelSpace != null) {
            this.modelSpace.setColor(Color.BY_LAYER);
            this.modelSpace.setLayer(layer);
            this.modelSpace.setLineWeight(LineWeight.DEFAULT);
            // The model space group is the root context, so a null parent is passed, and every
            // top-level entity is added into this group.
            final InheritedProperties childProps = createChildContext(this.modelSpace, (InheritedProperties) null);
            // Check if sorted entities are to be preferred
            DxfBLOCK_RECORD blockRecord;
            DxfSORTENTSTABLE sortEntsTable;
            // Sorting is used only when the sort rule above holds and the *Model_Space block
            // record has a SORTENTSTABLE. In every other case entities keep the order given by the
            // entities section.
            if (sortEntities && (blockRecord = file.getBlockRecord("*Model_Space")) != null
                    && (sortEntsTable = blockRecord.getSortEntsTable()) != null) {
                modelSpaceEntities = sortEntsTable.sortEntities(modelSpaceEntities);
            }
            for (final DxfEntity entity : (Collection<DxfEntity>) modelSpaceEntities) {
                Debug.trace("Converting model space entity %0", entity);
                file.updateProgress(entityIndex, entityCount);
                // Entities are visited in the context of this group. Viewport entities are ignored
                // here because inLayoutPass is still false.
                entity.accept(this, childProps);
                entityIndex++;
            }
            final double borderRatio;
            // A positive border ratio adds a margin proportional to the diagonal of the content.
            // For example, a ratio of 0.05 with bounds of 300 by 400 gives a diagonal of 500 and a
            // margin of 25. A ratio of zero or less optimizes without a margin.
            if ((borderRatio = transformStack.getModelSpaceBorderRatio()) > 0.0) {
                final BoundingBox bounds = new BoundingBox();
                this.modelSpace.collectBounds(BoundsFilter.DEFAULT, bounds, Transform2.IDENTITY, file.getDefaultLayer(), false);
                final double margin = borderRatio * bounds.getSize().length();
                // optimize returns a new node, and it replaces modelSpace here. Layouts, VPORT
                // entries, views and the viewports built later in convertViewport all refer to
                // this optimized tree, so this must run before the layout pass.
                this.modelSpace = (EntityGroup) this.modelSpace.optimize(Transform2.IDENTITY, layer, LineWeight.DEFAULT, cache, new Margin(margin));
            } else {
                this.modelSpace = (EntityGroup) this.modelSpace.optimize(Transform2.IDENTITY, layer, LineWeight.DEFAULT, cache);
            }
            BoundingBox extents;
            // Only with obey.extent set and valid header extents is a border added from the
            // extents declared in the file.
            if (obeyExtent && file.getHeaderExtents() != null
                    && (extents = obeyExtent ? new BoundingBox(file.getHeaderExtents()) : null) != null
                    && extents.isValid()) {
                // The box is widened on both sides by a 1e-8 share of its size. For example,
                // extents of 1000 by 500 grow by 1e-5 in x and 5e-6 in y at each end, so content
                // lying exactly on the declared edge still falls inside.
                final Vector32 tolerance = extents.getSize().scale(1e-08);
                extents.add(extents.getMin().minus(tolerance));
                extents.add(extents.getMax().copyAdded(tolerance));
                this.modelSpace.addBorder(Transform2.IDENTITY, layer, new Margin(extents));
            }
        }
        // The finally block resets inLayoutPass even when a conversion in this block throws, so
        // later visits outside this method do not convert viewports.
        try {
            // From here on convertViewport acts. During the paper space loop it records the first
            // paper space viewport, and it builds model space viewports whose status is above
            // zero.
            inLayoutPass = true;
            if (paperSpace != null) {
                paperSpace.setColor(Color.BY_LAYER);
                paperSpace.setLayer(layer);
                paperSpace.setLineWeight(LineWeight.DEFAULT);
                final InheritedProperties childProps = createChildContext(paperSpace, (InheritedProperties) null);
                DxfBLOCK_RECORD blockRecord;
                DxfSORTENTSTABLE sortEntsTable;
                // The same sorting rule as for model space is applied here, using the *Paper_Space
                // block record.
                if (sortEntities && (blockRecord = file.getBlockRecord("*Paper_Space")) != null
                        && (sortEntsTable = blockRecord.getSortEntsTable()) != null) {
                    paperSpaceEntities = sortEntsTable.sortEntities(paperSpaceEntities);
                }
                for (final DxfEntity entity : (Collection<DxfEntity>) paperSpaceEntities) {
                    Debug.trace("Converting paper space entity %0", entity);
                    file.updateProgress(entityIndex, entityCount);
                    entity.accept(this, childProps);
                    entityIndex++;
                }
                final double borderRatio;
                // The margin is derived the same way as for model space, but from the paper space
                // border ratio.
                if ((borderRatio = transformStack.getPaperSpaceBorderRatio()) > 0.0) {
                    final BoundingBox bounds = new BoundingBox();
                    paperSpace.collectBounds(BoundsFilter.DEFAULT, bounds, Transform2.IDENTITY, file.getDefaultLayer(), false);
                    final double margin = borderRatio * bounds.getSize().length();
                    paperSpace = (ContainerGroup) paperSpace.optimize(Transform2.IDENTITY, layer, LineWeight.DEFAULT, cache, new Margin(margin));
                } else {
                    paperSpace = (ContainerGroup) paperSpace.optimize(Transform2.IDENTITY, layer, LineWeight.DEFAULT, cache);
                }
            }
            // Reset so that only the layout, fallback and VPORT checks below can pick the active
            // entry.
            activeLayout = null;
            // From now on convertViewport converts every viewport met while layout blocks are
            // visited, even when its status is zero.
            layoutsStarted = true;
            final Collection fileLayouts;
            if (!(fileLayouts = file.getLayouts()).isEmpty()) {
                for (final DxfLAYOUT layout : (Collection<DxfLAYOUT>) fileLayouts) {
                    final DxfBLOCK_RECORD blockRecord = layout.getBlockRecord();
                    final DxfBLOCK block;
                    final SpatialNode content;
                    // A layout without a block record or block has no content and is skipped.
                    if ((block = blockRecord != null ? blockRecord.getBlock() : null) != null) {
                        final String blockName = block.getName();
                        // The two standard block names reuse the spaces built above, compared
                        // without regard to case. Any other name is converted fresh from its block
                        // definition.
                        if ("*Model_Space".equalsIgnoreCase(blockName)) {
                            content = this.modelSpace;
                        } else if ("*Paper_Space".equalsIgnoreCase(blockName)) {
                            content = paperSpace;
                        } else {
                            final DxfBLOCK layoutBlock;
                            if ((layoutBlock = file.getBlock(blockName)) != null) {
                                final EntityGroup group = new EntityGroup();
                                layoutBlock.accept(this, createChildContext((ContainerGroup) group, (InheritedProperties) null));
                                // A group with exactly one child is replaced by that child, to
                                // avoid a wrapper level.
                                content = group.getChildCount() == 1 ? group.getChild(0) : group;
                            } else {
                                content = null;
                            }
                        }
                    } else {
                        content = null;
                    }
                    if (content != null) {
                        final ViewState viewState;
                        final SpatialEntity viewTransform;
                        // A layout without its own viewport gets a view fitted to the bounds of
                        // its content. If those bounds are invalid, such as for empty content, the
                        // layout gets no entry at all.
                        if ((viewState = layout.getViewport()) == null) {
                            final Bounds3D contentBounds;
                            if (!(contentBounds = content.getBounds(layer)).isValid()) {
                                continue;
                            }
                            final Point33 min = contentBounds.getMin();
                            final Vector32 size = contentBounds.getMax().subtract(min);
                            // The clip rectangle is the content's x/y bounds, and the bounds width
                            // is passed as the view width. For example, bounds from (0,0,0) to
                            // (420,297,10) give a rectangle at (0,0) sized 420 by 297.
                            viewTransform = new LayoutClipper(
                                    new Rectangle2D.Double(min.x, min.y, size.x, size.y),
                                    size.x,
                                    Transform2.IDENTITY);
                            // The view looks down the negative z axis from the content centre,
                            // raised by the length of the bounds diagonal, so the whole content
                            // lies in front of it.
                            viewTransform.setOrientation(new Vector32(0.0, 0.0, -1.0));
                            viewTransform.setElevation(contentBounds.getCenter().plus(new Vector32(0.0, 0.0, size.length())));
                            viewTransform.setFlipped(false);
                        } else {
                            viewTransform = createViewTransform(viewState);
                        }
                        final Viewport viewport = new Viewport(content, layer, viewTransform);
                        if (viewState != null) {
                            viewport.setClipping(viewState.getState());
                        }
                        viewTransform.setShowFrame(true);
                        // This second setClipping call decides the final clipping: it is on when
                        // layout debugging is on or bit value 1 of the plot settings flags is set.
                        viewport.setClipping(debugLayouts || (layout.getPlotSettings().getFlags() & 1) != 0);
                        final BoundingBox bounds = new BoundingBox();
                        // The number of visible nodes returned here decides below whether this
                        // layout may become the active one.
                        final int visibleCount = viewport.collectBounds(ViewportFilter.DEFAULT, bounds, Transform2.IDENTITY, file.getDefaultLayer(), false);
                        nodeSources.register(viewport, layout);
                        final String name = layout.getName();
                        final LayoutEntry entry = new LayoutEntry(name, viewport, null, layout.getPlotSettings());
                        // The TreeMap is keyed by the layout's order key, so getLayouts returns
                        // the layouts in that order. A later layout with the same key replaces an
                        // earlier one.
                        layouts.put(layout.getOrderKey(), entry);
                        // A layout becomes active only when the file says paper space is active,
                        // the layout is current and it shows at least one visible node. If several
                        // layouts match, the last one visited wins.
                        if (file.isPaperSpaceActive() && layout.isCurrent() && visibleCount > 0) {
                            activeLayout = entry;
                        }
                    }
                }
            } else if (firstViewport != null && paperSpace != null) {
                final SpatialEntity viewTransform = createViewTransform(firstViewport);
                final Viewport viewport = new Viewport(paperSpace, layer, viewTransform);
                viewport.setClipping(firstViewport.getState());
                viewTransform.setShowFrame(true);
                viewport.setClipping(debugLayouts);
                nodeSources.register(viewport, firstViewport);
                singleLayout = viewport;
                final String name = "Layout1";
                final LayoutEntry entry = new LayoutEntry(name, viewport);
                fallbackEntries.put(name, entry);
                if (file.isPaperSpaceActive()) {
                    activeLayout = entry;
                }
            }
            final NameTable vportTable;
            // VPORT entries are built only when there is model space, because each one views the
            // model space tree.
            if (this.modelSpace != null && (vportTable = file.getViewportTable()) != null) {
                for (final String vportName : (Set<String>) vportTable.getNames()) {
                    final Collection vports;
                    if ((vports = (Collection) vportTable.get(vportName)) != null) {
                        // The group is skipped only when separate entries are wanted and the name
                        // has at most one VPORT. In that case the single separate entry below
                        // already stands for it.
                        final ContainerGroup group = transformStack.isSeparateVportEntries() && vports.size() <= 1
                                ? null
                                : nodeFactory.createGroup(Transform2.IDENTITY, vports.size());
                        String firstName = null;
                        final BoundingBox bounds = new BoundingBox();
                        int count = 0;
                        // count numbers the VPORTs that share one name, starting at 1, for the
                        // entry names below.
                        for (final DxfVPORT vport : (Collection<DxfVPORT>) vports) {
                            count++;
                            if (firstName == null) {
                                firstName = vport.getName();
                            }
                            if (group != null) {
                                // Each VPORT becomes a frameless viewport on model space, and its
                                // bounds are merged into the group bounds.
                                final SpatialEntity viewTransform = createViewTransform(vport);
                                viewTransform.setShowFrame(false);
                                final Viewport viewport = new Viewport(this.modelSpace, layer, viewTransform);
                                viewport.setClipping(debugLayouts);
                                nodeSources.register(viewport, vport);
                                group.add(viewport);
                                bounds.add(viewport.getBounds());
                            }
                            if (transformStack.isSeparateVportEntries()) {
                                // Names are made unique when several VPORTs share a name. For
                                // example, two *ACTIVE entries become *ACTIVE/1 and *ACTIVE/2,
                                // while a single one keeps its plain name.
                                final String entryName = vports.size() > 1
                                        ? String.format("%s/%d", vport.getName(), Integer.valueOf(count))
                                        : vport.getName();
                                // A separate entry wraps the shared model space in its own
                                // one-child group. This gives nodeSources a distinct node for each
                                // VPORT.
                                final ContainerGroup single = nodeFactory.createGroup(Transform2.IDENTITY, 1);
                                single.add(this.modelSpace);
                                nodeSources.register(single, vport);
                                final LayoutEntry entry = new LayoutEntry(entryName, single, vport, null);
                                vportEntries.put(entryName, entry);
                            }
                        }
                        if (group != null && firstName != null) {
                            // The combined entry is stored under the first VPORT's name, without a
                            // suffix. The map ignores case, so names differing only in case share
                            // one entry.
                            vportEntries.put(firstName, new LayoutEntry(firstName, new ViewportGroup(group, bounds)));
                        }
                    }
                }
                // Model space is used as the active entry through *ACTIVE only when no layout was
                // chosen and model space has content. If there is no *ACTIVE entry, activeLayout
                // stays null and the Model default below applies.
                if (activeLayout == null && this.modelSpace != null
                        && this.modelSpace.hasContent(BoundsFilter.DEFAULT, file.getDefaultLayer())) {
                    activeLayout = (LayoutEntry) vportEntries.get("*ACTIVE");
                }
            }
            for (final DxfVIEW view : file.getViews()) {
                final ContainerGroup content;
                if ((content = view.isPaperSpace() ? paperSpace : this.modelSpace) != null) {
                    // With simple views, a model space view only wraps the content in a one-child
                    // group and keeps the VIEW as the entry's source. Paper space views, and all
                    // views otherwise, get a framed viewport with clipping off.
                    if (transformStack.isSimpleViews() && !view.isPaperSpace()) {
                        final ContainerGroup single = nodeFactory.createGroup(Transform2.IDENTITY, 1);
                        single.add(content);
                        nodeSources.register(single, view);
                        final LayoutEntry entry = new LayoutEntry(view.getName(), single, view, null);
                        viewEntries.put(view.getName(), entry);
                    } else {
                        final SpatialEntity viewTransform = createViewTransform(view);
                        viewTransform.setShowFrame(true);
                        final Viewport viewport = new Viewport(content, layer, viewTransform);
                        viewport.setClipping(false);
                        nodeSources.register(viewport, view);
                        final LayoutEntry entry = new LayoutEntry(view.getName(), viewport);
                        // Views are keyed by name without regard to case, so a later view with an
                        // equal name replaces the earlier one.
                        viewEntries.put(view.getName(), entry);
                    }
                }
            }
        } finally {
            inLayoutPass = false;
        }
        // When nothing else was chosen, the model space tree becomes the active entry under the
        // name Model. This tree may be null if the file had no model space entities.
        if (activeLayout == null) {
            activeLayout = new LayoutEntry("Model", this.modelSpace);
        }
        file.setProgress(1.0);
    }

    /**
     * Check whether the given entity is to be skipped.
     *
     * @param entity     the entity.
     * @param properties the parent properties.
     * @return {@code true} if the entity is skipped
     */
    private boolean isDrawable(final DxfEntity entity, final InheritedProperties properties) {
        // A true result means the entity is skipped: either the superclass rejects it or it is
        // invisible. Every convert method below builds nodes only when this returns false.
        return super.accept(entity, properties) || entity.isInvisible();
    }

    /**
     * Converts the contents of a block.
     *
     * @param block     the block definition.
     * @param props     the parent's properties.
     */
    @Override
    protected final void convertBlockContents(final DxfBLOCK block, final InheritedProperties props) {
        // The block's entities are read from its entity list and sorted only under the
        // sortEntities rule, using the SORTENTSTABLE of the block's own record.
        Collection entities = block.getEntities().getEntityList();
        // Check if sorted entities are to be preferred
        final DxfBLOCK_RECORD blockRecord;
        final DxfSORTENTSTABLE sortEntsTable;
        if (sortEntities && (blockRecord = block.getBlockRecord()) != null
                && (sortEntsTable = blockRecord.getSortEntsTable()) != null) {
            entities = sortEntsTable.sortEntities(entities);
        }
        // All entities of the block go into one fresh group, and that group is added to the parent
        // only after every child has been visited.
        final ContainerGroup group = nodeFactory.createGroup(Transform2.IDENTITY, entities.size());
        final InheritedProperties childProps = createChildContext(group, props);
        for (final DxfEntity entity : (Collection<DxfEntity>) entities) {
            entity.accept(this, childProps);
        }
        props.add(group);
    }


    /**
     * Create an image for the given image definition.
     *
     * @param base the image base.
     * @param imageDef the image definition.
     * @param clip whether to add a frame.
     * @param props the properties.
     */
    private void convertImageDef(final DxfImageBase base, final DxfIMAGEDEF imageDef, boolean clip,
                                 final InheritedProperties props) {
        // The image is built from two groups. rGroup holds the placeholder text passed to
        // createImage, and pathGroup holds the image node plus an optional frame under the
        // entity's world transform.
        final DxfFile file = base.getFile();
        final Transform2 m = base.getWorldTransform();
        final Complex imageSize = imageDef.getImageSize();
        final EntityGroup rGroup = new EntityGroup(2);
        final EntityGroup pathGroup = new EntityGroup(2);
        rGroup.setLayer(file.getDefaultLayer());

        // Create image placeholder text
        final DxfTEXT text = new DxfTEXT(file);
        // The file name is escaped before use as TEXT content so that its characters are shown as
        // written. The fixed height is changed later by the fit transform below.
        text.setText(DxfTEXT.escape(imageDef.getFileName()));
        text.setHeight((short) 4);
        final EntityGroup textGroup = new EntityGroup(1);
        text.setLayer(file.getDefaultLayer());
        text.setColor(Color.BY_BLOCK);
        // The text is converted with the parent's transform but collected into its own textGroup,
        // so its bounds can be measured apart from everything else.
        final InheritedProperties textProps = new InheritedProperties(
                props,
                textGroup,
                props.getTransform());
        text.accept(this, textProps);
        final BoundingBox bounds = textGroup.getBounds(file.getDefaultLayer());
        if (bounds.isValid()) {
            final Vector32 size = bounds.getSize();
            if (size.x > 0.0 && size.y > 0.0) {
                // The text is fitted to the image: the smaller of the two size ratios is used,
                // then 90 percent of it, and the result is centred on the image. For example, a
                // 640 by 480 image and text bounds of 200 by 20 give min(3.2, 24) = 3.2, a scale
                // of 2.88, and the text centred at (320, 240).
                final double trans1 = Math.min(
                        imageSize.getWidth() / size.x,
                        imageSize.getHeight() / size.y);
                if (trans1 > 0.0) {
                    // fit the text into the image area
                    final Transform2 scale = Transforms.translate(0.5 * imageSize.getWidth(), 0.5 * imageSize.getHeight(), 0.0)
                            .multiply(Transforms.scale(trans1 * 0.9))
                            .multiply(Transforms.inverseTranslate(bounds.getCenter()));
                    textGroup.setTransform(scale);
                    // The text tree is a one-shot tree, and clearTree drops its links before it
                    // joins rGroup.
                    clearTree(textGroup);
                    textGroup.setLayer(file.getDefaultLayer());
                    textGroup.setColor(Color.BY_BLOCK);
                    rGroup.add(textGroup);
                }
            }
        }
        // The image bounds replace a missing clip shape only when the entity has the default
        // normal. Otherwise shape may stay null.
        Shape shape = base.getClipShape();
        if (base.isDefaultNormal() && shape == null) {
            shape = base.getImageBounds();
        }
        final int val = base.getDisplayFlags();
        final int factor;
        // the upper byte defines the mode, the lowest byte the value
        switch (val & ~0xffffff) {
            case 0x01000000:
                factor = -2;
                break;
            case 0x02000000:
                factor = val & 0xff;
                break;
            default:
                factor = -1;
                break;
        }
        final SpatialNode imageNode = nodeFactory.createImage(imageDef, rGroup, shape, factor, base.isDefaultNormal());
        imageNode.setLayer(file.getDefaultLayer());
        imageNode.setColor(Color.BY_BLOCK);
        pathGroup.add(imageNode);

        // The image and the optional frame share the world transform. The frame rectangle is
        // therefore given in image units, from (0,0) to the image width and height.
        pathGroup.setTransform(m);
        if (clip) {
            final PathEntity pathEntity = new PathEntity(
                    new Rectangle2D.Double(0.0, 0.0, imageSize.getWidth(), imageSize.getHeight()),
                    false);
            pathEntity.setLayer(file.getDefaultLayer());
            pathEntity.setColor(Color.BY_BLOCK);
            pathGroup.add(pathEntity);
        }
        visitEntityLayer(pathGroup, base);
        props.add(createContext(pathGroup, base, false));
    }

    /**
     * Remove links to temporary things.
     * This is to enhance <code>GC</code>ability of the members of
     * such "one-shot trees"
     *
     * @param root the root node.
     */
    private static void clearTree(final SpatialNode root) {
        // Each node gets accept(null), then its children, if any, are cleared depth first. This
        // removes the links recursively through the whole subtree.
        root.accept((Object) null);
        final Iterable children = root.getChildren();
        if (children != null) {
            for (final SpatialNode node : (Iterable<SpatialNode>) children) {
                clearTree(node);
            }
        }
    }

    /**
     * Create a spatial entity representing a {@link ViewState} from a
     * DXF file.
     *
     * @param viewState the state.
     *
     * @return a new transformation entity.
     */
    public static SpatialEntity createViewTransform(final ViewState viewState) {
        final boolean paperSpaceView = viewState.isPaperSpace();
        // The clip rectangle is centred on the view centre. For example, centre (10,5) with width
        // 40 and height 20 gives a rectangle starting at (-10,-5) and sized 40 by 20.
        final Point22 c = new Point22(viewState.getViewCenter());
        final Rectangle2D.Double clip = new Rectangle2D.Double(
                c.x - viewState.getWidth() / 2.0, c.y - viewState.getHeight() / 2.0,
                viewState.getWidth(), viewState.getHeight());
        // A set front or back clipping bit chooses ClippingViewport below instead of ClipXY, for
        // views that are not perspective.
        final boolean isFirstClip = (viewState.getStatusBits() & (DxfVIEW.FRONT_CLIPPING | DxfVIEW.BACK_CLIPPING)) != 0;
        final Transform2 m;
        // Model space views combine a rotation derived from the view direction with a rotation by
        // the view angle in radians. They then move to the target and finally apply the back
        // offset.
        if (!paperSpaceView) {
            final Transform2 zRun = Transforms.rotationZ(viewState.getDirection());
            final Transform2 yRun = Transforms.rotationAxis(viewState.getAngle(Angles.Radians));
            Transform2 m1 = yRun.concatenate(zRun);

            final Transform2 at = Transforms.translate(new Vector32(viewState.getTarget()));
            m1 = at.concatenate(m1);
            m = m1.multiply(Transforms.translate(viewState.getBackOffset()));
        } else {
            // Paper space views are only scaled and moved to the target, with no rotation.
            final double scale = Math.max(
                    viewState.getWidth() / viewState.getBackClip(),
                    viewState.getViewSize() / viewState.getViewSize());
            m = Transforms.scale(scale)
                    .multiply(Transforms.translate(new Vector32(viewState.getTarget())));
        }
        final SpatialEntity spatialEntity;
        // Perspective views use a field of view of 2·atan(18 / lens length). For example, a lens
        // length of 50 gives 2·atan(0.36), about 0.69 radians.
        if ((viewState.getStatusBits() & DxfVIEW.PERSPECTIVE) != 0) {
            final double fov = 2.0 * Math.atan(18.0 / viewState.getLensLength());
            spatialEntity = new PerspectiveClipper(clip, m, fov);
        } else {
            spatialEntity = isFirstClip
                    ? new ClippingViewport(clip, viewState.getBackClip(), m)
                    : new ClipXY(clip, viewState.getBackClip(), m);
        }
        spatialEntity.setFlipped(false);
        spatialEntity.setOrientation(new Vector32(0.0, 0.0, 1.0));
        // The elevation is the length of the direction vector. The back clip distance, and the
        // front clip distance when set, are measured from this elevation.
        final double elevation = viewState.getDirection().length();
        spatialEntity.setElevation(new Point33(0.0, 0.0, elevation));
        // A thickness is set only when both the front clip flag and the not-at-eye flag are set.
        // Otherwise it is left unchanged.
        if (ViewState.FRONT_CLIP_FLAG.isSet(viewState.getStatusBits())
                && ViewState.FRONT_CLIP_NOT_AT_EYE_FLAG.isSet(viewState.getStatusBits())) {
            spatialEntity.setThickness(elevation + viewState.getFrontClipZ());
        }
        spatialEntity.setScaleFactor(elevation + viewState.getBackClipZ());
        if (ViewState.INVERT_FLAG.isSet(viewState.getStatusBits())) {
            spatialEntity.setInverted(true);
        }
        return spatialEntity;
    }


    @Override
    public final void visitEntityList(EntityContainer2 model, final InheritedProperties props) {
        // The group is sized by the container's entity count, and it is added to the parent after
        // all its children have been visited.
        final ContainerGroup group = nodeFactory.createGroup(Transform2.IDENTITY, model.size());
        final InheritedProperties childProps = createChildContext(group, props);
        for (final DxfEntity entity : (Collection<DxfEntity>) model.getEntityList()) {
            entity.accept(this, childProps);
        }
        props.add(group);
    }

    @Override
    public final void visitEntity(final DxfEntity entity, final InheritedProperties parentProps) {
        super.visitEntity(entity, parentProps);
    }

    /**
     * Return the container for the paper space content.
     *
     * @return the single layout if one was created, otherwise the paper space
     */
    public final SpatialNode getBlockContainer() {
        // The single fallback layout viewport is returned in preference to the raw paper space
        // group. The result is null when neither exists.
        return singleLayout != null
                ? singleLayout
                : paperSpace;
    }

    /**
     * Returns all known layouts.
     *
     * @return a collection of layout entries, may be empty.
     */
    public final Collection getLayouts() {
        // The values come from a TreeMap keyed by order key, so they are ordered by that key. The
        // view is live and is cleared by the next convertModelSpace call.
        return layouts.values();
    }

    /**
     * Returns all known Vports.
     *
     * @return a collection of layout entries, may be empty.
     */
    public final Collection getVportEntries() {
        // Ordered by name, without regard to case. For a shared name this holds both the combined
        // group entry and any numbered separate entries.
        return vportEntries.values();
    }


    /**
     * Returns all known VIEWs.
     *
     * @return a collection of layout entries, may be empty.
     */
    public final Collection getViewEntries() {
        return viewEntries.values();
    }


    /**
     * Returns all known fallback entries.
     *
     * @return a collection of layout entries, may be empty.
     */
    public final Collection getFallbackEntries() {
        // Holds the Layout1 fallback and, when layout debugging is on, one entry for each
        // converted model space viewport.
        return fallbackEntries.values();
    }

    /**
     * Returns the active layout.
     *
     * @return the active layout; if no other entry is active, this is the model space entry.
     */
    public final LayoutEntry getActiveLayout() {
        return activeLayout;
    }

    /**
     * This and the two following overrides only cast the untyped parent properties to
     * InheritedProperties before calling the typed methods.
     */
    @Override
    protected final boolean accept(DxfEntity entity, Object parentProps) {
        return isDrawable(entity, (InheritedProperties) parentProps);
    }

    @Override
    public final void visitEntity(DxfEntity entity, Object parentProps) {
        super.visitEntity(entity, (InheritedProperties) parentProps);
    }

    @Override
    public final void visitEntityList(EntityContainer2 model, Object parentProps) {
        visitEntityList(model, (InheritedProperties) parentProps);
    }

    @Override
    public final void convertBlockReference(DxfACIDBLOCKREFERENCE ref, Object parentProps) {
        // A reference with no resolvable block produces no node. Otherwise the block is converted
        // inside a one-child group that carries the reference's transform.
        final InheritedProperties props = (InheritedProperties) parentProps;
        final DxfBLOCK block;
        if (!isDrawable(ref, props) && (block = ref.getBlock()) != null) {
            final Transform2 at = ref.getTransform();
            final ContainerGroup node = nodeFactory.createGroup(at, 1);
            block.accept(this, createChildContext(node, props, true));
            visitEntityLayer(node, ref);
            props.add(node);
        }
    }

    @Override
    public final void convertWipeout(DxfWIPEOUT entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            final DxfIMAGEDEF imageDef = entity.getImageDef();
            // The frame flag comes from the file-wide WIPEOUTVARIABLES and is false when the file
            // has none.
            final DxfWIPEOUTVARIABLES wipeoutVariables = entity.getFile().getWipeoutVariables();
            final boolean clip = wipeoutVariables != null && wipeoutVariables.isDisplayFrame();
            if (imageDef != null) {
                convertImageDef(entity, imageDef, clip, props);
            } else {
                // The clip shape is used when present, otherwise the image bounds, for both the
                // cutout and its outline.
                Shape bounds = entity.getClipShape();
                if (bounds == null) {
                    bounds = entity.getImageBounds();
                }
                final SpatialNode cutNode = nodeFactory.createCutout(bounds);
                // no frame requested
                if (!clip) {
                    cutNode.setTransform(entity.getWorldTransform());
                    visitEntityLayer(cutNode, entity);
                    props.add(cutNode);
                } else {
                    // With a frame, the cutout and its unfilled outline share one container that
                    // carries the world transform, so both line up.
                    final ContainerGroup cutContainer = nodeFactory.createGroup(entity.getWorldTransform(), 2);
                    cutContainer.add(cutNode);
                    final SpatialNode pathNode = nodeFactory.createShape(bounds, false);
                    cutContainer.add(pathNode);
                    visitEntityLayer(cutContainer, entity);
                    props.add(cutContainer);
                }
            }
        }
    }

    /**
     * Convert an image entity.
     *
     * @param entity the image entity.
     * @param parentProps the parent properties.
     */
    @Override
    public final void convertImageEntity(DxfIMAGE entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            final DxfIMAGEDEF imageDef = entity.getImageDef();
            if (imageDef != null) {
                // The frame flag comes from the file-wide RASTERVARIABLES, the same way as
                // WIPEOUTVARIABLES does for wipeouts.
                final DxfRASTERVARIABLES rasterVariables = entity.getFile().getRasterVariables();
                final boolean clip = rasterVariables != null && rasterVariables.isDisplayFrame();
                convertImageDef(entity, imageDef, clip, props);
            } else {
                // An image without a definition adds no node and only logs a warning.
                Debug.warning("No image definition for image %0 (IMAGEDEF %1)!", entity, entity.getImageDef());
            }
        }
    }

    @Override
    public final void convertTable(DxfACAD_TABLE entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        final DxfBLOCK block;
        // Tables are handled like block references: the table's block is converted inside a group
        // that carries the table transform.
        if (!isDrawable(entity, props) && (block = entity.getBlock()) != null) {
            final Transform2 at = entity.getTransform();
            final ContainerGroup node = nodeFactory.createGroup(at, 1);
            block.accept(this, createChildContext(node, props, true));
            visitEntityLayer(node, entity);
            props.add(node);
        }
    }

    @Override
    public final void convertMline(DxfMLINE entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            final PolylineSegment[] segments = entity.getSegments();
            // An MLINE without segments adds nothing, not even an empty group.
            if (segments.length <= 0) {
                return;
            }
            final ContainerGroup group = nodeFactory.createGroup(Transform2.IDENTITY, segments.length);
            for (final PolylineSegment segment : segments) {
                if (segment.isFilled()) {
                    // Fill in a frame relative to the start of the first segment
                    final List segmentList = entity.getSegmentList();
                    // Filled segments are moved into a frame built from the first segment's start
                    // point and offset. back undoes m2 exactly, because f0·T(-trans)·T(trans)·f0⁻¹
                    // is the identity, so the filled shape lands on the original points.
                    final MlineSegment s0 = (MlineSegment) segmentList.get(0);
                    final Vector32 startPoint = s0.getBase().getPoint(s0.getIndex());
                    final Transform2 f0 = DxfEntity.getExtrusionTransform((Vector3) startPoint);
                    final Transform2 inverse = f0.invert();
                    final Point33 trans = inverse.transformPoint(s0.getOffset());
                    final Transform2 m2 = Transforms.translate(trans).multiply(inverse);
                    final Transform2 back = f0.multiply(Transforms.inverseTranslate(trans));

                    final PolylineBuilder polyline = segment.getPolyline();
                    final PolygonPath contour = ClipState.createPolygon(polyline.getVertexCount());
                    for (final Point33 vertex : (Collection<Point33>) polyline.getPoints()) {
                        contour.add(m2.transformPoint(vertex));
                    }
                    final SpatialNode node = nodeFactory.createShape(contour, true);
                    node.setTransform(back);
                    node.setColor(segment.getColor());
                    group.add(node);
                } else {
                    // The line type is chosen in order. Invisible drawing gives CONTINUOUS. An
                    // inherited type with a non-zero scale gives null. A zero scale gives
                    // CONTINUOUS. Otherwise the resolved type is scaled by the file's line type
                    // scale times the MLINE scale; for example, 2 × 0.5 gives 1.0.
                    final double scaleFactor = entity.getScaleFactor();
                    final LineType lineType;
                    if (!isVisible()) {
                        lineType = LineType.CONTINUOUS;
                    } else if (DxfLTYPE.isInherited(segment.getLineType(), entity.getLayer())
                            && scaleFactor != 0.0) {
                        lineType = null;
                    } else if (scaleFactor == 0.0) {
                        lineType = LineType.CONTINUOUS;
                    } else {
                        final DxfLAYER layer = DxfLAYER.resolve(entity.getLayer(), props.getLayer());
                        lineType = new LineType(DxfLTYPE.resolve(segment.getLineType(), layer, props.getLineStyle()),
                                                entity.getFile().getLineTypeScale() * scaleFactor);
                    }
                    final SpatialNode node = createLineNode(
                            segment.getPolyline(),
                            lineType,
                            true,
                            scaleFactor,
                            props);
                    // The colour is set after the node is built, so each segment keeps its own
                    // colour rather than the entity's.
                    node.setColor(segment.getColor());
                    group.add(node);
                }
            }
            visitEntityLayer(group, entity);
            props.add(createContext(group, entity, false));
        }
    }

    @Override
    public final void convertTolerance(DxfTOLERANCE entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            // Tolerances share the text conversion. The entity is passed twice, in both argument
            // roles.
            convertTextEntity(entity, entity, props);
        }
    }

    @Override
    public final void convertRegion(DxfREGION region, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        final DxfAcisBasedEntity entity = region;
        if (!isDrawable(entity, props)) {
            try {
                final SatFile body = entity.getBody();
                // The region's SAT body is built with a tolerance of 0.01. Each index source then
                // becomes one contour of the points it indexes, in index order.
                final SatBuilder sb = body.buildModel(new ClipTolerance(0.01, false));
                final IndexSource[] sources = sb.getIndexSources();
                final Point33[] points = sb.getPoints();
                final EntityGroup group = new EntityGroup(sources.length);
                for (final IndexSource source : sources) {
                    final int[] indices = source.getIndices();
                    final Contour contour = new Contour(indices.length);
                    for (final int index : indices) {
                        contour.add(points[index]);
                    }
                    group.add(contour);
                }
                visitEntityLayer(group, entity);
                props.add(group);
            } catch (final SatFormatException e) {
                Debug.error("Exception when converting %0: %1", entity, e);
            }
        }
    }

    @Override
    public final void convertViewport(DxfVIEWPORT entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            // Viewports are converted only in the layout pass, and before layoutsStarted only when
            // their status is positive. Paper space viewports are only remembered, never drawn,
            // and only the first one counts.
            if (inLayoutPass && (layoutsStarted || entity.getStatus() > 0)) {
                if (entity.isPaperSpace()) {
                    // Remember the paper space viewport
                    if (firstViewport == null) {
                        firstViewport = entity;
                    }
                } else {
                    // A model space viewport is built over the optimized modelSpace field, which
                    // is already final when the layout pass runs.
                    final SpatialEntity targetState = createViewTransform(entity);
                    final Viewport viewport = new Viewport(
                            modelSpace,
                            entity.getFile().getDefaultLayer(),
                            targetState);
                    viewport.setClipping(entity.getState());
                    visitEntityLayer(viewport, entity);
                    props.add(viewport);
                    // With layout debugging on, each such viewport is also listed as a fallback
                    // entry under its toString name.
                    if (debugLayouts) {
                        final LayoutEntry entry = new LayoutEntry(entity.toString(), viewport);
                        fallbackEntries.put(entity.toString(), entry);
                    }
                }
            }
        }
    }

    /**
     * Convert a leader.
     *
     * @param entity the leader entity to be converted.
     * @param parentProps the parent properties.
     */
    @Override
    public final void convertLeader(DxfLEADER entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        final Point33[] vertices;
        // A leader without vertices produces nothing, and neither does one that isDrawable skips.
        if (!isDrawable(entity, props) && (vertices = entity.getVertices()).length > 0) {
            final DimStyle dimStyle = entity.getDimStyle();
            // Create the polyline
            PolylineEntity leaderGroup = null;
            Point33 lastVertex = null;

            // A spline leader needs at least four vertices. Otherwise, or when fitting fails, the
            // straight polyline below is used.
            if (entity.isSpline() && vertices.length >= 4) {
                final BoundingBox bbox = new BoundingBox();
                for (final Point33 vertex : vertices) {
                    lastVertex = vertex;
                    bbox.add(vertex);
                }

                if (bbox.isValid()) {
                    final Point33 min = bbox.getMin();
                    final Point33 max = bbox.getMax();
                    final Vector32 offset = new Vector32(
                            0.5 * (min.x + max.x),
                            0.5 * (min.y + max.y),
                            0.5 * (min.z + max.z));

                    final Vector32 diff = max.subtract(min);
                    // The points are normalized to the box centre and half diagonal before
                    // fitting. For example, min (0,0,0) and max (6,8,0) give offset (3,4,0) and
                    // length 5, so the points fall within a unit range. A zero length becomes 1 to
                    // avoid dividing by zero.
                    double length = diff.length() / 2.0;
                    if (length == 0.0) {
                        length = 1.0;
                    }

                    final Transform2 m = Transforms
                            .scale(1.0 / length)
                            .multiply(Transforms.translate(-offset.x, -offset.y, -offset.z));

                    final SplineFitter fitter = new SplineFitter(3);
                    for (final Point33 vertex : vertices) {
                        fitter.add(m.transformPoint(vertex));
                    }

                    // Clamped cubic knot vector, so the curve starts at the first
                    // and ends at the last vertex
                    final double[] knots = new double[vertices.length + 4];
                    for (int i = 0; i < 4; i++) {
                        knots[i] = 0.0;
                    }
                    for (int i = 4; i < knots.length - 4; i++) {
                        knots[i] = i - 3;
                    }
                    for (int i = knots.length - 4; i < knots.length; i++) {
                        knots[i] = knots.length - 7;
                    }
                    fitter.setKnots(knots);

                    final Point33[] curve = fitter.evaluate(DxfSPLINE.DEFAULT_SPLINE_STEPSIZE, DxfSPLINE.C_0);
                    if (curve != null) {
                        leaderGroup = nodeFactory.createPolyline(curve.length + (entity.hasArrow() ? 1 : 0));
                        // back reverses the normalization, scaling by length and then moving by
                        // offset, so the fitted curve returns to drawing coordinates.
                        final Transform2 back = Transforms
                                .translate(offset.x, offset.y, offset.z)
                                .multiply(Transforms.scale(length));
                        for (final Point33 p : curve) {
                            leaderGroup.add(p);
                        }
                        leaderGroup.setTransform(back);
                    }
                }
            }

            if (leaderGroup == null) {
                // In the straight case the vertices are taken as they are. lastVertex was already
                // set by the spline loop, and it is set again here for the same final vertex.
                leaderGroup = nodeFactory.createPolyline(vertices.length + (entity.hasArrow() ? 1 : 0));
                for (final Point33 vertex : vertices) {
                    lastVertex = vertex;
                    leaderGroup.add(vertex);
                }
            }

            final DxfEntity annotation;
            // The annotation is looked up from the leader's owner handle, and the arrow is
            // adjusted only when that lookup finds an entity.
            if (entity.hasArrow() && lastVertex != null
                    && (annotation = (DxfEntity) DxfHandle.lookup(entity.getOwner(),
                    DxfEntity.class)) != null) {
                final Vector32 horz = entity.getArrowDirection();
                horz.normalize();
                final BoundingBox arrowBounds = annotation.getArrowBounds();
                if (arrowBounds.isValid()) {
                    final boolean dimtad = dimStyle.getInt("DIMTAD") != 0;
                    final double dimtvp = dimStyle.getDouble("DIMTVP");
                    // Horizontal attachment is forced when DIMTAD is 0 and DIMTVP lies in [-0.7,
                    // 0.7]. In that case, the bounds side facing the last vertex along the arrow
                    // direction is used.
                    final boolean forceHorz = !dimtad && dimtvp >= -0.7 && dimtvp <= 0.7;
                    final Vector32 lowerLeft;
                    if (forceHorz) {
                        // Connect to the side of the annotation which faces the last vertex
                        if (lastVertex.subtract(arrowBounds.getCenter()).dot(horz) > 0.0) {
                            lowerLeft = arrowBounds.getMax().subtract(lastVertex);
                        } else {
                            lowerLeft = arrowBounds.getMin().subtract(lastVertex);
                        }
                    } else {
                        if (!entity.isAffine()) {
                            lowerLeft = arrowBounds.getMax().subtract(lastVertex);
                        } else {
                            lowerLeft = arrowBounds.getMin().subtract(lastVertex);
                        }
                    }
                    // The offset to the chosen corner is projected onto the arrow direction. For
                    // example, direction (1,0,0), last vertex (10,0), and bounds (12,-1) to (20,1)
                    // with centre (16,0) give a negative dot product. The min corner is then
                    // chosen, giving offset (2,-1), a projection of 2 and the point (12,0).
                    leaderGroup.translate(lastVertex.translate(horz.scale(horz.dot(lowerLeft))));
                }
            }

            visitEntityLayer(leaderGroup, entity);
            props.add(createContext(leaderGroup, entity, false));
            // Text needs at least two vertices. Without a dimension style block a plain filled
            // shape is drawn and the method returns; otherwise the block is placed under the arrow
            // transform.
            if (entity.hasText() && vertices.length >= 2) {
                final DxfBLOCK block = dimStyle.getBlock(entity.getFile());
                if (block == null) {
                    final Shape shape = entity.getShape(dimStyle);
                    final Transform2 trans = entity.getTransform(1.0);
                    if (shape != null && trans != null) {
                        final SpatialNode tagNode = nodeFactory.createShape(shape, true);
                        tagNode.setTransform(trans);
                        visitEntityLayer(tagNode, entity);
                        props.add(createContext(tagNode, entity, false));
                    }
                    return;
                }
                final Transform2 trans;
                if ((trans = entity.getArrowTransform(dimStyle)) != null) {
                    final ContainerGroup tagGroup = nodeFactory.createGroup(trans, 1);
                    block.accept(this, createChildContext(tagGroup, props));
                    visitEntityLayer(tagGroup, entity);
                    props.add(createContext(tagGroup, entity, false));
                }
            }
        }
    }

    /**
     * Convert a HATCH.
     *
     * @param entity the hatch entity to be converted.
     * @param parentProps the parent properties.
     */
    @Override
    public final void convertHatch(DxfHATCH entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            SpatialNode hatchNode = null;
            // Hatches with the default normal draw their boundary, filled as the transform stack
            // says. All others draw their pattern shape, never filled, at the stack's pattern
            // resolution.
            if (entity.isDefaultNormal()) {
                final Shape shape;
                if ((shape = entity.getBoundaryShape()) != null) {
                    hatchNode = nodeFactory.createShape(shape, transformStack.isHatchFilled());
                }
            } else {
                final Shape shape;
                if ((shape = entity.getPatternShape(transformStack.getPatternResolution())) != null) {
                    hatchNode = nodeFactory.createShape(shape, false);
                }
            }
            if (hatchNode != null) {
                visitEntityLayer(hatchNode, entity);
                props.add(createContext(hatchNode, entity, true));
            }

            // Debugging: additionally draw the hatch boundaries and optionally its seed points
            final Shape outline;
            // The debug outline is drawn in layer colour on top of the hatch. It is drawn even
            // when no hatch node could be built.
            if (showHatchBorders && (outline = entity.getBoundaryShape()) != null) {
                final LinePath path = ClipState.build(outline);
                if (showHatchSeeds) {
                    final Rectangle2D bounds = path.getBounds2D();
                    // The seed marker size follows the larger side of the boundary. For example,
                    // bounds of 300 by 120 give a radius of 10 and a triangle size of 4. Empty
                    // bounds draw no seeds.
                    final double minmax = Math.max(bounds.getWidth(), bounds.getHeight());
                    if (minmax > 0.0) {
                        final double radius = minmax / 30.0;
                        final double triSize = radius * 0.4;
                        final LinePath arrowHead = ClipState.create();
                        arrowHead.moveTo(0.0, radius);
                        arrowHead.lineTo(triSize * -0.25, radius - triSize);
                        arrowHead.lineTo(triSize * 0.25, radius - triSize);
                        arrowHead.close();

                        int seedIndex = 0;
                        for (final Point22 m : (List<Point22>) entity.getSeedPoints()) {
                            final Shape circle = new Ellipse2D.Double(
                                    m.getX() - radius, m.getY() - radius,
                                    radius * 2.0, radius * 2.0);
                            path.append(circle, false);
                            path.moveTo(m.getX() - radius, m.getY());
                            path.lineTo(m.getX() + radius, m.getY());
                            path.moveTo(m.getX(), m.getY() - radius);
                            path.lineTo(m.getX(), m.getY() + radius);
                            ++seedIndex;
                            // Each seed gets a circle, a cross and a small triangle. The triangle
                            // is turned a further 30 degrees for each seed, so the first is at
                            // -30°, the second at -60°, and so on.
                            final Transform2 m2 = Transforms.translateXY(m)
                                    .multiply(Transforms.rotate(-(seedIndex * Math.PI / 6.0)));
                            path.add(ClipState.transform(arrowHead, m2), false);
                        }
                    }
                }
                final SpatialNode boundariesNode = nodeFactory.createShape(path, false);
                boundariesNode.setColor(Color.BY_LAYER);
                visitEntityLayer(boundariesNode, entity);
                props.add(createContext(boundariesNode, entity, true));
            }
        }
    }

    @Override
    public final void convertMtext(DxfMTEXT entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            convertTextEntity(entity, entity, props);
        }
    }

    /**
     * Convert a spline.
     *
     * @param entity the spline entity to be converted.
     * @param parentProps the parent properties.
     */
    @Override
    public final void convertSpline(DxfSPLINE entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        final PolylineBuilder path;
        // A spline without a builder adds no node.
        if (!isDrawable(entity, props) && (path = entity.getBuilder()) != null) {
            final SpatialNode node = convertPath(path, entity, props);
            visitEntityLayer(node, entity);
            props.add(createContext(node, entity, false));

            if (showSplineControlPoly) {
                final Vector4[] controlPoly = entity.getControlPoints();
                final PolylineEntity polyGroup = nodeFactory.createPolyline(controlPoly.length);
                for (final Vector4 vector4 : controlPoly) {
                    // Control points are stored as homogeneous vectors and are dehomogenized into
                    // plain points for the polygon.
                    polyGroup.add(vector4.dehomogenize());
                }
                visitEntityLayer(polyGroup, entity);
                props.add(createContext(polyGroup, entity, false));
            }
        }
    }

    @Override
    public final void convertEllipse(DxfELLIPSE entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            // The ellipse is flattened to points at the current curve tolerance. The node is added
            // directly, without createContext, unlike splines.
            final SpatialNode node = convertPath(entity.getPoints(curveTolerance), entity, props);
            visitEntityLayer(node, entity);
            props.add(node);
        }
    }

    @Override
    public final void convertLwPolyline(DxfLWPOLYLINE entity, Object parentProps) {
        final InheritedProperties props = (InheritedProperties) parentProps;
        if (!isDrawable(entity, props)) {
            // Bit value 1 of the flags marks a closed curve, and bit value 0x80 sets widthCurve.
            // For example, flags 0x81 set both.
            final boolean closedCurve = (entity.getFlags() & 1) != 0;
            final boolean widthCurve = (entity.getFlags() & 0x80) != 0;
            final SpatialNode node = convertStrokes(
                    entity.getVertices(), entity, closedCurve, widthCurve, props);
            visitEntityLayer(node, entity);
            props.add(node);
        }
    }

}
