/*
 * Runnable that, when run, looks up the block with the stored name in the table's document and
 * assigns the result to the table's block2 field.
 */
package de.torrino.dxf.file;

/** Internal Runnable implementation. */
final class TableNameLoader implements Runnable {
    private String name;
    private DxfACAD_TABLE table;

    TableNameLoader(final DxfACAD_TABLE table, final String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public final void run() {
        this.table.block2 = this.table.getDocument().getBlock(this.name);
    }
}
