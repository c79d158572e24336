package de.torrino.dxf.model.standard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A node of the tree of picked objects: the picked drawable (if any) with the picked nodes below
 * it.
 */
public abstract class PickResultNode {
    private final Collection subNodes;

    public PickResultNode() {
        this(null);
    }

    /** @param subNodes the picked nodes below this one (PickResultNodes); copied, may be null */
    public PickResultNode(Collection subNodes) {
        this.subNodes = subNodes == null ? new ArrayList() : new ArrayList(subNodes);
    }

    /** The picked nodes below this one. */
    public Collection getSubNodes() {
        return Collections.unmodifiableCollection(subNodes);
    }

    /** The picked drawable of this node; null for nodes that only group others. */
    public abstract AbstractDrawAble getDrawable();
}
