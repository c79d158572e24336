/*
 * Each consumed handle sets the image's imageDefReactor to the DxfIMAGEDEF_REACTOR that
 * findInOwner returns, replacing any earlier value.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ImageReactorReferenceLinker implements EntityConsumer {

    private DxfImageBase image;

    ImageReactorReferenceLinker(final DxfImageBase dxfImageBase) {
        image = dxfImageBase;
    }

    @Override
    public void consume(final DxfHandle handle) {
        image.imageDefReactor = (DxfIMAGEDEF_REACTOR)handle.findInOwner(DxfIMAGEDEF_REACTOR.class);
    }
}
