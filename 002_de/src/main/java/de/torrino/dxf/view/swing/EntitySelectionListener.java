package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;

/**
 * The listener interface for receiving entity selection events.
 */
public interface EntitySelectionListener
{
	/**
	 * Called when an entity is selected.
	 *
	 * @param entity the selected entity
	 */
	void onEntitySelected(DxfObjectBase entity);
}
