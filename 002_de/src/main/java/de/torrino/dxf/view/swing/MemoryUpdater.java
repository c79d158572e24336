/*
 * Runs on the event thread once per poll. It writes "used/total" heap text, then colors the label
 * by used heap relative to the maximum heap: below 50% the background is cleared, from 50% to 85%
 * it drifts toward coolColor, and from 85% it blends coolColor into hotColor.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;

import javax.swing.SwingUtilities;

final class MemoryUpdater implements Runnable
{

    MemoryUpdater(MemoryPollTask owner) {
        this.owner = owner;
    }

    public final void run() {
        final MemoryLabel label = this.owner.owner;
        final Runtime runtime = Runtime.getRuntime();
        final long maximum = runtime.maxMemory();
        final long available = runtime.totalMemory();
        final long used = available - runtime.freeMemory();
        label.setText(MemoryLabel.formatBytes(used) + "/" + MemoryLabel.formatBytes(available));
        if (used >= maximum * 0.85f) {
            // balloonPending is set before queuing, so later polls above 85% never schedule a
            // second balloon.
            if (!label.balloonPending && label.balloonAnchor != null) {
                label.balloonPending = true;
                SwingUtilities.invokeLater(new BalloonDisplayer(label));
            }
            // quo runs from 0 at 85% to 1 at 100%; for example, 92.5% gives 0.5, an even mix.
            // Dividing by 255.01 keeps each float component below 1.0.
            final float quo = ((float) used / (float) maximum - 0.85f) / (1.00f - 0.85f);
            final float inv = 1.0f - quo;
            final Color color = new Color(
                    (label.coolColor.getRed() * inv + label.hotColor.getRed() * quo) / 255.01f,
                    (label.coolColor.getGreen() * inv + label.hotColor.getGreen() * quo) / 255.01f,
                    (label.coolColor.getBlue() * inv + label.hotColor.getBlue() * quo) / 255.01f);
            label.setBackground(color);
        } else if (used >= maximum * 0.50f) {
            final float quo = ((float) used / (float) maximum - 0.50f) / (0.85f - 0.50f);
            // This blends the current background rather than a fixed color, so each poll moves the
            // color further toward coolColor. At 67.5%, quo is 0.5, which halves the gap every
            // second.
            final float inv = 1 - quo;
            final Color old = label.getBackground();
            final Color color = new Color(
                    (old.getRed() * inv + label.coolColor.getRed() * quo) / 255.01f,
                    (old.getGreen() * inv + label.coolColor.getGreen() * quo) / 255.01f,
                    (old.getBlue() * inv + label.coolColor.getBlue() * quo) / 255.01f);
            label.setBackground(color);
        } else {
            label.setBackground(null);
        }
    }

    private MemoryPollTask owner;
    
}
