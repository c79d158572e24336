package de.torrino.dxf.view.java3d;

/**
 * Listener informed when a dragging operation starts and ends.
 */
public
interface MouseDragListener {

    /**
     * Receives the behavior when informDragListeners(true) runs; draggingEnd follows for false.
     */
    void draggingStart(final MouseDragBehavior mouseDragBehavior);

    void draggingEnd(final MouseDragBehavior mouseDragBehavior);

}

/*--- formatting block ---

        -------------------------------------

        editor default values

            Tab size      = 4
            TAb char      = spaces

          additional settings for vi

            shiftwidth  = 4
            softtabstop = 4
            expandtab   = true

          jEdit buffer local values

            :tabSize 4 :mode java:folding=explicit:maxLineLen=120:

    --- end of formatting block ---*/
