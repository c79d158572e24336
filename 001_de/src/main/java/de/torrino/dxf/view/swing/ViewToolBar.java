/*
 * Builds a fixed, non-floating toolbar from a ToolBarElementProvider in four groups split by
 * separators: prepend items, then control and history actions, then view actions, then additional
 * items. Free-form groups go through addItem, which turns null into a separator, adds components
 * as they are, State actions as StateButton toggles, other actions as plain buttons, and anything
 * else as a label.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.State;
import de.torrino.gimmicks.swing.StateButton;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A toolbar filled with the elements of a {@link ToolBarElementProvider}.
 * {@link State} actions are shown as toggle buttons.
 */
public class ViewToolBar extends JToolBar {
	/**
	 * Creates a new instance of this class
	 * @param provider the provider for the view toolbar elements
	 */
	public ViewToolBar(ToolBarElementProvider provider) {
		super();
		setFloatable(false);
		setRollover(true);

		addVariableList(provider.getPrependItems());

		addSeparator();

		addActionList("mouseActionLabel", provider.getControlActions());
		addActionList("historyLabel", provider.getHistoryActions());

		addSeparator();

		addActionList("viewTypeLabel", provider.getViewActions());
		
		addSeparator();
		
		// Like the prepend items, a null collection adds nothing here.
		addVariableList(provider.getAdditionalItems());
	}
	
	public void addVariableList(Collection o) {
		Iterator i;
		
		if(o != null)
			for(i=o.iterator(); i.hasNext(); )
				addItem(i.next());
	}
	
	public void addItem(Object item) {
		if(item == null)
			addSeparator();
		else if(item instanceof JComponent)
			add((JComponent) item);
		else if(item instanceof Action)
			if(item instanceof State)
				add((State) item);
			else
				add((Action) item);
		else
			add(new JLabel(item.toString()));
	}
	
	public void addActionList(String labelKey, Collection o) {
		Action a;
		Object raw;
		Iterator it;
		
		if(o != null && o.size() > 0)
			for(it=o.iterator(); it.hasNext(); ) {
				raw = it.next();
				// Unlike addVariableList, an action group may hold only Action instances; any
				// other element throws ClassCastException.
				a = (Action) raw;
				if(a instanceof State)
					add((State) a);
				else
					add(a);
			}
	}
	
	/**
	 * Wraps a State in a StateButton and returns the button so callers can configure it further.
	 */
	public JToggleButton add(final State state) {
		final StateButton b = new StateButton(state);
		add(b);
		return b;
	}
}
