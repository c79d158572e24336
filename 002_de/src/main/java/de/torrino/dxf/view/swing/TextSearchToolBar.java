package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Visibility;
import de.torrino.gimmicks.swing.ToolBarControl;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.BooleanSetting;

import unnamed.DrawingChangeListener;
import unnamed.LayerChangeListener;
import unnamed.LayerGroupSource;
import unnamed.LocatedText;
import unnamed.TextRange;

/**
 * Text search action for the toolbar.
 * This action is used to search for texts in the drawing.
 */
public abstract class TextSearchToolBar extends de.torrino.gimmicks.swing.ResourcedAction
  implements LayerChangeListener, DrawingChangeListener, ToolBarControl
{
  /*
   * i18n
   */
  static
  {
    // Registers the resources during class initialization, before any constructor needs them to
    // resolve "textSearchAction" and the setting labels.
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
  }

  /*
   * Text matchers
   */

  /**
   * Text matcher for plain text occurrences.
   */
  private static final TextSearcher plainMatcher = new PlainMatcher();
  /**
   * Text matcher for case insensitive occurrences.
   */
  private static final TextSearcher ignoreCaseMatcher = new CaseInsensitiveMatcher();
  /**
   * Text matcher for whole word occurrences.
   */
  private static final TextSearcher wordMatcher = new WholeWordSearcher(plainMatcher);
  /**
   * Text matcher for case insensitive whole word occurrences.
   */
  private static final TextSearcher ignoreCaseWordMatcher = new WholeWordSearcher(ignoreCaseMatcher);

  /*
   * Searching options
   */
  static BooleanSetting backwardSetting = 
    new BooleanSetting("TEXT_SEARCH_BACKWARD", "ppTextSearchBackward", false, false);
  /**
   * The search settings are static, so every toolbar instance shares them.
   */
  static BooleanSetting caseSensitiveSetting =
    new BooleanSetting("TEXT_SEARCH_CASE_SENSITIVE", "ppTextSearchCaseSensitive", false, false);
  static BooleanSetting matchWordSetting =
    new BooleanSetting("TEXT_SEARCH_MATCH_WORD", "ppTextSearchMatchWord", false, false);

  /**
   * List with all current matches.
   */
  final List matches = new ArrayList(4096);

  /**
   * The host drawing panel to use for this plugin.
   */
  protected DrawingRenderer searchHost;

  /**
   * The text to search.
   */
  String searchText;

  /**
   * The text entries, grouped by their text.
   */
  private final Map itemsByKey = new HashMap();

  /**
   * Flag: current match. -1 for none.
   */
  int currentMatch;

  /**
   * Color for highlight backgrounds.
   */
  public Color highlightColor;
  /**
   * Color for highlight backgrounds of the current match.
   */
  public Color currentMatchColor;
  /**
   * Color for the text.
   */
  public Color textColor;
  /**
   * Color for drawing the border.
   */
  public Color borderColor;
  /**
   * Color for drawing the background. This may contain transparency information
   * (indirectly).
   */
  Paint backgroundPaint;
  /**
   * Paint for drawing the highlights.
   */
  Paint highlightPaint;
  /**
   * Color for drawing the current match.
   */
  Paint currentPaint;

  /**
   * Minimal text size for highlighting.
   */
  public double minimalTextSize;

  /**
   * This listener is notified when one of the other search settings changes.
   */
  private PropertyChangeListener settingsListener;

  /**
   * Constructor. Performs some default initializations.
   */
  protected TextSearchToolBar()
  {
    super("textSearchAction");

    searchText = "";
    // -1 means no current match. Positions given to callers are currentMatch+1, so 0 stands for
    // none.
    currentMatch = -1;

    highlightColor = Color.yellow;
    currentMatchColor = Color.magenta.brighter();
    textColor = Color.black;
    borderColor = Color.black;
    // White with alpha 0xc0 (192 of 255), so the drawing shows through the background.
    backgroundPaint = new Color(0xff, 0xff, 0xff, 0xc0);
    highlightPaint = Color.magenta;
    currentPaint = Color.magenta;
    minimalTextSize = 16;
  }

  /**
   * Sets the host component for this toolbar.
   * @param searchHost the host; typically the same as the constructor argument
   *        but as a more specific type
   */
  protected final void setSearchHost(DrawingRenderer searchHost)
  {
    this.searchHost = searchHost;
    // Only the case and word settings trigger a recomputation, because the search direction does
    // not change which matches exist. Must be called before addToToolBar.
    this.settingsListener = new SettingsChangeListener(this);
    caseSensitiveSetting.addWeakListener(settingsListener);
    matchWordSetting.addWeakListener(settingsListener);
  }

  /**
   * Handler for the "find next" action.
   */
  public void actionPerformed(ActionEvent e) {
    findNext();
  }

  /**
   * Finds and shows the next match.
   * @return the match number to show; -1 if there are no matches
   */
  public final int findNext() {
    if (!matches.isEmpty()) {
      boolean backward = backwardSetting.getBooleanValue();
      // The first step starts at either end depending on direction, and later steps wrap around.
      // With 3 matches, forward from 2 goes to 0 and backward from 0 goes to 2; adding size before
      // subtracting keeps the modulo non-negative.
      if (currentMatch == -1)
        currentMatch = !backward ? 0 : matches.size()-1;
      else if (matches.size() > 1)
        currentMatch = !backward
          ? (currentMatch + 1) % matches.size()
          : (currentMatch + matches.size() - 1) % matches.size();

      final SearchMatch match = (SearchMatch)matches.get(currentMatch);
      // Selection is always deferred with invokeLater, even on the event thread.
      SwingUtilities.invokeLater(new ShowMatchTask(this, match));
    } else {
      currentMatch = -1;
      return currentMatch;
    }
    // One-based position for callers.
    return currentMatch+1;
  }

  /**
   * Updates all matches.
   */
  final void updateMatches()
  {
    final int oldMatchCount = this.matches.size();

    // Remembers the previous current match so the position can be restored after recomputing.
    SearchMatch oldMatch = currentMatch>=0 && currentMatch<oldMatchCount
      ? (SearchMatch)this.matches.get(currentMatch) : null;
        
    this.matches.clear();
    currentMatch = -1;
    // Blank or whitespace-only search text yields no matches.
    if (!searchText.trim().isEmpty())
    {
      repaintText();
      
      final TextSearcher searcher = caseSensitiveSetting.getBooleanValue()
        ? (matchWordSetting.getBooleanValue() ? wordMatcher : plainMatcher)
        : (matchWordSetting.getBooleanValue() ? ignoreCaseWordMatcher : ignoreCaseMatcher);
      
      for (Iterator iterator = itemsByKey.entrySet().iterator(); iterator.hasNext();)
      {
        final Map.Entry element = (Map.Entry) iterator.next();
        // The search runs on the grouping key, once per entity sharing that key. Identical texts
        // therefore produce one match per entity.
        String text = (String)element.getKey();
        Collection items = (Collection)element.getValue();
                 
        for (Iterator ii = items.iterator(); ii.hasNext();)
        {
          LocatedText textEntity = (LocatedText)ii.next();
          int index = 0;
          TextRange m;
          // Finds every occurrence. The loop ends only if getNextIndex() keeps advancing until
          // findFrom returns null.
          while ((m = searcher.findFrom(text, searchText, index)) != null)
          {
            matches.add(new SearchMatch(textEntity, m, (byte) 0));
            index = m.getNextIndex();
          }
        }
      }
    }
    
    // Get the new matches (depending on which is the "current" match)
    if (!matches.isEmpty())
    {
      // Restores the current match to the new match on the same entity (compared by identity)
      // whose end relative to the old match is greatest. Ends of 0 never count, and -1 results
      // when nothing qualifies.
      if (oldMatch != null) {
        int best = -1, besti = 0, bestr = 0;
        for (Iterator ii = matches.iterator(); ii.hasNext();)
        {
          SearchMatch match = (SearchMatch)ii.next();
          if (match.getEntity() == oldMatch.getEntity())
          {
            TextRange m = match.getRange().relativeTo(oldMatch.getRange());
            if (m.isFound()) {
              if (besti < m.getEnd())
              {
                besti = m.getEnd();
                best = bestr;
              }
            }
          }
          // Counts every match, so best is an index into the whole list.
          bestr++;
        }
        currentMatch = best;
      } else {
        currentMatch = -1;
      }
    }
    repaintText();
    final int newMatchCount = matches.size();
    // Listeners hear about "textSearchNumberMatches" only when the count changes, not when only
    // positions shift.
    if (newMatchCount != oldMatchCount)
      firePropertyChange("textSearchNumberMatches", new Integer(oldMatchCount), new Integer(newMatchCount));
  }

  /**
   * {@inheritDoc}
   */
  public final JComponent[] addToToolBar(JToolBar bar)
  {
    return addToToolBar(bar, bar.getComponentCount());
  }

  /**
   * {@inheritDoc}
   * 
   * @return the items added
   */
  public final JComponent[] addToToolBar(final JToolBar bar, int index)
  {
    // Inserts the field and the button starting at index and returns them.
    
    final JTextField searchField = new JTextField();
    {
      searchField.setMinimumSize(new Dimension(30, 8));
      searchField.setMaximumSize(new Dimension(100, 32));
      searchField.setPreferredSize(new Dimension(100, 32));

      bar.add(searchField, null, index++);
    }
    
    final JButton searchButton = ToolBarAction.addToolBarButton(bar, this, index++);
    // The field's original colors are kept so the listeners can restore them after a no-match
    // highlight.
    final Color inactiveForegroundColor = searchField.getForeground();
    final Color inactiveBackgroundColor = searchField.getBackground();

    searchField.addActionListener(new ClickButtonListener(this, searchButton));
    searchField.addCaretListener(new SearchFieldCaretListener(this,
      searchField, searchButton, inactiveForegroundColor, inactiveBackgroundColor));
    searchField.addKeyListener(new EscapeClearListener(this, searchField));
    addPropertyChangeListener(new SearchFieldListener(this,
      searchButton, searchField, inactiveForegroundColor, inactiveBackgroundColor));
    
    // Requires setSearchHost to have been called first; otherwise searchHost is null here.
    searchHost.getLayer().getRenderSurface().addOverlay(new SearchOverlayPainter(this), false);
    searchHost.getLayer().getRenderSurface().addDrawingChangeListener(this);
    searchHost.getLayer().getRenderSurface().addLayerChangeListener(this);
    
    PopupMouseAdapter q = new PopupMouseAdapter(this);
    searchField.addMouseListener(q);
    searchButton.addMouseListener(q);
    
    searchField.setToolTipText(searchButton.getToolTipText());
    
    searchHost.getLayer().getRenderSurface();
    // Collects the texts at once so a search works before the first reload or refresh event.
    drawingChanged();
    
    return new JComponent[]{searchField, searchButton};
  }

  /**
   * {@inheritDoc}
   * Invokes {@link #refreshItems()}.
   */
  public final void drawingChanged()
  {
    refreshItems();
  }

  /**
   * {@inheritDoc}
   * Invokes {@link #refreshItems()}.
   */
  public final void onLayerChanged(DxfLAYER layer, Visibility visibility)
  {
    refreshItems();
  }

  /**
   * {@inheritDoc}
   * Invokes {@link #refreshItems()}.
   */
  public final void onGroupsChanged(LayerGroupSource source)
  {
    refreshItems();
  }

  /**
   * Refreshes the items map and updates the matches.
   */
  private void refreshItems()
  {
    // Rebuilds the index. Entries with the same key share one list.
    itemsByKey.clear();
    Collection allTextEntries = new java.util.LinkedList();    
    searchHost.getLayer().collectEntities(allTextEntries);
    for (Iterator ii = allTextEntries.iterator(); ii.hasNext();) {
      LocatedText textEntity = (LocatedText)ii.next();
      // Store this entity
      Collection allEntries = (Collection) itemsByKey.get(textEntity.getText());
      if (allEntries == null)
      {
        allEntries = new java.util.LinkedList();
        itemsByKey.put(textEntity.getText(), allEntries);
      }
      allEntries.add(textEntity);
    }

    // Re-do the search
    updateMatches();
  }

  // -Settings------------------------------------------------------------------

  /**
   * Sets whether case sensitive searching shall be used.
   * @param caseSensitive <code>true</code> for case sensitive search
   */
  public static void setCaseSensitive(boolean caseSensitive)
  {
    caseSensitiveSetting.setValue(caseSensitive);
  }

  /**
   * Sets the direction of the search.
   * @param backward <code>true</code> to search backward
   */
  public static void setBackward(boolean backward)
  {
    backwardSetting.setValue(backward);
  }

  /**
   * Sets whether case occurrences of the search word within larger texts shall
   * be ignored.
   * @param matchWord <code>true</code> to find only whole words
   */
  public static void setMatchWord(boolean matchWord)
  {
    matchWordSetting.setValue(matchWord);
  }

  /**
   * Sets the text to search for. Fires a property change if it differs from
   * the current one.
   * @param text the text to search for
   */
  public final void setSearchText(String text)
  {
    // text must not be null. An equal text changes nothing and fires no event; matches are not
    // recomputed here.
    if (!text.equals(searchText)) {
      String oldText = searchText;
      this.searchText = text;
      firePropertyChange("textSearchText", oldText, text);
    }
  }

  /**
   * Returns the current text that is searched for.
   * @return the current search text
   */
  public final String getSearchText()
  {
    return searchText;
  }
  
  /**
   * Returns the current match (starting with 1 for a newly selected match.
   * @return the current match (1 to matchCount); 0 if there is no current match
   */
  public final int getMatchPosition()
  {
    // Update all matches (just to be sure)
    updateMatches();
    
    // Because matches are recomputed first, the position may move or drop to 0.
    return currentMatch+1;
  }
  
  /**
   * The number of matches in the drawing.
   * @return the match count (0 or more)
   */
  public final int getMatchCount()
  {
    return matches.size();
  }
  
  /**
   * Returns the position/index of the match that is currently showed.
   * @see #getMatchCount() 
   * @return the match position (1..{@link #getMatchCount()} or 0)
   */
  public final int getPosition()
  {
    // Does not recompute, unlike getMatchPosition().
    return currentMatch+1;
  }

  /**
   * Sets the highlight color.
   * @param color the color to set
   */
  public final void setHighlightColor(Color color)
  {
    this.highlightColor = color;
    // Repaints only while something is highlighted. The other color and paint setters do not
    // repaint.
    if (!matches.isEmpty())
      repaintText();
  }

  /**
   * Sets the current match color.
   * @param color the color to set
   */
  public final void setCurrentMatchColor(Color color)
  {
    this.currentMatchColor = color;
    if (!matches.isEmpty())
      repaintText();
  }

  /**
   * Sets the text color.
   * @param color the color to set
   */
  public final void setTextColor(Color color)
  {
    this.textColor = color;
  }

  /**
   * Sets the border color.
   * @param color the color to set
   */
  public final void setBorderColor(Color color)
  {
    this.borderColor = color;
  }

  /**
   * Sets the background paint.
   * @param paint the paint to set
   */
  public final void setBackgroundPaint(Paint paint)
  {
    this.backgroundPaint = paint;
  }

  /**
   * Sets the highlight paint.
   * @param paint the paint to set
   */
  public final void setHighlightPaint(Paint paint)
  {
    this.highlightPaint = paint;
  }

  /**
   * Sets the current paint.
   * @param paint the paint to set
   */
  public final void setCurrentPaint(Paint paint)
  {
    this.currentPaint = paint;
  }

  /**
   * Sets the minimal text size.
   * @param minimalSize the minimal text size
   */
  public final void setMinimalTextSize(double minimalSize)
  {
    // Zero and negative sizes are rejected.
    if (minimalSize <= 0)
    {
      throw new IllegalArgumentException("minimalTextSize needs to be larger than 0, trying " + minimalSize);
    }
    this.minimalTextSize = minimalSize;
  }

  /**
   * Repaints the text (not the whole drawing).
   */
  public final void repaintText() {
    searchHost.getLayer().getRenderSurface().getPanel().repaint();
  }

  public final boolean providesToolBarItems()
  {
    return true;
  }

  protected Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
