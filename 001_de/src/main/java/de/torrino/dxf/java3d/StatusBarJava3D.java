package de.torrino.dxf.java3d;

import de.torrino.dxf.view.java3d.ConversionProgressShower;
import de.torrino.dxf.view.swing.StatusBarSwing;

/**
 * Status bar that also receives conversion callbacks; only exceptions are acted on.
 */
public class StatusBarJava3D extends StatusBarSwing implements ConversionProgressShower {
  
	private DxfViewerJava3D viewer;

  /**
   * Initializes a status bar which reports conversion errors to the given viewer.
   */
  public StatusBarJava3D(DxfViewerJava3D viewer, String str_occupied, String str_free) {
    super(str_occupied, str_free);
    this.viewer = viewer;
  }


	/**
	 * State changes are deliberately not shown.
	 */
	public void enterState(int state) {
		// Ignored
	}
	
	public void exceptionOccured(Throwable t) {
		// Errors are forwarded to the viewer given to the constructor, so that viewer must not be
		// null.
		viewer.showError(t);
	}
}
