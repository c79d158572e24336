package de.torrino.dxf.file;

import unnamed.Function;

final class CloneEntityMapper implements Function
{
    private SortEntsTableCloner cloner;

    CloneEntityMapper(SortEntsTableCloner cloner)
    {
        this.cloner = cloner;
    }

    @Override
    public final Object apply(Object obj)
    {
        final DxfEntity entity = (DxfEntity)obj;
        // Reads cloneContext at call time, so mapping needs handle(DocumentResolver) to have run first.
        return this.cloner.cloneContext.resolveObject(entity.getHandle2());
    }
}
