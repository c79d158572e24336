/*
 * Abstract, empty subclass of BaseModule in the swing package; it adds no members.
 */
package de.torrino.dxf.swing;

import unnamed.BaseModule;

public abstract class SwingBase extends BaseModule
{
}
