package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

/**
 * An action with a type code.
 * The code can be used to group actions.
 */
public abstract class CodedAction extends ResourcedAction {
    /**
     * The type code
     */
    private final long typeCode;

    /**
     * Constructs an action with the specified name
     * and type code.
     *
     * @param code the type code of this action
     * @param name  the (normally i18n) action name
     */
    public CodedAction(long code, String name) {
        super(name);
        // The code never changes after construction, so grouping by it stays stable.
        typeCode = code;
    }

    /**
     * Returns the type code.
     *
     * @return the type code
     */
    public final long getTypeCode() {
        return typeCode;
    }

    // Implementation of Object

    /**
     * Clones this action.
     *
     * @return A clone of this action.
     * @throws CloneNotSupportedException if cloning is not supported
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The clone carries the same type code, since the long field is copied as is.
        return super.clone();
    }
}
