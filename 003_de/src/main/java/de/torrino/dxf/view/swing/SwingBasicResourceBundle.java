/*
 * Supplies the English texts for the Swing view classes of this package as a static table of
 * key/value pairs that ListResourceBundle turns into lookups. Action entries share a base key and
 * differ by suffix: the NAME values are short labels, the TTT values are sentences describing the
 * action, the ICON values are image resource paths and the MNEMO values are single letters. Plain
 * keys such as titleSearchForHandle and titleSearchForLine are passed to I18n.getString by the
 * handle and line search actions for their dialog titles, and the node and prop keys hold labels
 * for fonts, images and their properties.
 */
package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

/**
 * Acts as the base bundle that ResourceBundle.getBundle falls back to for any key a locale variant
 * such as SwingBasicResourceBundle_de lacks, and when no variant matches the requested locale.
 * Keys with the LayerListSwing: prefix form one group, and the rest stand on their own. The %0 in
 * miTypeSearchAgain-NAME is stored verbatim, because the bundle does not substitute it.
 */
public class SwingBasicResourceBundle extends ListResourceBundle
{
    // Implements methods from ListResourceBundle

    private static Object[][] contents =
    {
        { "LayerListSwing:tiBorder", "Layers:" },
        { "LayerListSwing:acInvertOn-NAME[ACTION]", "Invert on/off" },
        { "LayerListSwing:acInvertOn-TTT[ACTION]", "Inverts the on/off state of all selected layers" },
        { "LayerListSwing:acInvertOn-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOffOnPair16.png" },
        { "LayerListSwing:acAllOn-NAME[ACTION]", "All on" },
        { "LayerListSwing:acAllOn-TTT[ACTION]", "Switches all selected layers on" },
        { "LayerListSwing:acAllOn-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOn16.png" },
        { "LayerListSwing:acAllOff-NAME[ACTION]", "All off" },
        { "LayerListSwing:acAllOff-TTT[ACTION]", "Switches all selectd layers off" },
        { "LayerListSwing:acAllOff-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOff16.png" },
        { "LayerListSwing:acInvertFrozen-NAME[ACTION]", "Invert frozen" },
        { "LayerListSwing:acInvertFrozen-TTT[ACTION]", "Inverts the frozen/thawed state of all selected layers" },
        { "LayerListSwing:acInvertFrozen-ICON[ACTION]", "/de/torrino/gimmicks/resources/DropSnowFlakePair16.png" },
        { "LayerListSwing:acAllThawed-NAME[ACTION]", "All thawed" },
        { "LayerListSwing:acAllThawed-TTT[ACTION]", "Sets the frozen state of all selected layers to thawed" },
        { "LayerListSwing:acAllThawed-ICON[ACTION]", "/de/torrino/gimmicks/resources/Drop16.png" },
        { "LayerListSwing:acAllFrozen-NAME[ACTION]", "All frozen" },
        { "LayerListSwing:acAllFrozen-TTT[ACTION]", "Sets the frozen/thawed state of all selected layers to frozen" },
        { "LayerListSwing:acAllFrozen-ICON[ACTION]", "/de/torrino/gimmicks/resources/SnowFlake16.png" },
        { "LayerListSwing:acAllVisible-NAME[ACTION]", "All visible" },
        { "LayerListSwing:acAllVisible-TTT[ACTION]", "Makes all selected layers visible by switching them on und unfreezing them" },
        { "LayerListSwing:acAllVisible-ICON[ACTION]", "/de/torrino/gimmicks/resources/Eye16.png" },
        { "LayerListSwing:acRevert-NAME[ACTION]", "Revert" },
        { "LayerListSwing:acRevert-TTT[ACTION]", "Recreates the visibility as defined in the file" },
        { "LayerListSwing:acRevert-ICON[ACTION]", "/de/torrino/gimmicks/resources/Reset16.png" },
        { "LayerListSwing:acSelectAll-NAME[ACTION]", "Select all" },
        { "LayerListSwing:acSelectAll-TTT[ACTION]", "Selects all layers" },
        { "LayerListSwing:acSelectAll-ICON[ACTION]", "/de/torrino/gimmicks/resources/Okay16.png" },
        { "LayerListSwing:acSelectOn-NAME[ACTION]", "Select on" },
        { "LayerListSwing:acSelectOn-TTT[ACTION]", "Selects all switched on layers" },
        { "LayerListSwing:acSelectOn-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOnOkay16.png" },
        { "LayerListSwing:acSelectOff-NAME[ACTION]", "Select off" },
        { "LayerListSwing:acSelectOff-TTT[ACTION]", "Selects all switched off layers" },
        { "LayerListSwing:acSelectOff-ICON[ACTION]", "/de/torrino/gimmicks/resources/LampOffOkay16.png" },
        { "LayerListSwing:acSelectFrozen-NAME[ACTION]", "Select frozen" },
        { "LayerListSwing:acSelectFrozen-TTT[ACTION]", "Selects all frozen layers" },
        { "LayerListSwing:acSelectFrozen-ICON[ACTION]", "/de/torrino/gimmicks/resources/SnowFlakeOkay16.png" },
        { "LayerListSwing:acSelectThawed-NAME[ACTION]", "Select thawed" },
        { "LayerListSwing:acSelectThawed-TTT[ACTION]", "Selects all thawed layers" },
        { "LayerListSwing:acSelectThawed-ICON[ACTION]", "/de/torrino/gimmicks/resources/DropOkay16.png" },
        {"headWarning", "WARNING: "},
        
        // ACTIONS
        { "tbDxfTreeBackward-NAME[ACTION]", "Back" },
        { "tbDxfTreeBackward-TTT[ACTION]", "Go back to last selection" },
        { "tbDxfTreeBackward-ICON[ACTION]", "/de/torrino/gimmicks/resources/Backward16.png" },
        { "tbDxfTreeForward-NAME[ACTION]", "Forward" },
        { "tbDxfTreeForward-TTT[ACTION]", "Go forward to next selection" },
        { "tbDxfTreeForward-ICON[ACTION]", "/de/torrino/gimmicks/resources/Forward16.png" },
        { "miSearchForHandle-NAME[ACTION]", "Search for Handle" },
        { "miSearchForHandle-TTT[ACTION]", "Selects an Object via its Handle" },
        { "miSearchForHandle-MNEMO[ACTION]", "H" },
        {"titleSearchForHandle", "Search for Handle"},
        { "miSearchForLine-NAME[ACTION]", "Search for Line" },
        { "miSearchForLine-TTT[ACTION]", "Selects an Object via its line in the file" },
        { "miSearchForLine-MNEMO[ACTION]", "L" },
        {"titleSearchForLine", "Search for Line"},
        {"menuSearchForType-NAME[ACTION]" , "Next Object of Type "},
        {"menuSearchForType-MNEMO[ACTION]", "T" },
        {"menuSearchForType-TTT[ACTION]", "Goes to the next object of a given type" },
        {"miTypeSearchAgain-NAME[ACTION]", "Search again for %0" },
        {"miTypeSearchAgain-MNEMO[ACTION]", "A" },
        {"miTypeSearchAgain-TTT[ACTION]", "Searches again for the same type" },

        {"nodeResources", "Resources"},
        {"nodeResourceFonts", "Fonts"},
        {"nodeResourceImages", "Images"},
        {"propFontName", "Referenced Font Name"},
        {"propFontFont", "Associated Font"},
        {"propFontLocation", "Load Location of Font"},
        {"propFontSubst", "Is the font substituted?"},
        {"propImgFileLocation", "Location from DXF"},
        {"propImgLoadLocation", "Real Location"},
        {"propImgLoadState", "Image Load Status"},
    };

    /**
     * ListResourceBundle calls this when the bundle is first queried and copies every pair into a
     * lookup map. Each key must be a String, and a null key or value makes loading throw
     * NullPointerException. When a key repeats, the value of its later pair is kept. Apart from
     * that, the order of the table has no effect on lookups.
     */
    @Override
    public Object[][] getContents()
    {
        // Returns the shared static array itself rather than a copy. Because the pairs are read
        // once into the bundle's own map, changes to the array after loading do not reach lookups.
        return contents;
    }

}
