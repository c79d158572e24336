package de.torrino.dxf.file;

/**
 * Modes for creating handles when copying.
 */
public enum CreateMode {

    /**
     * This is the mode DxfObjectBase passes when copying owner and reactor handles.
     */
    DontCreate,

    SharedCreate,

    SeparateCreate
}
