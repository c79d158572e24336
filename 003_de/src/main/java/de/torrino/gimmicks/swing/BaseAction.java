/*
 * Action whose whole state lives in one key/value map, with a PropertyChangeSupport telling
 * listeners about changes. The activation and enabled flags are written only through
 * storeProperty, which fires on every write. setProperty handles other keys, fires only on a real
 * change and refuses the two flags. putValue is the Swing entry point. getValue falls back from
 * the standard Swing keys to this class's own names through SWING_KEYS, and fireChange repeats
 * events under the Swing key so buttons follow. An optional ActivationGuard can veto activating
 * and enabling.
 */
package de.torrino.gimmicks.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JToolBar;

public abstract class BaseAction implements ManagedAction {

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Holds internal names such as ACTIVATION, ENABLE and LABEL_TEXT, and any key given to putValue.
   */
  private Map properties = new HashMap();

  private ActivationGuard activationGuard;

  /**
   * Both flags must exist before isActivated or isEnabled run, since those unbox the map value
   * without a null check.
   */
  public BaseAction() {
    storeProperty("ACTIVATION", Boolean.FALSE);
    storeProperty("ENABLE", Boolean.TRUE);
  }

  @Override
  public final void setActivationGuard(final ActivationGuard activationGuard) {
    this.activationGuard = activationGuard;
  }

  @Override
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    this.changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public final void addPropertyChangeListener(final String key, final PropertyChangeListener listener) {
    this.changeSupport.addPropertyChangeListener(key, listener);
  }

  @Override
  public void removePropertyChangeListener(final PropertyChangeListener listener) {
    this.changeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public final void removePropertyChangeListener(final String key, final PropertyChangeListener listener) {
    this.changeSupport.removePropertyChangeListener(key, listener);
  }


  @Override
  public boolean activate() {
    if (!isActivated()) {
      if ((activationGuard != null) && !activationGuard.allow(this)) {
        return false;
      }
      else {
        storeProperty("ACTIVATION", Boolean.TRUE);
        return true;
      }
    }
    else {
      return true;
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only ever activates; ToggleAction overrides this to switch back and forth.
    activate();
  }

  @Override
  public final boolean isActivated() {
    return ((Boolean) this.properties.get("ACTIVATION")).booleanValue();
  }

  @Override
  public void deactivate() {
    // Deactivation is never checked with the guard.
    if (isActivated()) {
      storeProperty("ACTIVATION", Boolean.FALSE);
    }
  }

  @Override
  public void setEnabled(boolean enable) {
    // No-op when the state already matches. The guard sees the requested state and may refuse it.
    // A stored change also fires under "enabled" via fireChange.
    boolean isEnabled = isEnabled();
    if (isEnabled != enable) {
      if ((activationGuard != null) && !activationGuard.allow(this, enable)) {
        return;
      }
      storeProperty("ENABLE", enable ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  @Override
  public boolean isEnabled() {
    return ((Boolean) this.properties.get("ENABLE")).booleanValue();
  }

  /**
   * Swing's buttons and menu items read the standard keys (left), which this action keeps under
   * its own names (right).
   */
  private static final String[][] SWING_KEYS = {
      {NAME, "LABEL_TEXT"}, {SHORT_DESCRIPTION, "TOOLTIP_TEXT"}, {SMALL_ICON, "ACTIVE_ICON"}, {"enabled", "ENABLE"}};

  @Override
  public Object getValue(String key) {
    // The given key wins. Only when it holds null is the matching internal name read, e.g.
    // getValue(NAME) returns the LABEL_TEXT entry.
    Object value = this.properties.get(key);
    for (int i = 0; value == null && i < SWING_KEYS.length; i++) {
      if (SWING_KEYS[i][0].equals(key)) {
        value = this.properties.get(SWING_KEYS[i][1]);
      }
    }
    return value;
  }

  @Override
  public void putValue(String key, Object value) {
    // oldValue may come from the internal name, but the new value is stored under the given key.
    // So putValue(NAME, x) puts x in a separate entry that shadows LABEL_TEXT in later getValue
    // calls, and no mirrored event fires.
    Object oldValue = getValue(key);
    // Fires whenever the reference changes, even for an equal value, unlike setProperty which
    // skips values that are equal.
    if ((oldValue != value) || ((oldValue != null) && !oldValue.equals(value))) {
      this.properties.put(key, value);
      this.changeSupport.firePropertyChange(key, oldValue, value);
    }
  }

  /**
   * The flag check comes after reading oldValue, so the two flag keys throw before anything is
   * stored. A value equal to the old one, or null replacing null, is skipped.
   */
  final protected void setProperty(String key, Object value) {
    Object oldValue = getValue(key);
    if ("ACTIVATION".equals(key) || "ENABLE".equals(key)) {
      throw new RuntimeException("Don't set property "
                                 + key
                                 + " via setProperty(). Use dedicated method instead.");
    }
    if ((oldValue != value) && ((value == null) || (oldValue == null) || !value.equals(oldValue))) {
      this.properties.put(key, value);
      fireChange(key, oldValue, value);
    }
  }

  /**
   * For example, a LABEL_TEXT change fires "LABEL_TEXT" first and then NAME with the same values.
   */
  private void fireChange(final String key, final Object oldValue, final Object value) {
    this.changeSupport.firePropertyChange(key, oldValue, value);
    for (String[] names : SWING_KEYS) {
      if (names[1].equals(key)) {
        this.changeSupport.firePropertyChange(names[0], oldValue, value);
      }
    }
  }

  /**
   * Unlike setProperty, this has no equality check. PropertyChangeSupport still drops events whose
   * old and new values are equal and non-null.
   */
  private void storeProperty(final String name, final Object value) {
    Object oldValue = getValue(name);
    this.properties.put(name, value);
    fireChange(name, oldValue, value);
  }

  @Override
  public void layoutComponent(Component bar, int n, int caller) {
  }

  @Override
  public final JComponent[] addToToolBar(JToolBar toolbar) {
    ActionButton result = new ActionButton(this);
    toolbar.add(result);
    return new JComponent[] {result};
  }

  @Override
  public final JComponent[] insertToToolBar(JToolBar toolbar, int position) {
    ActionButton result = new ActionButton(this);
    toolbar.add(result, null, position);
    return new JComponent[] {result};
  }

  @Override
  public boolean isToggle() {
    return false;
  }

  @Override
  public void release() {
  }

}
