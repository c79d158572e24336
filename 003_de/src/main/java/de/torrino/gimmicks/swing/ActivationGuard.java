package de.torrino.gimmicks.swing;

/**
 * Decides whether a {@link ManagedAction} may be activated or change its enabled state.
 */
public interface ActivationGuard {

  boolean allow(ManagedAction action);

  boolean allow(ManagedAction action, boolean enable);
}
