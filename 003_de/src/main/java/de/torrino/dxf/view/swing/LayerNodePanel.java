package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.TriStateCheckBox;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.UIManager;

import unnamed.Icons;

/**
 * The panel displayed at a LayerNode
 *
 * @noinspection ClassWithoutLogger,ClassWithMultipleLoggers
 */
final class LayerNodePanel extends Box
{
    final TriStateCheckBox firstCheck;
    final TriStateCheckBox secondCheck;
    private final JLabel label;

    /**
     * creates a new panel for the specified LayerNode
     *
     * @param node the LayerNode
     */
    public LayerNodePanel(LayerTreeNode node) {
        // A horizontal row: lamp check box, frost check box, a gap of layerIconGap, then the
        // label.
        super(BoxLayout.X_AXIS);
        setOpaque(true);
        add(firstCheck = new TriStateCheckBox());
        add(secondCheck = new TriStateCheckBox());
        add(Box.createHorizontalStrut(LayerTree.layerIconGap));
        // Unselected shows lamp off and selected shows lamp on. The second box shows a drop when
        // unselected and a snowflake when selected.
        firstCheck.setIcon(Icons.LAMP_OFF_ICON);
        firstCheck.setSelectedIcon(Icons.LAMP_ON_ICON);
        secondCheck.setIcon(Icons.DROP_ICON);
        secondCheck.setSelectedIcon(Icons.SNOWFLAKE_ICON);
        // Transparent, so the panel's highlight background shows through the check boxes.
        firstCheck.setOpaque(false);
        secondCheck.setOpaque(false);
        add(label = new JLabel());

        // Text and icon are set once here and are not refreshed by this class.
        label.setText(node.toString());
        label.setIcon(node.getIcon());
        // Makes the panel displayable even though it has no parent yet.
        addNotify();

        // Listeners are attached last, after the components are fully configured.
        firstCheck.addItemListener(new FirstStateListener(this, node));
        secondCheck.addItemListener(new SecondStateListener(this, node));
    }

    /**
     * sets the state of the lamp / check button
     *
     * @param state the new state or null for inderterminate
     */
    final void setFirstState(Boolean state) {
        firstCheck.setState(state);
    }

    /**
     * sets the state of the drop / snowflake button;
     *
     * @param state the new state or null for indeterminate
     */
    final void setSecondState(Boolean state) {
        this.secondCheck.setState(state);
    }

    /**
     * sets whether this panel is highlighted
     *
     * @param aFlag true for highlighted
     */
    final void setHighlighted(boolean aFlag) {
        if (aFlag) {
            // Colors come from the look-and-feel's tree defaults.
            setBackground(UIManager.getColor("Tree.selectionBackground"));
            label.setForeground(UIManager.getColor("Tree.selectionForeground"));
        }
        else {
            setBackground(UIManager.getColor("Tree.textBackground"));
            label.setForeground(UIManager.getColor("Tree.textForeground"));
        }
    }

    /**
     * sets whether a highlight border should be displayed
     *
     * @param aFlag flag
     */
    final void setHighlightBorder(boolean aFlag) {
        // The -1 empty border cancels the 1-pixel line border: insets are 1 + (-1) = 0. Content
        // therefore does not shift when the border toggles.
        setBorder(aFlag ? BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor")),
                BorderFactory.createEmptyBorder(-1, -1, -1, -1)
        ) : null);
    }
}
