/*
 * Maps each FlatFactory request to a concrete flat node class, creating a new object on every
 * call; only createPath's choice depends on configuration.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.TextLayout;
import de.torrino.dxf.file.Polyline;

import java.awt.Shape;

import unnamed.Config;
import unnamed.Transform;

/**
 * Factory for flat structures
 */
public final class FlatEntityFactory implements FlatFactory {

    /**
     * Read once when the class loads, from the wide.line.fill setting with false as the given
     * default; later changes to the setting do not affect createPath.
     */
    final static boolean WIDE_LINE_FILL = Config.getBoolean("wide.line.fill", false);

    @Override
    public final TransformedFlatNode createBlock(Transform transform, int initialCapacity) {
        return new FlatGroup(transform, initialCapacity);
    }

    /**
     * The name is kept by the BlockInsert and later serves as its cache key; the initialCapacity
     * argument is not used.
     */
    @Override
    public final TransformedFlatNode createNamedBlock(final String name, Transform transform, int initialCapacity) {
        // always starts with a capacity of 1
        return new BlockInsert(name, transform, 1);
    }

    @Override
    public final TransformedFlatNode findBlock(String name) {
        // No lookup happens here: each call builds a new TextFlat from the name.
        return new TextFlat(name);
    }

    @Override
    public final ShapeClipper createLeader(int initialCapacity) {
        return new FlatPolyline(initialCapacity);
    }

    @Override
    public final FlatVisitable createShape(final Shape shape, boolean drawThick) {
        return new FlatShape(shape, drawThick);
    }

    @Override
    public final FlatVisitable createStyledPath(final Polyline path, LineType lineType, double startWidthAndGen, boolean drawName) {
        return new FlatStyleCache(path, lineType, startWidthAndGen, drawName);
    }

    @Override
    public final FlatVisitable createPath(Polyline path) {
        // true selects MirroredStripFlat, false selects TwoSidedStripFlat.
        if (WIDE_LINE_FILL) {
            return new MirroredStripFlat(path);
        } else {
            return new TwoSidedStripFlat(path);
        }
    }

    @Override
    public final FlatVisitable createFilledPath(final Polyline path) {
        return new PolylineFlat(path);
    }

    @Override
    public final FlatVisitable createPathFromFV(final TextLayout text) {
        return new FlatText(text);
    }

}
