/*
 * Runs on the event thread to show used over total heap and to tint the label's background by how
 * full the maximum heap is.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;

import javax.swing.SwingUtilities;

/**
 * update the text and background
 */
final class MemoryUpdateTask implements Runnable
{
    private MemoryIndicator indicator;

    MemoryUpdateTask(MemoryIndicator i) {
        indicator = i;
    }

    @Override
    public final void run() {
        MemoryIndicator md = indicator;
        Runtime rt = Runtime.getRuntime();
        long maxBytes = rt.maxMemory();
        long totalBytes = rt.totalMemory();
        // Used memory is total minus free. For example, 512000000 used of 1000000000 total reads
        // 512M/1G.
        long usedBytes = totalBytes - rt.freeMemory();
        md.setText(MemoryIndicator.formatBytes(usedBytes) + "/" + MemoryIndicator.formatBytes(totalBytes));
        // update color
        float start = 0.85f;
        // From 85% of the maximum upward, a balloon is posted once per indicator, guarded by
        // balloonTriggered and only when an owner exists. The background is also blended from
        // lowColor toward highColor.
        if (usedBytes >= maxBytes * start) {
            // show balloon
            if (!md.balloonTriggered && md.owner != null) {
                md.balloonTriggered = true;
                SwingUtilities.invokeLater(new BalloonTask(md));
            }

            // The stage runs from 0 at 85% to 1 at 100%, so 92.5% gives 0.5. Dividing by 255.01
            // keeps each float colour component below 1.
            float stage = (usedBytes / (float) maxBytes - start) / (1f - start);
            float start1 = 1f - stage;
            md.setBackground(new Color(
                    (start1 * md.lowColor.getRed() + stage * md.highColor.getRed()) / 255.01f,
                    (start1 * md.lowColor.getGreen() + stage * md.highColor.getGreen()) / 255.01f,
                    (start1 * md.lowColor.getBlue() + stage * md.highColor.getBlue()) / 255.01f
            ));
        }
        else
        {
            start = 0.5f;
            if (usedBytes >= maxBytes * start) {
                // blend from the current background towards the low color up to 85%
                float stage = (usedBytes / (float) maxBytes - start) / (0.85f - start);
                float start1 = 1f - stage;
                // Blending starts from the current background, so each tick moves the colour
                // further toward lowColor. At 67.5% the stage is 0.5.
                Color baseColor = md.getBackground();
                md.setBackground(new Color(
                        (start1 * baseColor.getRed() + stage * md.lowColor.getRed()) / 255.01f,
                        (start1 * baseColor.getGreen() + stage * md.lowColor.getGreen()) / 255.01f,
                        (start1 * baseColor.getBlue() + stage * md.lowColor.getBlue()) / 255.01f
                ));
            }
            else {
                // Below 50% the background is cleared, so the label falls back to its inherited
                // colour.
                md.setBackground(null);
            }
        }
    }
}
