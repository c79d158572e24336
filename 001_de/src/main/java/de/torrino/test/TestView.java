package de.torrino.test;

import de.torrino.dxf.model.Model;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.awt.combined.View3D2DAwt;
import de.torrino.geom.Bounds;
import unnamed.Config;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * A 2D/3D view that also keeps a text index: for each renderer name, the bounds of every recorded
 * text, searchable later by exact, containing or wildcard match.
 */
public class TestView extends View3D2DAwt {

    public static final int MATCH_PERFECTLY = 0;
    public static final int MATCH_CONTAINING = 1;
    public static final int MATCH_WILDCARDS = 2;

    /**
     * Map of renderer name to map&lt;String, Collection&lt;Bounds&gt;&gt;.
     */
    private Map boundsIndex;


    /**
     * configMode alone gives a button mask of 16 and keepAspect alone gives 0xc; together they
     * give 0x1c (28). With neither, the mask is 0.
     */
    public TestView(SimpleLayerVisibilityManager lvm, Color c, boolean three, boolean configMode, boolean keepAspect) {
        super(lvm, c, three);
        int buttonMask = 0;
        if (configMode) {
            buttonMask = 16;
        }
        if (keepAspect) {
            buttonMask |= 0xc;
        }
        getBasicModelController2D().setButtonMask(buttonMask);
    }

    /**
     * Sets the {@link Model}.<br />
     * This clears the text index of this {@link TestView}.
     *
     * @param m the {@link Model} to display
     */
    @Override
    public void setModel(Model m) {
        // The index is replaced before super.setModel, so bounds from the previous model are
        // dropped. Any bounds added while or after the new model is set go into the fresh map.
        this.boundsIndex = new HashMap();
        super.setModel(m);
    }

    /**
     * Adds an interesting piece of text together with its bounds to the
     * text index. This can be used to search the view later for text.
     *
     * @param s            the interesting text (string)
     * @param rendererName the name of the renderer that used this text
     * @param bounds       the bounds of the text
     */
    public void addTextBounds(String s, String rendererName, Bounds bounds) {

        // Both keys are stored upper-cased, and getBoundsOfMatchingTexts upper-cases its arguments
        // too, so lookups ignore case. A null text or renderer name throws here.
        rendererName = rendererName.toUpperCase();  // convert to upper case
        s = s.toUpperCase();                        // convert to upper case

        // For each renderer, we create a map s -> Collection<Bounds>
        Map txtMap;
        // Created lazily so bounds can be added even before any model has been set.
        if (this.boundsIndex == null) {
            this.boundsIndex = new HashMap();
        }
        if ((txtMap = (Map) this.boundsIndex.get(rendererName)) == null) {
            txtMap = new HashMap(89);
            this.boundsIndex.put(rendererName, txtMap);
        }
        Collection coll;
        // The same text seen again keeps all its bounds in one list, and identical bounds added
        // twice are stored twice.
        if ((coll = (Collection) txtMap.get(s)) == null) {
            coll = new LinkedList();
            txtMap.put(s, coll);
        }
        coll.add(bounds);
    }

    /** Little helper interface for {@link #getBoundsOfMatchingTexts} */
    private interface TextMatcher {
        /**
         * Compares the given portion of text for a match.
         *
         * @param portion the portion which should match
         * @param key     the expected text
         * @return <code>true</code> if the given <code>portion</code> matches
         *         the <code>key</code>
         */
        boolean matches(String portion, String key);
    }

    /**
     * The search text must occur inside the stored key, so an empty search text matches every key.
     */
    private final static TextMatcher containingMatcher = new TextMatcher() {
        public final boolean matches(String portion, String key) {
            return key.indexOf(portion) != -1;
        }
    };

    private final static TextMatcher wildcardMatcher = new TextMatcher() {
        public final boolean matches(String portion, String key) {
            return Config.globEquals(portion, key);
        }
    };

    /**
     * Returns a collection of bounds of the texts matching the given
     * <code>text</code> pattern. This matching can be
     * either exact matching, containing matching, or wildcard matching.
     * <code>null</code> is returned if nothing was recorded for the given
     * renderer or nothing matches.
     *
     * @param text         the interesting text (string)
     * @param rendererName the name of the renderer that used this text
     * @param matching     the matching strategy, one of {@link #MATCH_CONTAINING},
     *                     {@link #MATCH_WILDCARDS} or {@link #MATCH_PERFECTLY}
     * @return the bounds of the matching texts, or <code>null</code>
     */
    public Collection getBoundsOfMatchingTexts(String text, String rendererName, int matching) {
        if (this.boundsIndex == null) {
            // Nothing found...
            return null;
        }

        Map txtMap;
        if ((txtMap = (Map) this.boundsIndex.get(rendererName.toUpperCase())) != null) {
            text = text.toUpperCase();
            // Any matching value other than the containing and wildcard constants falls back to
            // exact lookup.
            switch (matching) {
            case MATCH_CONTAINING:
                return collectMatches(text, txtMap, containingMatcher);
            case MATCH_WILDCARDS:
                return collectMatches(text, txtMap, wildcardMatcher);
            case MATCH_PERFECTLY:
            default:
                // This returns the stored list itself, so changes made by the caller alter the
                // index.
                return (Collection) txtMap.get(text);
            }
        } else {
            // No bounds seen so far for the given rendererName
            return null;
        }
    }

    /**
     * Collects all the bounds where the given <code>searchKey</code> matches
     * the given <code>txtMap</code> keys using the given <code>matcher</code>.
     *
     * @param searchKey the key text which should be searched for
     * @param txtMap    the text map with keys -&gt; collection(of bounds)
     * @param matcher   the text matcher to use
     * @return if <code>searchKey</code> did not match any text of the
     *         <code>txtMap</code>s, <code>null</code> is returned,
     *         else a collection of bounds is returned
     */
    private static Collection collectMatches(String searchKey, Map txtMap, TextMatcher matcher) {
        // Stays null when no key matches. Otherwise the bounds of all matching keys are appended
        // in the map's iteration order, and the first match's size only sets the initial capacity.
        Collection allBounds = null;
        // We need to collect ALL Bounds in all the collections matching
        // the searchKey.
        for (final Iterator i = txtMap.keySet().iterator(); i.hasNext();) {
            final String key = (String) i.next();
            if (matcher.matches(searchKey, key)) {
                final Collection bounds = (Collection) txtMap.get(key);
                if (allBounds == null) {
                    // create large enough array list
                    allBounds = new ArrayList(bounds.size());
                }
                allBounds.addAll(bounds);
            }
        }
        return allBounds;
    }

}
