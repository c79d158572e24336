/*
 * Builds a panel that edits the page layout held in a shared info object: a combo of named paper
 * formats, six LengthChooser fields for width, height and the four margins, two alignment combos,
 * two check boxes, a preview beside them and a footnote below. Each control writes its change
 * straight into info through a listener. The left-margin chooser alone offers a unit list; its
 * unit change sets info's measurement unit, and info's "PSOUT.LENGTH_UNIT" event then sets that
 * unit on all six choosers. Picking a named format copies its size into the width and height
 * choosers and into info and locks those two fields; only entry 0, "user defined", lets them be
 * edited.
 */
package de.torrino.dxf.swing.dialogs;

import de.torrino.i18n.I18n;
import de.torrino.i18n.swing.RJCheckBox;
import de.torrino.i18n.swing.RJComboBox;
import de.torrino.i18n.swing.RJLabel;
import de.torrino.i18n.swing.RJPanel;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;
import unnamed.PaperSize;
import unnamed.PageLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * A GUI which presents information about the paper size of a PostScript
 * document.
 */
public class PaperFormatPanel extends RJPanel {
  /**
   * Holds only label strings. Entry 0 is "user defined", and the constructor and setEnabled test
   * for index 0 to decide whether width and height may be edited.
   */
  RJComboBox formatCombo;

  /**
   * Maps each combo label back to its PaperFormatItem, since the combo stores only strings. Labels
   * must be unique: a repeated label would replace the earlier item in the map.
   */
  Map formatMap = new HashMap();

  /**
   * Fixed-unit choosers, built with info's measurement unit; they can be edited only while "user
   * defined" is selected.
   */
  LengthChooser widthChooser, heightChooser;
  /**
   * The left chooser is built with the DEFAULT_UNITS list and shows a unit combo; the other three
   * use one fixed unit. Each one's VALUE event sets the matching margin in info.
   */
  LengthChooser leftMarginChooser, rightMarginChooser;
  LengthChooser topMarginChooser, bottomMarginChooser;
  private PaperPreviewArea previewArea;
  /**
   * Selection indices 0, 1 and 2 map to the alignment values -1, 0 and 1 stored in info.
   */
  RJComboBox horizontalAlignCombo,
        verticalAlignCombo;

  RJCheckBox rotateCheck, monochromeCheck;

  /**
   * Pairs a combo label with its layout; a null layout marks the user-defined entry. toString
   * returns the label, so the label is also the formatMap key.
   */
  private static final class PaperFormatItem {
    PageLayout paperFormat;
    private String label;
    public PaperFormatItem(String label, PageLayout paperFormat) {
      this.label = label;
      this.paperFormat = paperFormat;
    }
    public final String toString() { return label; }
  }


  /**
   * The format combo is filled and its initial selection matched before its listener is attached,
   * and the choosers are created after it. Setting the selection earlier therefore never reaches
   * widthChooser or heightChooser, which are still null at that point.
   */
  public PaperFormatPanel(final PostscriptOutputInfo info) {
    super(new BorderLayout());

    final RJPanel panel = new RJPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(2,10,2,10));
    add(panel, BorderLayout.WEST);

