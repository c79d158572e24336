package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.VisibilityResolver;

import java.awt.Color;

/**
 * Farben und Stile fuer DXF-Ebenen
 */
public class LayerStyle2 implements StyleContext2
{
	/** Standard-Stil fuer Ebenen und Objekte */
	public static final StyleContext2 BLACK_STYLE = new LayerStyle2(Color.black);

	private static StyleContext2 WHITE_STYLE = new LayerStyle2(Color.white);
	/** Stil, bei dem alle Ebenen aufgetaut sind */
	public static final StyleContext2 BLACK_THAWED_STYLE = new ThawedStyle(Color.black);
	
	private static StyleContext2 WHITE_THAWED_STYLE = new ThawedStyleWhite(Color.white);
	/** Standardfarbe */
	private final Color color;
	/** Hilfsmittel zum Umrechnen von AutoCAD-Farben */
	private final AcadColor palette;

	private final MarkState lineWeightTable;
	
	/** Faktor fuer Linienstaerken */
	private final double scale;
	
	/**
	 * Erzeugt einen neuen Standard-Stil
	 */
	public LayerStyle2()
	{
		this(Color.black);
	}
	
	/**
	 * Erzeugt einen neuen Stil fuer die angegebene Farbe
	 * 
	 * @param color Standardfarbe
	 */
	public LayerStyle2(final Color color)
	{
		// The palette is the shared AcadColor for this color, with its alpha ignored.
		this(color, AcadColor.fromColor(color));
	}
	
	/**
	 * Konstruktor
	 *
	 * @param color Standardfarbe
	 * @param acadColor AcadColor-Objekt fuer die Aufloesung von Farben
	 */
	private LayerStyle2(final Color color, final AcadColor acadColor)
	{
		this(color, acadColor, MarkState.DEFAULT_PROVIDER);
	}

	/**
	 * Konstruktor
	 * @param color Standardfarbe
	 * @param acadColor AcadColor-Objekt fuer die Aufloesung von Farben
	 * @param lineWeightTable Filter
	 */
	private LayerStyle2(final Color color, final AcadColor acadColor, final MarkState lineWeightTable)
	{
		// Negative infinity marks an unknown base length, and unit code 0 goes with it.
		this(color, acadColor, lineWeightTable, Double.NEGATIVE_INFINITY, (short)0);
	}

	/**
	 * Konstruktor
	 * @param color Standardfarbe
	 * @param acadColor AcadColor-Objekt fuer die Aufloesung von Farben
	 * @param lineWeightTable Filter
	 */
	private LayerStyle2(final Color color, final AcadColor acadColor, final MarkState lineWeightTable, final double baseLength, final short unitCode)
	{
		super();
		this.color = color;
		palette = acadColor;
		this.lineWeightTable = lineWeightTable;
		scale = Double.NEGATIVE_INFINITY;
	}

	/**
	 * Gibt die Farbe zurueck, die fuer ein Objekt zu verwenden ist.
	 *
	 * @param source AutoCAD-Farbwert
	 * @param layer Ebene (wird hier nicht beruecksichtigt)
	 * @return awt-Farbe
	 * @see StyleContext2#getColorFor(Color2, DxfLAYER)
	 */
	@Override
	public final Color getColorFor(final Color2 source, final DxfLAYER layer)
	{
		// The layer is not consulted; colors resolve only through the palette built from the
		// default color.
		return palette.toColor(source);
	}
	
	@Override
	public final Color getDefaultColor()
	{
		return color;
	}
	
	@Override
	public final double computeLength(final short lineWeight)
	{
		// Negative infinity marks an unset scale and is passed on instead of being multiplied, so
		// callers must check for it.
		return scale == Double.NEGATIVE_INFINITY ? Double.NEGATIVE_INFINITY : lineWeight * scale;
	}

	/**
	 * @see StyleContext2#getFilter()
	 */
	@Override
	public final MarkState getFilter()
	{
		return lineWeightTable;
	}
	
	/**
	 * @see StyleContext2#getSkipDrawSize()
	 */
	@Override
	public final double getSkipDrawSize()
	{
		return 0.0;
	}

	@Override
	public final double getSkipTextHeight()
	{
		return 0.0;
	}

	@Override
	public final Object getPropertyOrDefault(final String key, final Object dfltValue)
	{
		// No properties are stored, so the default is always returned.
		return dfltValue;
	}

	@Override
	public final boolean getBooleanProperty(final String key, final boolean dfltValue)
	{
		// No properties are stored, so the default is always returned.
		return dfltValue;
	}

	/**
	 * Gibt den Sichtbarkeitszustand fuer den angegebenen Layer
	 * zurueck.
	 * 
	 * @param layerState
	 *            Layer
	 * @return Sichtbarkeitszustand
	 */
	@Override
	public Visibility resolve(LayerState layerState)
	{
		// Uses the layer's own visibility; the thawed subclasses override this to report every
		// layer as on and thawed.
		return layerState.getVisibility();
	}
	
	/**
	 * @see StyleContext2#asContext()
	 */
	@Override
	public final VisibilityResolver asContext()
	{
		// The style serves as its own visibility resolver.
		return this;
	}
}
