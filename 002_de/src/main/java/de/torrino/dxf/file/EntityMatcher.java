package de.torrino.dxf.file;

/**
 * Marks a filter that decides per entity whether it is converted.
 */
public interface EntityMatcher
{
}
