/*
 * Callbacks from ObservableList for each insert, removal and replacement, with the index.
 */
package unnamed;

public interface ListChangeListener {
    public void onAdded(int pos, Object obj);

    public void onRemoved(int pos, Object obj);

    public void onSet(int pos, Object old, Object fresh);
}
