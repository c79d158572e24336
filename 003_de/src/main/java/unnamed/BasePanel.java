package unnamed;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base class of the viewer's panels.
 */
public class BasePanel extends JPanel {

    public BasePanel() {
        super();
    }

    public BasePanel(LayoutManager layout) {
        super(layout);
    }
}
