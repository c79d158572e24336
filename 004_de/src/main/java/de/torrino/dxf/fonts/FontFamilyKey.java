/*
 * Normalizes a font family name and a bold/italic style mask into a value used for equality and
 * hashing. Family names are capitalized word by word in each of the three constructors, so keys
 * built from AWT fonts, physical font info and parsed patterns compare equal when they name the
 * same family and style.
 */
package de.torrino.dxf.fonts;

import java.awt.Font;

/**
* Key for a font family.
*/
final class FontFamilyKey
{
    private final String family;
    private final int    style;

    public FontFamilyKey(Font font)
    {
        // For some reason, font families might be in lower case letters
        // while the font names are "better". Since the latter
        // looks more standard, we try to derive the family name
        // from the font name.
        String fontFamily = capitalizeWords(font.getFamily());
        String fontName   = capitalizeWords(font.getName());
        int style = 0;
        // Example: family "arial" and name "Arial Bold Italic" give family "Arial" with
        // BOLD|ITALIC; name "Arial Narrow" holds neither word, so the family becomes "Arial
        // Narrow" with style 0.
        if (!fontFamily.equals(fontName)) {
            if (fontName.contains("Bold")) {
                style |= Font.BOLD;
            }
            if (fontName.contains("Italic")) {
                style |= Font.ITALIC;
            }

            if (style == 0) {
                // deduction of logical concatenation didn't work, just use the recorded name
                fontFamily = fontName;
            }
        }

        this.family = fontFamily;
        this.style  = style;
    }

    public FontFamilyKey(PhysicalTrueTypeFontInfo font)
    {
        this.family = capitalizeWords(font.getFontFamily());
        this.style = font.getStyleFlags();
    }

    public FontFamilyKey(String family, int style)
    {
        this.family = capitalizeWords(family);
        this.style = style;
    }

    private static String capitalizeWords(String str)
    {
        // Splits on whitespace runs and rejoins with single spaces, lowercasing all but each first
        // letter; "  times NEW roman" becomes "Times New Roman", since the empty word from the
        // leading space is skipped without adding a space.
        String[] words = str.split("\\s+");
        StringBuilder capitalizeWord = new StringBuilder(str.length());
        for (String word: words)
        {
            if(capitalizeWord.length()>0)
            {
                capitalizeWord.append(' ');
            }
            if (!word.isEmpty()) {
                capitalizeWord.append(Character.toUpperCase(word.charAt(0)));
                capitalizeWord.append(word.substring(1).toLowerCase());
            }
        }
        return capitalizeWord.toString();
    }

    public final String getFamily()
    {
        return family;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        FontFamilyKey that = (FontFamilyKey) obj;
        return (this.style == that.style)
               && (this.family.equals(that.family));
    }

    @Override
    public final int hashCode()
    {
        int result;
        result = family.hashCode();
        result = result * 31 + style;
        return result;
    }

    @Override
    public final String toString()
    {
        // Prints e.g. "Arial BoldItalic", or "Arial Regular" for style 0.
        String styles = "";
        if ((style & Font.BOLD) != 0) {
            styles += "Bold";
        }
        if ((style & Font.ITALIC) != 0) {
            styles += "Italic";
        }

        if (styles.isEmpty()) {
            styles = "Regular";
        }

        return String.format("%s %s", family, styles);
    }
}
