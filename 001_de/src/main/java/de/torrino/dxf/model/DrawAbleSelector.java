package de.torrino.dxf.model;

/**
 * Selects draw objects of a view, for example to draw them highlighted. No caller asks a
 * selector anything yet; {@link #DUMMY} selects nothing.
 */
public interface DrawAbleSelector {
    /** The selector a view has when none is set. */
    DrawAbleSelector DUMMY = new DrawAbleSelector() {
    };
}
