/*
 * Tests the trees of the structure and layer tabs. A file is read by path with a FontConfig whose
 * default font cannot be found, and the RootNode's fonts node must list only the font that
 * resolved. StructureTreePanel must empty its detail table when another document replaces the one
 * whose object was selected. A LayerTree without a drawing must select nothing on select all.
 */
package de.torrino.dxf.view.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.torrino.dxf.file.Codepage;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.file.ReadMode;
import de.torrino.dxf.fonts.DxfFontSettings;
import unnamed.Predicate;

/** The DXF structure tree and the layer tree of a file, as their tabs show them. */
class StructureTreeTest {

  static {
    // as StructureTreePanel does
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
  }

  @Test
  void theFontsNodeListsTheResolvedFontsAndLeavesOutATypefaceFoundNowhere(@TempDir Path dir) throws Exception {
    // as the viewer reads a file, but with a default font, gothice.shx, that lies nowhere
    Files.copy(getClass().getResourceAsStream("/dxf/plain.dxf"), dir.resolve("plan.dxf"));
    FontConfig config = new FontConfig(DxfFontSettings.DEFAULT_LOCATOR, ReadMode.ReadForViewing, Codepage.iso8859_1,
        DxfFontSettings.MINIMAL_SETTINGS.getLocalFontSearchDirectories(), null, null, "gothice.shx", "arial.ttf");
    // Read by path from the temp copy, so the fonts are searched as the config directs.
    DxfFile file = new DxfFile(dir.resolve("plan.dxf").toString(), null, config);
    // txt resolves and romans does not, so only txt may appear under Fonts.
    assertNotNull(file.getFont("txt"));
    assertNull(file.getFont("romans"));
    // Resources › Fonts › txt
    TreeNode document = new RootNode(Predicate.ALWAYS, file).getChildAt(0);
    TreeNode fonts = document.getChildAt(document.getChildCount() - 1).getChildAt(0);
    // One child only: the unresolved font is left out.
    assertEquals(1, fonts.getChildCount());
    assertEquals("txt", fonts.getChildAt(0).toString());
  }

  @Test
  void openingAnotherFileClearsTheDetailsOfTheObjectSelectedBefore() throws Exception {
    // A minimal DXF as code/value pairs, spaces turned into newlines: one CIRCLE on layer 0,
    // center (0,0,0), radius 5.
    String dxf = "0 SECTION 2 ENTITIES 0 CIRCLE 8 0 10 0 20 0 30 0 40 5 0 ENDSEC 0 EOF ";
    DxfFile a = new DxfFile(new java.io.ByteArrayInputStream(dxf.replace(' ', '\n').getBytes()));
    // A second file read from the same text, so its objects are distinct from a's.
    DxfFile b = new DxfFile(new java.io.ByteArrayInputStream(dxf.replace(' ', '\n').getBytes()));
    StructureTreePanel panel = new StructureTreePanel();
    panel.setDocuments(a);
    panel.select((DxfObjectBase) a.getEntities().getForwardEntities().iterator().next());
    // The detail table sits in the scroll pane at the top of the split pane that is detailPanel's
    // first child.
    JTable details = (JTable) ((JScrollPane) ((JSplitPane) panel.detailPanel.getComponent(0)).getTopComponent())
        .getViewport().getView();
    assertTrue(details.getRowCount() > 0);
    // Setting another document must empty the table that still showed a's circle.
    panel.setDocuments(b);
    assertEquals(0, details.getRowCount());
  }

  @Test
  void theLayerTabsSelectAllSelectsNothingWithoutADrawing() {
    // as the layer tab is left for a tab whose file did not load
    LayerTree tree = new LayerTree(null, true, true);
    // With a null drawing, select all must leave the selection count at 0.
    tree.getSelectAllAction().actionPerformed(null);
    assertEquals(0, tree.getSelectionCount());
  }
}
