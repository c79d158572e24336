/*
 * Fixed set of three link modes, each identified by its own instance and labeled by its name.
 */
package de.torrino.dxf.model.standard.geometry;

/**
 * Type-safe enumeration of the ways a block may be linked.
 */
public final class BlockLinkCapability {

    static final BlockLinkCapability noLinks = new BlockLinkCapability("NO_LINKS");

    static final BlockLinkCapability fixLinks = new BlockLinkCapability("FIX_LINKS");

    static final BlockLinkCapability variableLinks = new BlockLinkCapability("VARIABLE_LINKS");


    private final String label;


    /**
     * Private so the three constants are the only instances; toString returns the label given
     * here.
     */
    private BlockLinkCapability(String label) {
        this.label = label;
    }


    @Override
    public final String toString() {
        return label;
    }
}
