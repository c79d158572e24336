/*
 * An empty subclass, so English lookups return the base table's texts.
 */
package de.torrino.dxf.java3d;

public class ResourceBundle_en extends ResourceBundle {
}
