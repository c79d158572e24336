package de.torrino.dxf.file;

/**
 * Declares no methods; it serves only as the type of the file markers that
 * {@code Container2.initialize} creates.
 */
public interface FileMarker {
}
