/*
 * Builds the page setup panel: paper format, size, margin, alignment and option controls on the
 * left, a preview in the centre and a footnote below. Each control gets a listener that writes its
 * changes into the shared settings object, and a unit listener on the settings converts the length
 * fields. The format combo and a map keyed by display name hold the same entries, so the selected
 * choice string finds its PaperFormat. Entry 0 has no layout and stands for a user-defined size,
 * and only that entry unlocks the width and height fields.
 */
package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

import de.torrino.i18n.I18n;
import unnamed.BasePanel;
import unnamed.LocalizedLabel;
import de.torrino.i18n.swing.RJComboBox;
import unnamed.PageLayout;
import de.torrino.i18n.swing.RJCheckBox;

import static unnamed.PaperSize.*;

/**
 * The page setup settings panel.
 * <p>
 * It is the purpose of this panel to combine
 * the common functions of a page setup dialog
 * with the preview.
 *
 */
public final class PageSetupPanel extends BasePanel {
  /**
   * Its choices are format display names; entry 0 is the user-defined format.
   */
  final RJComboBox paperFormatCombo;
  /**
   * Maps each display name to its PaperFormat. It is filled only by addFormat, so every combo
   * choice has a key here.
   */
  final Map           formatsByName = new HashMap();
  /**
   * Width and height use a fixed unit that follows the settings. They are editable only while the
   * user-defined format is selected.
   */
  final LengthField   widthField;
  final LengthField   heightField;
  /**
   * Only the left margin field has the default unit list; the right, top and bottom fields have a
   * fixed unit.
   */
  final LengthField   leftMarginField;
  final LengthField   rightMarginField;
  final LengthField   topMarginField;
  final LengthField   bottomMarginField;
  /**
   * Each alignment combo holds three entries, which its listener maps to -1, 0 and +1.
   */
  final RJComboBox     horizontalAlignCombo;
  final RJComboBox     verticalAlignCombo;
  /**
   * Both check boxes write their state straight into the settings on every change.
   */
  final RJCheckBox    rotateCheck;
  final RJCheckBox    monochromeCheck;

