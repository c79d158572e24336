package de.torrino.dxf.file;

/**
 * Sets the linetype of a copied entity once its handle resolves; if it does not resolve, the
 * target's BYLAYER linetype is used.
 */
final class LineTypeLinker implements HandleReceiver {
    private CopyContext context;
    private DxfEntity   entity;
    
    LineTypeLinker(DxfEntity anEntity, CopyContext context) {
        entity = anEntity;
        this.context = context;
    }

    @Override
    public final void resolved(Handle aHandle) {
        DxfLTYPE ltype = aHandle.lookup(DxfLTYPE.class);
        if (ltype == null) ltype = context.getTarget().getByLayerLinetype();
        
        entity.setLineType(ltype);
    }
}
