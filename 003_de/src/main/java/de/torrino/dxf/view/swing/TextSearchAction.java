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
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.BooleanPreference;
import unnamed.Config;
import unnamed.DrawingChangeListener;
import unnamed.LayerChangeListener;
import unnamed.LayerGroupSource;
import unnamed.LocatedText;
import unnamed.TextRange;

/**
 * An action that has storage for a text search.
 */
public abstract class TextSearchAction
        extends de.torrino.gimmicks.swing.ResourcedAction
        implements de.torrino.gimmicks.swing.ToolBarControl,
                   LayerChangeListener,
                   DrawingChangeListener {

    static {
        // Registers the resource bundle when the class is loaded, so it is in place before any
        // instance asks I18n for its texts.
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
    }

    // =========================================================================

    private static final TextMatcher exactMatcher = new ExactTextMatcher();
    private static final TextMatcher caseInsensitiveMatcher = new CaseInsensitiveTextMatcher();

    /**
     * The whole-word matchers wrap the plain ones, so the case rule and the word rule combine into
     * four fixed matchers, chosen in updateMatches.
     */
    private static final TextMatcher wholeWordExactMatcher = new WholeWordTextMatcher(exactMatcher, (byte) 0);
    private static final TextMatcher wholeWordCaseInsensitiveMatcher = new WholeWordTextMatcher(caseInsensitiveMatcher, (byte) 0);


    /**
     * Setting for searching backward, default off
     */
    static BooleanPreference backwardSetting;
    /**
     * Setting for case sensitive matching, default off
     */
    static BooleanPreference caseSensitiveSetting;
    /**
     * Setting for matching whole words only, default off
     */
    static BooleanPreference matchWordSetting;

    static {
        // These preferences are static, so every search action shares one backward, case and word
        // setting.
        backwardSetting = new BooleanPreference("TEXT_SEARCH_BACKWARD", "ppTextSearchBackward", false);
        caseSensitiveSetting = new BooleanPreference("TEXT_SEARCH_CASE_SENSITIVE", "ppTextSearchCaseSensitive", false);
        matchWordSetting = new BooleanPreference("TEXT_SEARCH_MATCH_WORD", "ppTextSearchMatchWord", false);
    }

    // =========================================================================

    protected SearchTarget target;

    /**
     * A map of text -> collection of entities with that text.
     */
    private final Map matchesByText = new HashMap();

    /**
     * List of all matches.
     */
    final List matches = new ArrayList(4096);

    /**
     * Current search text.
     */
    String searchText = "";

    /**
     * Index of currently selected match.
     */
    int currentIndex = -1;


    /**
     * Background color of inactive search marks.
     */
    public Color unselectedBackground = Config.getColor("text.search.unselect.bg", Color.yellow);

    /**
     * Background color of the active search mark.
     */
    public Color selectedBackground = Config.getColor("text.search.select.bg", Color.magenta.brighter());


    /**
     * Foreground color for inactive search marks.
     */
    public Color unselectedForeground = Config.getColor("text.search.unselect.fg", Color.black);

    /**
     * Foreground color for the active search mark.
     */
    public Color selectedForeground = Config.getColor("text.search.select.fg", Color.black);

    /**
     * Info overlay background color.
     */
    Paint infoBackground = Config.getColor("text.search.info.bg", new Color(255, 255, 255, 192));

    /**
     * Info overlay active foreground color.
     */
    Paint infoForeground = Config.getColor("text.search.info.fg", Color.magenta);

    /**
     * Info overlay border color.
     */
    Paint infoBorder = Config.getColor("text.search.info.border", (Color) infoForeground);

    /**
     * Minimal text size.
     */
    public double minimalTextSize = 16.0;

    // =========================================================================

    /**
     * Create the action.
     */
    protected TextSearchAction() {
        super("textSearchAction");
    }

    /**
     * Set the search target.
     *
     * @param target target for this action
     */
    protected final void setTarget(SearchTarget target) {
        this.target = target;
        // Only the case and word settings trigger a rebuild. The backward setting is read anew on
        // each nextMatch call, so changing it needs no rebuild.
        settingsListener = new SearchSettingsListener(this);

        caseSensitiveSetting.addWeakListener(settingsListener);
        matchWordSetting.addWeakListener(settingsListener);
    }

    /**
     * Client invocation.
     *
     * @param e action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        this.nextMatch();
    }

    /**
     * Move selection to the next/previous match (depending on current direction).
     *
     * @return selected index + 1 (excluding 0), or -1 if there are no matches
     */
    public final int nextMatch() {
        // The first call selects the first match, or the last one when searching backward. Later
        // calls wrap around, so with 5 matches, forward from index 4 gives 0.
        if (!matches.isEmpty()) {
            boolean backwardSearch = backwardSetting.getBooleanValue();
            if (currentIndex == -1) {
                currentIndex = !backwardSearch ? 0 : matches.size() - 1;
            } else if (matches.size() > 1) {
                // Adding the size before subtracting keeps the backward step non-negative: index 0
                // with 5 matches gives (0 + 5 - 1) % 5 = 4. A single match keeps its index.
                currentIndex = !backwardSearch ?
                        (currentIndex + 1) % matches.size() :
                        (currentIndex + matches.size() - 1) % matches.size();
            }
            SearchMatch match = (SearchMatch) matches.get(currentIndex);
            // Selection in the target is posted to the event dispatch thread, so the returned
            // number is known before the view moves.
            SwingUtilities.invokeLater(new MatchNavigationTask(this, match));
            return currentIndex + 1;
        } else {
            currentIndex = -1;
            return currentIndex;
        }
    }

    /**
     * Update the matches list from current text search string and case sensitivity / match whole word flag.
     */
    public final void updateMatches() {
        // oldMatches is the same list object as matches, so the old selection has to be read
        // before the clear() below.
        List oldMatches = matches;
        int oldMatchesCount = oldMatches.size();


        SearchMatch oldSelectedMatch = null;
        if (currentIndex >= 0 && currentIndex < oldMatchesCount)
            oldSelectedMatch = (SearchMatch) oldMatches.get(currentIndex);

        this.matches.clear();
        this.currentIndex = -1;


        // Blank or whitespace-only search text yields no matches at all.
        if (!this.searchText.trim().isEmpty()) {
            repaintHighlights();

            TextMatcher matcher;
            if (caseSensitiveSetting.getBooleanValue())
                matcher = matchWordSetting.getBooleanValue() ? wholeWordExactMatcher : exactMatcher;
            else
                matcher = matchWordSetting.getBooleanValue() ? wholeWordCaseInsensitiveMatcher : caseInsensitiveMatcher;

            // Each entity sharing a text is searched on that shared key and gets its own matches.
            // The order follows HashMap iteration, not document order.
            for (Iterator iterator = matchesByText.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                for (Object value : (Collection) entry.getValue()) {
                    LocatedText le = (LocatedText) value;

                    TextRange range;
                    // Each search resumes at the end of the previous range found in the same text.
                    for (int fromIndex = 0; (range = matcher.find((String) entry.getKey(), this.searchText, fromIndex)) != null; fromIndex = range.getEnd()) {
                        matches.add(new SearchMatch(le, range, (byte) 0));
                    }
                }
            }
        }

        if (!matches.isEmpty()) {
            // The selection stays on the same entity if possible. The new match that overlaps the
            // old range the most wins: with old 3-8, the candidate 4-9 (overlap 4) beats 2-5
            // (overlap 2). With no overlap, nothing is selected.
            if (oldSelectedMatch != null) {
                int selectedIndex = -1;
                int bestMatchingLength = 0;
                for (int i = 0, matchesSize = matches.size(); i < matchesSize; i++) {
                    SearchMatch match = (SearchMatch) matches.get(i);
                    if (match.getEntity() == oldSelectedMatch.getEntity()) {
                        TextRange matchIntersection = match.getRange().intersect(oldSelectedMatch.getRange());
                        if (matchIntersection.isNonEmpty() && bestMatchingLength < matchIntersection.getLength()) {
                            bestMatchingLength = matchIntersection.getLength();
                            selectedIndex = i;
                        }
                    }
                }
                currentIndex = selectedIndex;
            } else {
                currentIndex = -1;
            }
        }

        repaintHighlights();

        // Only a change in the count is announced. A new list of the same size fires no event.
        if (matches.size() != oldMatchesCount) {
            firePropertyChange("textSearchNumberMatches", new Integer(oldMatchesCount), new Integer(matches.size()));
        }
    }

    /**
     * Add the controls of the search action to a tool bar
     * and return them.
     *
     * @param toolBar tool bar
     * @return array of JComponents
     */
    @Override
    public final JComponent[] addToToolBar(JToolBar toolBar) {
        return addToToolBar(toolBar, toolBar.getComponentCount());
    }

    /**
     * Add the controls of the search action to a tool bar
     * and return them.
     *
     * @param toolBar tool bar
     * @param index   index in the tool bar for controls
     * @return array of JComponents
     */
    @Override
    public final JComponent[] addToToolBar(JToolBar toolBar, int index) {
        // A column count of 0 leaves the width to the explicit sizes set below.
        final JTextField searchTextField = new JTextField(0);
        searchTextField.setMinimumSize(new Dimension(30, 8));
        searchTextField.setMaximumSize(new Dimension(100, 32));
        searchTextField.setPreferredSize(new Dimension(100, 32));
        // The post-increment places the button directly after the field when inserting at a given
        // position.
        toolBar.add(searchTextField, null, index++);

        JButton searchButton = AbstractToolAction.addButton(toolBar, this, index);

        // The field's default colors are captured before any listener changes them, so the state
        // listener can restore them.
        final Color restoredForeground = searchTextField.getForeground();
        final Color restoredBackground = searchTextField.getBackground();

        searchTextField.addActionListener(new ButtonClickListener(this, searchButton));
        searchTextField.addCaretListener(new SearchTextCaretListener(this, searchTextField));
        searchTextField.addKeyListener(new EscapeClearKeyListener(this, searchTextField));

        addPropertyChangeListener(new SearchFieldStateListener(this, searchButton, searchTextField, restoredForeground, restoredBackground));

        // Each call registers another overlay and another pair of change listeners on the document
        // selection.
        target.getDocument().getRenderSurface().addOverlay(new MatchHighlightPainter(this), false);
        target.getDocument().getRenderSurface().addLayerChangeListener(this);
        target.getDocument().getRenderSurface().addDrawingChangeListener(this);

        PopupMenuMouseListener menuListener = new PopupMenuMouseListener(this);
        searchTextField.addMouseListener(menuListener);
        searchButton.addMouseListener(menuListener);
        
        searchTextField.setToolTipText(searchButton.getToolTipText());

        target.getDocument().getRenderSurface();
        // Builds the match cache at once, because no layer or drawing change has fired yet.
        rebuildMatchCache();

        return new JComponent[]{searchTextField, searchButton};
    }

    /**
     * Update list of matches.
     */
    @Override
    public final void onLayerChanged(DxfLAYER layer, Visibility visibility) {
        rebuildMatchCache();
    }

    /**
     * Update list of matches.
     */
    @Override
    public final void onGroupsChanged(LayerGroupSource source) {
        rebuildMatchCache();
    }

    /**
     * Update list of matches.
     */
    @Override
    public final void drawingChanged() {
        rebuildMatchCache();
    }

    // =========================================================================

    /**
     * Group all texts of the document by their content, then update the matches.
     */
    private void rebuildMatchCache() {
        // Entities with identical text are grouped under one key.
        matchesByText.clear();
        Collection allRecords = new LinkedList();
        target.getDocument().collectEntities(allRecords);

        for (Iterator iterator = allRecords.iterator(); iterator.hasNext();) {
            LocatedText le = (LocatedText) iterator.next();

            Collection vector = (Collection) matchesByText.get(le.getText());
            if (vector == null) {
                vector = new LinkedList();
                matchesByText.put(le.getText(), vector);
            }
            vector.add(le);
        }

        updateMatches();
    }

    // =========================================================================    

    public static void setCaseSensitive(boolean newState) {
        caseSensitiveSetting.setBooleanValue(newState);
    }

    public static void setBackwardSearch(boolean newState) {
        backwardSetting.setBooleanValue(newState);
    }

    public static void setMatchWord(boolean newState) {
        matchWordSetting.setBooleanValue(newState);
    }

    // =========================================================================

    /**
     * Set the search text.
     *
     * @param newText new search text
     */
    public final void setText(String newText) {
        // newText must not be null. An equal text fires no event, and the match update happens in
        // the listener reacting to this event.
        if (!newText.equals(this.searchText)) {
            String oldValue = this.searchText;
            this.searchText = newText;
            firePropertyChange("textSearchText", oldValue, newText);

        }
    }

    /**
     * Retrieve the search text.
     *
     * @return text in the text field
     */
    public final String getText() {
        return this.searchText;
    }

    /**
     * Rebuilds the match list before answering. Returns the 1-based number, or 0 when nothing is
     * selected.
     */
    public final int getCurrentMatchNumber() {
        updateMatches();
        return currentIndex + 1;
    }

    public final int getMatchCount() {
        return matches.size();
    }

    /**
     * Returns the same 1-based value, but without rebuilding the list.
     */
    public final int getCurrentIndex() {
        return currentIndex + 1;
    }

    // =========================================================================

    /**
     * Set the background color of inactive text matches.
     *
     * @param newColor color to set
     */
    public final void setUnselectedBackground(Color newColor) {
        this.unselectedBackground = newColor;
        if (!matches.isEmpty()) repaintHighlights();
    }

    /**
     * Set the background color of the active text match.
     *
     * @param newColor color to set
     */
    public final void setSelectedBackground(Color newColor) {
        this.selectedBackground = newColor;
        if (!matches.isEmpty()) repaintHighlights();
    }

    /**
     * Set the foreground color of inactive text matches.
     *
     * @param newColor color to set
     */
    public final void setUnselectedForeground(Color newColor) {
        // The foreground setters trigger no repaint; the new color shows on the next repaint.
        this.unselectedForeground = newColor;
    }

    /**
     * Set the foreground color of the active text match.
     *
     * @param newColor color to set
     */
    public final void setSelectedForeground(Color newColor) {
        this.selectedForeground = newColor;
    }

    /**
     * Set info background.
     *
     * @param infoBackground color or paint for info background
     */
    public final void setInfoBackground(Paint infoBackground) {
        this.infoBackground = infoBackground;
    }

    /**
     * Set the info box border.
     *
     * @param newBorder color or paint for border, or null to disable border
     */
    public final void setInfoBorder(Paint newBorder) {
        this.infoBorder = newBorder;
    }

    /**
     * Set foreground color for info text.
     *
     * @param infoForeground color or paint for info text
     */
    public final void setInfoForeground(Paint infoForeground) {
        this.infoForeground = infoForeground;
    }

    /**
     * Set the minimal text size.
     *
     * @param newSize new text size, needs to be larger than 0
     */
    public final void setMinimalTextSize(double newSize) {
        // Zero and negative sizes are rejected.
        if (newSize <= 0)
            throw new IllegalArgumentException("minimalTextSize needs to be larger than 0, trying " + newSize);
        this.minimalTextSize = newSize;
    }

    // =========================================================================

    /**
     * Force a repaint of the highlights and/or the info rectangle.
     */
    public final void repaintHighlights() {
        target.getDocument().getRenderSurface().getPanel().repaint();
    }

    /**
     * Clone this action.
     *
     * @return clone of this object
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Always true, so tool bar buttons for this action draw the popup marker.
     */
    @Override
    public final boolean hasPopup() {
        return true;
    }

    private PropertyChangeListener settingsListener;

}
