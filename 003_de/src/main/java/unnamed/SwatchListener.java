package unnamed;

/**
 * Listener for changes on a {@link SwatchModel}.
 *
 */
public interface SwatchListener {

    /**
     * Notification about an added {@link Swatch}.
     *
     * @param newSwatch the freshly added {@link Swatch}.
     */
    public void swatchAdded(Swatch newSwatch);


    /**
     * Notification about a generic change.
     */
    public void changed();
}
