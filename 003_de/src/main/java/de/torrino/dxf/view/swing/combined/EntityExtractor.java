package de.torrino.dxf.view.swing.combined;

import java.util.Collection;

/**
 * Picks one collection of entity counts (name and count per entity type) out of a model summary.
 */
interface EntityExtractor
{
    Collection extract(ModelSummary summary);
}
