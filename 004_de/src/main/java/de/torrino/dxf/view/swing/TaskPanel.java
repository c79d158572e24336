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

import unnamed.LocalizedLabel;
import unnamed.StatusListener;

/**
 * A panel for storing tasks based on background processing;
 * listing progress, messages and errors.
 */
public final class TaskPanel
    extends JPanel
{
  /**
   * Two cards: "buttons" while no task runs and "progress" while at least one task is open.
   * CardLayout shows the first card added, so the panel starts on the buttons.
   */
  final JPanel cards;
  final CardLayout cardLayout;
  final ProgressRowPanel progressPanel;
  final Box contentBox;
  /**
   * Number of monitors that are set up but not yet finished. Only the task runnables change it, on
   * the event dispatch thread; zero means idle.
   */
  int taskCount;


  /**
   * Creates a new TaskPanel.
   *
   * @param title the title headline
   * @param doneAction an action displayed as a button in the panel's bottom,
   *        may be {@code null}
   */
  public TaskPanel(final String title,
                   final Action doneAction)
  {
    super();

    setLayout(new BorderLayout());

    final LocalizedLabel titleLabel = new LocalizedLabel(title, SwingConstants.CENTER);
    titleLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
    add(titleLabel, BorderLayout.NORTH);
    contentBox = Box.createVerticalBox();
    JScrollPane scrollPane = new JScrollPane(contentBox);
    add(scrollPane, BorderLayout.CENTER);
    // Scroll increments are recomputed whenever the panel is shown or resized.
    addComponentListener(new ScrollIncrementAdapter(this, scrollPane));

    cardLayout = new CardLayout();
    cards = new JPanel(cardLayout);
    {
      Box buttonPanel = Box.createHorizontalBox();
      // Glue pushes the optional button to the right edge; without an action the card stays empty.
      buttonPanel.add(Box.createHorizontalGlue());

      if (doneAction != null)
        buttonPanel.add(new JButton(doneAction));

      cards.add(buttonPanel, "buttons");
    }
    progressPanel = new ProgressRowPanel();
    cards.add(progressPanel, "progress");
    add(cards, BorderLayout.SOUTH);
  }


  public final StatusListener createMonitor(final String title)
  {
    // The monitor adds its own progress row and message panel here once its setup runs.
    return new TaskProgress(this, title);
  }


  public final boolean isIdle()
  {
    return taskCount == 0;
  }
}
