package de.torrino.dxf.file;

final class LineTypeShareListener implements ValueSetter {
    private DocumentResolver context;
    private DxfEntity entity;

    LineTypeShareListener(DxfEntity entity, DocumentResolver context) {
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void set(DxfHandle handle) {
        // If the handle is not a line type, the document's getByLayerLinetype() value is used instead, so
        // the entity always gets one.
        DxfLTYPE lineType = (DxfLTYPE)handle.findInOwner(DxfLTYPE.class);
        if (lineType == null) {
            lineType = context.getDocument().getByLayerLinetype();
        }
        entity.setLineType(lineType);
    }
}
