/*
 * Factory for every element the converter builds, so that projects can plug in their own
 * implementations. The converter treats a null result from createTriangleStripElement or
 * createTriangleFanElement as no support, and falls back to indexed faces.
 */
package de.torrino.dxf.model.standard.geometry;

/**
 * An interface to get different GeometryElement implementations needed for different projects.
 */
public interface GeometryElementProvider {

    /**
     * Aliases for the capability values that getBlockLinkCapability can report.
     */
    public static final BlockLinkCapability NO_LINKS = BlockLinkCapability.noLinks;
    public static final BlockLinkCapability FIX_LINKS = BlockLinkCapability.fixLinks;
    public static final BlockLinkCapability VARIABLE_LINKS = BlockLinkCapability.variableLinks;

    public GeometryElementRoot createGeometryElementRoot();

    public GeometryElementGroup createGeometryElementGroup();

    public TransformationElement createTransformationElement();

    public LinkElement createLinkElement();

    public IndexedLinesElement createIndexedLinesElement();

    public IndexedFacesElement createIndexedFacesElement();

    public AdjacentFacesElement createTriangleStripElement();

    public AdjacentFacesElement createTriangleFanElement();

    public BlockLinkCapability getBlockLinkCapability();
}