  /**
   * Initialize the page setup preview including
   * all the button functionality.
   */
  public PageSetupPanel(PsoutSettings settings) {
    // The outer border layout puts the controls in the west, the preview in the centre and the
    // footnote in the south.
    super(new BorderLayout());
    BasePanel panel = new BasePanel();
    panel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
    add(panel, "West");
    paperFormatCombo = new RJComboBox();
    // This must stay the first entry and keep a null layout. The initial enabled state of width
    // and height, the setEnabled override and PaperFormatListener all treat index 0 or a null
    // layout as the editable case.
    addFormat(new PaperFormat("user defined", null));
    addFormat(new PaperFormat("Letter/US (portrait)", LETTER));
    // Each landscape entry reuses the portrait size through rotated(), giving one pair per
    // standard size.
    addFormat(new PaperFormat("Letter/US (landscape)", LETTER.rotated()));
    addFormat(new PaperFormat("Legal/US (portrait)", LEGAL));
    addFormat(new PaperFormat("Legal/US (landscape)", LEGAL.rotated()));
    addFormat(new PaperFormat("Executive/US (portrait)", EXECUTIVE));
    addFormat(new PaperFormat("Executive/US (landscape)", EXECUTIVE.rotated()));
    addFormat(new PaperFormat("Tabloid/US (portrait)", TABLOID));
    addFormat(new PaperFormat("Tabloid/US (landscape)", TABLOID.rotated()));
    addFormat(new PaperFormat("A4 (portrait)", A4));
    addFormat(new PaperFormat("A4 (landscape)", A4.rotated()));
    addFormat(new PaperFormat("A3 (portrait)", A3));
    addFormat(new PaperFormat("A3 (landscape)", A3.rotated()));
    addFormat(new PaperFormat("A2 (portrait)", A2));
    addFormat(new PaperFormat("A2 (landscape)", A2.rotated()));
    addFormat(new PaperFormat("A1 (portrait)", A1));
    addFormat(new PaperFormat("A1 (landscape)", A1.rotated()));
    addFormat(new PaperFormat("A0 (portrait)", A0));
    addFormat(new PaperFormat("A0 (landscape)", A0.rotated()));
    addFormat(new PaperFormat("B5 (portrait)", B5));
    addFormat(new PaperFormat("B5 (landscape)", B5.rotated()));
    addFormat(new PaperFormat("B4 (portrait)", B4));
    addFormat(new PaperFormat("B4 (landscape)", B4.rotated()));
    addFormat(new PaperFormat("B3 (portrait)", B3));
    addFormat(new PaperFormat("B3 (landscape)", B3.rotated()));
    addFormat(new PaperFormat("B2 (portrait)", B2));
    addFormat(new PaperFormat("B2 (landscape)", B2.rotated()));
    addFormat(new PaperFormat("B1 (portrait)", B1));
    addFormat(new PaperFormat("B1 (landscape)", B1.rotated()));
    addFormat(new PaperFormat("B0 (portrait)", B0));
    addFormat(new PaperFormat("B0 (landscape)", B0.rotated()));
    // Starts on the user-defined entry, which stays selected if the stored paper has no name or no
    // layout name matches it.
    paperFormatCombo.setSelectedIndex(0);
    // The stored name may be null, which is why the search below is guarded.
    String  paperName = settings.getPaper().getName();
    if (paperName != null) {
      // The search runs from the last entry down and stops at the first match, so if two layouts
      // share a name the higher index wins. Entry 0 is passed over by the null check.
      for (int i = paperFormatCombo.getItemCount() - 1; i >= 0; i--) {
        PageLayout layout = ((PaperFormat) formatsByName.get(paperFormatCombo.getChoiceAt(i))).format;
        if (layout != null) {
          if (paperName.equals(layout.getName())) {
            paperFormatCombo.setSelectedIndex(i);
            break;
          }
        }
      }
    }
    // Registered only after the initial selection, so choosing the stored format above does not
    // run the listener. The listener reads widthField and heightField, which are still unassigned
    // at that point.
    paperFormatCombo.addItemListener(new PaperFormatListener(this, settings));
    // The fields start in the settings' unit. Their VALUE events carry a PhysicalLength in that
    // unit, and the size listeners store it in the settings paper.
    widthField = new LengthField(settings.getPaper().getPageWidth(), settings.getLengthUnit());
    widthField.addPropertyChangeListener(new PaperWidthListener(this, settings));
    // A named format fixes the size, so these fields start disabled unless entry 0 is selected.
    widthField.setEnabled(paperFormatCombo.getSelectedIndex() == 0);
    heightField = new LengthField(settings.getPaper().getPageHeight(), settings.getLengthUnit());
    heightField.addPropertyChangeListener(new PaperHeightListener(this, settings));
    heightField.setEnabled(paperFormatCombo.getSelectedIndex() == 0);
    // Passing DEFAULT_UNITS gives this field a unit combo. Its UNIT events reach
    // LeftMarginListener, which stores the new unit in the settings.
    leftMarginField = new LengthField(settings.getMarginLeft(), settings.getLengthUnit(), LengthField.DEFAULT_UNITS);
    leftMarginField.addPropertyChangeListener(new LeftMarginListener(this, settings));
    // The right, top and bottom fields started with the left margin (copied line); each shows its own now.
    rightMarginField = new LengthField(settings.getMarginRight(), settings.getLengthUnit());
    rightMarginField.addPropertyChangeListener(new RightMarginListener(this, settings));
    topMarginField = new LengthField(settings.getMarginTop(), settings.getLengthUnit());
    topMarginField.addPropertyChangeListener(new TopMarginListener(this, settings));
    bottomMarginField = new LengthField(settings.getMarginBottom(), settings.getLengthUnit());
    bottomMarginField.addPropertyChangeListener(new BottomMarginListener(this, settings));
    // Subscribes to the settings so that a change of their length unit is pushed to all six length
    // fields.
    settings.addPropertyChangeListener(new LengthUnitListener(this));
    // Each box starts from the stored flag, and its listener is added only afterwards, so the
    // initial state writes nothing back.
    rotateCheck = new RJCheckBox("rotate image", settings.isRotation());
    rotateCheck.addItemListener(new RotationListener(this, settings));
    monochromeCheck = new RJCheckBox("paint monochrome", settings.isMonochrome());
    monochromeCheck.addItemListener(new MonochromeListener(this, settings));
    horizontalAlignCombo = new RJComboBox();
    horizontalAlignCombo.addChoice("Left");
    horizontalAlignCombo.addChoice("Center");
    horizontalAlignCombo.addChoice("Right");
    // Here the listener is registered before the stored alignment is selected, so a selection that
    // changes the combo also writes the mapped value back. The stored value plus one gives the
    // index; for example, -1 selects index 0, Left.
    horizontalAlignCombo.addItemListener(new HorizontalAlignmentListener(this, settings));
    horizontalAlignCombo.setSelectedIndex(settings.getHorizontalAlignment() + 1);
    verticalAlignCombo = new RJComboBox();
    verticalAlignCombo.addChoice("Top");
    verticalAlignCombo.addChoice("Center");
    verticalAlignCombo.addChoice("Bottom");
    verticalAlignCombo.addItemListener(new VerticalAlignmentListener(this, settings));
    verticalAlignCombo.setSelectedIndex(settings.getVerticalAlignment() + 1);
    // Each row is a label with RELATIVE width followed by a control with REMAINDER, which ends the
    // row. One constraints object is reused because setConstraints keeps a copy, so later changes
    // to fill and gridwidth do not affect components already placed.
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints con = new GridBagConstraints();
    con.insets = new Insets(4, 4, 4, 4);
    panel.setLayout(layout);
    LocalizedLabel label = new LocalizedLabel("Paper format:");
    con.anchor = GridBagConstraints.WEST;
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(paperFormatCombo, con);
    panel.add(paperFormatCombo);
    label = new LocalizedLabel("Paper width:");
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(widthField, con);
    panel.add(widthField);
    label = new LocalizedLabel("Paper height:");
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(heightField, con);
    panel.add(heightField);
    label = new LocalizedLabel("Left margin:");
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(leftMarginField, con);
    panel.add(leftMarginField);
    label = new LocalizedLabel("Right margin:");
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(rightMarginField, con);
    panel.add(rightMarginField);
    label = new LocalizedLabel("Top margin:");
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(topMarginField, con);
    panel.add(topMarginField);
    label = new LocalizedLabel("Bottom margin:");
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(bottomMarginField, con);
    panel.add(bottomMarginField);
    label = new LocalizedLabel("Horizontal alignment:");
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(horizontalAlignCombo, con);
    panel.add(horizontalAlignCombo);
    label = new LocalizedLabel("Vertical alignment:");
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label, con);
    panel.add(label);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(verticalAlignCombo, con);
    panel.add(verticalAlignCombo);
    // The two check boxes each fill a row of their own, left aligned and not stretched.
    con.fill = GridBagConstraints.NONE;
    con.anchor = GridBagConstraints.WEST;
    con.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(rotateCheck, con);
    panel.add(rotateCheck);
    layout.setConstraints(monochromeCheck, con);
    panel.add(monochromeCheck);
    // The preview gets the same settings object that all the listeners above write to.
    PsoutPreview preview = new PsoutPreview(settings);
    preview.setBorder(BorderFactory.createLoweredBevelBorder());
    add("Center", preview);
    // The footnote is a localized pattern with another localized string filled in, shown in 2 rows
    // of 40 columns.
    JTextArea footnote = new JTextArea(
        I18n.format("Format Footnote", I18n.getString("rotate image-NAME[ACTION]")),
        2,
        40);
    footnote.setEditable(false);
    // It is read-only and takes the panel's background colour, so it shows as a note rather than
    // an input field.
    footnote.setBackground(getBackground());
    add(footnote, "South");
    footnote.setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 8));
  }

  /**
   * The display name is both the map key and the combo choice. Names must be unique, because a
   * repeated name would replace the earlier map entry while both choices stayed in the combo.
   */
  private void addFormat(PaperFormat format) {
    formatsByName.put(format.toString(), format);
    paperFormatCombo.addChoice(format.toString());
  }

  /**
   * Returns true if all values are valid.
   * @return {@code true} if all field are valid
   */
  public final boolean areValuesValid() {
    // Only the six length fields are checked, and the check stops at the first invalid one.
    return widthField.isValueValid()
      && heightField.isValueValid()
      && leftMarginField.isValueValid()
      && rightMarginField.isValueValid()
      && topMarginField.isValueValid()
      && bottomMarginField.isValueValid();
  }

  /**
   * Registers the same listener to all fields.
   * @param listener the listener to be registered
   */
  public final void addChangeListener(PropertyChangeListener listener) {
    // The listener gets each field's VALIDITY, VALUE and UNIT events, and the event source is the
    // sending LengthField.
    widthField.addPropertyChangeListener(listener);
    heightField.addPropertyChangeListener(listener);
    leftMarginField.addPropertyChangeListener(listener);
    rightMarginField.addPropertyChangeListener(listener);
    topMarginField.addPropertyChangeListener(listener);
    bottomMarginField.addPropertyChangeListener(listener);
  }

  /* (non-Javadoc)
   * @see java.awt.Component#setEnabled(boolean)
   */
  @Override
  public final void setEnabled(boolean enabled) {
    // The size fields are enabled only if the panel is enabled and the user-defined entry is
    // selected. This override leaves the other children as they are.
    widthField.setEnabled(enabled && paperFormatCombo.getSelectedIndex() == 0);
    heightField.setEnabled(enabled && paperFormatCombo.getSelectedIndex() == 0);
    super.setEnabled(enabled);
  }

  /**
   * Respond to changes of the left margin edit field.
   *
   */
  static final class LeftMarginListener implements PropertyChangeListener {
    private PsoutSettings settings;

    LeftMarginListener(PageSetupPanel owner, PsoutSettings settings) {
      super();
      this.settings = settings;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
      // VALUE carries a PhysicalLength in the field's current unit, and it is stored as it is.
      if (evt.getPropertyName().equals("VALUE")) {
        settings.setMarginLeft((PhysicalLength) evt.getNewValue());
      } else if (evt.getPropertyName().equals("UNIT")) {
        // Only this field offers a unit list; the other fields follow the settings' unit.
        settings.setLengthUnit((LengthUnit) evt.getNewValue());
      }
    }
  }

  /**
   * Respond to changes of the right margin edit field.
   *
   */
  static final class RightMarginListener implements PropertyChangeListener {
    private PsoutSettings settings;

    RightMarginListener(PageSetupPanel owner, PsoutSettings settings) {
      super();
      this.settings = settings;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
      // Only VALUE is handled. Since VALUE fires only for a valid number, an invalid entry leaves
      // the stored margin at its last valid value.
      if (evt.getPropertyName().equals("VALUE")) {
        settings.setMarginRight((PhysicalLength) evt.getNewValue());
      }
    }
  }

  /**
   * Respond to changes of the top margin edit field.
   *
   */
  static final class TopMarginListener implements PropertyChangeListener {
    private PsoutSettings settings;

    TopMarginListener(PageSetupPanel owner, PsoutSettings settings) {
      super();
      this.settings = settings;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("VALUE")) {
        settings.setMarginTop((PhysicalLength) evt.getNewValue());
      }
    }
  }

  /**
   * Respond to changes of the bottom margin edit field.
   *
   */
  static final class BottomMarginListener implements PropertyChangeListener {
    private PsoutSettings settings;

    BottomMarginListener(PageSetupPanel owner, PsoutSettings settings) {
      super();
      this.settings = settings;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("VALUE")) {
        settings.setMarginBottom((PhysicalLength) evt.getNewValue());
      }
    }
  }

  /**
   * Respond to changes of the rotation check box.
   *
   */
  static final class RotationListener implements ItemListener {
    private PageSetupPanel owner;
    private PsoutSettings settings;

    RotationListener(PageSetupPanel owner, PsoutSettings settings) {
      super();
      this.owner = owner;
      this.settings = settings;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
      // Reads the box's current state rather than the event, so both selection and deselection
      // events store the right flag.
      settings.setRotation(owner.rotateCheck.isSelected());
    }
  }

  /**
   * Respond to changes of the monochrome check box.
   *
   */
  static final class MonochromeListener implements ItemListener {
    private PageSetupPanel owner;
    private PsoutSettings settings;

    MonochromeListener(PageSetupPanel owner, PsoutSettings settings) {
      super();
      this.owner = owner;
      this.settings = settings;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
      settings.setMonochrome(owner.monochromeCheck.isSelected());
    }
  }

  /**
   * Respond to changes of the horizontal alignment combo box.
   *
   */
  static final class HorizontalAlignmentListener implements ItemListener {
    private PageSetupPanel owner;
    private PsoutSettings settings;

    HorizontalAlignmentListener(PageSetupPanel owner, PsoutSettings settings) {
      super();
      this.owner = owner;
      this.settings = settings;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
      // Maps the indices 0, 1 and 2 to -1, 0 and +1; no selection counts as centered.
      int value = 0;
      switch (owner.horizontalAlignCombo.getSelectedIndex()) {
        case 0: value = -1; break;
        case 2: value = 1; break;
        default: break;
      }
      settings.setHorizontalAlignment(value);
    }
  }

  /**
   * Respond to changes of the vertical alignment combo box.
   *
   */
  static final class VerticalAlignmentListener implements ItemListener {
    private PageSetupPanel owner;
    private PsoutSettings settings;

    VerticalAlignmentListener(PageSetupPanel owner, PsoutSettings settings) {
      super();
      this.owner = owner;
      this.settings = settings;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
      // Maps the indices 0, 1 and 2 to -1, 0 and +1; no selection counts as centered.
      int value = 0;
      switch (owner.verticalAlignCombo.getSelectedIndex()) {
        case 0: value = -1; break;
        case 2: value = 1; break;
        default: break;
      }
      settings.setVerticalAlignment(value);
    }
  }
}
