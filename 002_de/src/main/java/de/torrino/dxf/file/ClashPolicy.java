package de.torrino.dxf.file;

/**
 * A policy defining what happens when objects of the same kind have the same name.
 *
 */
public interface ClashPolicy {
    /**
     * Shared instances: PERMISSIVE never reports a clash, STRICT throws on forbidden ones.
     */
    ClashPolicy PERMISSIVE = new PermissiveClashPolicy();
    ClashPolicy STRICT = new StrictClashPolicy();

    ClashResult2 check(DxfBLOCK dxfBlock);
}
