/*
 * Callback that finds the DxfATTDEF among the owners of a resolved object and stores it in the
 * reader's attdef field.
 */
package de.torrino.dxf.file;

final class AttdefLinkResolver implements ValueSetter {

    private AttdefEntityReader owner;

    AttdefLinkResolver(AttdefEntityReader owner, TableRecordVariable table) {
        this.owner = owner;
    }

    public final void set(DxfHandle dxfObject) {
        owner.attdef = (DxfATTDEF) dxfObject.findInOwner(DxfATTDEF.class);
    }

}
