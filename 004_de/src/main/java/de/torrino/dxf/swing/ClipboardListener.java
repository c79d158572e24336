/*
 * Listens for changes in the system clipboard's available data flavors and forwards each change to
 * the paste action so it can update its enabled state.
 */
package de.torrino.dxf.swing;

import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;

final class ClipboardListener
implements FlavorListener
{
  private PasteAction paste;
  
  ClipboardListener(final PasteAction pasteAction)
  {
    this.paste = pasteAction;
  }
  
  @Override
  public final void flavorsChanged(final FlavorEvent flavorEvent)
  {
    paste.updateEnabled();
  }
}
