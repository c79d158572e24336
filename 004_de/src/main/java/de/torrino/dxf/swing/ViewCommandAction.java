/*
 * Action that steps the frame's view panel back through navigateBack. Only the frame is stored,
 * and viewPanel is read on each invocation rather than captured at construction.
 */
package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;

final class ViewCommandAction extends de.torrino.gimmicks.swing.ResourcedAction
{
        private DxfFrameSwing frame;
        ViewCommandAction(final DxfFrameSwing mainFrame, final String name)
        {
                super(name);
                this.frame = mainFrame;
        }

        @Override
        public final void actionPerformed(final ActionEvent e)
        {
                frame.viewPanel.navigateBack();
        }

        @Override
        protected final Object clone() throws CloneNotSupportedException
        {
                return super.clone();
        }
}
