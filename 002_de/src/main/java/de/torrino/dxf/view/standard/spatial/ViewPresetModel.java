/*
 * Swing combo box model listing view options for a view container: fixed model view directions
 * when the content calls for them, then one entry per layout space of a single drawable. The list
 * is rebuilt at construction and on each update notification from the container. After a rebuild,
 * the entry whose space is the drawable's getNormal space is selected, or else the first entry.
 * Selecting an entry applies it to the container and notifies registered listeners, which also
 * hear when the items change. The object serves as its own ComboBoxModel for the LayerSelector
 * interface.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.SpatialDrawable;
import de.torrino.i18n.I18n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import unnamed.DocumentSpace;
import unnamed.LayerListener2;
import unnamed.LayerSelector;
import unnamed.Rotation;
import unnamed.SwatchIcon;

public final class ViewPresetModel extends DefaultComboBoxModel implements LayerSelector {

    static {
        // Registers the bundle holding the "vm..." keys that the view entries localize through
        // I18n.
        I18n.addAppResourceBase("de.torrino.dxf.view.standard.spatial.ViewStandardSpatialResourceBundle");
    }

    /**
     * Ten model directions: six axis views and four isometric views, each turning about z by a
     * multiple of 45 degrees, then tilting by isoAngle about a horizontal diagonal.
     */
    private final ViewOption[] viewPresets = {
        new ModelViewEntry(this, "vmVIEW_3TOP", Rotation.fromAngles(0.0, 0.0, 0.0), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3BOTTOM", Rotation.fromAngles(0.0, 0.0, Math.PI), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3LEFT", Rotation.fromAngles(-Math.PI / 2.0, 0.0, Math.PI / 2.0), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3RIGHT", Rotation.fromAngles(-Math.PI / 2.0, 0.0, -Math.PI / 2.0), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3FRONT", Rotation.fromAngles(-Math.PI / 2.0, 0.0, 0.0), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3BACK", Rotation.fromAngles(Math.PI / 2.0, Math.PI, 0.0), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3SWISO", Rotation.fromAxisAngle(0.0, 0.0, 1.0, Math.PI / 4.0).multiply(Rotation.fromAxisAngle(-1.0, 1.0, 0.0, isoAngle)), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3SEISO", Rotation.fromAxisAngle(0.0, 0.0, 1.0, -Math.PI / 4.0).multiply(Rotation.fromAxisAngle(-1.0, -1.0, 0.0, isoAngle)), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3NWISO", Rotation.fromAxisAngle(0.0, 0.0, 1.0, 3.0 * Math.PI / 4.0).multiply(Rotation.fromAxisAngle(1.0, 1.0, 0.0, isoAngle)), (byte)0),
        new ModelViewEntry(this, "vmVIEW_3NEISO", Rotation.fromAxisAngle(0.0, 0.0, 1.0, 5.0 * Math.PI / 4.0).multiply(Rotation.fromAxisAngle(1.0, -1.0, 0.0, isoAngle)), (byte)0)
    };

    /**
     * Top and bottom only, marked fixed, offered instead of viewPresets when the container is
     * two-dimensional.
     */
    private final ViewOption[] topPresets = {
        new ModelViewEntry(this, "vmVIEW_3TOP", Rotation.fromAngles(0.0, 0.0, 0.0), true, (byte)0),
        new ModelViewEntry(this, "vmVIEW_3BOTTOM", Rotation.fromAngles(0.0, 0.0, Math.PI), true, (byte)0)
    };

    final ViewContainer viewContainer;

    /**
     * Duplicates are kept, so a listener added twice is called twice; remove drops one occurrence.
     */
    private final Collection listeners = new LinkedList();

    /**
     * About 0.9553 rad (54.74 degrees), the angle between a cube diagonal and an axis. Static, so
     * it is set before the instance presets read it.
     */
    private static final double isoAngle = Math.acos(1.0 / Math.sqrt(3.0));

    public ViewPresetModel(ViewContainer viewContainer) {
        this.viewContainer = viewContainer;
        // Registered before the first rebuild so later container updates refresh the list.
        viewContainer.getUpdateNotifier().addUpdateListener(new RefreshListener(this));
        rebuildItems();
    }

    final void rebuildItems() {
        // rebuild all items in the list
        removeAllElements();

        // initialize layouts and viewports list
        List allDrawables = new ArrayList(viewContainer.getDrawables());
        // Space of the first drawable, or null when there are no drawables.
        DocumentSpace ds = allDrawables.isEmpty() ? null : ((SpatialDrawable)allDrawables.get(0)).getMin();

        // add fixed view presets
        if (allDrawables.size() > 1 || ds != null && ds.getPalette().isEnabled()) {
            // Presets are listed when there are several drawables, or when the single drawable has
            // a space with an enabled palette; && binds tighter than ||.
            ViewOption[] presets = viewContainer.isTwoDimensional() ? topPresets : viewPresets;
            for (int i = 0; i < presets.length; i++) {
                // Inserted at the end rather than added, so the first entry is not auto-selected
                // and applied to the container before the real selection below.
                insertElementAt(presets[i], getSize());
            }
        }

        // fill viewport entries
        int selectionIndex = 0;
        for (Iterator it = allDrawables.iterator(); it.hasNext();) {
            SpatialDrawable drawable = (SpatialDrawable) it.next();

            // only a single drawable gets its views listed
            if (allDrawables.size() != 1) {
                // Only a single drawable gets layout entries, so with several every pass skips;
                // break ends the loop after the first.
                continue;
            }

            DocumentSpace space = drawable.getNormal();
            DocumentSpace[] symbols = drawable.getVertices();
            for (int j = 0; j < symbols.length; ++j) {
                DocumentSpace s = symbols[j];
                // Identity match; getSize is read before the insert, so it is this entry's index.
                // After ten presets, a match on the third space gives 12.
                if (s == space) {
                    selectionIndex = getSize();
                }
                insertElementAt(new LayoutViewEntry(s, (byte)0), getSize());
            }

            // done
            break;
        }

        // inform listeners
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            LayerListener2 ll = (LayerListener2) it.next();
            ll.itemsChanged();
        }

        // removeAllElements cleared the selection, so this always counts as a change; on an empty
        // list getElementAt(0) returns null and nothing happens.
        setSelectedItem(getElementAt(selectionIndex));
    }

    @Override
    public final void setSelectedItem(Object obj) {
        Object old = getSelectedItem();
        // Acts only on a real change by equals; reselecting the current entry neither re-applies
        // it nor notifies. Selecting null clears the selection and sends null to listeners.
        if ((old != null && !old.equals(obj)) || (old == null && obj != null)) {
            super.setSelectedItem(obj);

            // apply the selected view to the container
            if (obj != null) {
                ((ViewOption)obj).applyTo(viewContainer);
            }

            // inform listeners
            ViewOption lei = (ViewOption)obj;
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                LayerListener2 tl = (LayerListener2) it.next();
                tl.selectionChanged(lei);
            }
        }
    }

    // ============================================================
    // LayerSelector implementation
    // ============================================================

    @Override
    public final void applySelection() {
        // re-apply the current selection
        ViewOption lei = (ViewOption)getSelectedItem();
        // Re-applies the current entry without notifying listeners.
        if (lei != null) {
            lei.applyTo(viewContainer);
        }
    }

    @Override
    public final ComboBoxModel getComboBoxModel() {
        return this;
    }

    @Override
    public final void select(SwatchIcon swatch) {
        // set icon selection
        if (swatch != null) {
            // A null swatch is ignored here, unlike setSelectedItem(null), which clears the
            // selection.
            setSelectedItem(swatch);
        }
    }

    @Override
    public final SwatchIcon getSelected() {
        return (SwatchIcon) getSelectedItem();
    }

    @Override
    public final SwatchIcon[] getItems() {
        // A fresh array in list order; every element must be a SwatchIcon, which all view entries
        // are.
        SwatchIcon[] icons = new SwatchIcon[getSize()];
        for (int i = 0; i < icons.length; ++i) {
            icons[i] = (SwatchIcon) getElementAt(i);
        }
        return icons;
    }

    @Override
    public final void addListener(LayerListener2 tl) {
        listeners.add(tl);
    }

    @Override
    public final void removeListener(LayerListener2 tl) {
        listeners.remove(tl);
    }

}
