package unnamed;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

/**
 * Quelle fuer Ebeneninformationen
 *
 */
public interface LayerSource
{
	/**
	 * Gibt die Liste aller Ebenen zurueck
	 * @return alle Ebenen
	 */
	public DxfLAYER[] getLayers();

	/**
	 * Gibt die aktuelle Ebene zurueck
	 * @return aktuelle Ebene
	 */
	public DxfLAYER getCurrentLayer();
	
	/**
	 * Gibt den Namen der Quelle zurueck
	 * @return Name der Quelle
	 */
	public String getName();
	
	/**
	 * Gibt die zugehoerigen Einstellungen zurueck
	 * @return DxfFile
	 */
	public DxfFile getSettings();
}
