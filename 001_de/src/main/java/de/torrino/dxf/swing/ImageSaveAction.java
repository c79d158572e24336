package de.torrino.dxf.swing;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;
import unnamed.Config;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * An Acton to save images to files. One object of this class handles one format (GIF, JPEG, PNG).
 *
 * @see ImageIO
 */
public class ImageSaveAction extends AbstractAction implements Localizable {
  /**
   * Used both in the labels and as the format name handed to the helper's doSave().
   */
  private String formatName;
  private ImageSaveHelper helper;
  private Locale locale;

  /**
   * Registers with I18n, and only finalize() unregisters it, so the labels follow later locale
   * changes.
   */
  public ImageSaveAction(ImageSaveHelper helper, String formatName, Locale locale) {
    this.formatName = formatName;
    this.helper = helper;
    setLocale(locale);
    I18n.addLocalizationChangeListener(this);
  }

  /**
   * Called from the constructor and on every locale change. It rebuilds name, tooltip and icon,
   * uppercasing with the locale's rules, e.g. "png" gives "PNG".
   */
  public void setLocale(Locale locale) {
    this.locale = locale;
    putValue(Action.NAME, I18n.format("actionSaveImageName",
                                      formatName.toUpperCase(this.locale), this.locale));
    putValue(Action.SHORT_DESCRIPTION,
             I18n.format("actionSaveImageShortDescription",
                         formatName.toUpperCase(this.locale), this.locale));
    putValue(Action.SMALL_ICON,
             new ImageIcon(Config.loadImage(
        I18n.getString("actionSaveImageImageSource", this.locale))));
  }

  public Locale getLocale() {
    return locale;
  }

  public void actionPerformed(ActionEvent e) {
    try {
      // Wait cursor is set before the chooser opens; the finally block restores it on success,
      // cancel or error.
      helper.getDialogParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      JFileChooser chooser = new JFileChooser(helper.getLastSaveDir());
      int flag = chooser.showSaveDialog(helper.getDialogParentFrame());
      //  only save when a directory and a file were selected
      if (flag == JFileChooser.APPROVE_OPTION && chooser.getCurrentDirectory() != null) {
        File file = chooser.getSelectedFile();
        if (file != null) {
          helper.doSave(file.getPath(), formatName);
        }
      }
    }
    catch (Exception t) {
      JOptionPane.showMessageDialog(helper.getDialogParentFrame(), t.getMessage(), I18n.getString("diaError", null),
                                    JOptionPane.ERROR_MESSAGE);
    } finally {
      helper.getDialogParentFrame().setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Drops the I18n listener registration made in the constructor.
   */
  protected void finalize() {
    I18n.removeLocalizationChangeListener(this);
  }

  /**
   * Lists all image formats we potentially want to list.
   * We must check with {@link ImageIO#getImageWritersByFormatName(String)}
   * if a format is supported.
   *
   * @see ImageIO
   * @see ImageIO#getImageWritersByFormatName(String)
   */
  private final static String[] formats = {"BMP", "GIF", "JPEG", "PNG", "TIFF"};

  /**
   * Builds an array of Actions to save with all supported formats.
   *
   * @see ImageIO
   */
  public static ImageSaveAction[] getActionsForSupportedFormats(ImageSaveHelper helper, Locale locale) {
    // Keeps the order of formats. Formats without an ImageIO writer are skipped, so the result can
    // be empty.
    Collection result = new ArrayList(formats.length);
    for (int i = 0; i < formats.length; i++) {
      Iterator writers = ImageIO.getImageWritersByFormatName(formats[i]);
      if (writers.hasNext()) {
        result.add(new ImageSaveAction(helper, formats[i], locale));
      }
    }
    return (ImageSaveAction[]) result.toArray(new ImageSaveAction[result.size()]);
  }

}
