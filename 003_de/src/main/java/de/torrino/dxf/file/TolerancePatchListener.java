/*
 * Keeps a tolerance's dimension style reference current. When a container replaces the style the
 * tolerance points to, the tolerance switches to the new style. When that style is removed, the
 * reference is cleared to null. Additions are ignored.
 */
package de.torrino.dxf.file;

final class TolerancePatchListener implements EntityListener
{
    private DxfTOLERANCE t;

    TolerancePatchListener(DxfTOLERANCE t)
    {
        this.t = t;
    }

    @Override
    public final Object getKey()
    {
        return t;
    }

    @Override
    public final void onReplaced(EntityContainer c, DxfObjectBase oldEntity, DxfObjectBase newEntity)
    {
        DxfDIMSTYLE oldS = (DxfDIMSTYLE) oldEntity;
        DxfDIMSTYLE newS = (DxfDIMSTYLE) newEntity;
        if (oldS == t.dimStyle)
            t.setDimStyle(newS);
    }

    @Override
    public final void onAdded(EntityContainer c, DxfObjectBase entity)
    {
    }

    @Override
    public final void onRemoved(EntityContainer c, DxfObjectBase entity)
    {
        DxfDIMSTYLE oldS = (DxfDIMSTYLE) entity;
        if (oldS == t.dimStyle)
            t.setDimStyle((DxfDIMSTYLE) null);
    }

}
