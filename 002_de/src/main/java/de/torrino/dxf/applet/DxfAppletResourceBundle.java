/*
 * English applet bundle, which the standard resource lookup falls back to when a locale-specific
 * bundle lacks a key. The %0, %1 and %2 markers are argument positions filled by the formatting
 * calls, so a message keeps its meaning only if they stay in place.
 */
package de.torrino.dxf.applet;

import java.util.ListResourceBundle;

import unnamed.PathData;

public class DxfAppletResourceBundle extends ListResourceBundle implements PathData {
	/**
	 * Each row is a key and its value, and getContents returns this same static array on every
	 * call. A key added here should also get an entry in each translated bundle.
	 */
	static private Object[][] messages = {
			{"btAppDisplayFrame-NAME[ACTION]", "Show DXF Viewer window..."},
			{"errAppParseRead", "Syntax error while reading of configuration file %1:\n%0"},
			{"errAppConfigParser", "Parser configuration problem during prepartion of reading configuration file %1:\n%0"},
			{"errAppConfigIO", "I/O error while reading configuration file %1:\n%0"},
			{"errRestrictNoSave", "Applet is not allowed to write to the local file system!"},
			{"errNoSaveFormat", "Saving in format %0 is not supported!"},
			{"miCloseWindow-NAME[ACTION]", "Close Window"},
			{"miCloseWindow-TTT[ACTION]", "Hides the model window"},
			{"miCloseWindow-MNEMO[ACTION]", "C"},
			{"miCloseWindow-ICON[ACTION]", "/de/torrino/gimmicks/resources/Close16.png"},
			{"menuFile-NAME[ACTION]", "File"},
			{"menuFile-MNEMO[ACTION]", "F"},
			{"menuSave-NAME[ACTION]", "Save"},
			{"menuSave-MNEMO[ACTION]", "S"},
			{"titleFrame", "DXF Viewer Applet %2: %1"},
			{"titleModel", "Model"},
			{"titleLayer", "Layer"},
			{"tabLayer", "Layer"},
			{"tabViews", "Views"},
			{"tabProjection", "Projection"},
	};

	@Override
	public Object[][] getContents() {
		return messages;
	}
}
