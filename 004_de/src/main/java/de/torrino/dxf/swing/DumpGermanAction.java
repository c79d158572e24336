/*
 * Action that writes the German entries of the i18n resources to standard output through
 * I18n.dump; the frame passed to the constructor is not stored, and only the name reaches
 * AbstractAction.
 */
package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;

final class DumpGermanAction extends AbstractAction
{
  DumpGermanAction(final DxfFrameSwing mainFrame, final String name)
  {
    super(name);
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    de.torrino.i18n.I18n.dump(System.out, Locale.GERMAN);
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
