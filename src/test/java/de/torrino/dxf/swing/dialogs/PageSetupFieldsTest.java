/*
 * Tests the page setup's length fields and the margins they carry. A LengthField converts its
 * shown number when its unit combo changes and fires UNIT and VALIDITY property changes.
 * PaperFormatPanel and PageSetupPanel report validity as a margin is typed, write a valid margin
 * back into their PostscriptOutputInfo or PsoutSettings, and keep every stored length on a unit
 * switch. The last test stores a named paper and then a user-defined one into a Preferences node
 * and reads the custom one back. Text edits and unit switches in the panel tests run through
 * invokeAndWait on the event thread.
 */
package de.torrino.dxf.swing.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;
import unnamed.PaperSize;

/** The page setup of the export dialog: its length fields and the margins they start with. */
class PageSetupFieldsTest {

  static {
    // as the viewer's start does; PsOutputDialog adds the dialogs' bundle
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
    // Runs once when the class loads, so the bundles are registered before any test builds a
    // panel.
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.dialogs.DialogsResourceBundle");
  }

  @Test
  void lengthFieldConvertsItsNumberWhenTheUnitChangesAndTellsOfItsChanges() throws Exception {
    // shown in millimeter, the second of the default units inch and millimeter
    LengthField field = new LengthField(new PhysicalLength(25.4, LengthUnit.MILLIMETER), LengthUnit.MILLIMETER, LengthField.DEFAULT_UNITS);
    // Each event is recorded as "name newValue" text, so the order of the unit changes can be
    // compared as strings.
    List<String> events = new ArrayList<>();
    field.addPropertyChangeListener(e -> events.add(e.getPropertyName() + " " + e.getNewValue()));
    assertSame(LengthUnit.MILLIMETER, field.getUnit());
    assertEquals(25.4, field.numberField.getValue(), 1e-9);
    // Index 0 of the default units is inch: 25.4 mm / 25.4 gives 1 in the number field.
    field.unitCombo.setSelectedIndex(0);
    assertSame(LengthUnit.INCH, field.getUnit());
    assertEquals(1, field.numberField.getValue(), 1e-9);
    // Back to millimeter: 1 inch × 25.4 shows 25.4 again.
    field.unitCombo.setSelectedIndex(1);
    assertEquals(25.4, field.numberField.getValue(), 1e-9);
    // typing is seen through the caret, which moves on the event thread
    SwingUtilities.invokeAndWait(() -> field.numberField.setText("x"));
    assertFalse(field.isValueValid());
    SwingUtilities.invokeAndWait(() -> field.numberField.setText("10"));
    assertTrue(field.isValueValid());
    // Only the first two events, the two unit switches, are compared exactly; the validity events
    // come after them, so VALIDITY false is only checked for presence.
    assertEquals(List.of("UNIT " + LengthUnit.INCH, "UNIT " + LengthUnit.MILLIMETER), events.subList(0, 2));
    assertTrue(events.contains("VALIDITY false"));
  }

  @Test
  void pageSetupShowsEachMarginInItsOwnField() {
    // Four different margins, so a field wired to the wrong margin would show a wrong number.
    PsoutSettings settings = new PsoutSettings();
    settings.setMarginLeft(new PhysicalLength(10, LengthUnit.MILLIMETER));
    settings.setMarginRight(new PhysicalLength(20, LengthUnit.MILLIMETER));
    settings.setMarginTop(new PhysicalLength(30, LengthUnit.MILLIMETER));
    settings.setMarginBottom(new PhysicalLength(40, LengthUnit.MILLIMETER));
    PageSetupPanel panel = new PageSetupPanel(settings);
    // The expected numbers are the margins converted into the settings' own unit, the unit the
    // panel's fields start in.
    LengthUnit unit = settings.getLengthUnit();
    assertEquals(settings.getMarginLeft().getLength(unit), panel.leftMarginField.numberField.getValue(), 1e-9);
    assertEquals(settings.getMarginRight().getLength(unit), panel.rightMarginField.numberField.getValue(), 1e-9);
    assertEquals(settings.getMarginTop().getLength(unit), panel.topMarginField.numberField.getValue(), 1e-9);
    assertEquals(settings.getMarginBottom().getLength(unit), panel.bottomMarginField.numberField.getValue(), 1e-9);
  }

