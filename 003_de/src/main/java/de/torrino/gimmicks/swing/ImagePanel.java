/*
 * Paints one image centred, and prefers the image's own size.
 */
package de.torrino.gimmicks.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel showing an image at its own size, centered.
 */
public class ImagePanel extends JPanel {

  private final Image image;

  public ImagePanel(final Image image) {
    this.image = image;
    if (image != null) {
      setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
    }
  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    if (this.image != null) {
      // Halving the spare space centres the image: a 100-wide image in a 300-wide panel is drawn
      // at x = 100, and a narrower panel gives a negative offset that crops both sides.
      g.drawImage(this.image, (getWidth() - this.image.getWidth(this)) / 2,
                  (getHeight() - this.image.getHeight(this)) / 2, this);
    }
  }
}
