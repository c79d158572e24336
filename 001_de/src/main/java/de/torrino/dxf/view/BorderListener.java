package de.torrino.dxf.view;

/**
 * Is told whether a history of view states can still go forward or backward.
 */
public interface BorderListener {
    void forwardChanged(boolean canForward);

    void backwardChanged(boolean canBackward);
}
