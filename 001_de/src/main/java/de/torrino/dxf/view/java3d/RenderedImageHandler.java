/*
 * Callback interface that accepts one BufferedImage per call for handling.
 */
package de.torrino.dxf.view.java3d;

import java.awt.image.BufferedImage;

public interface RenderedImageHandler {
    void handleRenderedImage(BufferedImage image);
}