  @Test
  void paperPanelTellsOfAMarginEditAsItIsTyped() throws Exception {
    PostscriptOutputInfo info = new PostscriptOutputInfo();
    info.setPaperFormat(PaperSize.A4);
    PaperFormatPanel panel = new PaperFormatPanel(info);
    // as SavePostscriptDialog sets its Ok button
    List<Boolean> okStates = new ArrayList<>();
    // Each VALIDITY event records the panel's overall validity, giving the sequence an Ok button
    // would follow.
    panel.addValidityListener(e -> {
      if (e.getPropertyName().equals("VALIDITY")) okStates.add(panel.isFormatValid());
    });
    // The chooser's child 0 is its text field and child 1 its unit combo.
    JTextField left = (JTextField) panel.leftMarginChooser.getComponent(0);
    // Emptying the field makes it invalid: exactly one false is recorded.
    SwingUtilities.invokeAndWait(() -> { left.selectAll(); left.replaceSelection(""); });
    assertEquals(List.of(false), okStates);
    // Typing 5 makes it valid again, and the margin is written into the info as 5 mm.
    SwingUtilities.invokeAndWait(() -> left.replaceSelection("5"));
    assertEquals(List.of(false, true), okStates);
    assertEquals(5, info.getLeftMargin().getLength(LengthUnit.MILLIMETER), 1e-9);
    // inch for all fields: the lengths stay
    SwingUtilities.invokeAndWait(() -> ((JComboBox) panel.leftMarginChooser.getComponent(1)).setSelectedIndex(1));
    assertEquals(5, info.getLeftMargin().getLength(LengthUnit.MILLIMETER), 1e-4);
    assertEquals(210, info.getPaperFormat().getPageWidth().getLength(LengthUnit.MILLIMETER), 1e-4);
  }

  @Test
  void pageSetupTellsOfAMarginAsItIsTypedAndKeepsTheLengthsOnAUnitSwitch() throws Exception {
    PsoutSettings settings = new PsoutSettings();
    settings.setLengthUnit(LengthUnit.MILLIMETER);
    settings.setPaper(unnamed.PaperSize.A4);
    PageSetupPanel panel = new PageSetupPanel(settings);
    // as PsOutputDialog sets its Ok button
    List<Boolean> okStates = new ArrayList<>();
    panel.addChangeListener(e -> {
      if (e.getPropertyName().equals("VALIDITY")) okStates.add(panel.areValuesValid());
    });
    JTextField left = panel.leftMarginField.numberField;
    SwingUtilities.invokeAndWait(() -> { left.selectAll(); left.replaceSelection(""); });
    assertEquals(List.of(false), okStates);
    // With the caret after the 5, typing 0 gives "50"; since the field is already valid, no
    // further VALIDITY event is added.
    SwingUtilities.invokeAndWait(() -> left.replaceSelection("5"));
    SwingUtilities.invokeAndWait(() -> left.replaceSelection("0"));
    assertEquals(List.of(false, true), okStates);
    assertEquals(50, settings.getMarginLeft().getLength(LengthUnit.MILLIMETER), 1e-9);
    // Index 0 switches the field to inch; the panel must stay valid and keep 50 mm, and the
    // untouched right margin must keep its 10 mm.
    SwingUtilities.invokeAndWait(() -> panel.leftMarginField.unitCombo.setSelectedIndex(0));
    assertTrue(panel.areValuesValid());
    assertEquals(true, okStates.get(okStates.size() - 1));
    assertEquals(50, settings.getMarginLeft().getLength(LengthUnit.MILLIMETER), 1e-4);
    assertEquals(10, settings.getMarginRight().getLength(LengthUnit.MILLIMETER), 1e-4);
    assertEquals(210, settings.getPaper().getPageWidth().getLength(LengthUnit.MILLIMETER), 1e-4);
  }

  @Test
  void aUserDefinedPaperStoredAfterANamedOneIsReadBack() throws Exception {
    // A test-only node, removed in the finally block so no stored paper is left behind.
    Preferences prefs = Preferences.userRoot().node("de/torrino/test/paperStore");
    // A paper that is none of the named sizes, 100 mm wide.
    PaperSize custom = new PaperSize(new PhysicalLength(100, LengthUnit.MILLIMETER),
        new PhysicalLength(50, LengthUnit.MILLIMETER), new PhysicalLength(10, LengthUnit.MILLIMETER));
    try {
      PsoutSettings settings = new PsoutSettings();
      settings.setPaper(PaperSize.A4);
      // Saving A4 first and the custom paper second into the same node checks that the later save
      // replaces the named paper, so 100 mm comes back instead of A4's 210.
      settings.save(prefs.node("settings"));
      settings.setPaper(custom);
      settings.save(prefs.node("settings"));
      assertEquals(100, new PsoutSettings(prefs.node("settings")).getPaper().getPageWidth().getLength(LengthUnit.MILLIMETER), 1e-9);
      // The same sequence for PostscriptOutputInfo, which stores through savePreferences.
      PostscriptOutputInfo info = new PostscriptOutputInfo();
      info.setPaperFormat(PaperSize.A4);
      info.savePreferences(prefs.node("info"));
      info.setPaperFormat(custom);
      info.savePreferences(prefs.node("info"));
      assertEquals(100, new PostscriptOutputInfo(prefs.node("info")).getPaperFormat().getPageWidth().getLength(LengthUnit.MILLIMETER), 1e-9);
    } finally {
      prefs.removeNode();
    }
  }
}
