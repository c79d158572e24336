package de.torrino.dxf.file;

/**
 * A filter class for LAYER entries.
 *
 */
public interface LayerFilter {
    /**
     * A predicate that decides whether the specified layer is acceptable.
     * @param layer the layer to check
     * @return <code>true</code> if the entry is accepted
     */
    boolean accepts(DxfLAYER layer);
}
