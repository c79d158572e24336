/*
 * Member-less class whose only role is implementing the LayoutMode marker.
 */
package de.torrino.dxf.file;

final class NullObjectListener implements LayoutMode {
}
