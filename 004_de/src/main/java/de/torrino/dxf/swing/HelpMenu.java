/*
 * Help menu built from the resource key mbHelp: two KeyedAction entries pairing menu keys with URL
 * keys, then a separator, then the frame's shared about action.
 */
package de.torrino.dxf.swing;

import unnamed.ResourcedMenu;

final class HelpMenu
extends ResourcedMenu {
        public HelpMenu(DxfFrameSwing frame) {
                super("mbHelp");

                add(new KeyedAction(frame, "miWeb", "websiteUrl"));
                add(new KeyedAction(frame, "miMemory", "helpMemUrl"));
                addSeparator();

                add(frame.aboutAction);
        }
}
