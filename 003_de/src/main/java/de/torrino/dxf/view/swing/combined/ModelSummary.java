package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.LayerStatisticsCollector;
import de.torrino.dxf.file.TypeCounter;
import de.torrino.dxf.model.standard.spatial.LayoutCollection;
import de.torrino.dxf.model.standard.spatial.LengthMeasurer;
import de.torrino.dxf.model.standard.spatial.ScratchTransformingVisitor;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.Bounds;
import unnamed.DrawingSpace;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.Transform2;

/**
 * Description: ModelSummary collects the data about a single model
 * as gathered from the file and its layouts.
 */
public final class ModelSummary
{
    /**
     * File name as given by the DxfFile, possibly with path parts; getShortName strips them on
     * demand.
     */
    private final String name;
    private final Collection modelEntities;
    private final Collection paperEntities;
    private final LayerStatisticsCollector layers;
    private final Double lineLength;
    private final LayoutCollection block;


    /**
     * Collects the data.
     *
     * <dl><b>Hint:</b><dd>Calling this constructor may lead to time-consuming execution
     * because of line length calculations.</dd></dl>
     *
     * @param file    the file
     * @param layouts the model & paper spaces
     */
    public ModelSummary(final DxfFile file, final LayoutCollection layouts)
    {
        this.name = file.getFileName();

        new ArrayList(file.getSortedObjects());

        final TypeCounter entitiesCounter = count(file.getEntities().getForwardEntities());
        TypeCounter.summarize(entitiesCounter, false);

        final TypeCounter modelCounter = count(file.getEntities().getModelSpaceEntities());
        this.modelEntities = TypeCounter.summarize(modelCounter, false);

        final TypeCounter paperCounter = count(file.getEntities().getPaperSpaceEntities());
        this.paperEntities = TypeCounter.summarize(paperCounter, false);

        // The layer flag is read when the summary is built, so getLayers stays null for summaries
        // made while it was off.
        if (CombinedPanel.showLayerStats)
        {
            this.layers = new LayerStatisticsCollector();
            this.layers.visit(file);
        }
        else
        {
            this.layers = null;
        }


        // Negative infinity marks "not measured". It survives when line length stats are off, when
        // there is no model space, or when its bounds are invalid, and it is turned into null
        // below.
        double lineLength = Double.NEGATIVE_INFINITY;
        if (CombinedPanel.showLineLengthStats)
        {
            final DrawingSpace mspace = layouts.getPrimaryStyle();
            if (mspace != null)
            {
                final Bounds bnd = mspace.getMinPoint();
                if (bnd.isValid())
                {
                    // The measurer's argument grows with drawing size: a diagonal of 200 with a
                    // scale of 0.01 gives 2.
                    LengthMeasurer measurer = new LengthMeasurer(bnd.getSize().length() * CombinedPanel.defaultScale);

                    ((SpatialHandler)mspace.getDrawState()).renderEntity(LayerStyle2.BLACK_THAWED_STYLE,
                            new ScratchTransformingVisitor(measurer, Transform2.IDENTITY),
                            new LayerStyle(layouts.getCurrentLayer()));
                    // Read only after renderEntity has returned, so the measurer holds everything
                    // the visitor passed to it.
                    lineLength = measurer.getLength();
                }
            }
        }
        // Any infinite result, including an unmeasured one, becomes null; StatsPanel leaves out
        // the line length row on null.
        this.lineLength = Double.isInfinite(lineLength)
                ? null
                : Double.valueOf(lineLength);


        // The layouts are kept rather than copied, so bounds and line counts are read from them on
        // each getter call.
        this.block = layouts;
    }


    /**
     * The model name (file name).
     *
     * @return the model name.
     */
    /**
     * Counts the given entities per type.
     */
    static TypeCounter count(final Collection entities)
    {
        final TypeCounter counter = new TypeCounter();
        for (Object entity : entities)
        {
            counter.add((DxfEntity) entity);
        }
        return counter;
    }


    public final String getName()
    {
        return this.name;
    }


    /**
     * The model short name (stripped path portions).
     *
     * @return the model short name.
     */
    public final String getShortName()
    {
        return CombinedPanel.baseName(this.name);
    }


    /**
     * Model statistics for entities within the model block.
     *
     * @return model statistics for entities within the model block.
     */
    public final Collection getModelEntities()
    {
        return this.modelEntities;
    }


    /**
     * Model statistics for entities within the paper block.
     *
     * @return model statistics for entities within the paper block.
     */
    public final Collection getPaperEntities()
    {
        return this.paperEntities;
    }


    /**
     * Layer statistics for entities within the model block.<br/>
     * <b>Hint:</b> May be <i>null</i>.
     *
     * @return the layer statistics
     */
    public final LayerStatisticsCollector getLayers()
    {
        return this.layers;
    }


    /**
     * Model boundaries for entities within the model block.
     *
     * @return model boundaries for entities within the model block.
     */
    public final Bounds getModelBounds()
    {
        final DrawingSpace mspace = this.block.getPrimaryStyle();
        // A missing model space yields Bounds.EMPTY instead of null, so callers can call isValid
        // on the result directly.
        return mspace != null
               ? mspace.getMinPoint()
               : Bounds.EMPTY;
    }


    /**
     * Model boundaries for entities within the paper block.
     *
     * @return model boundaries for entities within the paper block.
     */
    public final Bounds getPaperBounds()
    {
        final DrawingSpace paperSpace = this.block.getSecondaryStyle();
        return paperSpace != null
               ? paperSpace.getMinPoint()
               : Bounds.EMPTY;
    }


    /**
     * Returns the number of lines for model space
     *
     * @return a non-negative number
     */
    public final int getModelLineCount()
    {
        final DrawingSpace mspace = this.block.getPrimaryStyle();
        // A missing model space counts as zero lines.
        return mspace != null
               ? mspace.getIndex()
               : 0;
    }


    /**
     * Returns the number of lines for paper space.
     *
     * @return a non-negative number
     */
    public final int getPaperLineCount()
    {
        final DrawingSpace paperSpace = this.block.getSecondaryStyle();
        return paperSpace != null
               ? paperSpace.getIndex()
               : 0;
    }


    /**
     * The total length of all lines drawn.
     *
     * @return The total length of all lines drawn.
     */
    public final Double getLineLength()
    {
        return this.lineLength;
    }
}
