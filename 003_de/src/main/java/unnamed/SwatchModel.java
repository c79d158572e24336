package unnamed;

import javax.swing.ComboBoxModel;

/**
 * A model that represents a set of {@link Swatch}es.
 */
public interface SwatchModel {
    /**
     * Removes all {@link Swatch}es.
     */
    void clear();

    /**
     * Gets the {@link javax.swing.ComboBoxModel} implementation of this
     * model.
     * 
     * @return the underlying model
     */
    ComboBoxModel getComboBoxModel();

    /**
     * Adds a new {@link Swatch}.
     * 
     * @param newSwatch the additional swatch
     */
    void addSwatch(Swatch newSwatch);

    /**
     * Gets the current selection.
     * 
     * @return the selected swatch
     */
    Swatch getSelected();

    /**
     * Gets the current (visible) swatches of this model.
     * 
     * @return an array of all visible {@link Swatch}es in their order of display
     */
    Swatch[] getSwatches();

    /**
     * Gets the {@link DrawingView} associated with this model.
     * 
     * @return the view
     */
    DrawingView getDrawingView();

    /**
     * Adds a listener to the set of observers.
     * 
     * @param l the new listener
     */
    void addListener(SwatchListener l);

    /**
     * Removes a listener from the set of observers.
     * 
     * @param l the disposed listener
     */
    void removeListener(SwatchListener l);
}
