/*
 * Something that can take an entity and name its document.
 */
package de.torrino.dxf.file;

public interface ObjectHolder {

    public boolean accepts(DxfEntity p);

    public DxfFile getDocument();

}
