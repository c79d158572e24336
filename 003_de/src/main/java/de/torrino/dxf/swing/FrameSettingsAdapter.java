package de.torrino.dxf.swing;

import java.awt.Color;
import java.beans.PropertyChangeListener;

import unnamed.DisplaySettings;
import unnamed.ObservableBean;
import unnamed.ReduceMode;

/**
 * Frame settings, to use in the graphicsview.
 */
final class FrameSettingsAdapter
    implements DisplaySettings
{
    //================================================================ Members

    private final ObservableBean[] settingItems = new ObservableBean[]{
            DxfFrameSwing.highQualityAntialiased,
            DxfFrameSwing.textSkipHeight,
            DxfFrameSwing.drawSkipSize,
            DxfFrameSwing.reducedDrawMode,
            DxfFrameSwing.maxStaticReducedLines,
            DxfFrameSwing.maxDynamicReducedObjects,
            DxfFrameSwing.showCoordinatesSystem,
            DxfFrameSwing.csPosition,
            DxfFrameSwing.backgroundColor,
            DxfFrameSwing.usingLinestyles,
            DxfFrameSwing.use3DViews,
            DxfFrameSwing.use3DViewports,
            DxfFrameSwing.usingLineWeight,
            DxfFrameSwing.modelLineWeightFactor,
            DxfFrameSwing.usingPointShapes,
            DxfFrameSwing.pickingEnabled,
            DxfFrameSwing.invertWheel,
            DxfFrameSwing.maxAnimationTime,
    };

    //================================================================ Delegations

    @Override
    public final Color getBackground()
    {
        return DxfFrameSwing.backgroundColor.getValue();
    }

    @Override
    public final boolean isEnabled()
    {
        return DxfFrameSwing.showCoordinatesSystem.isValue();
    }

    @Override
    public final int getDepth()
    {
        // csPosition wraps its value, so two getValue calls are needed to reach the int.
        return DxfFrameSwing.csPosition.getValue().getValue();
    }

    @Override
    public final ReduceMode getReduction()
    {
        // reducedDrawMode wraps its value as well; the second getValue yields the ReduceMode.
        return DxfFrameSwing.reducedDrawMode.getValue().getValue();
    }

    @Override
    public final int getMaxLevel()
    {
        return DxfFrameSwing.maxStaticReducedLines.getValue();
    }

    @Override
    public final int getMinLevel()
    {
        return DxfFrameSwing.maxDynamicReducedObjects.getValue();
    }

    @Override
    public final boolean isFlagged()
    {
        return DxfFrameSwing.highQualityAntialiased.isValue();
    }

    @Override
    public final double getScale()
    {
        return DxfFrameSwing.drawSkipSize.getValue();
    }

    @Override
    public final double getOffset()
    {
        return DxfFrameSwing.textSkipHeight.getValue();
    }

    @Override
    public final boolean isClipped()
    {
        return DxfFrameSwing.usingLinestyles.isValue();
    }

    @Override
    public final boolean isDirty()
    {
        return DxfFrameSwing.usingLineWeight.isValue();
    }

    @Override
    public final double getTolerance()
    {
        return DxfFrameSwing.modelLineWeightFactor.getValue();
    }

    @Override
    public final boolean isLocked()
    {
        return DxfFrameSwing.usingPointShapes.isValue();
    }

    @Override
    public final boolean isFilled()
    {
        return DxfFrameSwing.pickingEnabled.isValue();
    }

    @Override
    public final boolean isVisibleLayers()
    {
        return DxfFrameSwing.invertWheel.isValue();
    }

    @Override
    public final long getTimestamp()
    {
        return DxfFrameSwing.maxAnimationTime.getValue();
    }

    @Override
    public final boolean isAnimated()
    {
        return DxfFrameSwing.use3DViews.isValue();
    }

    @Override
    public final boolean isSelectable()
    {
        return DxfFrameSwing.use3DViewports.isValue();
    }

    @Override
    public final void addListener(String name, PropertyChangeListener listener, boolean unusedBoolean)
    {
        // Matches by display name and attaches to every item with that name. An unknown name
        // registers nothing and reports no error. name must not be null, and the boolean is
        // ignored.
        for (int i = settingItems.length - 1; i >= 0; --i)
        {
            if (name.equals(settingItems[i].getDisplayName()))
            {
                settingItems[i].addWeakListener(listener);
            }
        }
    }

    @Override
    public final void removeListener(String name, PropertyChangeListener listener, boolean unusedBoolean)
    {
        // Mirrors addListener. A listener is removed only from items whose display name equals
        // name.
        for (int i = settingItems.length - 1; i >= 0; --i)
        {
            if (name.equals(settingItems[i].getDisplayName()))
            {
                settingItems[i].removeWeakListener(listener);
            }
        }
    }

    //================================================================
}
