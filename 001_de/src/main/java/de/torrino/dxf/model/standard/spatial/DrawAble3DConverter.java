package de.torrino.dxf.model.standard.spatial;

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
import de.torrino.dxf.file.DxfQuadrilinearBase;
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
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.fonts.DxfFontSettings;
import de.torrino.dxf.model.AbstractExcludingDxfConverter;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import unnamed.Config;
import unnamed.Transform2;
import unnamed.ReadablePoint3D;

import java.awt.Shape;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import unnamed.LineStyleDrawable;
import unnamed.WidePolylineDrawable;
import unnamed.StyleCache;
import unnamed.PolylineDrawable;

/**
 * A converter for a dxf model that yields AbstractDrawAble3D tree 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DrawAble3DConverter extends AbstractExcludingDxfConverter implements FontFinder3D
{
    ////////////////////////////////////////////////////////////////////////
    // interface definitions
    ////////////////////////////////////////////////////////////////////////
    public static interface ICollector
    {
        public boolean isInserted();
        public void addDrawable(AbstractDrawAble3D drawAble);
        
        public DxfLAYER getInsertionLayer();
    }

    ////////////////////////////////////////////////////////////////////////
    // class definitions
    ////////////////////////////////////////////////////////////////////////
    protected static class Collector implements ICollector
    {
        private final DrawSet3D drawSet;
        private final DxfLAYER insertionLayer;
        private boolean inserted;
        
        public Collector(DrawSet3D drawSet, DxfLAYER insertionLayer, boolean inserted)
        {
            this.drawSet = drawSet;
            this.insertionLayer = insertionLayer;
            this.inserted = inserted;
        }

        public Collector(DrawSet3D drawSet, DxfLAYER insertionLayer)
        {
            this(drawSet, insertionLayer, true);
        }

        public boolean isInserted()
        {
            return inserted;
        }

        public void addDrawable(AbstractDrawAble3D drawable)
        {
            drawSet.addDrawAble(drawable);
        }

        public void setInserted() 
        {
            this.inserted = true;
        }

        public DxfLAYER getInsertionLayer()
        {
            return insertionLayer;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // class constants
    ////////////////////////////////////////////////////////////////////////
    static
    {
        I18n.addAppResourceBase("de.torrino.dxf.model.standard.spatial.ModelStandardSpatialResourceBundle");
    }
    
    ////////////////////////////////////////////////////////////////////////
    // instance variables
    ////////////////////////////////////////////////////////////////////////
    protected final int CIRCLE_SEGMENTS; 
    protected Map blockHash = new HashMap(89);
    protected DrawSet3D modelSpaceTree;
    protected DrawSet3D paperSpaceTree;
    private boolean supportingLineStyle = true;
    
    private double minimalSize = 0;
    private boolean pointShapesDisabled;
    private Shape pointShape;
    
    /** 
     * Defines whether the drawables shall be associated
     * with the DxfEntities the were generated from
     */
    private boolean associatingEntities;

    private boolean usingPointShapes = Config.getBoolean("conv.use.point.shapes", false);
    
    ////////////////////////////////////////////////////////////////////////
    // cache a Dxf Font Map
    ////////////////////////////////////////////////////////////////////////
    private static Map fontCache = new HashMap(89);
    
    ////////////////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////////////////

    /**
     * Constructor with default settings.
     */
    public DrawAble3DConverter()
    {
        this(null);
    }

    /**
     * Constructor with preference map.
     * @param prefMap          the preference map defining conversion parameters
     */
    public DrawAble3DConverter(Preferences prefMap)
    {
        // nr of segments when converting a circle
        CIRCLE_SEGMENTS = prefMap != null
            ? prefMap.getInt("CONVERT_CIRCLE_SEGMENTS", 36)
            : 36;
    }

    
    ////////////////////////////////////////////////////////////////////////
    // getter / setter
    ////////////////////////////////////////////////////////////////////////
    
    /**
     * Gets the minimal size for a shape to be drawn. 
     * @return the minimum size
     */
    public double getMinimalSize()
    {
        return minimalSize;
    }

    /**
     * Sets the minimal size for a shape to be drawn. 
     * @param minimalSize the size to set
     */
    public void setMinimalSize(double minimalSize)
    {
        this.minimalSize = minimalSize;
    }
    
    /**
     * Gets the current state of "entity associating".<p>
     * If set, drawables will be associated
     * with the DxfEntities they were generated from.
     * @return true if entities are to be associated with drawables 
     */
    public boolean isAssociatingEntities()
    {
        return associatingEntities;
    }
    
    /**
     * Set "entity associating" flag.<p>
     * If set, drawables will be associated
     * with the DxfEntities they were generated from.
     * @param b true if entities are to be associated with drawables 
     */
    public void setAssociatingEntities(boolean b)
    {
        this.associatingEntities = b;
    }
    
    ////////////////////////////////////////////////////////////////////////
    // instance methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * Convert the DxfFile such that the converted objects
     * can be retrieved using getModel() and getPaper().
     * @param dxfFile   the DxfFile to convert
     */
    public void convert(DxfFile dxfFile)
    {
        // init pointStyle
        initPointSettings(dxfFile);
        
        // retrieve the zero-layer
        DxfLAYER layer0 = dxfFile.getLayer("0");
        
        // run through file, convert all entities
        EntitySection entities = dxfFile.getEntities();
        // we have to do some progress showing...
        final int maxI = entities.size();
        int i = 0;
        modelSpaceTree = entities.getNrOfModelSpaceEntities() > 0
        	? new DrawSet3D(entities.getNrOfModelSpaceEntities())
        	: null;
        paperSpaceTree = entities.getNrOfPaperSpaceEntities() > 0
        	? new DrawSet3D(entities.getNrOfPaperSpaceEntities())
        	: null;
        final StyleCache styleCache = new StyleCache();
        for (final DxfEntity entity : (Collection<DxfEntity>) entities.getModelSpaceEntities())
        {
            dxfFile.setProgressRatio(i++, maxI);
            entity.accept(this, createCollector(modelSpaceTree, layer0, null, false));
        }
        if (modelSpaceTree!=null)
        {
            final double minSize = getMinimalSize(); 
            if (minSize > 0)
            {
                modelSpaceTree = (DrawSet3D) modelSpaceTree.compile(
                        Transformation3D.IDENTITY, 
                        new LineStyle(dxfFile.getLinetype("CONTINUOUS"), 1),
                        styleCache,
                        minSize);
            }
            else
            {
                modelSpaceTree = (DrawSet3D) modelSpaceTree.compile(
                        Transformation3D.IDENTITY, 
                        new LineStyle(dxfFile.getLinetype("CONTINUOUS"), 1),
                        styleCache);
            }
        }
        for (final DxfEntity entity : (Collection<DxfEntity>) entities.getPaperSpaceEntities())
        {
            dxfFile.setProgressRatio(i++, maxI);
            entity.accept(this, createCollector(paperSpaceTree, layer0, null, false));
        }
        if (paperSpaceTree!=null)
        {
            final double minSize = getMinimalSize(); 
            if (minSize > 0)
            {
                paperSpaceTree = (DrawSet3D) paperSpaceTree.compile(
                        Transformation3D.IDENTITY, 
                        new LineStyle(dxfFile.getLinetype("CONTINUOUS"), 1),
                        styleCache,
                        minSize);
            }
            else
            {
                paperSpaceTree = (DrawSet3D) paperSpaceTree.compile(
                        Transformation3D.IDENTITY, 
                        new LineStyle(dxfFile.getLinetype("CONTINUOUS"), 1),
                        styleCache);
            }
        }
        dxfFile.setProgress(1.0);
    }
    
    protected void initPointSettings(final DxfFile dxfFile)
    {
        HeaderSection header;
        if ((header = dxfFile.getHeader()) != null)
        {
            final short pdmode = header.getPdMode();  
            final double pdsize = header.getPdSize();  
            if (pdmode == 0 || (pdmode != 1 && pdsize == 0))
            {
                this.pointShapesDisabled = true;
            }
            this.pointShape = DxfPOINT.createMarkerShape(pdmode, pdsize);
        }
        else
        {
            this.pointShapesDisabled = true;
        }
    }
    
    /**
     * Convert a Dxf3DFACE.
     * @param dface3D   the Dxf3DFACE to convert
     * @param dxfFile   the DxfFile to which the entity belongs
     * @param o         any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(Dxf3DFACE dface3D, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(dface3D, o)) return;
        
        final List cornerList = dface3D.getVertices(true);
        if (cornerList.isEmpty()) return;
        Point3D[] corners = new Point3D[4];
        for (int k = 0; k < corners.length; k++)
            corners[k] = toPoint3D((ReadablePoint3D) cornerList.get(Math.min(k, cornerList.size() - 1)));
        int invisibleFlags = dface3D.getInvisibleEdges() & 15;
        //
        // need to deal with defined invisibility by file setting
        //
        HeaderSection header;
        final boolean splineFrame = (header = dxfFile.getHeader())!=null && header.isSplFrame();  
        if (invisibleFlags == 0 || splineFrame)
        {
            int nrCorners = 3;
            // ignore wrong and odd constructions which can be found in
            // some applications not obeying the DXF specification 
            while (nrCorners >= 1 
                && corners[nrCorners].x == corners[nrCorners-1].x
                && corners[nrCorners].y == corners[nrCorners-1].y
                && corners[nrCorners].z == corners[nrCorners-1].z)
            {
                nrCorners--;
            }
            // we have a polygon
            DrawPolygon3D polygon = new DrawPolygon3D(nrCorners+1);
            for (int i=0; i<=nrCorners; i++)
            {
                polygon.addPoint(corners[i]);
            }
            polygon.calcNormal();
            setEntityInfo(polygon, dface3D, dxfFile);
            ((ICollector)o).addDrawable(finalConv(polygon, dface3D, false));
        }
        else if (invisibleFlags != 15)
        {
           List drawLines = new LinkedList();
           DrawLines3D drawLine = null;
           for (int i=0; i < corners.length; i++)
           {
              if ((invisibleFlags & (1 << i)) != 0)
              {
                 if (drawLine != null)
                 {
                     // end current set.
                     drawLine.addPoint(corners[i]);
                     drawLines.add(drawLine);
                     drawLine = null;
                 }
              }
              else
              {
                  // add points...
                  if (drawLine == null) drawLine = new DrawLines3D();
                  drawLine.addPoint(corners[i]);
              }
           }
           // loop closing?
           if (drawLine != null)
           {
               drawLine.addPoint(corners[0]);
               drawLines.add(drawLine);
           }
           if (drawLines.size() != 1)
           {
               // we have a DrawSet
               DrawSet3D drawSet = new DrawSet3D(drawLines.size());
               Iterator i = drawLines.iterator();
               while (i.hasNext())
               {
                   drawSet.addDrawAble((DrawLines3D) i.next());
               }
               setEntityInfo(drawSet, dface3D, dxfFile);
               ((ICollector)o).addDrawable(finalConv(drawSet, dface3D, false));
           }
           else
           {
               // morph to DrawLine3D
               drawLine = (DrawLines3D) drawLines.get(0); 
               setEntityInfo(drawLine, dface3D, dxfFile);
               ((ICollector)o).addDrawable(finalConv(drawLine, dface3D, false));
           }
        }
    }

    /**
     * Convert a DxfARC.
     * @param arc       the DxfARC to convert
     * @param dxfFile   the DxfFile to which the entity belongs
     * @param o         any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfARC arc, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(arc, o)) return;
        
        ICollector collector = (ICollector)o;
        AbstractDrawAble3D drawAble = createDrawAbleFromProtoLine(toProtoLine(arc.tessellate(CIRCLE_SEGMENTS)), arc, dxfFile, collector.isInserted());
        setEntityInfo(drawAble, arc, dxfFile);
        collector.addDrawable(finalConv(drawAble, arc, true));
    }

    /**
     * Convert a DxfBLOCK.
     * @param block         the DxfBLOCK to convert
     * @param dxfFile   the DxfFile to which the entity belongs
     * @param o         any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfBLOCK block, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(block, o)) return;
        
        // use blockname as key, this will save resources thru refering
        // the same instance at the branches where a certain block is used
        DrawSet3D blkSet = (DrawSet3D) blockHash.get(block.getName());
        if (blkSet == null)
        {
            final Point3D blockBase = toPoint3D(block.getBasePoint());
            final Matrix4X3 transform = Matrix4X3.createInverseTranslation(blockBase);
            blkSet = new BlockDrawSet3D(block.getName(), transform, 1);
            if (block.getEntityCollection().size2() == 0 && block.getPrimaryText() != null)
            {
                dxfFile.warnFormat("warn!XRefUnsupported", new Object[]{
                        block.getName(), block.getPrimaryText()});
            }
            else
            {
                ICollector blockCollector = createCollector(blkSet, ((ICollector)o).getInsertionLayer(), null, true);
                block.getEntityCollection().accept(this, blockCollector);
            }
            setEntityInfo(blkSet, block, dxfFile);
            blockHash.put(block.getName(), blkSet);
        }
        // insert blkSet into blkInstance
        ((ICollector)o).addDrawable(blkSet);
    }

    /**
     * Convert a DxfCIRCLE.
     * @param circle        the DxfCIRCLE to convert
     * @param dxfFile       the DxfFile to which the entity belongs
     * @param o             any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfCIRCLE circle, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(circle, o)) return;

        ICollector collector = (ICollector)o;
        AbstractDrawAble3D drawAble = createDrawAbleFromProtoLine(
                toProtoLine(circle.tessellate(CIRCLE_SEGMENTS)), 
                circle, 
                dxfFile, 
                collector.isInserted());
        setEntityInfo(drawAble, circle, dxfFile);
        collector.addDrawable(finalConv(drawAble, circle, true));
    }

    /**
     * Convert a DxfDIMENSION.
     * @param dimension      the DxfDIMENSION to convert
     * @param dxfFile        the DxfFile to which the entity belongs
     * @param o              any object needed for conversion of other member 
     *                       variables of the object that are of type Complex
     */
    public void convert(DxfDIMENSION dimension, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(dimension, o)) return;
        
        final DxfEntity block = dimension.getBlock();
        if (block != null)
        {
            // create a transform for the original insertion point
            ICollector collector = (ICollector)o;
            Point3D insPoint = toPoint3D(dimension.getInsertPoint());
            if (insPoint == null) insPoint = new Point3D();
            final Matrix4X4 insPointTransform = Matrix4X4.createTranslation(insPoint);
            // get the transform associated with the
            // extrusion direction (arbitrary axes algorithm)
            final Transformation3D tafo;
            if ((tafo = toTransformation3D(dimension.getTransformIfSet())) != null)
            {
                insPointTransform.multLeftBy(tafo);
            }
            DrawSet3D drawSet = new DrawSet3D(insPointTransform, 1);
            DxfLAYER insLayer;
            if ((insLayer = dimension.getLayer()).isLayer0())
            {
                insLayer = collector.getInsertionLayer();
            }
            // launch 'insert' of block
            block.accept(this, createCollector(drawSet, insLayer, collector));
            // set info from original dimension
            setEntityInfo(drawSet, dimension, dxfFile);
            collector.addDrawable(drawSet);
        }
    }

    /**
     * Convert a DxfINSERT.
     * @param insert        the DxfINSERT to convert
     * @param dxfFile       the DxfFile to which the entity belongs
     * @param o             any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfINSERT insert, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(insert, o)) return;
        
        final DxfEntity block = insert.getBlock();
        if (block != null)
        {
            ICollector collector = (ICollector) o;
            DxfLAYER insLayer;
            if ((insLayer = insert.getLayer()).isLayer0())
            {
                insLayer = collector.getInsertionLayer();
            }
            final Matrix4X3 scaleM = Matrix4X3.createScaling(
                    insert.getScaleX(), insert.getScaleY(), insert.getScaleZ());
            final Transformation3D rotM = Matrix4X3.createZRotation(insert.getRotationRadians());
            final Transformation3D arbAxisM = toTransformation3D(insert.getTransform());
            final Transformation3D transM = Matrix4X3.createTranslation(toPoint3D(insert.getInsertPoint())); 
            if (insert.getRows()>1 || insert.getColumns()>1)
            {
                ObjectContainer attribs = insert.getAttributes();
                boolean attrFollowing = attribs != null;
                DrawSet3D drawSet = new DrawSet3D(
                        null, 
                        insert.getRows()*insert.getColumns()*(attrFollowing ? 2 : 1));
                
                for (int r=insert.getRows()-1; r>=0; r--)
                {
                    for (int col=insert.getColumns()-1; col>=0; col--)
                    {
                        final Vector3D offs = new Vector3D(col*insert.getColDist(),
                                                            r*insert.getRowDist(),
                                                            0);
                        final Transformation3D offsm = Matrix4X3.createTranslation(offs);
                        // translate all insertions by the corresponding offset
                        // to the base instance
                        final Transformation3D block2insM = arbAxisM.mult(transM.mult(rotM.mult(offsm.mult(scaleM))));
                        DrawSet3D drawBlock2 = new DrawSet3D(block2insM, 1);
                        block.accept(this, createCollector(drawBlock2, insLayer, collector));
                        setEntityInfo(drawBlock2, insert, dxfFile);
                        drawSet.addDrawAble(drawBlock2);
                        if (attrFollowing)
                        {
                            final Vector3D trOffs = arbAxisM.mult(rotM.mult(offs));
                            final Matrix4X3 trOffsM = Matrix4X3.createTranslation(trOffs);
                            DrawSet3D drawBlock3 = new DrawSet3D(trOffsM, 1);
                            convert(attribs, dxfFile, createCollector(drawBlock3, insLayer, collector));
                            drawSet.addDrawAble(drawBlock3);
                        }
                    }
                }
                ((ICollector) o).addDrawable(drawSet);
            }
            else
            {
                final Transformation3D block2insM = arbAxisM.mult(transM.mult(rotM.mult(scaleM)));
                final DrawSet3D drawSet = new DrawSet3D(block2insM, 1);
                block.accept(this, createCollector(drawSet, insLayer, collector));
                setEntityInfo(drawSet, insert, dxfFile);
                ((ICollector) o).addDrawable(drawSet);
                final ObjectContainer attribs;
                if ((attribs = insert.getAttributes()) != null)
                {
                    convert(attribs, dxfFile, o);
                }
            }
        }
    }

    /**
     * Convert a DxfLINE.
     * @param line          the DxfLINE to convert
     * @param dxfFile       the DxfFile to which the line belongs
     * @param o             any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfLINE line, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(line, o)) return;
        
        ICollector collector = (ICollector)o;
        AbstractDrawAble3D drawAble = createDrawAbleFromProtoLine(
                toProtoLine(line.getPoints()), 
                line, 
                dxfFile, 
                collector.isInserted());
        setEntityInfo(drawAble, line, dxfFile);
        collector.addDrawable(finalConv(drawAble, line, false));
    }

    /**
     * Convert a DxfPOINT.
     * @param point         the DxfPOINT to convert
     * @param dxfFile       the DxfFile to which the entity belongs
     * @param o             any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfPOINT point, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(point, o)) return;
        
        if (usingPointShapes && !pointShapesDisabled)
        {
            if (pointShape != null)
            {
                final DrawShape3D pointDraw = new DrawShape3D(pointShape, false);
                pointDraw.transformBy(Matrix3X3.createZRotation(point.getRotation()));
                Transformation3D tafo;
                if ((tafo = toTransformation3D(point.getTransformIfSet())) != null)
                {
                    pointDraw.transformBy(tafo);
                }
                pointDraw.transformBy(Matrix4X3.createTranslation(toPoint3D(point.getPosition())));
                setEntityInfo(pointDraw, point, dxfFile);
                ((ICollector) o).addDrawable(finalConv(pointDraw, point, false));
            }
        }
        else
        {
            DrawLines3D drawLines = new DrawLines3D(1);
            drawLines.addPoint(toPoint3D(point.getPosition()));
            setEntityInfo(drawLines, point, dxfFile);
            ((ICollector)o).addDrawable(finalConv(drawLines, point, false));
        }
    }

    /**
     * Convert a polyline like structure as an open or closed structure
     * to a DrawSet3D or DrawAble3D, depending on whether
     * there is a line style to be applied or not.
     * @param vertices      the array of vertices
     * @param entity        the entity being converted
     * @param closed        true if the structure is closed
     * @param fitClosed     if closed, true if it shall be modified in such a way
     *                      that the last vertex corresponds to the first one
     * @param dxfFile       the current dxf file
     * @param inserted      true if the structure is part of an insertion
     * @return an AbstractDrawable3D representing the structure (or null)
     */
    protected AbstractDrawAble3D convertPolyline(Dimensional[] vertices,
                                                 DxfEntity entity,
                                                 boolean closed,
                                                 boolean fitClosed,
                                                 DxfFile dxfFile,
                                                 boolean inserted)
    {
        return finalConv(
        		createDrawAbleFromProtoLine(ProtoLine.createProtoLine(vertices, closed), entity, fitClosed, dxfFile, inserted),
                entity, true);
    }

    protected AbstractDrawAble3D createDrawAbleFromProtoLine(
            ProtoLine protoLine, DxfEntity entity, DxfFile dxfFile, boolean inserted)
    {
        return createDrawAbleFromProtoLine(protoLine, entity, true, dxfFile, inserted);
    }
    
    protected AbstractDrawAble3D createDrawAbleFromProtoLine(
            ProtoLine protoLine,
            DxfEntity entity,
            boolean closed,
            DxfFile dxfFile,
            boolean inserted)
    {
        LineStyle ls4dl;
        double ltScale = entity.getLinetypeScale();
        boolean blockDash = false;
        if (!supportingLineStyle 
            || !entity.isLineTypeValid() || ltScale == 0)
        {
            if (!supportingLineStyle || ltScale == 0)
            {
                // simple continuous line
                // no linestyle to be parsed
                ls4dl = new LineStyle("CONTINUOUS", null, 0.0);
            }
            else
            {
                ls4dl = new LineStyle(
                        (entity.getLineType().isByLayer() ? entity.getLayer().getLineType() : entity.getLineType()), 
                        ltScale * dxfFile.getHeader().getLtScale());
            }
            blockDash = supportingLineStyle && !ls4dl.isContinuous() && inserted;
        }
        else
        {
            // has entity specific line style, but still we don't know which
            ls4dl = null;
        }
        
        if (ls4dl != null && !blockDash) 
        {
            protoLine.fitLineStyle(ls4dl, null, !closed);
            if (protoLine.hasWidth())
            {
                return new WidePolylineDrawable(protoLine);
            }
            return new PolylineDrawable(protoLine);
        }
        else
        {
            // return specialized drawAble
            return new LineStyleDrawable(protoLine, ls4dl, ltScale, !closed);
        }
    }

    /**
     * Convert a DxfPOLYLINE.
     * @param polyline      the DxfPOLYLINE to convert
     * @param dxfFile       the DxfFile to which the line belongs
     * @param o             any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfPOLYLINE polyline, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(polyline, o)) return;
        
        ICollector collector = (ICollector)o;
        AbstractDrawAble3D drawAble;
        //
        // From the DXF reference
        // bit values of 16, 32 and 64 of Type
        //
        // The old-style polyline may have 3 types, polygon mesh (16),
        // mesh closedness (32), and polyface mesh (64); one polyline
        // type may optionally have another type(s) added to it.  Here are
        // the types and their AutoLISP names:
        // 0     = open 2D                       NORMAL
        // 1     = closed 2D                     CLOSED
        // 2     = open 3D                       LINE
        // 3     = closed 3D                     CLOSED LINE
        // Any odd value = closed 3D             CLOSED LINE
        // 4     = has arc fit                   -
        // 8     = has spline fit                -
        // 16    = includes 3D control points    POLYGONMESH
        // 32    = is 3D closed mesh             CLOSED POLYGONMESH  
        // 64    = is polyface mesh              POLYFACEMESH
        // 128   = has linetypes with vertices   -
        //
        // it turns out that if 16, 32 and 64 are set, 64 wins.
        //
        short typeFlags = polyline.getFlags();
        if ((typeFlags & 64) != 0)
        {
            // polyface mesh, no closed stuff!
            // a polyface mesh is described as follows:
            // there is a set of NON-polymesh vertices, which 
            // describe the points in 3D Space
            // there is a set of polymesh vertices, which
            // describe the edges around the polygons
            int nrPoints = polyline.getMeshMCount() <= 0 ? 16 : polyline.getMeshMCount();
            int nrPointPos = 0;
            Point3D[] pts = new Point3D[nrPoints];
            int nrVertices = polyline.getMeshNCount() <= 0 ? 4 : polyline.getMeshNCount();
            int nrVertexNr = 0;
            int[] vNrs = new int[nrVertices*4];
            int nrVNrsPos = 0;
            ObjectContainer vertices = polyline.getVertices();
            for (DxfVERTEX vertex : (Collection<DxfVERTEX>) vertices.getItems())
            {
                if ((vertex.getFlags() & 64) != 0) 
                {
                    // 3D point
                    if (nrPointPos == nrPoints)
                    {
                        // extend
                        Point3D[] pts2 = new Point3D[nrPoints*2];
                        System.arraycopy(pts, 0, pts2, 0, nrPoints);
                        nrPoints <<= 1;
                        pts = pts2;
                    }
                    pts[nrPointPos++] = toPoint3D(vertex.getPosition());
                }
                else
                {
                    if (nrVertexNr++ == nrVertices)
                    {
                        // alloc space
                        int[] vpos2 = new int[nrVertexNr*8];
                        System.arraycopy(vNrs, 0, vpos2, 0, nrVertices*4);
                        nrVertices <<= 1;
                        vNrs = vpos2;
                    }
                    // read vertex indices...
                    boolean valid = true;
                    for (int j=0; j<4; j++)
                    {
                        int nr = vertex.getReferences()[j];
                        vNrs[nrVNrsPos++] = nr;
                        if (nr<=0)
                        {
                            if (nr < 0)
                            {
                                // closed polygon
                                valid = true;
                            }
                            else
                            {
                                // invalid meshes
                                nrVNrsPos+=3-j;
                                break;
                            }
                        }
                        else
                        {
                            if (valid)
                            {
                                valid = false;
                            }
                        }
                    }
                }
            }
            // nr of point numbers in a arbitrary DXF polymesh
            if (nrPointPos != nrPoints) nrPoints = nrPointPos;
            // nr of vertices used
            if (nrVertexNr != nrVertices) nrVertices = nrVertexNr;
            DrawSet3D drawMesh = nrVertices > 0 ? new DrawSet3D(nrVertices) : null;
            DrawLines3D drawPoly = new DrawLines3D(1);
            int i = 0;
            int vertexBase = 0;
            while (i<nrVertices)
            {
                boolean closedPoly = true;
                for (int j=0; j<4; j++)
                {
                    // for valid indices only 
                    if (vNrs[vertexBase+j] >= -nrPoints && vNrs[vertexBase+j] <= nrPoints)
                    {
                        if (vNrs[vertexBase+j] > 0)
                        {
                           // valid point number found
                           if (closedPoly) 
                           {
                               // close last polygon
                               // drawAble plus provide new polygon
                               drawPoly = new DrawLines3D(4 - j + 1);
                               closedPoly = false;
                           }
                           drawPoly.addPoint(pts[vNrs[vertexBase+j]-1]);
                        }
                        else if (vNrs[vertexBase+j] < 0)
                        {
                            if (!closedPoly)
                            {
                                // new poly stuff encountered
                                // close current DxfPOLYLINE
                                closedPoly = true;
                                drawPoly.addPoint(pts[-vNrs[vertexBase+j]-1]);
                                drawMesh.addDrawAble(drawPoly);
                            }
                        }
                        else // = 0
                        {
                           // end loop here
                           break;
                        }
                    }
                    else
                    {
                        // invalid index ends the loop
                        break;
                    }
                }
                if (!closedPoly)
                {
                    if (vNrs[vertexBase] < 0)
                    {
                       // add last point of
                       // polygon
                       drawPoly.addPoint(pts[-vNrs[vertexBase]-1]);
                    }
                    else if (vNrs[vertexBase] > 0)
                    {
                       // polygon pos. edges
                       drawPoly.addPoint(pts[vNrs[vertexBase]-1]);
                    }
                    // else: illegal polygon definition
                    drawMesh.addDrawAble(drawPoly);
                }
                i++;
                vertexBase += 4;
            }
            drawAble = drawMesh;
        }
        else if ((typeFlags & (16 + 32)) != 0)
        {
            final ObjectContainer vertices = polyline.getVertices();
            final Iterator it = vertices.getItems().iterator(); 
            if (it.hasNext())
            {
                // is a real mesh
                boolean closedU = (polyline.getFlags() & 1) != 0;
                boolean closedV = (polyline.getFlags() & 32) != 0;
                // approximations are to be shown
                final int m, n; 
                if ((polyline.getFlags() & 4) != 0)
                {
                    // arcfit or spline fit mesh
                    m = polyline.isDefaultNormal();
                    n = polyline.getSmoothNDensity();
                }
                else
                {
                    m = polyline.getMeshMCount();
                    n = polyline.getMeshNCount();
                }
                final int uResolution = m + (closedU ? 1 : 0);
                final int vResolution = n + (closedV ? 1 : 0);
                final DrawLines3D[] uLines = new DrawLines3D[vResolution];
                for (int i=0; i< vResolution; i++) uLines[i] = new DrawLines3D(uResolution);
                final DrawLines3D[] vLines = new DrawLines3D[uResolution];
                for (int i=0; i< uResolution; i++) vLines[i] = new DrawLines3D(vResolution);
                final DrawSet3D drawBand = new DrawSet3D(uResolution + vResolution);
                for (int i=0; i< m; i++)
                {
                    for (int j=0; j< n; j++)
                    {
                        DxfVERTEX v;
                        do
                        {
                            v = (DxfVERTEX) it.next();
                        } while ((v.getFlags() & 16) != 0);
                        uLines[j].addPoint(toPoint3D(v.getPosition()));
                        vLines[i].addPoint(toPoint3D(v.getPosition()));
                    }
                    // got all v-lines parallels
                    if (closedV) vLines[i].close();
                    drawBand.addDrawAble(vLines[i]);
                }
                // got all u lines...
                for (int i=0; i< n; i++)
                {
                    if (closedU) uLines[i].close();
                    drawBand.addDrawAble(uLines[i]);
                }
                drawAble = drawBand;
            }
            else
            {
                // empty mesh
                drawAble = null;
            }
        }
        else          
        {
            // plain regular 2D or 3D polyline
           boolean inserted = collector.isInserted(); 
           boolean closed = (polyline.getFlags() & 1) != 0;
           boolean fitClosed = (polyline.getFlags() & 128) != 0;
           drawAble = convertPolyline(polyline.getDrawables(), polyline, closed, fitClosed, dxfFile, inserted);
        }
        setEntityInfo(drawAble, polyline, dxfFile);
        collector.addDrawable(drawAble);
    }

    /**
     * Convert a DxfSOLID.
     * @param solid         the DxfSOLID to convert
     * @param dxfFile       the DxfFile to which the entity belongs
     * @param o             any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfSOLID solid, DxfFile dxfFile, Object o)
    {
        convertSolid(solid, dxfFile, o);
    }

    /**
     * Converts a SOLID or TRACE: both are filled quadrilaterals.
     */
    private void convertSolid(DxfQuadrilinearBase solid, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(solid, o)) return;
        
        Point3D[] corners = toPoint3D(solid.getCorners());
        int nrCorners = 3;
        while (nrCorners >= 1 
               && corners[nrCorners].x == corners[nrCorners-1].x
               && corners[nrCorners].y == corners[nrCorners-1].y
               && corners[nrCorners].z == corners[nrCorners-1].z)
        {
            nrCorners--;
        }
        DrawPolygon3D poly = new DrawPolygon3D(nrCorners+1);
        switch (nrCorners)
        {
        case 3:
            poly.addPoint(corners[2]);
        case 2:
            poly.addPoint(corners[3]);
        case 1:
            poly.addPoint(corners[1]);
        case 0:
            poly.addPoint(corners[0]);
        }
        setEntityInfo(poly, solid, dxfFile);
        ((ICollector)o).addDrawable(finalConv(poly, solid));
    }

    /**
     * Convert a DxfTEXT.
     * @param text    the DxfTEXT to convert
     * @param dxfFile the DxfFile to which the entity belongs
     * @param o       any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfTEXT text, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(text, o)) return;
        
        convertText(text, text, dxfFile, (ICollector)o);
    }

    protected void convertText(DxfEntity entity, ComplexTextEntity complexText, DxfFile dxfFile, ICollector collector)
    {
        if (fontsAvailable(dxfFile))
        {
            ProtoText[] protoText = complexText.getProtoTextChunks(dxfFile, null);
            if (protoText.length > 0)
            {
                DrawSet3D drawSet = new DrawSet3D(
                        complexText.getInsertionTransformation(protoText),
                        protoText.length);
                double thickness = entity.getThickness();
                for (int i=0; i<protoText.length; i++)
                {
                    DrawText3D drawText = new DrawText3D(protoText[i], dxfFile, this);
                    drawText.setColorIndex(protoText[i].getColorIndex());
                    drawSet.addDrawAble(thickness != 0 ? drawText.extrude(thickness) : drawText);
                }
                setEntityInfo(drawSet, entity, dxfFile);
                collector.addDrawable(drawSet);
            }
        }
    }

    /**
     * Convert a DxfATTRIB.
     * @param attrib  the DxfATTRIB to convert
     * @param dxfFile the DxfFile to which the entity belongs
     * @param o       any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfATTRIB attrib, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(attrib, o)) return;
        
        switch(dxfFile.getHeader().getAttMode())
        {
        case 1:
            if (attrib.isVisible())
            {
                break;
            }
        case 0:
            return;
        case 2:
            break;
        default:
            return;
        }
        convertText(attrib, attrib, dxfFile, (ICollector)o);
    }

    /**
     * Convert a DxfATTDEF.
     * @param attDef  the DxfATTDEF to convert
     * @param dxfFile the DxfFile to which the entity belongs
     * @param o       any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfATTDEF attDef, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(attDef, o)) return;
        
        if ((attDef.getFlags() & 2) != 0)
        {
            convertText(attDef, attDef, dxfFile, (ICollector)o);
        }
    }

    /**
     * Convert a DxfTRACE.
     * @param trace         the DxfTRACE to convert
     * @param dxfFile       the DxfFile to which the entity belongs
     * @param o             any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(DxfTRACE trace, DxfFile dxfFile, Object o)
    {
        // filter
        if (isExcludedFromConversion(trace, o)) return;
        
        convertSolid(trace, dxfFile, o);
    }

    /* HELPER METHODS */
    /**
     * Convert a ObjectContainer.
     * @param entitySet     the ObjectContainer to convert
     * @param dxfFile       the DxfFile to which the set belongs
     * @param o             any object needed for conversion of other member variables of the object that are of type Complex
     */
    public void convert(ObjectContainer entitySet, DxfFile dxfFile, Object o)
    {
        final DrawSet3D drawSet = new DrawSet3D(entitySet.size());
        ICollector collector = (ICollector)o;
        ICollector subCollector = createCollector(drawSet, collector.getInsertionLayer(), collector); 
        for (final DxfEntity entity : (Collection<DxfEntity>) entitySet.getItems())
        {
            entity.accept(this, subCollector);
        }
        collector.addDrawable(drawSet);
    }
    
    protected static AbstractDrawAble3D finalConv(AbstractDrawAble3D declr, DxfEntity entity, boolean is2DEntity)
    {
        if (declr == null) return null;
        AbstractDrawAble3D retVal;
        if (is2DEntity)
        {
            final double calc_thick = entity.getThickness();
            if (calc_thick != 0)
            {
                // extrude in Z direction, the result is then
                // transformed out of the entity coordinate system
                retVal = declr.extrude(calc_thick);
            }
            else
            {
                retVal = declr;
            }
            final Transformation3D tafo;
            if ((tafo = toTransformation3D(entity.getTransformIfSet())) != null)
            {
                retVal.transformBy(tafo);
            }
        }
        else if (entity.getThickness() != 0)
        {
            // 3D entity with a thickness
            retVal = declr.extrude(entity.getThickness(), new Vector3D(entity.getExtrusion().getX(), entity.getExtrusion().getY(), entity.getExtrusion().getZ()));
        }
        else
        {
            retVal = declr;
        }
        return retVal;
    }

    protected static AbstractDrawAble3D finalConv(DrawLines3D declr, DxfEntity entity)
    {
        return finalConv(declr, entity, true);
    }
    
    /**
     * Sets entity info to drawable.
     * @param drawable the drawable to set info to
     * @param entity   the related entity
     * @param dxfFile  the file the entity belongs to
     */
    protected void setEntityInfo(AbstractDrawAble3D drawable, 
                                 DxfEntity  entity, 
                                 DxfFile    dxfFile)
    {
        if (drawable != null)
        {
            drawable.setLayer(entity.getLayer());
            drawable.setColorIndex(entity.getColorIndex());
            drawable.setLineStyleName(entity.getLineType().getName());
            if (associatingEntities)
            {
                drawable.setEntity(entity);
            }
        }
    }
    
    /**
     * Return the model space tree after convert(dxfFile) was run through.<br>
     * This will return null if convert hasn't been initiated yet.
     * @return the tree
     */
    public DrawSet3D getModel()
    {
        return modelSpaceTree;
    }

    /**
     * Return the paper space tree after convert(dxfFile) was run through.<br>
     * This will return null if convert hasn't been initiated yet.
     * @return the tree
     */
    public DrawSet3D getPaper()
    {
        return paperSpaceTree;
    }
    
    //======================================================================
    // fonts (inner font class is an implementation of DxfFont3D)
    //======================================================================
    
    /**
     * Try to find a font object (using caching).<br>
     * @param fontName  the name of the font to load
     * @param file      the file where the parent reference is required from
     * @param reporter  a place for warnings - may be <code>null</code>
     * @return an appropriate DxfFont3D instance or <code>null</code>
     */
    public DxfFont3D getFont3D(String fontName, final DxfFile file, Reporter reporter)
    {
        // find font
        String cacheName = DxfFontFinder.normalizeFontName(fontName);
        DxfFont3D newFont = (DxfFont3D) fontCache.get(cacheName);
        if (newFont == null)
        {
            // not yet included in cache
            DxfFont font;
            if ((font = file.loadFont(cacheName, (DxfFontLoadListener)null)) == null)
            {
                // add temporary warning
                if (reporter != null)
                {
                    reporter.warnFormat("warnNoFont", new String[]{fontName});
                }
                newFont = (DxfFont3D) fontCache.get("txt.shx");
            }
            else
            {
                newFont = new DxfFontWrapper3D(font);
            }
            if (newFont != null)
            {
                fontCache.put(cacheName, newFont);
            }
        }
        return newFont;
    }
    
    /**
     * Checks, if the font finder can at least find a single font instance.
     * @return true, if fonts are available
     */
    public boolean fontsAvailable(final DxfFile file)
    {
        if (getFont3D("txt.shx", file, null) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Get the current setting of line style usage.
     * @return if false, all lines are converted as continuous lines
     */
    public boolean isSupportingLineStyle()
    {
        return supportingLineStyle;
    }

    /**
     * Set the usage of LineStyles to be used.<p>
     * If false all lines are converted as continuous lines.
     * @param supportingLineStyle  set false to remove LineStyle info from
     *                             line conversion
     */
    public void setSupportingLineStyle(boolean supportingLineStyle)
    {
        this.supportingLineStyle = supportingLineStyle;
    }
    
    protected ICollector createCollector(
            DrawSet3D drawSet, 
            DxfLAYER layer, 
            ICollector parent)
    {
        return createCollector(drawSet, layer, parent, parent!=null && parent.isInserted());
    }

    protected ICollector createCollector(
            DrawSet3D drawSet, 
            DxfLAYER defaultLayer, 
            ICollector parent,
            boolean inserted)
    {
        return new Collector(drawSet, defaultLayer, inserted);
    }

    public boolean isUsingPointShapes()
    {
        return usingPointShapes;
    }

    public void setUsingPointShapes(boolean enabled)
    {
        this.usingPointShapes = enabled;
    }

    /**
     * A point of the DXF model as a point of the trafo package.
     */
    protected static Point3D toPoint3D(ReadablePoint3D p)
    {
        return new Point3D(p.getX(), p.getY(), p.getZ());
    }

    /**
     * A path of the DXF model (a tessellated arc or circle, a line) as a proto line.
     */
    private static ProtoLine toProtoLine(de.torrino.dxf.file.Polyline path)
    {
        return ProtoLine.createProtoLine((Dimensional[]) path.getVertices().toArray(new Dimensional[0]), path.isClosed());
    }

    /**
     * Points of the DXF model as points of the trafo package.
     */
    protected static Point3D[] toPoint3D(ReadablePoint3D[] p)
    {
        Point3D[] result = new Point3D[p.length];
        for (int i = 0; i < p.length; i++)
            result[i] = toPoint3D(p[i]);
        return result;
    }

    /**
     * A transform of the DXF model as a transformation of the trafo package; null stays null.
     */
    protected static Transformation3D toTransformation3D(Transform2 t)
    {
        if (t == null)
            return null;
        return new Matrix4X3(t.getM00(), t.getM01(), t.getM02(), t.getM03(),
                             t.getM10(), t.getM11(), t.getM12(), t.getM13(),
                             t.getM20(), t.getM21(), t.getM22(), t.getM23());
    }
}
