package de.torrino.dxf.view.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import unnamed.TaskListener;
import unnamed.LocalizedLabel;

/**
 * Panel to display log output.
 */
public final class ProgressPanel2 extends JPanel {

    final JPanel cards;
    final CardLayout cardLayout;
    final MonitorPanel progressCard;
    final Box messageBox;
    /**
     * The number of pending tasks.
     */
    int pendingCount;

    /**
     * Constructor for the progress panel.
     */
    public ProgressPanel2(final String title, final Action action) {
        super();
        setLayout(new BorderLayout());

        // heading label
        LocalizedLabel label = new LocalizedLabel(title, SwingConstants.CENTER);
        // Fixed heading font, independent of the look and feel.
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        add(label, BorderLayout.NORTH);

        // messages
        messageBox = Box.createVerticalBox();
        JScrollPane scrollPane = new JScrollPane(messageBox);
        add(scrollPane, BorderLayout.CENTER);

        // cards for buttons and progress
        cards = new JPanel(cardLayout = new CardLayout());
        // buttons
        Box buttonBox = Box.createHorizontalBox();
        // Glue pushes the button to the right edge.
        buttonBox.add(Box.createHorizontalGlue());
        // Without an action, the button card only holds glue.
        if (action != null) {
            @SuppressWarnings({"UnnecessaryLocalVariable"})
            JButton closeButton = new JButton(action);
            buttonBox.add(closeButton);
        }
        // CardLayout shows the first card added, so the buttons are visible until showProgress is
        // called. Card names must match those used in showProgress and showButtons.
        cards.add(buttonBox, "buttons");
        // progress
        progressCard = new MonitorPanel();
        cards.add(progressCard, "progress");

        add(cards, BorderLayout.SOUTH);
    }

    /**
     * Creates the progress for the given title.
     *
     * @param title the title of the progress
     * @return the requested TaskListener (example: progress bar).
     */
    public final TaskListener createProgress(String title) {
        // Each call creates a separate monitor, which adds its own entry to this panel.
        return new ProgressMonitor(this, title);
    }

    /**
     * Checks if no task is currently pending.
     *
     * @return <code>true</code>, if no task is currently pending
     */
    public final boolean isIdle() {
        return pendingCount == 0;
    }

    /**
     * Strips everything up to the last path or drive separator.
     */
    static String stripPath(String path) {
        // The last backslash, slash or colon wins. For example, "C:\dir\a.dxf" and "C:a.dxf" both
        // give "a.dxf", and a path without any separator is returned unchanged.
        int pos = Math.max(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')), path.lastIndexOf(':'));
        if (pos >= 0) {
            return path.substring(pos + 1);
        }
        return path;
    }

    /** Shows the progress card. */
    void showProgress() {
        cardLayout.show(cards, "progress");
    }

    /** Shows the button card. */
    void showButtons() {
        cardLayout.show(cards, "buttons");
    }
}
