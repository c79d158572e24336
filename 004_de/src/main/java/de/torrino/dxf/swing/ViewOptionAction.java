/*
 * Action that calls reloadAll on the frame's view panel. Only the frame is stored, and
 * frame.viewPanel is read on each invocation rather than captured at construction.
 */
package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;

final class ViewOptionAction extends de.torrino.gimmicks.swing.ResourcedAction
{
        private DxfFrameSwing frame;
        ViewOptionAction(final DxfFrameSwing mainFrame, final String name)
        {
                super(name);
                this.frame = mainFrame;
        }

        @Override
        public final void actionPerformed(final ActionEvent e)
        {
                frame.viewPanel.reloadAll();
        }

        @Override
        protected final Object clone() throws CloneNotSupportedException
        {
                return super.clone();
        }
}
