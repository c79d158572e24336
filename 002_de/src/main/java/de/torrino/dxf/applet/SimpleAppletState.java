package de.torrino.dxf.applet;

/**
 * Named states for the applet, with no data or behavior of their own.
 */
public enum SimpleAppletState {
	Initializing,
	Loading,
	Displaying,
	InError,
	Delegating
}
