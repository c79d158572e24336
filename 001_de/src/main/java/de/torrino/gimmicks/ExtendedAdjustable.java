package de.torrino.gimmicks;

import java.awt.Adjustable;

/**
 * An adjustable (a scroll bar) whose values can be set at once.
 */
public interface ExtendedAdjustable extends Adjustable {
    /**
     * Sets value, visible amount, minimum and maximum together.
     */
    void setValues(int value, int visible, int minimum, int maximum);
}
