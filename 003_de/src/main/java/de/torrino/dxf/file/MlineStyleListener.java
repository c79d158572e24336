package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Helper class to set mline style
 */
final class MlineStyleListener
implements EntityConsumer {
    private DxfMLINE mline;

    /**
     * Initializes this listener.
     * @param mline mline to set the style on
     */
    MlineStyleListener(final DxfMLINE mline) {
        this.mline = mline;
    }

    public final void consume(DxfHandle handle) {
        // Same assignment as MlineStyleSetter, called through the consumer interface. Any previous
        // style is replaced.
        mline.style = (DxfMLINESTYLE)handle.findInOwner(DxfMLINESTYLE.class);
    }
}
