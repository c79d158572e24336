/*
 * Wraps one component in a panel and paints a two-pixel lowered frame around it; the insets hold
 * that frame's width so the layout keeps the content clear of it.
 */
package de.torrino.gimmicks.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel that frames one component with a lowered border.
 */
public class LowerArea extends Panel {
    private static final int BORDER = 2;

    public LowerArea(Component content) {
        super(new BorderLayout());
        add(content, BorderLayout.CENTER);
    }

    public Insets getInsets() {
        // Two pixels on every side, one for each rectangle that paint draws.
        return new Insets(BORDER, BORDER, BORDER, BORDER);
    }

    public void paint(Graphics g) {
        super.paint(g);
        final Dimension size = getSize();
        g.setColor(getBackground());
        // false draws the rectangle lowered
        g.draw3DRect(0, 0, size.width - 1, size.height - 1, false);
        // The inner rectangle sits one pixel in: at width 100 the outer spans 0..99 and this one
        // 1..98.
        g.draw3DRect(1, 1, size.width - 3, size.height - 3, false);
    }
}
