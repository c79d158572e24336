/*
 * Four combinations of a layer being on or off and frozen or thawed; visibility is derived once
 * and is true only for OnThawed. getKey builds a lookup key from the constant name, e.g.
 * "Layer.eVisibility#OffFrozen", which getDisplayName resolves through I18n. fromFlags maps the
 * two booleans back to a constant.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

public enum Visibility
{

    OnThawed( true,  false),

    OffThawed(false, false),

    OnFrozen( true,  true),

    OffFrozen(false, true);

    

    private final boolean on;
    private final boolean frozen;
    private final boolean visible;

    Visibility(boolean on, boolean frozen)
    {
        this.on  = on;
        this.frozen = frozen;
        this.visible = on && !frozen;
    }

    public final boolean isOn()
    {
        return on;
    }

    public final boolean isFrozen()
    {
        return frozen;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final String getKey()
    {
        return "Layer.eVisibility#" + this;
    }

    public final String getDisplayName()
    {
        return I18n.getString(getKey());
    }

    public static Visibility fromFlags(boolean layerIsOn, boolean layerIsFrozen)
    {
        return layerIsOn ? (layerIsFrozen ? OnFrozen : OnThawed)
                         : (layerIsFrozen ? OffFrozen : OffThawed);
    }
}
