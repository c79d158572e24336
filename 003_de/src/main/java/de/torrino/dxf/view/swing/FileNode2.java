/*
 * Top-level tree entry for one picked file, labelled with the file name without its directory
 * part. Its tooltip shows the full name.
 */
package de.torrino.dxf.view.swing;

import java.io.File;

import de.torrino.dxf.file.DxfFile;

import unnamed.LayerNode;

final class FileNode2 extends TreeUserObject {

    private final String label;

    public FileNode2(LayerNode parent) {
        super(parent);
        DxfFile f = parent.getBlock();
        String fn = f.getFileName();
        if (fn != null) {
            // Both separators are checked, so "dir/a.dxf" gives "a.dxf" on any platform; with no
            // separator, i is -1 and the whole name is kept.
            int i = Math.max(fn.lastIndexOf('/'), fn.lastIndexOf(File.separatorChar));
            this.label = (i < 0) ? fn : fn.substring(i + 1);
        } else {
            this.label = "<??>";
        }
    }

    @Override
    public final String toString() {
        return label;
    }

    @Override
    public final String getToolTip() {
        return getFileInfo().getFileName();
    }
}