    this.formatCombo = new RJComboBox();
    // Must stay first so that it sits at index 0, the index every "user defined" check relies on.
    addFormat(new PaperFormatItem("user defined", null));
    addFormat(new PaperFormatItem("Letter/US (portrait)", PaperSize.LETTER));
    addFormat(new PaperFormatItem("Letter/US (landscape)", PaperSize.LETTER.rotated()));
    addFormat(new PaperFormatItem("Legal/US (portrait)", PaperSize.LEGAL));
    addFormat(new PaperFormatItem("Legal/US (landscape)", PaperSize.LEGAL.rotated()));
    addFormat(new PaperFormatItem("Executive/US (portrait)", PaperSize.EXECUTIVE));
    addFormat(new PaperFormatItem("Executive/US (landscape)", PaperSize.EXECUTIVE.rotated()));
    addFormat(new PaperFormatItem("Tabloid/US (portrait)", PaperSize.TABLOID));
    addFormat(new PaperFormatItem("Tabloid/US (landscape)", PaperSize.TABLOID.rotated()));
    addFormat(new PaperFormatItem("A4 (portrait)", PaperSize.A4));
    addFormat(new PaperFormatItem("A4 (landscape)", PaperSize.A4.rotated()));
    addFormat(new PaperFormatItem("A3 (portrait)", PaperSize.A3));
    addFormat(new PaperFormatItem("A3 (landscape)", PaperSize.A3.rotated()));
    addFormat(new PaperFormatItem("A2 (portrait)", PaperSize.A2));
    addFormat(new PaperFormatItem("A2 (landscape)", PaperSize.A2.rotated()));
    addFormat(new PaperFormatItem("A1 (portrait)", PaperSize.A1));
    addFormat(new PaperFormatItem("A1 (landscape)", PaperSize.A1.rotated()));
    addFormat(new PaperFormatItem("A0 (portrait)", PaperSize.A0));
    addFormat(new PaperFormatItem("A0 (landscape)", PaperSize.A0.rotated()));
    addFormat(new PaperFormatItem("B5 (portrait)", PaperSize.B5));
    addFormat(new PaperFormatItem("B5 (landscape)", PaperSize.B5.rotated()));
    addFormat(new PaperFormatItem("B4 (portrait)", PaperSize.B4));
    addFormat(new PaperFormatItem("B4 (landscape)", PaperSize.B4.rotated()));
    addFormat(new PaperFormatItem("B3 (portrait)", PaperSize.B3));
    addFormat(new PaperFormatItem("B3 (landscape)", PaperSize.B3.rotated()));
    addFormat(new PaperFormatItem("B2 (portrait)", PaperSize.B2));
    addFormat(new PaperFormatItem("B2 (landscape)", PaperSize.B2.rotated()));
    addFormat(new PaperFormatItem("B1 (portrait)", PaperSize.B1));
    addFormat(new PaperFormatItem("B1 (landscape)", PaperSize.B1.rotated()));
    addFormat(new PaperFormatItem("B0 (portrait)", PaperSize.B0));
    addFormat(new PaperFormatItem("B0 (landscape)", PaperSize.B0.rotated()));
    // Falls back to "user defined" when info's layout matches no named format.
    formatCombo.setSelectedIndex(0);
    // now try to match paper format
    String paperName;
    // With no layout name the selection stays at entry 0. Otherwise the scan runs from the last
    // item down and stops at the first match, so if several layouts report the same name, the one
    // added last wins.
    if ((paperName = info.getPaperFormat().getName()) != null) {
      for (int i = formatCombo.getItemCount() - 1; i >= 0; i--) {
        PageLayout format;
        // Entry 0 has a null layout, so the null test skips it before any name comparison.
        if (((format = ((PaperFormatItem)formatMap.get(formatCombo.getChoiceAt(i))).paperFormat) != null) && paperName.equals(format.getName())) {
          formatCombo.setSelectedIndex(i);
          break;
        }
      }
    }
    formatCombo.addItemListener(new ItemListener() {
      public final void itemStateChanged(ItemEvent event) {
        PaperFormatItem item;
        boolean userDefined;
        // The selection is read anew on every event, so the deselect and select events of one
        // change just repeat the same work. For a named format, info is set last, from the named
        // layout plus info's current margins, so it ends on the exact named size whatever the
        // choosers report while their values are set.
        if ((userDefined = ((item = (PaperFormatItem)formatMap.get(formatCombo.getSelectedChoice())).paperFormat == null)) == false) {
          widthChooser.setLength(item.paperFormat.getPageWidth());
          heightChooser.setLength(item.paperFormat.getPageHeight());
          info.setPaperFormat(new PaperSize(item.paperFormat,
                                                        info.getLeftMargin(),
                                                        info.getRightMargin(),
                                                        info.getTopMargin(),
                                                        info.getBottomMargin()));
        }
        // Width and height become editable only for "user defined"; any named format locks them.
        widthChooser.setEnabled(userDefined);
        heightChooser.setEnabled(userDefined);
      }
    });

