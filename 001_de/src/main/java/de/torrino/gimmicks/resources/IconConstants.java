package de.torrino.gimmicks.resources;

/**
 * Constants of the icons of the viewer. No constant is read through this interface by the
 * classes that extend it.
 */
public interface IconConstants {
}
