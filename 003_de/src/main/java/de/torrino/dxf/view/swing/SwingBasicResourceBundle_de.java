/*
 * Supplies German texts for the keys of SwingBasicResourceBundle as a static key/value table that
 * ListResourceBundle turns into lookups. ResourceBundle.getBundle picks this class for
 * German-language locales because its name adds the _de suffix to the base name, and the base
 * bundle becomes its parent. Icon paths match the base table, while labels, descriptions and some
 * mnemonics differ. For example, the line search uses Z instead of L, and the repeated type search
 * uses ä instead of A.
 */
package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

/**
 * Any key missing here is resolved from the parent base bundle. A key added only to the English
 * table therefore still shows its English text in German locales instead of failing the lookup.
 * The dialog title keys titleSearchForHandle and titleSearchForLine are the ones the search
 * actions pass to I18n.getString. The %0 in miTypeSearchAgain-NAME is kept as it stands, moved to
 * the front of the German phrase.
 */
public class SwingBasicResourceBundle_de extends ListResourceBundle
{
    // Implements methods from ListResourceBundle

    private static Object[][] contents =
    {
        { "LayerListSwing:tiBorder", "Layer:" },
        { "LayerListSwing:acInvertOn-NAME[ACTION]", "An/aus invertieren" },
        { "LayerListSwing:acInvertOn-TTT[ACTION]", "Invertiert den An-Aus-Status aller selektierten Layer" },
        { "LayerListSwing:acInvertOn-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOffOnPair16.png" },
        { "LayerListSwing:acAllOn-NAME[ACTION]", "Alle an" },
        { "LayerListSwing:acAllOn-TTT[ACTION]", "Schaltet alle selektierten Layer an" },
        { "LayerListSwing:acAllOn-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOn16.png" },
        { "LayerListSwing:acAllOff-NAME[ACTION]", "Alle aus" },
        { "LayerListSwing:acAllOff-TTT[ACTION]", "Schaltet alle selektierten Layer aus" },
        { "LayerListSwing:acAllOff-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOff16.png" },
        { "LayerListSwing:acInvertFrozen-NAME[ACTION]", "Gefroren invertieren" },
        { "LayerListSwing:acInvertFrozen-TTT[ACTION]", "Invertiert den Gefroren-Status aller selektierten Layer" },
        { "LayerListSwing:acInvertFrozen-ICON[ACTION]", "/de/torrino/gimmicks/resources/DropSnowFlakePair16.png" },
        { "LayerListSwing:acAllThawed-NAME[ACTION]", "Alle tauen" },
        { "LayerListSwing:acAllThawed-TTT[ACTION]", "Setzt den Gefroren-Status aller selektierten Layer auf getaut" },
        { "LayerListSwing:acAllThawed-ICON[ACTION]", "/de/torrino/gimmicks/resources/Drop16.png" },
        { "LayerListSwing:acAllFrozen-NAME[ACTION]", "Alle gefrieren" },
        { "LayerListSwing:acAllFrozen-TTT[ACTION]", "Setzt den Status aller selektierten Layer aud gefroren" },
        { "LayerListSwing:acAllFrozen-ICON[ACTION]", "/de/torrino/gimmicks/resources/SnowFlake16.png" },
        { "LayerListSwing:acAllVisible-NAME[ACTION]", "Alle anzeigen" },
        { "LayerListSwing:acAllVisible-TTT[ACTION]", "Macht alle selektierten Layer sichtbar (an und getaut)" },
        { "LayerListSwing:acAllVisible-ICON[ACTION]", "/de/torrino/gimmicks/resources/Eye16.png" },
        { "LayerListSwing:acRevert-NAME[ACTION]", "Rücksetzen" },
        { "LayerListSwing:acRevert-TTT[ACTION]", "Stellt für alle selektierten Layer den in der Datei definierten Zustand wieder her" },
        { "LayerListSwing:acRevert-ICON[ACTION]", "/de/torrino/gimmicks/resources/Reset16.png" },
        { "LayerListSwing:acSelectAll-NAME[ACTION]", "Alle selektieren" },
        { "LayerListSwing:acSelectAll-TTT[ACTION]", "Selektiert alle Layer" },
        { "LayerListSwing:acSelectAll-ICON[ACTION]", "/de/torrino/gimmicks/resources/Okay16.png" },
        { "LayerListSwing:acSelectOn-NAME[ACTION]", "Angeschaltete selektieren" },
        { "LayerListSwing:acSelectOn-TTT[ACTION]", "Selektiert alle angeschalteten Layer" },
        { "LayerListSwing:acSelectOn-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOnOkay16.png" },
        { "LayerListSwing:acSelectOff-NAME[ACTION]", "Ausgeschaltete selektieren" },
        { "LayerListSwing:acSelectOff-TTT[ACTION]", "Selektiert alle ausgeschalteten Layer" },
        { "LayerListSwing:acSelectOff-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOffOkay16.png" },
        { "LayerListSwing:acSelectFrozen-NAME[ACTION]", "Gefrorene selektieren" },
        { "LayerListSwing:acSelectFrozen-TTT[ACTION]", "Selektiert all gefrorenen Layer" },
        { "LayerListSwing:acSelectFrozen-ICON[ACTION]", "/de/torrino/gimmicks/resources/SnowFlakeOkay16.png" },
        { "LayerListSwing:acSelectThawed-NAME[ACTION]", "Getaute selektieren" },
        { "LayerListSwing:acSelectThawed-TTT[ACTION]", "Selektiert alle getauten Layer" },
        { "LayerListSwing:acSelectThawed-ICON[ACTION]", "/de/torrino/gimmicks/resources/DropOkay16.png" },
        { "LayerListSwing:tiBorder", "Layer:" },
        {"headWarning", "WARNUNG: "},

        // ACTIONS
        { "tbDxfTreeBackward-NAME[ACTION]", "Zurück" },
        { "tbDxfTreeBackward-TTT[ACTION]", "Geht zurück zur letzten Selektion" },
        { "tbDxfTreeBackward-ICON[ACTION]", "/de/torrino/gimmicks/resources/Backward16.png" },
        { "tbDxfTreeForward-NAME[ACTION]", "Vorwärts" },
        { "tbDxfTreeForward-TTT[ACTION]", "Geht vorwärts zur nächsten Selektion" },
        { "tbDxfTreeForward-ICON[ACTION]", "/de/torrino/gimmicks/resources/Forward16.png" },
        { "miSearchForHandle-NAME[ACTION]", "Handle suchen" },
        { "miSearchForHandle-TTT[ACTION]", "Selektiert ein Objekt über sein Handle" },
        { "miSearchForHandle-MNEMO[ACTION]", "H" },
        {"titleSearchForHandle", "Nach Handle suchen"},
        { "miSearchForLine-NAME[ACTION]", "Zeile suchen" },
        { "miSearchForLine-TTT[ACTION]", "Selectiert ein Objekt anhand der Zeile in der Datei" },
        { "miSearchForLine-MNEMO[ACTION]", "Z" },
        {"titleSearchForLine", "Nach Zeile suchen"},
        {"menuSearchForType-NAME[ACTION]" , "Nächstes Object vom Typ "},
        {"menuSearchForType-MNEMO[ACTION]", "T" },
        {"menuSearchForType-TTT[ACTION]", "Sucht nach dem nächsten Objekt mit einem bestimmten Typ" },
        {"miTypeSearchAgain-NAME[ACTION]", "Nächstes %0-Objekt" },
        {"miTypeSearchAgain-MNEMO[ACTION]", "ä" },
        {"miTypeSearchAgain-TTT[ACTION]", "Sucht nochmal nach einem Objekt mit dem angegebenen Typ" },
        
        {"nodeResources", "Ressourcen"},
        {"nodeResourceFonts", "Fonts"},
        {"nodeResourceImages", "Bilder"},
        {"propFontName", "Name des referenzierten Fonts"},
        {"propFontFont", "Tatsächlicher Font"},
        {"propFontLocation", "Ladeort des Fonts"},
        {"propFontSubst", "Ist dies ein Ersatzfont?"},
        {"propImgFileLocation", "Position des Bildes laut DXF"},
        {"propImgLoadLocation", "Tatsächliche Position des Bildes"},
        {"propImgLoadState", "Ladestatus des Bildes"},
    };

    /**
     * ListResourceBundle calls this on the first lookup and puts each pair's key and value into a
     * map. A null key or value therefore throws NullPointerException while loading, and when a key
     * repeats, the later pair's value is kept. Values are plain Strings: the icon entries are
     * paths, not images, and are resolved by whatever reads them.
     */
    @Override
    public Object[][] getContents()
    {
        // Hands out the static array itself. Because the bundle copies its pairs once into its own
        // map, later changes to this array do not reach lookups. The array is shared by every
        // instance of this class.
        return contents;
    }

}
