/*
 * Builds and shows the about dialog with two tabs. The first tab shows the frame's splash image in
 * an ImagePanel. The second is a read-only HTML pane with the localized license text, whose
 * hyperlinks go to a HyperlinkHandler bound to the frame. The frame reference supplies the splash
 * image, the hyperlink handler's context and the parent of the dialog.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ImagePanel;
import de.torrino.gimmicks.swing.LocalizedAction;
import de.torrino.i18n.I18n;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Action that shows information about the program.
 *
 */
final class AboutAction
    extends LocalizedAction
{
    //================================================================ Members

    private DxfFrameSwing frame;

    //================================================================ Constructor

    AboutAction(DxfFrameSwing frame, String s)
    {
        super(s);
        this.frame = frame;
    }

    //================================================================ Delegations

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // show tabbed pane with about information and licence information
        final JTabbedPane tabs = new JTabbedPane();
        final ImagePanel panel = new ImagePanel(frame.splashImage);
        tabs.addTab(I18n.getString("tabAboutViewer"), panel);

        // The license resource is rendered as HTML, so any markup it contains is interpreted
        // rather than shown as text.
        final JEditorPane editor = new JEditorPane("text/html", I18n.getString("aboutLicenses"));
        editor.setEditable(false);
        editor.addHyperlinkListener(new HyperlinkHandler(frame, editor));
        editor.setPreferredSize(editor.getSize());
        
        tabs.addTab(I18n.getString("tabAboutLicenses"), editor);
        
        // A null icon together with PLAIN_MESSAGE shows the tabs without a message icon, and the
        // message dialog blocks until the user closes it.
        JOptionPane.showMessageDialog(frame, tabs, I18n.getString("diaAbout"), JOptionPane.PLAIN_MESSAGE, null);
     }

    //================================================================ Java API

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        // The cast only narrows the static type, so the returned object is still an AboutAction.
        return (LocalizedAction) super.clone();
    }

    //================================================================
}
