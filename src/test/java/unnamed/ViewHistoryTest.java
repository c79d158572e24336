/*
 * Checks the view undo history: push, undo and redo return the expected states, and listeners are
 * told only when undo or redo availability changes. It also checks that a fill mode applied over a
 * style overrides only the fill-mode flag, while the style's other answers pass through.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The undo and redo of the views (the history that de.torrino.dxf.view.standard.spatial.SpatialView keeps). */
class ViewHistoryTest {

  @Test
  void undoAndRedoWalkTheHistoryAndTellWhenTheyAreAvailable() {
    UndoHistory history = new UndoHistory();
    List<String> events = new ArrayList<>();
    history.addListener(new UndoStateListener() {
      public void onUndoStateChanged(boolean enabled) { events.add("undo " + enabled); }
      public void onRedoStateChanged(boolean enabled) { events.add("redo " + enabled); }
    });
    history.push("A");
    // With a single state there is nothing to undo, so undo returns null.
    assertNull(history.undo());
    history.push("B");
    // Pushing the current state again adds no entry, so a single undo goes from B back to A.
    history.push("B");
    assertTrue(history.canUndo());
    assertEquals("A", history.undo());
    assertTrue(history.canRedo());
    // a new state drops the redo tail
    history.push("C");
    assertFalse(history.canRedo());
    assertEquals("A", history.undo());
    assertEquals("C", history.redo());
    // C is the newest state, so there is nothing to redo and redo returns null.
    assertNull(history.redo());
    // Events fire only on changes. Pushing B enables undo, undo to A enables redo and disables
    // undo, pushing C reverses both, and the last undo and redo toggle them again.
    assertEquals(List.of("undo true", "redo true", "undo false", "redo false", "undo true", "redo true", "undo false", "undo true", "redo false"), events);
  }

  @Test
  void aDrawModeOverAStyleKeepsTheOtherFlagsOfThatStyle() {
    // a style that hides texts, as a view's context does, under the wireframe mode
    StyleContext2 hidingTexts = new DelegatingStyle(LayerStyle2.BLACK_STYLE) {
      @Override
      public boolean getBooleanProperty(String id, boolean def) { return "DRAW_TEXT".equals(id) ? false : def; }
    };
    StyleContext2 wireframe = FillMode.Wireframe.apply(hidingTexts);
    // The wireframe mode answers false for the fill-mode flag itself, while DRAW_TEXT still comes
    // from the underlying style.
    assertFalse(wireframe.getBooleanProperty("Draw.FillMode", true));
    assertFalse(wireframe.getBooleanProperty("DRAW_TEXT", true));
  }
}
