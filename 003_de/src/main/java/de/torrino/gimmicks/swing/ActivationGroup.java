package de.torrino.gimmicks.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A group of actions of which at most one is active: activating one deactivates the one active
 * before.
 */
public class ActivationGroup implements ActivationGuard {

  private final List tools = new ArrayList();

  private ManagedAction current;

  /** Adds an action to the group; the group guards its activation from now on. */
  public final void add(final ManagedAction action) {
    tools.add(action);
    action.setActivationGuard(this);
    if (action.isActivated()) {
      current = action;
    }
  }

  /** @return the active action, or <code>null</code> */
  public final ManagedAction getCurrent() {
    return current;
  }

  /** @return the actions of the group, in the order they were added */
  public final Collection getTools() {
    return tools;
  }

  @Override
  public boolean allow(final ManagedAction action) {
    if (current != null && current != action) {
      current.deactivate();
    }
    current = action;
    return true;
  }

  @Override
  public boolean allow(final ManagedAction action, final boolean enable) {
    return true;
  }
}
