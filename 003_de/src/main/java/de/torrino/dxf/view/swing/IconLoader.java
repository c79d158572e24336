package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.Config;

final class IconLoader
{
		/* We prepare all icons upon need only, starting from the normal waiting icon (which
		/* is drawn immediately). We then elapse the icon and add it to the queue, the entity
		/* looping through the queue will create the icon and set the actual icon.
		*/

	private CategoryTabbedPane owner;
	private int size;
	private Color background;
	private Icon icon;

	private final List queue;
	/*package*/ int delay;

	IconLoader(CategoryTabbedPane owner)
	{
		this.owner = owner;
		queue = new LinkedList();
		delay = 1;
		// Starts a worker thread that polls processNext without end.
		new Thread(new IconLoaderTask(this, owner)).start();
	}

// Rendering

	/**
	* Prepare the <b>standard</b> waiting icon of appropriate size
	*/
	private synchronized Icon renderIcon()
	{
		// The waiting icon is reused until the icon size or the background color changes.
		if (size != CategoryTabbedPane.iconWidth(owner)
				|| !owner.settings.getBackground().equals(background))
		{
			size = CategoryTabbedPane.iconWidth(owner);
			background = owner.settings.getBackground();

 			BufferedImage	image;
 			Graphics		g;
			(g = (image = Config.createImage(size, size)).getGraphics())
				.setColor(background);
			g.fillRect(0, 0, size, size);
			// The wait icon is centred on the background square.
			g.drawImage(CategoryTabbedPane.waitIcon.getImage(),
					(size-CategoryTabbedPane.waitIcon.getIconWidth())/2,
					(size-CategoryTabbedPane.waitIcon.getIconHeight())/2,
					CategoryTabbedPane.waitIcon.getImageObserver());
			g.dispose();
			icon = new ImageIcon(image);
		}
		return icon;
	}

// Request processing

	/**
	* This is also called to update the icon from within <code>IconWrapper</code>
	*/
	public final void requestIcon(IconWrapper iw)
	{
			// present the waiting icon first!
		iw.setIcon(renderIcon());

		synchronized (queue)
		{ // we put this icon at the end of the queue:
			// Removing first keeps each wrapper in the queue only once and moves a repeated
			// request to the end.
			queue.remove(iw);
			queue.add(iw);
		}
	}

	final boolean processNext()
	{
		IconWrapper	iw;
			// Note that we don't lock any Swatch objects to keep the system
			// responsive
		synchronized (queue)
		{
			if (queue.isEmpty())
				return false;
			// Rendering happens outside the lock, so requestIcon never waits on it.
			iw = (IconWrapper) queue.remove(0);
		}

		// Uses the size and background of the last waiting icon rendered.
		iw.setIcon(new ImageIcon(iw.getSource().getImage(size, background)));
		return true;
	}

// ----- public functions

	public final void clearQueue()
	{
		synchronized (queue)
		{
			queue.clear();
		}
	}
}
