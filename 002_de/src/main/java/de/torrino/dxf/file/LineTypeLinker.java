/*
 * Links a copied entity to its linetype once the requested linetype handle has resolved in the
 * target document.
 */
package de.torrino.dxf.file;

final class LineTypeLinker implements HandleReceiver {
    private DocumentResolver context;
    private DxfEntity   entity;
    
    LineTypeLinker(DxfEntity anEntity, DocumentResolver context) {
        entity = anEntity;
        this.context = context;
    }

    @Override
    public final void consume(DxfHandle aHandle) {
        DxfLTYPE ltype = (DxfLTYPE) aHandle.findInOwner(DxfLTYPE.class);
        // If no linetype is found, this falls back to the resolver document's by-layer linetype,
        // so setLineType, which acquires it, never gets null.
        if (ltype == null) ltype = context.getDocument().getByLayerLinetype();
        
        entity.setLineType(ltype);
    }
}
