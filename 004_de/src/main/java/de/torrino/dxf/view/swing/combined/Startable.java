package de.torrino.dxf.view.swing.combined;

/**
 * Something that can be started, such as an animation or a test run.
 */
public interface Startable
{
    void start();
}
