/*
 * Lets the user choose a file or directory for a UrlEditDialog and writes its file URL into the
 * dialog's field. The chooser opens at the path currently typed there. Cancelling the chooser,
 * selecting nothing or choosing a file the acceptor rejects leaves the field unchanged.
 */
package de.torrino.util.settings.swing;

import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JFileChooser;

/**
 * Lets the user choose a file or directory for a {@link UrlEditDialog}; its URL goes into the
 * dialog's field.
 */
final class UrlBrowseListener implements ActionListener
{
  private final UrlEditDialog dialog;
  private final FileAcceptor acceptor;

  UrlBrowseListener(UrlEditDialog dialog, FileAcceptor acceptor)
  {
    this.dialog = dialog;
    this.acceptor = acceptor;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    JFileChooser fc = new JFileChooser(dialog.urlField.getText());
    fc.setMultiSelectionEnabled(false);
    // The chooser's selection mode follows the acceptor, so DirectoriesOnly shows only directories
    // as choices.
    fc.setFileSelectionMode(acceptor == FileAcceptor.DirectoriesOnly
        ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
    if(fc.showOpenDialog(dialog) != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    File file = fc.getSelectedFile();
    if(file == null || !acceptor.accept(file))
    {
      return;
    }
    try
    {
      // The file becomes a URI and then a URL string; if that conversion fails, the error is
      // logged and the field keeps its old text.
      dialog.urlField.setText(file.toURI().toURL().toString());
    }
    catch(MalformedURLException ex)
    {
      Debug.error(ex);
    }
  }
}
