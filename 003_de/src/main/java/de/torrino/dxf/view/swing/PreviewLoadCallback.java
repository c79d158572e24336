package de.torrino.dxf.view.swing;

import java.awt.Image;

/**
 * One callback per preview request. Path must be non-null; a null currentPath never matches, so
 * the result is dropped.
 */
final class PreviewLoadCallback implements PreviewListener {
    /**
     * The parent component
     */
    private DxfFilePreview preview;

    PreviewLoadCallback(DxfFilePreview preview) {
        this.preview = preview;
    }


    @Override
    public final void onPreviewReady(String path, Image previewImage, String status) {
        // only show the image if it belongs to the currently displayed file
        if (path.equals(preview.currentPath)) {
            preview.previewImage = previewImage;
            preview.repaint();
        }
    }

}
