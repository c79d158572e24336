/*
 * Callback run with the finished loading Worker: it rethrows any load failure, sets the progress
 * label to LOADED! or ERROR!, and on success registers a layer listener that resets and repaints
 * the panel on every visibility change. Whether loading succeeded or failed, it then notifies the
 * load-finished listeners and resets the panel's size and image caches.
 */
package de.torrino.dxf.image.test;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import unnamed.Callback;
import unnamed.Worker;

import javax.swing.JOptionPane;

final class LoadCompletionHandler implements Callback {
		final DxfImageProviderTest owner;

		LoadCompletionHandler(DxfImageProviderTest parent) {
			owner = parent;
		}

		public final void call(Worker w) {
			// Drops any image rendered during loading so the first paint renders the loaded
			// drawing.
			owner.image = null;
			try {
				w.rethrowFailure();
				owner.progressLabel.setText("LOADED!");
				owner.provider.getLayerVisibilityManager().addLayerVisibilityChangeListener(new LayerRefreshListener(this));
			} catch (Throwable t) {
				owner.progressLabel.setText("ERROR!");
				JOptionPane.showMessageDialog(owner, t.getMessage(), "Error during DXF file read", JOptionPane.ERROR_MESSAGE);
			}
			// Reached on both success and failure, so listeners must handle a null provider.
			owner.fireLoadFinished(owner.provider);
			// Replaces the cached 800 x 800 fallback with a size derived from the loaded bounds.
			owner.reset();
		}

		static final class LayerRefreshListener implements LayerVisibilityChangeListener {
			private LoadCompletionHandler handler;

			LayerRefreshListener(LoadCompletionHandler handler) {
				this.handler = handler;
			}

			public final void layerVisibilityChanged(LayerVisibilityManager mgr, DxfLAYER layer, String layerName, boolean visible) {
				// Both caches are cleared so the next paint renders with the new layer visibility.
				handler.owner.reset();
				handler.owner.repaint();
			}

			public final void resetLayers(LayerVisibilityManager lvm) {
				handler.owner.reset();
				handler.owner.repaint();
			}
		}
	}
