/*
 * Holds, in final fields, a requested font name, the DxfFont chosen for it and a flag telling
 * whether that font was a substitute.
 */
package de.torrino.dxf.fonts;

public class ResolvedFont {
    private final String name;
    private final DxfFont font;
    private final boolean substituted;

    public ResolvedFont(String name, DxfFont font, boolean substituted) {
        this.name = name;
        this.font = font;
        this.substituted = substituted;
    }

    public final String getName() {
        return name;
    }

    public final DxfFont getFont() {
        return font;
    }

    public final boolean isSubstituted() {
        return substituted;
    }
}
