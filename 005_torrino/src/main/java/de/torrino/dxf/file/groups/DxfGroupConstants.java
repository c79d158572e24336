package de.torrino.dxf.file.groups;

/**
 * Constants of DXF groups, shared by the groups and the classes reading them.
 */
public interface DxfGroupConstants {
}
