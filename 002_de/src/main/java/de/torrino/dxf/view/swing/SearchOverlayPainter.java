/*
 * Overlay that paints the toolbar's search results over the drawing. The search host first renders
 * all matches with the current index, then a rounded "n/total" label is drawn at the current
 * match. Nothing is painted while the toolbar is disabled.
 */
package de.torrino.dxf.view.swing;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import unnamed.Bounds;
import unnamed.ClipPainter;
import unnamed.LayerOverlay;
import unnamed.QualityPainter;

final class SearchOverlayPainter implements LayerOverlay
{

    SearchOverlayPainter(TextSearchToolBar owner) {
        this.owner = owner;
    }

    public final void paintOverlay(Graphics g, Dimension bounds, boolean canvasChanged) {
        if (!this.owner.isEnabled()) return;
        ((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        final ClipPainter renderer = new ClipPainter(new QualityPainter((Graphics2D) g), 0.0, 0.0, bounds.width, bounds.height);
        this.owner.searchHost.render(renderer, this.owner.matches, this.owner.currentMatch);
        // The label needs a current paint and an index inside the matches list; -1 or a stale
        // index skips it.
        if (this.owner.currentPaint != null && this.owner.currentMatch >= 0 &&
            this.owner.currentMatch < this.owner.matches.size())
        {
            final SearchMatch p = (SearchMatch) this.owner.matches.get(this.owner.currentMatch);
            final Bounds extents = this.owner.searchHost.getGeometry(p);
            if (extents.isValid()) {
                // One-based: currentMatch 2 out of 7 matches reads "3/7".
                final String highlightText = Integer.toString(this.owner.currentMatch + 1) + "/" + this.owner.matches.size();
                // Works on a copy, so font and paint changes do not leak into the caller's
                // graphics; the copy is disposed at the end.
                Graphics2D g2d = (Graphics2D) g.create();
                final Font highlightFont = new Font("SansSerif", Font.BOLD, 16);
                g2d.setFont(highlightFont);
                final FontMetrics metrics = g2d.getFontMetrics();
                final Rectangle2D bbox = metrics.getStringBounds(highlightText, g2d);
                final double rbx, rby;
                // The baseline must be computed before setFrame reuses bbox. minY is negative, so
                // subtracting it puts the text's top 4 px inside the box.
                rbx = extents.getMin().getX() + 8.0 / 2.0 + bbox.getMinX();
                rby = extents.getMax().getY() + 8.0 / 2.0 + 8.0 / 4.0 - bbox.getMinY();
                // The box starts 2 px past the match's maximum y and is 8 px larger than the text
                // in each direction, leaving 4 px of padding on every side.
                bbox.setFrame
                    (extents.getMin().getX(), extents.getMax().getY() + 8.0 / 4.0, bbox.getWidth() + 8.0, bbox.getHeight() + 8.0);
                final Rectangle copy = bbox.getBounds();
                if (this.owner.backgroundPaint != null) {
                    g2d.setPaint(this.owner.backgroundPaint);
                    g2d.fillRoundRect(copy.x, copy.y, copy.width, copy.height, 8, 8);
                }
                if (this.owner.highlightPaint != null) {
                    g2d.setPaint(this.owner.highlightPaint);
                    g2d.drawRoundRect(copy.x, copy.y, copy.width, copy.height, 8, 8);
                }
                g2d.setPaint(this.owner.currentPaint);
                g2d.drawString(highlightText, (int) rbx, (int) rby);
                g2d.dispose();
            }
        }
    }

    private TextSearchToolBar owner;
    
}
