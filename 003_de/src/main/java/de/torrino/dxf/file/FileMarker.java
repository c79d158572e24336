package de.torrino.dxf.file;

/**
 * Declares no methods; it serves only as the type of the file markers that
 * {@code Counter.initialize} creates.
 */
public interface FileMarker {
}
