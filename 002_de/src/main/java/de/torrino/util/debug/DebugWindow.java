package de.torrino.util.debug;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A window that shows the messages of {@link Debug}. The checkboxes of its
 * {@link FlagPanel} choose which kinds of messages it displays.
 */
final class DebugWindow extends JFrame implements LogEntry {

  /** The mask of the message kinds displayed */
  long displayMask = Debug.TRACE_MASK | Debug.STANDARD_MASK | Debug.WARNING_MASK | Debug.ERROR_MASK
      | Debug.FATAL_MASK | Debug.LOGGING_MASK | Debug.ASSERTION_MASK;

  /** All messages received, displayed or not */
  private final List<DebugMessage> messages = new ArrayList<DebugMessage>();

  /** The text of the displayed messages */
  private final JTextArea text = new JTextArea(25, 80);

  DebugWindow() {
    super("Debug messages");
    text.setEditable(false);
    getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
    getContentPane().add(new FlagPanel(this), BorderLayout.EAST);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new DebugWindowCloser(this));
    pack();
    setVisible(true);
    Debug.log(this);
  }

  /**
   * Receives a message from {@link Debug}, from any thread.
   */
  @Override
  public void addMessage(int level, String message, String location) {
    SwingUtilities.invokeLater(new AddMessageTask(this, level, message, location));
  }

  DebugMessage createMessage(int level, String message, String location) {
    return new DebugMessage(level, message, location);
  }

  /**
   * Keeps the message and schedules its display.
   */
  void addMessage(DebugMessage message) {
    messages.add(message);
    SwingUtilities.invokeLater(new AppendEntryTask(this, message));
  }

  /**
   * Shows the number of messages received in the title.
   */
  void messagesChanged() {
    setTitle("Debug messages (" + messages.size() + ")");
  }

  /**
   * Displays the message if its kind is displayed.
   */
  void appendMessage(DebugMessage message) {
    if (message.matchesMask(displayMask)) {
      text.append(message.toString());
    }
  }

  /**
   * Displays again all messages of the displayed kinds.
   */
  void refresh() {
    StringBuilder sb = new StringBuilder();
    for (DebugMessage message : messages) {
      if (message.matchesMask(displayMask)) {
        sb.append(message);
      }
    }
    text.setText(sb.toString());
  }

  /**
   * Called when the display mask changed.
   */
  void maskChanged() {
    SwingUtilities.invokeLater(new RefreshTask(this));
  }

}
