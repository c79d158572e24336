package de.torrino.dxf.swing.dialogs;

import de.torrino.gimmicks.swing.DoubleTextField;
import de.torrino.i18n.swing.RJPanel;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A panel for length values in different units.
 */
public class LengthChooser extends RJPanel {

  /** Default units used if no alternatives are given. */
  public static final LengthUnit[] DEFAULT_UNITS = { LengthUnit.MILLIMETER, LengthUnit.INCH };

  /** Property change id : the value (as PhysicalLength) entered into the text field changed. */
  public static final String PROPERTY_VALUE = "VALUE";

  /** Property change id : (if multiple units are chosen) the currently selected unit. */
  public static final String PROPERTY_UNIT  = "UNIT";

  /** Property change id : validity of value changed. */
  public static final String PROPERTY_VALIDITY = "VALIDITY";

  /**
   * The text field to enter value.
   */
  private DoubleTextField valueField;

  /**
   * The combo box to select unit (if multiple units are chosen).
   */
  private JComboBox unitCombo;

  /**
   * Last selection in the unit combo box.
   */
  private int selectedUnitIndex;

  /**
   * The label to display unit (if only one unit is chosen).
   */
  private JLabel unitLabel;

  /**
   * The list of available units.
   * Only the first entry is used if multiple units are not allowed.
   */
  private LengthUnit[] units;

  /**
   * Value last reported in the current unit. It serves as the old value of the next PROPERTY_VALUE
   * event and as the baseline for spotting a change.
   */
  private double lastValue;
  /**
   * Last reported validity. PROPERTY_VALIDITY fires only when this flips, not on every keystroke.
   */
  private boolean valid;

  /**
   * The property change support object.
   */
  private PropertyChangeSupport changeSupport = null;


  /**
   * Create a default chooser with default units and no value set.
   */
  public LengthChooser() {
    // The shared DEFAULT_UNITS array is passed as is. The unit-list code only ever replaces the
    // units array and never writes into it, so the shared one stays unchanged.
    this(null, DEFAULT_UNITS[0], DEFAULT_UNITS);
  }