    widthChooser = new LengthChooser(info.getPaperFormat().getPageWidth(), info.getMeasurementUnit());
    widthChooser.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(LengthChooser.PROPERTY_VALUE)) {
          PageLayout oldFormat;
          PageLayout newFormat;

          oldFormat = info.getPaperFormat();
          // Only the width is replaced; height and all four margins are copied from info's current
          // layout into the new PaperSize. For example, editing 210 to 200 keeps the old height
          // and margins and stores a 200-wide page in the chooser's unit.
          info.setPaperFormat(newFormat = new PaperSize((PhysicalLength)event.getNewValue(),
                                                        oldFormat.getPageHeight(),
                                                        oldFormat.getLeftMargin(),
                                                        oldFormat.getRightMargin(),
                                                        oldFormat.getTopMargin(),
                                                        oldFormat.getBottomMargin()));
        }
      }
    });
    // Matches the lock state to the format found above, because the combo listener only runs on
    // later changes.
    widthChooser.setEnabled(formatCombo.getSelectedIndex() == 0);

    heightChooser = new LengthChooser(info.getPaperFormat().getPageHeight(), info.getMeasurementUnit());
    heightChooser.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(LengthChooser.PROPERTY_VALUE)) {
          PageLayout oldFormat;
          PageLayout newFormat;

          oldFormat = info.getPaperFormat();
          // Mirror of the width listener: only the height is replaced, and the rest comes from
          // info's current layout.
          info.setPaperFormat(newFormat = new PaperSize(oldFormat.getPageWidth(),
                                                        (PhysicalLength)event.getNewValue(),
                                                        oldFormat.getLeftMargin(),
                                                        oldFormat.getRightMargin(),
                                                        oldFormat.getTopMargin(),
                                                        oldFormat.getBottomMargin()));
        }
      }
    });
    heightChooser.setEnabled(formatCombo.getSelectedIndex() == 0);
    
    // The only chooser built with a unit list. Its UNIT event goes to info rather than to the
    // other choosers; they follow through the info listener below.
    leftMarginChooser = new LengthChooser(info.getLeftMargin(), info.getMeasurementUnit(), LengthChooser.DEFAULT_UNITS);
    leftMarginChooser.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(LengthChooser.PROPERTY_VALUE)) {
          info.setLeftMargin((PhysicalLength)event.getNewValue());
        } else if (event.getPropertyName().equals(LengthChooser.PROPERTY_UNIT)) {
          // The event's new value is the LengthUnit now selected in this chooser's combo.
          LengthUnit newUnit = (LengthUnit)event.getNewValue();
          info.setMeasurementUnit(newUnit);
        }
      }
    });

    rightMarginChooser = new LengthChooser(info.getRightMargin(), info.getMeasurementUnit());
    rightMarginChooser.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(LengthChooser.PROPERTY_VALUE)) {
          info.setRightMargin((PhysicalLength)event.getNewValue());
        }
      }
    });

    topMarginChooser = new LengthChooser(info.getTopMargin(), info.getMeasurementUnit());
    topMarginChooser.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(LengthChooser.PROPERTY_VALUE)) {
          info.setTopMargin((PhysicalLength)event.getNewValue());
        }
      }
    });

    bottomMarginChooser = new LengthChooser(info.getBottomMargin(), info.getMeasurementUnit());
    bottomMarginChooser.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(LengthChooser.PROPERTY_VALUE)) {
          info.setBottomMargin((PhysicalLength)event.getNewValue());
        }
      }
    });

    // For a fixed-unit chooser, setUnit converts the shown number into the new unit, so 25.4 in
    // millimeters becomes 1 in inches. For the left-margin chooser, the unit it has just reported
    // is already in its list, so setUnit only selects that entry.
    info.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("PSOUT.LENGTH_UNIT")) {
          LengthUnit unit = (LengthUnit)event.getNewValue();
          widthChooser.setUnit(unit);
          heightChooser.setUnit(unit);
          leftMarginChooser.setUnit(unit);
          rightMarginChooser.setUnit(unit);
          topMarginChooser.setUnit(unit);
          bottomMarginChooser.setUnit(unit);
        }
      }
    });

    // Starts from info's flag; after that each toggle is written back to info.
    rotateCheck = new RJCheckBox("rotate image", info.isRotated());
    rotateCheck.addItemListener(new ItemListener() {
      public final void itemStateChanged(ItemEvent event) {
        info.setRotated(rotateCheck.isSelected());
      }
    });

    monochromeCheck = new RJCheckBox("paint monochrome", info.isMonochrome());
    monochromeCheck.addItemListener(new ItemListener() {
      public final void itemStateChanged(ItemEvent event) {
        info.setMonochrome(monochromeCheck.isSelected());
      }
    });

    horizontalAlignCombo = new RJComboBox();
    horizontalAlignCombo.addChoice("Left");
    horizontalAlignCombo.addChoice("Center");
    horizontalAlignCombo.addChoice("Right");
    horizontalAlignCombo.addItemListener(new ItemListener() {
      public final void itemStateChanged(ItemEvent event) {
        // Zero is kept for any index outside 0 to 2, for example -1 when nothing is selected, so
        // such a case maps to center.
        int value = 0;
        switch (horizontalAlignCombo.getSelectedIndex()) {
          case 0 : value = -1; break;
          case 1 : value =  0; break;
          case 2 : value =  1; break;
          default                  : break;
        }
        info.setHorizontalAlignment(value);
      }
    });
    // Inverts the listener's mapping by adding 1: -1 gives index 0 (Left), 0 gives 1 and 1 gives
    // 2. The listener is already attached, so if this call changes the selection it writes the
    // same value back into info.
    horizontalAlignCombo.setSelectedIndex(info.getHorizontalAlignment() + 1);

    verticalAlignCombo = new RJComboBox();
    verticalAlignCombo.addChoice("Top");
    verticalAlignCombo.addChoice("Center");
    verticalAlignCombo.addChoice("Bottom");
    verticalAlignCombo.addItemListener(new ItemListener() {
      public final void itemStateChanged(ItemEvent event) {
        int value = 0;
        switch (verticalAlignCombo.getSelectedIndex()) {
          case 0 : value = -1; break;
          case 1 : value =  0; break;
          case 2 : value =  1; break;
          default                  : break;
        }
        info.setVerticalAlignment(value);
      }
    });
    // Same inversion as above, with -1 meaning Top and 1 meaning Bottom.
    verticalAlignCombo.setSelectedIndex(info.getVerticalAlignment() + 1);


    //
    // Layout the panel
    //
    GridBagLayout gbl = new GridBagLayout();
    RJLabel label;
    // One constraints object is shared by every component. GridBagLayout.setConstraints stores a
    // copy, so changing fill and gridwidth after each call does not alter components that are
    // already placed.
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.insets = new Insets(4,4,4,4);

    panel.setLayout(gbl);

    // Each row places a label that ends one cell before the row's end, with no fill, then a
    // control that takes the rest of the row and fills it horizontally. fill and gridwidth are
    // reset before every component because the shared object still holds the previous component's
    // values.
    label = new RJLabel("Paper format:");
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(formatCombo, gbc);
    panel.add(formatCombo);

    label = new RJLabel("Paper width:");
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(widthChooser, gbc);
    panel.add(widthChooser);

    label = new RJLabel("Paper height:");
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(heightChooser, gbc);
    panel.add(heightChooser);

    label = new RJLabel("Left margin:");
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(leftMarginChooser, gbc);
    panel.add(leftMarginChooser);

    label = new RJLabel("Right margin:");
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(rightMarginChooser, gbc);
    panel.add(rightMarginChooser);

    label = new RJLabel("Top margin:");
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(topMarginChooser, gbc);
    panel.add(topMarginChooser);

    label = new RJLabel("Bottom margin:");
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(bottomMarginChooser, gbc);
    panel.add(bottomMarginChooser);

    label = new RJLabel("Horizontal alignment:");
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(horizontalAlignCombo, gbc);
    panel.add(horizontalAlignCombo);

    label = new RJLabel("Vertical alignment:");
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(label, gbc);
    panel.add(label);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(verticalAlignCombo, gbc);
    panel.add(verticalAlignCombo);

    // Each check box spans a whole row, so the two stack under the chooser rows.
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(rotateCheck, gbc);
    panel.add(rotateCheck);
    gbl.setConstraints(monochromeCheck, gbc);
    panel.add(monochromeCheck);

    //
    // paper preview
    //
    previewArea = new PaperPreviewArea(info);
    // The preview takes the CENTER of the outer BorderLayout, and the control grid sits to its
    // WEST.
    previewArea.setBorder(BorderFactory.createLoweredBevelBorder());
    add(BorderLayout.CENTER, previewArea);

    {
      JTextArea ta;

      // The footnote text is formatted with the localized name of the rotate action. It is made
      // read-only and given the panel's background so it reads as a label.
      ta = new JTextArea(I18n.format("Format Footnote", I18n.getString("rotate image-NAME[ACTION]")), 2, 40);
      ta.setEditable(false);
      ta.setBackground(getBackground());
      add(ta, BorderLayout.SOUTH);
      ta.setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 8));
    }
  }

  /**
   * Puts the item into the map and its label into the combo under the same string, so a combo
   * selection always finds its item.
   */
  private void addFormat(PaperFormatItem format) {
    formatMap.put(format.toString(), format);
    formatCombo.addChoice(format.toString());
  }

  /**
   * True only when all six choosers hold a valid number; the combos and check boxes are not
   * checked.
   */
  public boolean isFormatValid() {
    if (widthChooser.isLengthValid()
      && heightChooser.isLengthValid()
      && leftMarginChooser.isLengthValid()
      && rightMarginChooser.isLengthValid()
      && topMarginChooser.isLengthValid()
      && bottomMarginChooser.isLengthValid()
      ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The listener is added to all six choosers and receives every event they fire, VALUE and UNIT
   * as well as VALIDITY, with the firing chooser as source. A caller that wants validity alone
   * must filter by property name.
   */
  public void addValidityListener(PropertyChangeListener listener) {
    widthChooser.addPropertyChangeListener(listener);
    heightChooser.addPropertyChangeListener(listener);
    leftMarginChooser.addPropertyChangeListener(listener);
    rightMarginChooser.addPropertyChangeListener(listener);
    topMarginChooser.addPropertyChangeListener(listener);
    bottomMarginChooser.addPropertyChangeListener(listener);
  }

  /**
   * Each chooser removes at most one registration, so a listener added twice must be removed
   * twice.
   */
  public void removeValidityListener(PropertyChangeListener listener) {
    widthChooser.removePropertyChangeListener(listener);
    heightChooser.removePropertyChangeListener(listener);
    leftMarginChooser.removePropertyChangeListener(listener);
    rightMarginChooser.removePropertyChangeListener(listener);
    topMarginChooser.removePropertyChangeListener(listener);
    bottomMarginChooser.removePropertyChangeListener(listener);
  }

  /**
   * Enables or disables this panel and its paper size choosers.
   */
  public void setEnabled(boolean enabled) {

    // Only width and height are switched. Enabling turns them on only while "user defined" is selected.
    widthChooser.setEnabled(enabled && formatCombo.getSelectedIndex() == 0);
    heightChooser.setEnabled(enabled && formatCombo.getSelectedIndex() == 0);
    super.setEnabled(enabled);
  }
}
