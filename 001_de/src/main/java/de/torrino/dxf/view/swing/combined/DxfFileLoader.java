/*
 * Declares a pluggable loader that turns a file name and settings into a DXF file, reporting
 * progress as it goes.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.file.DxfSettings;

public interface DxfFileLoader
{

  DxfFile load(String filename, DxfSettings settings, DxfReporter dxfReporter) throws Exception;
}
