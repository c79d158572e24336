package de.torrino.dxf.view.swing;

import javax.swing.tree.TreePath;

/**
 * Selects a path in the structure tree of a {@link LinkListener}, and scrolls it into view.
 */
final class SelectPathRunnable implements Runnable {
    private final LinkListener owner;
    private final TreePath path;

    SelectPathRunnable(LinkListener owner, TreePath path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void run() {
        owner.owner.tree.scrollPathToVisible(path);
        owner.owner.tree.setSelectionPath(path);
    }
}
