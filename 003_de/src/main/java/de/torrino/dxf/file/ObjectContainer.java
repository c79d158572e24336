/*
 * Contract for entity containers that can be visited, take and drop entities, give index access,
 * send their geometry to a curve sink under a transform, and report per-type counts, optionally
 * summed through nested containers with a multiplier.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CurveSink;
import unnamed.Transform2;

public interface ObjectContainer extends ObjectHolder, EntityContainer {
    public void accept(EntityVisitor4 visitor, Object data);

    @Override
    public boolean accepts(DxfEntity p);

    public boolean removeEntity(DxfEntity p);

    public int size2();

    public DxfEntity get2(int i);

    public void writeWith(CurveSink sink, Transform2 transform);

    public Collection getObjects();

    public Collection getCounts(boolean withTableHeader);

    public Collection getCountsFor(DxfFile file, boolean withTableHeader);

    public void accumulateCounts(TypeCounter bc2, DxfFile file, int multiplyBy);

}
