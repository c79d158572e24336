package de.torrino.dxf.fonts;

/**
* A source for a plain Font or a TrueTypeFont containing codepoint mappings.
*/
interface FontSource
{
    /**
     * Every implementation shown returns the same result on repeated calls.
     */
    TTFAccess.FontLoadResult getLoadResult();
}
