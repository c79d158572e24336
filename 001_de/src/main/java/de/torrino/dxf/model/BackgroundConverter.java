package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfFile;

import unnamed.Worker;

/**
 * Converts a DXF file into a model in a thread of its own; the listeners of the worker are told
 * when it is done.
 */
public abstract class BackgroundConverter extends Worker {
    private final DxfFile dxfFile;

    protected BackgroundConverter(DxfFile dxfFile) {
        this.dxfFile = dxfFile;
    }

    public DxfFile getDxfFile() {
        return dxfFile;
    }

    /** Starts the conversion in a new thread. */
    public void convertInBackground() {
        new Thread(this, getClass().getName()).start();
    }
}
