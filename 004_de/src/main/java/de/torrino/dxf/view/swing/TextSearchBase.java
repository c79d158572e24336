package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import de.torrino.gimmicks.swing.LocalizedAction;
import de.torrino.gimmicks.swing.ToolBarComponentFactory;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.BooleanPreference;

import unnamed.Config;
import unnamed.PostPaintListener;
import unnamed.PrePaintListener;
import unnamed.SearchItem;
import unnamed.TextMatch;

/**
 * The text search engine for a drawing.
 * It offers a search button to create a search input field, and highlights
 * all items on the canvas which are part of the search.
 * <p/>
 * <p>The search engine knows several modes:</p>
 * <ul>
 * <li>Case sensitivity:
 *     Determines whether a search for "abc" also the text "AbC" matches.</li>
 * <li>Match word:
 *     "abc" would match "xabcx" when this is unchecked, but not when it's checked.</li>
 * <li>Forward/backward search</li>
 * </ul>
 *
 */
public abstract class TextSearchBase extends LocalizedAction
        implements ToolBarComponentFactory, PrePaintListener, PostPaintListener
{
    /**
     * Registers the bundle so keys such as "pmtTextSearchSettings" and "textSearchAction" resolve.
     */
    static
    {
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
    }

    /**
     * These four matchers cover both settings: updateMatches uses plainMatcher or caseMatcher when
     * case sensitive, wordMatcher or caseWordMatcher otherwise, the second one for whole words.
     */
    private static final TextMatcher plainMatcher = new PlainMatcher();       // matches all
    private static final TextMatcher wordMatcher = new CaseInsensitiveMatcher();    // matches all case insensitive
    private static final TextMatcher caseMatcher = new WholeWordMatcher(plainMatcher);
    private static final TextMatcher caseWordMatcher = new WholeWordMatcher(wordMatcher);

    /**
     * Backward search setting.
     */
    static BooleanPreference backwardSetting = new BooleanPreference("TEXT_SEARCH_BACKWARD", "ppTextSearchBackward", false);
    /**
     * Case sensitive search setting.
     */
    static BooleanPreference caseSensitiveSetting = new BooleanPreference("TEXT_SEARCH_CASE_SENSITIVE", "ppTextSearchCaseSensitive", false);
    /**
     * Matching word search setting.
     */
    static BooleanPreference matchWordSetting = new BooleanPreference("TEXT_SEARCH_MATCH_WORD", "ppTextSearchMatchWord", false);

    /**
     * Set by setSearchHost; indexing, repainting and tool bar creation all dereference it, so it
     * must be set first.
     */
    protected SearchHost searchHost;

    /**
     * Maps each key text to the list of items sharing it; rebuildIndex rebuilds it completely.
     */
    private final Map itemsByKey = new HashMap();
    /**
     * Matches follow the iteration order of a HashMap, so their sequence is not tied to drawing
     * order.
     */
    final List matches = new ArrayList(4096);
    String searchText = "";
    /**
     * Index of the current match.
     * @invariant In the range from 0 including to matches.size() excluding
     *            OR -1.
     */
    int currentIndex = -1;
    public Color unselectedBackground = Config.getColor("text.search.unselect.bg", Color.yellow);
    public Color selectedBackground = Config.getColor("text.search.select.bg", Color.magenta.brighter());
    public Color unselectedForeground = Config.getColor("text.search.unselect.fg", Color.black);
    public Color selectedForeground = Config.getColor("text.search.select.fg", Color.black);
    Paint infoBackground = Config.getColor("text.search.info.bg", new Color(255, 255, 255, 192));
    Paint infoForeground = Config.getColor("text.search.info.fg", Color.magenta);
    /**
     * Relies on infoForeground being initialized above and holding a Color; reordering these
     * fields or a non-Color value breaks the cast.
     */
    Paint infoBorder = Config.getColor("text.search.info.border", (Color) infoForeground);
    public double scale = 16.0;

    private PropertyChangeListener settingsListener;

    protected TextSearchBase()
    {
        super("textSearchAction");
    }

    /**
     * Sets the search host and registers the settings listener.
     * This method must be called before any other method called on the text search action.
     *
     * @param searchHost the new search host
     */
    protected final void setSearchHost(SearchHost searchHost)
    {
        // The preferences are static, so each call adds one more listener, and the listeners react
        // to changes made from any instance.
        this.searchHost = searchHost;
        settingsListener = new SettingsListener(this);
        caseSensitiveSetting.addValueChangeListener(settingsListener);
        matchWordSetting.addValueChangeListener(settingsListener);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        selectNextMatch();
    }

    /**
     * Selects the next match.
     * <ul>
     * <li>If we have no matches, the return value is -1 and there isn't
     * any selected match.</li>
     * <li>If we selected no match so far, the current match is made the
     * <em>first</em> match (for forward search), or the <em>last</em> match
     * (for backward search).</li>
     * <li>If we already selected a match, the <em>next</em> match is
     * selected when searching forward, and the <em>previous</em> match
     * is selected in backward mode. If we already selected the very
     * last match, the search wraps back to the first match.</li>
     * </ul>
     *
     * @return the 1-based index of the selected match, or -1 if no matches exist
     */
    public final int selectNextMatch()
    {
        if (!matches.isEmpty())
        {
            // Read on every call, so a change of direction applies from the next step on.
            final boolean backward = backwardSetting.getValue();
            if (currentIndex == -1)
            {
                // The first step picks the first match when searching forward and the last match
                // when searching backward.
                currentIndex = !backward ? 0 : matches.size() - 1;
            }
            else if (matches.size() > 1)
            {
                // Adding size before subtracting keeps the operand non-negative, since % keeps the
                // sign in Java; e.g. size 5, index 0, backward gives 4.
                currentIndex = !backward
                        ? (currentIndex + 1) % matches.size()
                        : (currentIndex + matches.size() - 1) % matches.size();
            }
            // else - we have currentIndex == 0, the list has size 1
            SearchMatch sm = (SearchMatch) matches.get(currentIndex);
            // show the match later on the event dispatch thread
            SwingUtilities.invokeLater(new ShowMatchTask(this, sm));
            // 1-based for display, e.g. index 2 returns 3.
            return currentIndex + 1;
        }
        else
        {
            // An empty list resets the selection and returns -1, unlike refreshCurrentIndex, which
            // returns 0.
            currentIndex = -1;
            return currentIndex;
        }
    }

    /**
     * Re-computes the current matches.
     * The current match is chosen as the new match overlapping most with the old one.
     */
    final void updateMatches()
    {
        // step 0: remember old position
        final int oldLength = matches.size();
        // Bounds are checked because currentIndex may be -1 or may point past the end of the list.
        SearchMatch old = currentIndex >= 0 && currentIndex < oldLength ? (SearchMatch) matches.get(currentIndex) : null;

        // step 1: collect all matches
        matches.clear();
        // Reset together with the list so the index invariant holds while matches are collected.
        currentIndex = -1;
        // Whitespace-only search text counts as empty and yields no matches.
        if (!searchText.trim().isEmpty())
        {
            clearHighlight();
            // The whole-word choice wraps the case mode, e.g. case sensitive with whole word gives
            // caseMatcher, a WholeWordMatcher around plainMatcher.
            final TextMatcher matcher = caseSensitiveSetting.getValue()
                    ? (matchWordSetting.getValue() ? caseMatcher : plainMatcher)
                    : (matchWordSetting.getValue() ? caseWordMatcher : wordMatcher);
            for (Iterator iterator = itemsByKey.entrySet().iterator(); iterator.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Every item sharing a key gets its own matches against that key's text.
                for (Iterator iterator2 = ((Collection) entry.getValue()).iterator(); iterator2.hasNext();)
                {
                    SearchItem item = (SearchItem) iterator2.next();
                    int startPos = 0;
                    TextMatch match;
                    while ((match = matcher.find((String) entry.getKey(), searchText, startPos)) != null)
                    {
                        matches.add(new SearchMatch(item, match));
                        // Searching resumes at the end of the current match.
                        startPos = match.getEnd();
                    }
                }
            }
        }
        if (!matches.isEmpty())
        {
            // Only matches on the very same item instance as the old selection are candidates; if
            // none qualifies, bestIndex stays -1 and nothing is selected.
            if (old != null)
            {
                int maxArea = 0;
                int index = 0;
                int bestIndex = -1;
                for (Iterator iterator = matches.iterator(); iterator.hasNext(); index++)
                {
                    SearchMatch sm = (SearchMatch) iterator.next();
                    if (sm.getItem() == old.getItem())
                    {
                        TextMatch match = sm.getMatch().intersect(old.getMatch());
                        if (match.isFound() && maxArea < match.getEnd() - match.getStart())
                        {
                            maxArea = match.getEnd() - match.getStart();
                            bestIndex = index;
                        }
                    }
                }
                currentIndex = bestIndex;
            }
            else
            {
                currentIndex = -1;
            }
        }
        // step 2: repaint
        clearHighlight();
        // Listeners only hear about a change in the count; a new search with the same number of
        // matches fires nothing here.
        if (matches.size() != oldLength)
        {
            firePropertyChange("textSearchNumberMatches", new Integer(oldLength), new Integer(matches.size()));
        }
    }

    @Override
    public final JComponent[] createToolComponents(JToolBar toolBar)
    {
        return createToolComponents(toolBar, toolBar.getComponentCount());
    }

    @Override
    public final JComponent[] createToolComponents(JToolBar toolBar, final int index1)
    {
        // create edit field
        int index = index1;
        JTextField searchField = new JTextField(0);
        // These size hints keep the field between 30 and 100 pixels wide inside the tool bar.
        searchField.setMinimumSize(new Dimension(30, 8));
        searchField.setMaximumSize(new Dimension(100, 32));
        searchField.setPreferredSize(new Dimension(100, 32));
        toolBar.add(searchField, null, index++);
        // create button from standard action
        JButton button = SearchButtonFactory.create(toolBar, this, index);
        // The field's initial colors are taken before any listener is attached and are handed to
        // SearchStateListener.
        Color fg = searchField.getForeground();
        Color bg = searchField.getBackground();
        // create search listeners
        searchField.addActionListener(new SearchFieldActionListener(this, button));
        searchField.addCaretListener(new SearchCaretListener(this, searchField));
        searchField.addKeyListener(new SearchKeyListener(this, searchField));
        addPropertyChangeListener(new SearchStateListener(this, button, searchField, fg, bg));
        // Registers on the canvas on every call, so creating the tool components twice adds these
        // listeners twice.
        searchHost.getDrawing().getCanvas().addListener(new SearchCanvasListener(this), false);
        searchHost.getDrawing().getCanvas().addPostPaintListener(this);
        searchHost.getDrawing().getCanvas().addPrePaintListener(this);
        SearchMouseListener mouseListener = new SearchMouseListener(this);
        searchField.addMouseListener(mouseListener);
        button.addMouseListener(mouseListener);
        searchField.setToolTipText(button.getToolTipText());

        searchHost.getDrawing().getCanvas();
        // Builds the index and the matches at once instead of waiting for the first paint.
        beforePaint();
        return new JComponent[]{searchField, button};
    }

    @Override
    public final void beforePaint()
    {
        // Both paint hooks rebuild the index, so the items are collected twice per paint cycle.
        rebuildIndex();
    }

    /**
     * Rebuilds the search index.
     *
     * @see PostPaintListener#afterPaint()
     */
    @Override
    public final void afterPaint()
    {
        rebuildIndex();
    }

    /**
     * Rebuilds the index of searchable items by their key and
     * recomputes the matches.
     */
    private void rebuildIndex()
    {
        // 1st step: create index
        itemsByKey.clear();
        Collection items = new LinkedList();
        searchHost.getDrawing().collectItems(items);
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            SearchItem item = (SearchItem) iterator.next();
            // Items are grouped by key, so identical texts form one map entry holding several
            // items.
            Collection collection = (Collection) itemsByKey.get(item.getKey());
            if (collection == null)
            {
                collection = new LinkedList();
                itemsByKey.put(item.getKey(), collection);
            }
            collection.add(item);
        }
        // 2nd step: recompute matches
        updateMatches();
    }

    /**
     * Sets the actual search text.
     *
     * @param s new string to search for
     */
    public final void setSearchText(String s)
    {
        // s must not be null; an unchanged text fires no event, and matches are not recomputed
        // here.
        if (!s.equals(searchText))
        {
            final String old = searchText;
            searchText = s;
            firePropertyChange("textSearchText", old, s);
        }
    }

    /**
     * Rebuilds the matches list and returns the adjusted current index.
     *
     * @return the 1-based current index, or 0 if there is no current match
     */
    public final int refreshCurrentIndex()
    {
        updateMatches();
        // currentIndex + 1 gives 0 when nothing is selected.
        return currentIndex + 1;
    }

    public final int getMatchCount()
    {
        return matches.size();
    }

    public final void clearHighlight()
    {
        // Requests a repaint of the whole canvas; updateMatches calls this on every recomputation.
        searchHost.getDrawing().getCanvas().repaint();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public final boolean isSearchEnabled()
    {
        return true;
    }

    /**
     * Shows the popup menu with the search settings.
     *
     * @param search    the text search
     * @param component the component on which the menu is shown
     * @param x         x position of the menu
     * @param y         y position of the menu
     */
    static void showSettingsPopup(TextSearchBase search, Component component, int x, int y)
    {
        // A disabled action shows no menu; the items act on the static preferences, so a change
        // affects every search instance.
        if (search.isEnabled())
        {
            String title = I18n.getString("pmtTextSearchSettings");
            JPopupMenu menu = new JPopupMenu(title);
            menu.setLabel(title);
            menu.add(backwardSetting.createMenuItem(null));
            menu.add(caseSensitiveSetting.createMenuItem(null));
            menu.add(matchWordSetting.createMenuItem(null));
            menu.show(component, x, y);
        }
    }
}
