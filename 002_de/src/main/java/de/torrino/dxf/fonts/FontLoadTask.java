package de.torrino.dxf.fonts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import unnamed.FontSearchContext;

/**
 * Tries to load a font from a list of candidate font names.
 */
final class FontLoadTask implements Runnable
{
	private final FontSearchContext finder;
	private final List listeners = new LinkedList();
	private final Collection candidates;
	private final String typeface;
	private final File fontDir;
	private final String name;
	
	private DxfFont loadedFont;
	private boolean finished;

	/**
	 * Create the font load task.
	 */
	public FontLoadTask(final FontSearchContext df,
			final String typeface, final String name, final Collection candidates, final File fontDir, final DxfFontLoadListener listener)
	{
		super();
		this.loadedFont = null;
		this.finished = false;
		this.finder = df;
		this.typeface = typeface;
		this.name = name;
		// The candidates are copied, so later changes to the caller's collection do not affect
		// run.
		this.candidates = new ArrayList(candidates);;
		this.fontDir = fontDir;
		if (listener != null)
		{
			this.listeners.add(listener);
		}
	}

	/**
	 * Returns the loaded font or <code>null</code>, if the font was not yet loaded or could not be loaded.
	 * @param addListener listener added while the font is still loading
	 * @return the font, or <code>null</code>.
	 */
	public final synchronized DxfFont getFont(final DxfFontLoadListener addListener)
	{
		// Once loaded, the font is returned directly and the listener is not stored.
		if (this.loadedFont != null)
		{
			return this.loadedFont;
		}
		
		// font is not yet loaded:
		if (addListener != null)
		{
			// After every candidate has failed, the listener gets its fallback font at once
			// instead of being queued.
			if (this.finished)
			{
				// font was tried to load, but could not be loaded...
				return addListener.getSubstituteFont();
			}
			else
			{
				this.listeners.add(addListener);
			}
		}
		
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Candidates are tried in order; the first that loads is registered under name and ends
		// the run.
		for (Object candidate1 : this.candidates)
		{
			String font = (String) candidate1;
            DxfFont loadedFont1 = DxfFontFinder.loadFont(this.finder, font, this.typeface, this.fontDir);
            synchronized (this)
            {
                this.loadedFont = loadedFont1;
                if (this.loadedFont != null)
                {
                    DxfFontFinder.registerFont(this.name, this.loadedFont);
                    
                    // success:
                    for (Object l : this.listeners)
                    {
                        DxfFontLoadListener listener = (DxfFontLoadListener) l;
                        if (listener != null)
                        {
                            listener.fontLoaded(this.loadedFont);
                        }
                    }
                    
                    // finished and the cleared listener list together mark the task as done; later
                    // getFont calls return the font.
                    this.finished = true;
                    this.listeners.clear();
                    return;
                }
            }
        }
		
		// Every candidate failed; finished stays true so later callers get their fallback font.
		synchronized (this)
		{
			this.listeners.clear();
			this.finished = true;
		}
	}

}
