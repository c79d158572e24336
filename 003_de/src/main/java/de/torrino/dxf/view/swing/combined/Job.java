package de.torrino.dxf.view.swing.combined;

/**
 * An operation which can be executed.
  */
    public interface Job
    {
        /**
         * Runs the operation; it returns no result and declares no checked exception.
         */
        void execute();
    }
