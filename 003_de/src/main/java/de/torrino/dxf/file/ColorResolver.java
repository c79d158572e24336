/*
 * Static helpers: one picks a line weight from two codes and a layer, clamping negatives to zero;
 * the other tests a short against a fixed set of 27 values, e.g. 20 gives true and 10 false.
 */
package de.torrino.dxf.file;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

public final class ColorResolver {
    private static final PhysicalLength HUNDREDTH_MILLIMETER = new PhysicalLength(0.01, LengthUnit.MILLIMETER);

    public static short resolveColor(short col0, short col1, DxfLAYER layer, DxfLAYER context)
    {
        short lineWeight;

        // -2 takes col1, -1 takes the weight of the layer returned by DxfLAYER.resolve(layer,
        // context), -3 gives 0, and any other value is used as it stands.
        switch (col0)
        {
            case -2:
                lineWeight = col1;
                break;
            case -1:
                lineWeight = DxfLAYER.resolve(layer, context).getLineWeight();
                break;
            case -3:
                lineWeight = 0;
                break;
            default:
                lineWeight = col0;
                break;
        }
        // Negative outcomes become 0: col0 -2 with col1 -5 yields 0, as does col0 -7, while col0
        // 25 yields 25.
        return lineWeight >= 0 ? lineWeight : 0;
    }

    public static boolean isGroupCode(short gc)
    {
        switch (gc)
        {
            case -3:
            case -2:
            case -1:
            case 0:
            case 5:
            case 9:
            case 13:
            case 15:
            case 18:
            case 20:
            case 25:
            case 30:
            case 35:
            case 40:
            case 50:
            case 53:
            case 60:
            case 70:
            case 80:
            case 90:
            case 100:
            case 106:
            case 120:
            case 140:
            case 158:
            case 200:
            case 211:
                return true;
            default:
                return false;
        }
    }
}
