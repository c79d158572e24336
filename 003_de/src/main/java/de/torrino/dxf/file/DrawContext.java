package de.torrino.dxf.file;

/**
 * A context handed to a draw or an input call. As a filter of the canvas' mouse events it tells
 * which events it consumes, so that they don't reach the view.
 */
public interface DrawContext
{
	boolean consumesPress();

	boolean consumesRelease();

	boolean consumesClick();

	boolean consumesEnter();

	boolean consumesExit();

	boolean consumesDrag();

	boolean consumesMove();

	boolean consumesWheel();
}
