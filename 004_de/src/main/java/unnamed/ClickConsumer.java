package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickConsumer extends MouseAdapter {

        ClickConsumer(BalloonTip tip) {}

        /**
         * Invoked when the mouse is clicked (pressed and released) on the same component.
         *
         * @param event the mouse event
         */
        @Override
        public final void mouseClicked(MouseEvent event) {
            // Consuming the click stops further handling of clicks on the tip.
            event.consume();
        }
    }
