package de.torrino.dxf.file;

import unnamed.DxfGroupVisitor;

/**
 * Adds a label and a description to the group visitor contract.
 */
public interface NamedItem extends DxfGroupVisitor {
	/**
	 * Return a label.
	 * @return a label string
	 */
	String getLabel();

	/**
	 * Return a human-readable description
	 * @return some nice string
	 */
	String getDescription();

}
