/*
 * Makes a component accept copy drops of files: the dropped files become path strings handed to
 * the handler in one array. Other data is rejected, and any failure during transfer or handling
 * marks the drop failed and is reported through Config.
 */
package unnamed;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Lets files be dropped on a component: the paths of the dropped files are handed to an
 * {@link ArgumentHandler}.
 */
public final class FileDropSupport extends DropTargetAdapter {

  private final ArgumentHandler handler;

  public FileDropSupport(Component component, ArgumentHandler handler) {
    this.handler = handler;
    // The DropTarget binds itself to the component, so no reference is kept; the final true makes
    // it active at once.
    new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void drop(DropTargetDropEvent event) {
    if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      event.rejectDrop();
      return;
    }
    event.acceptDrop(DnDConstants.ACTION_COPY);
    try {
      List<File> files = (List<File>)event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
      String[] paths = new String[files.size()];
      for (int i = 0; i < paths.length; i++) {
        paths[i] = files.get(i).getPath();
      }
      handler.handle(paths);
      // Success is signalled only after the handler returns, so an exception from the handler
      // makes the drop fail instead.
      event.dropComplete(true);
    } catch (Exception e) {
      event.dropComplete(false);
      Config.reportError(e);
    }
  }
}