  /**
   * Setup the values field for the given physical length object and
   * display unit.
   *
   * @param length PhysicalLength object to use; may be <CODE>null</CODE>
   * @param unit   display unit
   */
  private void initValueField(PhysicalLength length, LengthUnit unit) {
    // A null length starts the field at 0 in the given unit.
    if (length != null) {
      lastValue = length.getLength(unit);
    } else {
      lastValue = 0;
    }
    valueField = new DoubleTextField(lastValue);
    // This runs on every property change of the field, after its VALID and VALUE changes too, so
    // both checks below must stay cheap and must fire only on real changes.
    valueField.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent event) {
        // check validity of field
        if (valueField.isValueValid()) {
          if (!valid) {
            valid = true;
            firePropertyChange(PROPERTY_VALIDITY, Boolean.FALSE, Boolean.TRUE);
          }
          double value;
          // The doubles are compared exactly. Any difference, however small, fires a
          // PROPERTY_VALUE event.
          if ((value= valueField.getValue()) != lastValue) {
            LengthUnit unit = getUnit();
            // Old and new lengths are both given in the unit selected at the moment of firing.
            firePropertyChange(PROPERTY_VALUE,
                               new PhysicalLength(lastValue, unit),
                               new PhysicalLength(value, unit));
            // This is updated after firing so the event carries the previous value as its old
            // value.
            lastValue = value;
          }
        } else {
          if (valid) {
            valid = false;
            firePropertyChange(PROPERTY_VALIDITY, Boolean.TRUE, Boolean.FALSE);
          }
        }
      }
    });
    add(BorderLayout.CENTER, valueField);
    // The flag starts from the field's own state, so the first event reports only a real
    // flip.
    valid = valueField.isValueValid();
  }

  /**
   * Create a chooser with a fixed unit.
   *
   * @param length initial length to set
   * @param unit   display unit
   */
  public LengthChooser(PhysicalLength length, LengthUnit unit) {
    // In fixed-unit mode unitCombo stays null, and getUnit and setUnit use that to tell the modes
    // apart.
    super(new BorderLayout());
    // This is a private one-element array, so setUnit can overwrite units[0] without touching any
    // caller's array.
    units = new LengthUnit[] { unit };
    initValueField(length, unit);
    unitLabel = new JLabel(unit.toString());
    add(BorderLayout.EAST, unitLabel);
  }

  /**
   * Create a chooser with a selection unit list.
   *
   * @param length initial length to set
   * @param unit   initial display unit
   * @param units  list of display units
   */
  public LengthChooser(PhysicalLength length, LengthUnit unit, LengthUnit[] units) {
    super(new BorderLayout());
    // The caller's array is kept, not copied. An unknown unit passed to setUnit swaps in a longer
    // copy, so the caller's array never grows.
    this.units = units;
    initValueField(length, unit);
    unitCombo = new JComboBox();
    for (int i = 0; i < units.length; i++) {
      unitCombo.addItem(units[i].toString());
    }
    // This is called before the item listener is registered, so the initial selection neither
    // converts the value nor fires PROPERTY_UNIT.
    setUnit(unit);
    // the initial value is given in the initial unit
    selectedUnitIndex = unitCombo.getSelectedIndex();
    unitCombo.addItemListener(new ItemListener() {
      public final void itemStateChanged(ItemEvent event) {
        int index;

        // Combo boxes report both deselect and select. The index check makes each real change
        // handled once.
        if ((index = unitCombo.getSelectedIndex()) != selectedUnitIndex) {
          LengthUnit[] currentUnits = LengthChooser.this.units;
          // The unit change is announced before the displayed number is converted.
          firePropertyChange(PROPERTY_UNIT, currentUnits[selectedUnitIndex], currentUnits[index]);
          // This converts the shown number from the old unit to the new one, e.g. 25.4 in
          // millimetres becomes 1 in inches.
          lastValue = currentUnits[index].convert(valueField.getValue(), currentUnits[selectedUnitIndex]);
          valueField.setValue(lastValue);
          // Updated last, because the conversion above still needs the old index.
          selectedUnitIndex = index;
        }
      }
    });
    add(BorderLayout.EAST, unitCombo);
  }

  /**
   * Set the currently displayed value.
   *
   * @param length new value
   */
  public void setLength (PhysicalLength length) {
    // The length must not be null. It may be in any unit and is converted to the selected one. In
    // fixed-unit mode the index stays 0, matching units[0].
    valueField.setValue(length.getLength(units[selectedUnitIndex]));
  }

  /**
   * Get the currently displayed value.
   *
   * @return new value; <CODE>null</CODE> if not valid
   */
  public PhysicalLength getLength () {
    if (valueField.isValueValid()) {
      // Null when the text is not a valid number.
      return new PhysicalLength(valueField.getValue(), units[selectedUnitIndex]);
    } else {
      return null;
    }
  }

  /**
   * Set the currently selected unit. With a fixed unit the current value is converted
   * to the new unit. With a unit list an unknown unit is appended to the list.
   *
   * @param unit new unit to select
   */
  public void setUnit(LengthUnit unit) {
    // Fixed-unit mode converts the number and replaces the single unit, e.g. 1 inch shows as 25.4
    // when switched to millimetres. No PROPERTY_UNIT event fires here.
    if (unitLabel != null) {
      unitLabel.setText(unit.toString());
      // The value is converted before units[0] is overwritten, because the conversion needs the
      // old unit. The field is set last, so a value change it reports is given in the new unit.
      lastValue = unit.convert(valueField.getValue(), units[0]);
      units[0] = unit;
      valueField.setValue(lastValue);
    } else {
      for (int i = 0; i < units.length; i++) {
        if (units[i].equals(unit)) {
          // If this changes the selection, the item listener converts the value and fires
          // PROPERTY_UNIT.
          unitCombo.setSelectedIndex(i);
          return;
        }
      }
      // An unknown unit is appended. units is replaced before the combo changes, so the listener
      // finds the new entry at the last index.
      LengthUnit[] newUnits = new LengthUnit[units.length + 1];
      System.arraycopy(units, 0, newUnits, 0, units.length);
      newUnits[units.length] = unit;
      units = newUnits;
      unitCombo.addItem(unit.toString());
      unitCombo.setSelectedIndex(units.length - 1);
    }
  }

  /**
   * Get the currently selected unit.
   *
   * @return current unit
   */
  public LengthUnit getUnit() {
    // A null combo means fixed-unit mode, with the one unit held in units[0].
    if (unitCombo == null) {
      return units[0];
    } else {
      return units[unitCombo.getSelectedIndex()];
    }
  }

  /*************************************************************************************************
   *
   * property change interface
   *
   *************************************************************************************************/

  /**
   * Add a property change listener.
   * <CODE>null</CODE> listeners are ignored.
   *
   * @param listener listener to add
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    // Support is created on the first listener only. Until then firePropertyChange does nothing.
    if (listener == null) {
      return;
    }
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Remove a property change listener.
   * If the listener is present more than once, only one occurrence is removed.
   *
   * @param listener listener to remove
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (changeSupport == null) {
      return;
    }
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Fire a property change to all listeners.
   *
   * @param property name of property to change
   * @param oldValue old value
   * @param newValue new value
   */
  protected void firePropertyChange(String property, Object oldValue, Object newValue) {
    if (changeSupport == null) {
      return;
    }
    changeSupport.firePropertyChange(property, oldValue, newValue);
  }

  /**
   * Return state of field (validity of number).
   *
   * @return <CODE>true</CODE> if field contains a valid number
   */
  public boolean isLengthValid() {
    // This overrides the AWT method of the same name, so it reports whether the number is valid
    // rather than layout state.
    return valueField.isValueValid();
  }

  /**
   * Enable or disable panel and all controls inside.
   *
   * @param enabled enable (<CODE>true</CODE>) or disable flag
   */
  public void setEnabled(boolean enabled) {
    // Children are switched explicitly because disabling a panel alone leaves its children
    // enabled.
    valueField.setEnabled(enabled);
    if (unitCombo != null) {
      unitCombo.setEnabled(enabled);
    }
    if (unitLabel != null) {
      unitLabel.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }

}
