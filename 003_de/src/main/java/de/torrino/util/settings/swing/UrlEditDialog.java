/*
 * Modal dialog for entering or editing one URL, with a text field, a browse button and label
 * supplied by the owning setting, and OK and Cancel buttons. The field is checked on each caret
 * change, and OK is enabled only while the trimmed text parses as a URL. Callers read the result
 * after setVisible returns.
 */
package de.torrino.util.settings.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.DisplayFrameButton;
import unnamed.BasePanel;

/**
 * Dialog to edit or add an url
 */
final class UrlEditDialog extends JDialog
{
  final RecentListPanel owner;
  JTextField urlField;
  private JButton okButton;
  /**
   * Starts as null; the add and edit actions change their list only when it is non-null.
   */
  String result;

  UrlEditDialog(RecentListPanel owner, Dialog parent, String value, FileAcceptor acceptor)
  {
    super(parent);
    this.owner = owner;
    buildUi(value, acceptor);
    setLocationRelativeTo(parent);
  }

  UrlEditDialog(RecentListPanel owner, Frame parent, String value, FileAcceptor acceptor)
  {
    super(parent);
    this.owner = owner;
    buildUi(value, acceptor);
    setLocationRelativeTo(parent);
  }

  /**
   * Without a parent window, the dialog is not positioned relative to anything.
   */
  UrlEditDialog(RecentListPanel owner, String value, FileAcceptor acceptor)
  {
    super();
    this.owner = owner;
    buildUi(value, acceptor);
  }

  private void buildUi(String value, final FileAcceptor acceptor)
  {
    // Modality makes setVisible block until the dialog closes, and the add and edit actions rely
    // on that to read the result right after.
    setModal(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(owner.setting.getDialogTitle());

    // A null value, as passed when adding, starts an empty field.
    urlField = new JTextField(value == null ? "" : value, 80);
    JButton button = owner.setting.createButton();
    JPanel borderPanel = new BasePanel(new BorderLayout());
    borderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8), BorderFactory.createEtchedBorder()));
    okButton = new DisplayFrameButton("Ok");
    JButton cancelButton = new DisplayFrameButton("Cancel");
    Box box = Box.createHorizontalBox();
    getContentPane().setLayout(new BorderLayout());
    borderPanel.add(owner.setting.createLabel(), BorderLayout.WEST);
    borderPanel.add(urlField, BorderLayout.CENTER);
    borderPanel.add(button, BorderLayout.EAST);
    box.add(Box.createHorizontalGlue());
    box.add(okButton);
    box.add(cancelButton);
    box.add(Box.createHorizontalGlue());
    getContentPane().add(borderPanel, BorderLayout.NORTH);
    getContentPane().add(box, BorderLayout.SOUTH);

    button.addActionListener(new UrlBrowseListener(this, acceptor));
    urlField.addCaretListener(new UrlCaretListener(this));
    okButton.addActionListener(new UrlOkListener(this));
    cancelButton.addActionListener(new UrlCancelListener(this));
    // Validates the initial text before the dialog is first shown.
    updateOkState();
    pack();
  }

  /**
   * Disables the OK button if the url is not valid
   */
  final void updateOkState()
  {
    // Only surrounding whitespace is ignored; a string without a protocol, such as an empty one,
    // is rejected by the URL constructor, which disables OK.
    String str = urlField.getText().trim();
    try
    {
      new URL(str);
      okButton.setEnabled(true);
      urlField.setBackground(Color.white);
    }
    catch(MalformedURLException mue)
    {
      okButton.setEnabled(false);
      urlField.setBackground(new Color(0xff, 0xc0, 0xc0));
    }
  }

  public final String getResult()
  {
    return result;
  }
}
