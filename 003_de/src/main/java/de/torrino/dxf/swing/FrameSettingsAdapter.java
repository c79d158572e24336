/*
 * Presents the static settings held by DxfFrameSwing as a DisplaySettings object. Each getter
 * reads the current value of one setting at call time, so nothing is cached and changes are seen
 * at once. Listener registration goes through the settingItems array: a setting is matched by its
 * display name, and the listener is attached to every match through the item's weak-listener
 * methods.
 */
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
        return DxfFrameSwing.backgroundColor.getColor();
    }

    @Override
    public final boolean isDisplayingCoordinatesSystem()
    {
        return DxfFrameSwing.showCoordinatesSystem.getBooleanValue();
    }

    @Override
    public final int getCoordinatesSystemPosition()
    {
        // The selected choice holds its value as an Object. It is unboxed to int here, so a choice
        // holding anything other than an Integer fails with ClassCastException.
        return (Integer) DxfFrameSwing.csPosition.getSelected().getValue();
    }

    @Override
    public final ReduceMode getReducedDrawMode()
    {
        // The selected choice's value is cast to ReduceMode, with the same kind of failure if it
        // holds another type.
        return (ReduceMode) DxfFrameSwing.reducedDrawMode.getSelected().getValue();
    }

    @Override
    public final int getMaxStaticReducedLines()
    {
        return DxfFrameSwing.maxStaticReducedLines.getIntegerValue();
    }

    @Override
    public final int getMaxDynamicReducedObjects()
    {
        return DxfFrameSwing.maxDynamicReducedObjects.getIntegerValue();
    }

    @Override
    public final boolean isDrawHighQualityAntialiased()
    {
        return DxfFrameSwing.highQualityAntialiased.getBooleanValue();
    }

    @Override
    public final double getSkipDrawSize()
    {
        return DxfFrameSwing.drawSkipSize.getDoubleValue();
    }

    @Override
    public final double getSkipTextHeight()
    {
        return DxfFrameSwing.textSkipHeight.getDoubleValue();
    }

    @Override
    public final boolean isUsingLinestyles()
    {
        return DxfFrameSwing.usingLinestyles.getBooleanValue();
    }

    @Override
    public final boolean isDirty()
    {
        // Backed by the usingLineWeight setting.
        return DxfFrameSwing.usingLineWeight.getBooleanValue();
    }

    @Override
    public final double getTolerance()
    {
        // Backed by the modelLineWeightFactor setting.
        return DxfFrameSwing.modelLineWeightFactor.getDoubleValue();
    }

    @Override
    public final boolean isUsingPointShapes()
    {
        return DxfFrameSwing.usingPointShapes.getBooleanValue();
    }

    @Override
    public final boolean isPickingEnabled()
    {
        return DxfFrameSwing.pickingEnabled.getBooleanValue();
    }

    @Override
    public final boolean isInvertWheel()
    {
        return DxfFrameSwing.invertWheel.getBooleanValue();
    }

    @Override
    public final long getMaxAnimationTime()
    {
        return DxfFrameSwing.maxAnimationTime.getLongValue();
    }

    @Override
    public final boolean isAnimated()
    {
        // Backed by the use3DViews setting.
        return DxfFrameSwing.use3DViews.getBooleanValue();
    }

    @Override
    public final boolean isSelectable()
    {
        // Backed by the use3DViewports setting.
        return DxfFrameSwing.use3DViewports.getBooleanValue();
    }

    @Override
    public final void addListener(String name, PropertyChangeListener listener, boolean unusedBoolean)
    {
        // Scans all items rather than stopping at the first hit, so every item whose display name
        // equals name gets the listener. An unknown name registers nothing, a null name throws
        // NullPointerException, and the boolean parameter is not used.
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
        // Mirrors addListener and removes the listener from every item whose display name matches.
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
