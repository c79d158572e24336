/*
 * Wraps one document space as a selectable view option with a cached preview icon. Name and space
 * type come from the space, and applying the option sets that space on the view container. The
 * preview is the space's own rendered image, centered in a square when it is not square. The
 * option counts as three-dimensional when the space is not active, and its text reads like "Name
 * (LAYOUT, 2D)".
 */
package de.torrino.dxf.view.standard.spatial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import unnamed.CachedSwatchIcon;
import unnamed.DocumentSpace;
import unnamed.Config;
import unnamed.SpaceType;

final class LayoutViewEntry extends CachedSwatchIcon implements ViewOption {
    private final DocumentSpace item;

    private LayoutViewEntry(DocumentSpace item) {
        this.item = item;
    }

    @Override
    public final String getName() {
        return item.getName();
    }

    @Override
    public final boolean isThreeDimensional() {
        // Inverse of isActive, so toString prints "2D" for an active space and "3D" otherwise.
        return !item.isActive();
    }

    @Override
    public final void applyTo(ViewContainer viewContainer) {
        viewContainer.setSpace(item);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(getName());
        sb.append(" (");
        switch (item.getSpaceType()) {
            case MODEL:
                sb.append("MODEL, ");
                break;
            case PAPER:
                sb.append("PAPER, ");
                break;
            case LAYOUT:
                sb.append("LAYOUT, ");
                break;
            case VIEW:
                sb.append("VIEW, ");
                break;
            case VPORT:
                sb.append("VPORT, ");
                break;
        }
        sb.append(item.isActive() ? "2D" : "3D").append(")");
        return sb.toString();
    }

    @Override
    protected final BufferedImage createImage(int size, Color bkg) {
        // get display image
        BufferedImage img = item.renderPreview(size, bkg);
        // A null preview and a square preview of any size are returned unchanged.
        if (img == null || img.getWidth() == img.getHeight()) {
            return img;
        }

        // not square -- center it in a square image
        BufferedImage recentered = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = recentered.createGraphics();
        // Offsets center the image: with size 64 and a 64x40 preview, y is (64 - 40) / 2 = 12; a
        // preview larger than size gets negative offsets and is cropped on both sides.
        g.drawImage(img, (size - img.getWidth()) / 2, (size - img.getHeight()) / 2, Config.IMAGE_OBSERVER);
        g.dispose();

        // return new image
        return recentered;
    }

    @Override
    public final SpaceType getSpaceType() {
        return item.getSpaceType();
    }

    /**
     * The marker byte is not used; this delegates to the private constructor.
     */
    LayoutViewEntry(DocumentSpace item, byte marker) {
        this(item);
    }
}
