package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import de.torrino.gimmicks.swing.DoubleTextField;
import unnamed.BasePanel;

/**
 * This class displays a numeric value along with an unit.
 * <p>
 * It is possible to choose only one possible unit - in this case, the "unit" is
 * a label instead of an combo box.
 *
 */
public final class LengthField extends BasePanel {
  /** The default units, inch and millimeter. */
  public final static LengthUnit[] DEFAULT_UNITS = new LengthUnit[] {LengthUnit.INCH, LengthUnit.MILLIMETER};

  DoubleTextField numberField;
  JComboBox unitCombo;
  /**
   * Index into units of the unit the number is shown in. It stays 0 for the fixed-unit field.
   */
  int selectedUnitIndex;
  private JLabel unitLabel;

  /**
   * units[i] belongs to combo item i. setUnit keeps both in step when it appends a unit.
   */
  LengthUnit[] units;
  /**
   * Last valid number in the current unit, used to detect real value changes.
   */
  double value;
  boolean valid;
  /**
   * Created when the first listener is registered; until then no events are fired.
   */
  private PropertyChangeSupport changeSupport = null;

  /**
   * Creates a new LengthField with 0 value and two selectable unit, Inch and Metric
   */
  public LengthField() {
    this(PhysicalLength.NULL, DEFAULT_UNITS[0], DEFAULT_UNITS);
  }

  /**
   * Converts the initial length into the initial unit and seeds valid from the field, so the first
   * event fires VALIDITY only on a real change.
   */
  private void init(PhysicalLength l, LengthUnit u) {
    value = l.getLength(u);
    numberField = new DoubleTextField(value);
    numberField.addPropertyChangeListener(new CaretChangeHandler(this));
    add("Center", numberField);
    valid = numberField.isValueValid();
  }

  /**
   * Creates a new LengthField with a fix unit.
   * 
   * @param l the initial value
   * @param u the used unit
   */
  public LengthField(PhysicalLength l, LengthUnit u) {
    super(new BorderLayout());
    units = new LengthUnit[] {u};
    init(l, u);
    unitLabel = new JLabel(u.toString());
    add("East", unitLabel);
  }

  /**
   * Creates a new LengthField with optional different units.
   * 
   * @param l the initial value
   * @param u the initial unit
   * @param possibleUnits the possible units to chose from
   */
  public LengthField(PhysicalLength l, LengthUnit u, LengthUnit... possibleUnits) {
    super(new BorderLayout());
    units = possibleUnits;
    init(l, u);
    unitCombo = new JComboBox();
    for (LengthUnit pu : possibleUnits) {
      unitCombo.addItem(pu.toString());
    }
    // Selected before the unit listener is added, so construction fires no UNIT event. A unit
    // missing from possibleUnits is appended.
    setUnit(u);
    unitCombo.addItemListener(new UnitChangeListener(this));
    add("East", unitCombo);
  }

  /**
   * Sets a new value, which can make the field valid.
   * @param value the new length
   */
  public final void setValue(PhysicalLength value) {
    // The length is converted into the unit currently shown.
    numberField.setValue(value.getLength(units[selectedUnitIndex]));
  }

  /**
   * Sets a new unit.
   * 
   * @param unit the new unit
   */
  public final void setUnit(LengthUnit unit) {
    // Fixed-unit field: the shown number is converted and the single unit replaced, e.g. 1 in inch
    // becomes 25.4 in millimeter.
    if (unitLabel != null) {
      unitLabel.setText(unit.toString());
      // The number is converted before units[0] is overwritten, and the field is set last, so a
      // value change it reports is given in the new unit.
      value = unit.convert(numberField.getValue(), units[0]);
      units[0] = unit;
      numberField.setValue(value);
      return;
    }
    for (int i = 0; i < units.length; i++) {
      if (units[i].equals(unit)) {
        unitCombo.setSelectedIndex(i);
        // The index of the unit shown was not kept when no listener ran (in the constructor), so
        // the first unit change converted from the wrong unit.
        selectedUnitIndex = i;
        return;
      }
    }
    // Add new unit
    LengthUnit[] newUnits = new LengthUnit[units.length + 1];
    System.arraycopy(units, 0, newUnits, 0, units.length);
    newUnits[units.length] = unit;
    units = newUnits;
    unitCombo.addItem(unit.toString());
    unitCombo.setSelectedIndex(units.length - 1);
    selectedUnitIndex = units.length - 1;
  }

  /**
   * Returns the currently selected unit.
   * @return the selected unit
   */
  public final LengthUnit getUnit() {
    if (unitCombo == null) {
      return units[0];
    }
    return units[unitCombo.getSelectedIndex()];
  }

  /* (non-Javadoc)
   * @see java.awt.Component#addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public final synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    // Null listeners are ignored, and the support object is created lazily.
    if (l == null) {
      return;
    }
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(l);
  }

  /* (non-Javadoc)
   * @see java.awt.Component#removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public final synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    if (l == null) {
      return;
    }
    if (changeSupport == null) {
      return;
    }
    changeSupport.removePropertyChangeListener(l);
  }

  /* (non-Javadoc)
   * @see java.awt.Component#firePropertyChange(java.lang.String, java.lang.Object, java.lang.Object)
   */
  @Override
  protected final void firePropertyChange(String propertyName, Object oldValue,
                                    Object newValue) {
    // With no listener ever registered there is no support object, and events are silently
    // dropped.
    if (changeSupport == null) {
      return;
    }
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Returns whether the entered number is valid.
   * @return {@code true} if the number field holds a valid value
   */
  public final boolean isValueValid() {
    return numberField.isValueValid();
  }

  /* (non-Javadoc)
   * @see java.awt.Component#setEnabled(boolean)
   */
  @Override
  public final void setEnabled(boolean enabled) {
    // The children are switched explicitly, because disabling the panel alone leaves them usable.
    numberField.setEnabled(enabled);
    if (unitCombo != null) {
      unitCombo.setEnabled(enabled);
    }
    if (unitLabel != null) {
      unitLabel.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }
}
