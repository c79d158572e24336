package de.torrino.dxf.file;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents the AutoCAD&copy; BLOCK SET
 * which is just a array of {@link DxfBLOCK}.
 * In addition to normal {@link DxfEntitySet} behaviour this class
 * uses internally a name based {@link Map}
 * to access entities very fast via methods
 * like
 * {@link #getBlock(String)}.
 *
 * @see java.util.Map
 *
 */
public class DxfBlockSet extends DxfEntitySet {
    /**
     * Keys are upper-cased block names, so lookups ignore case. "Door" and "DOOR" share one key,
     * and the later block replaces the earlier one in the map.
     */
    private final Map blockMap;

    /**
     * Creates a default DxfBlockSet object
     */
    public DxfBlockSet() {
        blockMap = new HashMap();
    }

    /**
     * Creates a DxfBlockSet object with a given initial capacity
     *
     * @param initialCapacity The initial capacity of the vector
     */
    public DxfBlockSet(int initialCapacity) {
        super(initialCapacity);
        blockMap = new HashMap(initialCapacity);
    }

    /**
     * Creates a copy of the {@link DxfBlockSet}'s entities.
     *
     * @param orig the original entity set
     */
    public DxfBlockSet(DxfBlockSet orig) {
        super(orig);
        blockMap = new HashMap(orig.blockMap.size());
        for (Iterator i = entities.iterator(); i.hasNext();) {
            final DxfBLOCK block = (DxfBLOCK) i.next();
            // Every block must have a name here. toUpperCase on a null name throws
            // NullPointerException.
            blockMap.put(block.getBlockName().toUpperCase(), block);
        }
    }

    /**
     * Returns the block with the given name
     *
     * @return the block or null if none found
     */
    public DxfBLOCK getBlock(String name) {
        // A null name finds nothing and does not throw.
        if (name != null)
            return (DxfBLOCK) blockMap.get(name.toUpperCase());
        else
            return null;
    }

    /**
     * Adds a {@link DxfBLOCK} to the entity set.
     *
     * @param entity the DxfEntity
     */
    public void addBlock(DxfBLOCK entity) {
        boolean added = addEntityInternally(entity);
        // The map is updated only when the entity set accepted the block, so both stay in step.
        if (added)
            blockMap.put(entity.getBlockName().toUpperCase(), entity);
    }

    /**
    * Adds the given entity if it is a {@link DxfBLOCK} entity.
    *
    * @param entity the entity
    * @return whether the entity was added
    * @throws DxfFileException if the entity is not a block
    */
    @Override
    public boolean addEntity(DxfEntity entity) throws DxfFileException {
        boolean added = super.addEntity(entity);
        if (added) {
            // Anything that is not a DxfBLOCK is reported as a DxfFileException carrying its entity
            // type and start line.
            try {
                final DxfBLOCK bl = (DxfBLOCK) entity;
                blockMap.put(bl.getBlockName().toUpperCase(), bl);
            } catch (ClassCastException cce) {
                throw new DxfFileException("err!BlocksNoBlock",
                        new Object[] {
                            entity.getEntityType(),
                            new Integer(entity.getStartLine()),
                        });
            }
        }
        return added;
    }
}
