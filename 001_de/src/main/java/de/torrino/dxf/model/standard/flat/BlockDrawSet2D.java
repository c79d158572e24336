package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.trafo.Transformation2D;

import unnamed.LineStyleCache;

/**
 * Unterschied zum DrawSet2D: kein modifiziertes LAYER!!!
 */
public class BlockDrawSet2D extends DrawSet2D {

    /**
     * Cache key together with the override style and trafo: blocks with the same name share one
     * compiled entry.
     */
    private final String blockName;

    public BlockDrawSet2D(String blockName, Transformation2D trafo, int capacity) {
        super(trafo, capacity);
        this.blockName = blockName;
    }

    public BlockDrawSet2D(String blockName) {
        super();
        this.blockName = blockName;
    }

    /**
     * Creates a new instance for the specified transformation
     *
     */
    public BlockDrawSet2D(Transformation2D initTrafo, String blockName) {
        super(initTrafo);
        this.blockName = blockName;
    }

    /**
     * Creates a new instance of the specified capacity
     */
    public BlockDrawSet2D(int capacity, String blockName) {
        super(capacity);
        this.blockName = blockName;
    }

    public String getBlockName() {
        return blockName;
    }

    @Override
    public AbstractDrawAble2D compile(Transformation2D trafo, LineStyle overrideLineStyle, LineStyleCache styleCache) {
        AbstractDrawAble2D curItem;

        // Entries found with a null value are compiled again and stored again.
        LineStyleCache.StyleKey   key = new LineStyleCache.StyleKey(getBlockName(), overrideLineStyle, trafo);

        // Callers sharing this cache get the same compiled instance for equal keys, so it must not
        // be changed.
        if ( (curItem = (AbstractDrawAble2D) styleCache.styleCache.get(key)) == null) {
            curItem = getCompiledSet(trafo, overrideLineStyle, styleCache);
            styleCache.styleCache.put(key, curItem);
        }

        return curItem;
    }

    /**
     * Compiles this element to an element optimized for fastest drawing.
     * @param trafo the transformation used for drawing the element on screen
     * @return an optimized element consuming less drawing time than the original one.
     * The element returned <i>does not</i> change!
     */
    @Override
    public AbstractDrawAble2D compile( Transformation2D trafo,LineStyle overrideLineStyle, LineStyleCache styleCache, double minimalSizeMm) {
        AbstractDrawAble2D curItem;
        LineStyleCache.StyleKey   key = new LineStyleCache.StyleKey(getBlockName() + '\u0000' + minimalSizeMm, overrideLineStyle, trafo);

        // containsKey is checked instead of a null value, so a block dropped as too small is
        // cached as null and not compiled again.
        if (styleCache.styleCache.containsKey(key)) {
            curItem = (AbstractDrawAble2D) styleCache.styleCache.get(key);
        }
        else {
            curItem = getCompiledSet(trafo, overrideLineStyle, styleCache, minimalSizeMm);
            styleCache.styleCache.put(key, curItem);
        }

        return curItem;
    }

    /**
     * Bypasses the cache and compiles directly through DrawSet2D.
     */
    public AbstractDrawAble2D getCompiledSet(Transformation2D trafo, LineStyle overrideLineStyle, LineStyleCache styleCache) {
        return super.compile(trafo, overrideLineStyle, styleCache);
    }

    /**
     * Compiles this element to an element optimized for fastest drawing.
     * @param trafo the transformation used for drawing the element on screen
     * @return an optimized element consuming less drawing time than the original one.
     * The element returned <i>does not</i> change!
     */
    public AbstractDrawAble2D getCompiledSet( Transformation2D trafo,LineStyle overrideLineStyle, LineStyleCache styleCache, double minimalSizeMm) {
        return super.compile(trafo, overrideLineStyle, styleCache, minimalSizeMm);
    }

    @Override
    public DxfLAYER getCorrectLayer(DxfLAYER currentLayer) {
        // Block content keeps the layer of the insertion, not the layer of this set.
        return currentLayer;
    }

    /**
     * Copies only the first reqCount elements, but sizes the new set for all of them. A reqCount
     * of 0 or less gives an empty set with the same trafo and attributes.
     */
    @Override
    protected DrawSet2D getPartialClone(int reqCount) {
        int count = getNrDrawAbles();
        // create a new one having the same trafo
        DrawSet2D shape = new BlockDrawSet2D(this.blockName, getTrafo(), count);
        // fill in…
        if (reqCount > 0) {
            for (int h = 0; h < reqCount; h++) {
                shape.addDrawAble(getDrawAble(h));
            }
        }
        // copy the attributes
        shape.setLayer(layer);
        shape.setColorIndex(color);
        shape.setSelector(selector);
        shape.setLineStyleName(lineStyleName);
        return shape;
    }
}
