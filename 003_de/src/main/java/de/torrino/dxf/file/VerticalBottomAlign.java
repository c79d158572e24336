package de.torrino.dxf.file;

/**
 * Internal Type Class
 */
final class VerticalBottomAlign implements LayoutMode
{
    /**
     * Stateless marker; only its single shared instance in EntityGroup is used.
     */
    VerticalBottomAlign()
    {
    }
}
