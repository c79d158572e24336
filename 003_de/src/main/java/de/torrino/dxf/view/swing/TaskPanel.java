package de.torrino.dxf.view.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.HeaderLabel;
import unnamed.StatusListener;

/**
 * Panelle zur Anzeige von Verarbeitungsergebnissen.
 */
public final class TaskPanel extends JPanel {

    final ProgressPanel progressPanel;

    final CardLayout layout;

    final JPanel cards;

    final Box taskBox;
    /**
     * Incremented on the event thread each time a task's log pane is added; isEmpty reports
     * whether that has happened yet.
     */
    int taskCount;

    /**
     * Erzeuge zu einem Task ein Verbindungsobjekt, das fortan für die Kommunikation mit Task-Objekt zuständig ist.
     *
     * @param title Titel dieses Tasks
     * @return Verbindungsobjekt.
     */
    public final StatusListener addTask(final String title) {
        // The TaskProgress constructor registers itself with this panel on the event thread,
        // possibly later, and the returned listener is the task's only link to the UI.
        return new TaskProgress(this, title);
    }

    /**
     * Returns TRUE if there's no information displayed.
     *
     * @return TRUE if there's no information displayed.
     */
    public final boolean isEmpty() {
        return taskCount == 0;
    }

    public TaskPanel(String headline, Action close) {
        super();
        setLayout(new BorderLayout());
        final HeaderLabel headLabel = new HeaderLabel(headline, SwingConstants.CENTER);
        headLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
        add(headLabel, BorderLayout.NORTH);
        taskBox = Box.createVerticalBox();
        final JScrollPane pane = new JScrollPane(taskBox);
        add(pane, BorderLayout.CENTER);
        addComponentListener(new ResizeListener(this, pane));

        // The card names "buttons" and "progress" must match the strings used by showButtons,
        // showProgress and AddTaskRunnable.
        cards = new JPanel(layout = new CardLayout());
        final Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createHorizontalGlue());
        // Without a close action the button card holds only glue and shows no button.
        if (close != null) {
            buttons.add(new JButton(close));
        }
        cards.add(buttons, "buttons");
        progressPanel = new ProgressPanel();
        cards.add(progressPanel, "progress");
        add(cards, BorderLayout.SOUTH);
    }

    /**
     * Liefert den Dateinamen ohne vorangestellten Pfad.
     *
     * @param path Pfad
     * @return letzter Bestandteil des Pfades
     */
    static String stripPath(String path) {
        // Cuts after the last backslash, slash or colon, so "C:\dir/a.dxf" and "C:a.dxf" both give
        // "a.dxf"; with no separator the index is -1 and the input is returned unchanged.
        final int sepIdx = Math.max(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')), path.lastIndexOf(':'));
        if (sepIdx >= 0) {
            return path.substring(sepIdx + 1);
        }
        return path;
    }

    static void showProgress(TaskPanel panel) {
        panel.layout.show(panel.cards, "progress");
    }

    /**
     * Führt den Runnable im Event-Thread aus, sofort falls möglich.
     *
     * @param runnable auszuführender Code
     */
    static void invokeInEventThread(Runnable runnable) {
        // Runs at once when already on the event thread; otherwise it is queued, keeps its order
        // among queued calls, and the call returns before it has run.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        SwingUtilities.invokeLater(runnable);
    }

    static void showButtons(TaskPanel panel) {
        panel.layout.show(panel.cards, "buttons");
    }

    static void updateScrollIncrements(TaskPanel panel, JScrollPane pane) {
        final Dimension viewSize = pane.getViewport().getViewSize();
        final JScrollBar verticalScrollBar = pane.getVerticalScrollBar();
        // One vertical scroll step equals the panel font size, roughly one text line.
        verticalScrollBar.setUnitIncrement(panel.getFont().getSize());
        verticalScrollBar.setBlockIncrement(viewSize.height / 2);
        final JScrollBar horizontalScrollBar = pane.getHorizontalScrollBar();
        horizontalScrollBar.setUnitIncrement(16);
        horizontalScrollBar.setBlockIncrement(viewSize.width / 2);
    }

}
