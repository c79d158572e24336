/*
 * Action that opens a web address looked up by resource key when it fires, so the target follows
 * the current localization.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;

import java.awt.event.ActionEvent;

final class UrlAction extends ResourcedAction {
    private final String urlKey;
    private DxfFrameSwing frame;

    public UrlAction(DxfFrameSwing d, String name, String url) {
        super(name);
        this.frame = d;
        this.urlKey = url;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The key is resolved on every action rather than in the constructor, so the lookup may
        // throw MissingResourceException at click time.
        frame.openUrl(I18n.getString(urlKey));
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (UrlAction) super.clone();
    }
}
