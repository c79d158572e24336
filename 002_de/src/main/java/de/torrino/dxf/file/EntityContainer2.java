package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * Interface for objects that contain entities
 */
public interface EntityContainer2 extends EntityFilter, EntityContainer {
	/**
	 * Hands this container to the visitor, and data goes along unchanged. FilteredEntityList calls
	 * visitor.visit(this, data), so the overload is chosen by the implementing class. Counting
	 * with nested INSERTs goes through collectCounts, which scales by multiple.
	 */
	public void accept(EntityVisitor visitor, Object data);

	/**
	 * Tests if the entity will be accepted by the container
	 * @return <code>true</code> if the entity is accepted and <code>false</code> if not (because
	 * it's either a duplicate or it is not accepted)
	 */
	@Override
	public boolean accepts(DxfEntity entity);

	/**
	 * Gets the number of entries in the container
	 */
	public int size();

	/**
	 * Gets the entity at the given position
	 */
	public DxfEntity getEntity(int idx);

	/**
	 * Renders the contained entities
	 */
	public void render(CurveSink renderer, Transform2 tileMatrix);

	/**
	 * Gets the entities this container contains
	 */
	public Collection entities();

	/**
	 * Returns a collection of {@link DescribedValue} instances that associate
	 * the keys of entity statistics with their value, sorted by keys.
	 *
	 * @param includeTotal if <code>true</code> an entry with the total count
	 * is included in the result
	 */
	Collection counts(boolean includeTotal);

	/**
	 * Returns a collection of {@link DescribedValue} instances that associate
	 * the keys of entity statistics with their value, sorted by keys.
	 *
	 * @param includeBlocks if <code>true</code>, entities included in INSERTs are
	 * counted. Note that INSERTs based on external files are not resolved.
	 */
	Collection countsFor(DxfFile dxfFile, boolean includeBlocks);

	/**
	 * Collects the statistics of the contained entities and adds them to the
	 * given collection.
	 * @param target the statistic to add to (must not be <code>null</code>)
	 * @param blocksFile if not <code>null</code>, entities contained in INSERTs
	 * are counted. Note that INSERTs based on external files are not resolved.
	 * @param multiple the accumulated statistic is multiplied by this value
	 */
	void collectCounts(EntityStatistics target, DxfFile blocksFile, int multiple);
}
