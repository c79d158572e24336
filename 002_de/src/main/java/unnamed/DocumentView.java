package unnamed;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DocumentView implements LayoutInfo
{

	/**
	 * The document associated with this view
	 */
	private DxfFile document;

	/**
	 * The name of the view
	 */
	private final String name;

	/**
	 * The layers
	 */
	private final DxfLAYER[] layers;

	/**
	 * The default layer of the document
	 */
	private final DxfLAYER blockLayer;

	/**
	 * Create a document view.
	 *
	 * @param document the document
	 */
	public DocumentView(DxfFile document)
	{
		this(document, false);
	}

	/**
	 * Create a document view.
	 *
	 * @param document     the document
	 * @param addReference if a strong reference to the document is used for this view
	 */
	public DocumentView(DxfFile document, boolean addReference)
	{
		List l = new LinkedList();
		if (addReference)
		{
			// Without addReference, document stays null until setDocument, and getType returns
			// null.
			this.document = document;
		}
		// The array is sized by getTableCount but filled from the layer entry lists. More layers
		// than that count throw; fewer leave trailing nulls.
		layers = new DxfLAYER[document.getTableCount()];
		int i = 0;
		for (Iterator it = document.getLayerList().values().iterator(); it.hasNext(); )
		{
			for (DxfLAYER li2 : (List<DxfLAYER>) it.next())
			{
				layers[i++] = li2;
			}
		}
		name = document.getFileName();
		blockLayer = document.getDefaultLayer();
	}


	/**
	 * Get all layers for this view.
	 *
	 * @return the viewport data
	 */
	@Override
	public final DxfLAYER[] getViewports()
	{
		return layers;
	}

	/**
	 * Get the name of the view.
	 *
	 * @return the name of the display view
	 */
	@Override
	public final String getName()
	{
		return name;
	}

	/**
	 * Get the primary layer of this view.
	 *
	 * @return the primary layer
	 */
	@Override
	public final DxfLAYER getLayer()
	{
		return blockLayer;
	}

	@Override
	public final DxfFile getType()
	{
		return document;
	}

	/**
	 * Assign a strong reference to the defining document.
	 *
	 * @param document the document owning this view
	 */
	public final void setDocument(DxfFile document)
	{
		this.document = document;
	}

}
