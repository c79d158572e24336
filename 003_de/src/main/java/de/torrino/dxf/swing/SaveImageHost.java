/*
 * Callbacks that a save-image action needs from its owner: a parent frame for dialogs, a start
 * directory or directory preference, and the write itself.
 */
package de.torrino.dxf.swing;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import unnamed.FileHolder;

public interface SaveImageHost {
    public void doSave(String fileName, String formatName) throws IOException;
    
    public File getLastSaveDir();
    public FileHolder getSaveDirPreferenceProperty();
    
    public Frame getDialogParentFrame();
}
