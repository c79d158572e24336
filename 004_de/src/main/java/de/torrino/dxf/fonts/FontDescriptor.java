/*
 * Identifies a font by family key and point size, either from physical font info at a fixed size
 * of 18 or by parsing a pattern string. Equality and hash code cover both parts, so instances can
 * serve as map keys.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

final class FontDescriptor
{
    private final FontFamilyKey key;
    private final int size;

    FontDescriptor(PhysicalTrueTypeFontInfo fontInfo)
    {
        this.key = new FontFamilyKey(fontInfo);
        this.size = 18;
    }

    FontDescriptor(String ttfPattern)
    {
        // Example: parts "Arial.ttf", "b1", "i0", "p24" give family "Arial" (text from the first
        // dot is cut), style 1 and size 24; a b or i part with "0" or no second char adds nothing.
        String[] names = TTFAccess.pipePattern.split(ttfPattern);
        String familyName = names[0];
        int dotIndex = familyName.indexOf('.');
        if(dotIndex>=0) familyName = familyName.substring(0, dotIndex);
        int style = 0;
        int size = 18;
        for(int i = 1; i < names.length; i++) {
            // Each part is read from its first char, and b and i parts also from their second if
            // they have one.
            switch (names[i].charAt(0)) {
                case 'b':
                    // Bold adds 1 and italic adds 2, the values of Font.BOLD and Font.ITALIC that
                    // FontFamilyKey tests.
                    if(names[i].length()>1 && names[i].charAt(1)!='0') style++;
                    break;
                case 'i':
                    if(names[i].length()>1 && names[i].charAt(1)!='0') style+=2;
                    break;
                case 'p':
                    try {
                        // A non-numeric size is logged and the previous size, 18 by default, is
                        // kept.
                        size = Integer.parseInt(names[i].substring(1));
                    } catch (NumberFormatException e) {
                        Debug.error(e);
                    }
                default:
                    break;
            }
        }
        this.key = new FontFamilyKey(familyName, style);
        this.size = size;
    }

    public final String getFamily()
    {
        return key.getFamily();
    }

    public final float getSize()
    {
        return size;
    }

    public final FontFamilyKey getKey()
    {
        return key;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this == o) { return true; }

        if (o == null || getClass() != o.getClass()) { return false; }

        FontDescriptor that = (FontDescriptor) o;
        return this.size == that.size
               && this.key.equals(that.key);
    }

    @Override
    public final int hashCode()
    {
        int result;
        result = key.hashCode();
        result = result * 31 + size;
        return result;
    }
}
