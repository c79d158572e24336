/*
 * Relays each entity reported by the pick-results panel to every ResultCallback registered on the
 * CombinedView2 through addPickListener, in the order they were added.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.ResultCallback;

import java.util.Iterator;

import unnamed.EntityNode;

    /**
     * Forwards pick results to the pick listeners of the view.
     */
    final class PickResultForwarder implements ResultCallback
    {
        private CombinedView2 view;

        PickResultForwarder(CombinedView2 view)
        {
            this.view = view;
        }

        @Override
        public final void accept(EntityNode node)
        {
            // Reads the view's shared listener list at call time, so listeners added later are
            // included, and an empty list does nothing.
            for(Iterator iterator = view.pickListeners.iterator(); iterator.hasNext();)
            {
                ResultCallback rcb = (ResultCallback) iterator.next();
                rcb.accept(node);
            }
        }
    }
