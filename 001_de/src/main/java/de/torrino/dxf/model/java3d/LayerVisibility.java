/*
 * Lets callers toggle one layer's visibility and swap its black/white rendering.
 */
package de.torrino.dxf.model.java3d;

public interface LayerVisibility
{

    public abstract boolean isVisible();

    public abstract void setVisible(boolean flag);

    public abstract void swapBlackAndWhite(boolean flag);
}
