package unnamed;

import de.torrino.dxf.file.AcadVersion;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.ColorResolver;
import de.torrino.dxf.file.ColorType;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.VisibilityResolver;

/**
 * Description: <br>
 * provides common properties
 * 
 */
public abstract class AbstractEntityProperties implements EntityStyle {
	/**
	 * the document for default layer
	 */
	private static DxfFile document = DxfFile.create(AcadVersion.R14, true,
			null, FontConfig.viewerSettings);
	/**
	 * The default layer
	 */
	protected static final DxfLAYER defaultLayer = document.getDefaultLayer();

	/**
	 * user data object
	 */
	private Object data;
	/**
	 * layer of this style
	 */
	private DxfLAYER layer;
	/**
	 * color of this style
	 */
	private Color2 color;
	/**
	 * line type of this style
	 */
	private LineTypeDefinition2 lineType;
	/**
	 * line weight, defaults to -2
	 */
	private short lineWeight;

	/**
	 * Creates abstract properties with defaults
	 */
	protected AbstractEntityProperties() {
		// Color and line type start as BY_BLOCK, so a fresh style takes the enclosing block's
		// values.
		color = Color2.BY_BLOCK;
		lineType = LineTypeDefinition2.BY_BLOCK;
		// Initial line weight, passed unchanged to ColorResolver in resolveLineWeight until it is
		// set.
		lineWeight = -2;
	}

	/**
	 * @see unnamed.EntityStyle#setLayer(de.torrino.dxf.file.DxfLAYER)
	 */
	@Override
	public void setLayer(DxfLAYER group) {
		layer = group;
	}

	/**
	 * @see unnamed.EntityStyle#getLayer()
	 */
	@Override
	public final DxfLAYER getLayer() {
		return layer;
	}

	/**
	 * @see unnamed.EntityStyle#getColor()
	 */
	@Override
	public final Color2 getColor() {
		return color;
	}

	/**
	 * @see unnamed.EntityStyle#setColor(de.torrino.dxf.file.Color2)
	 */
	@Override
	public void setColor(Color2 color) {
		this.color = color;
	}

	/**
	 * Resolves visibility on the current layer, honoring the state of the
	 * filter result.
	 * 
	 * @param filterResult filter result
	 * @param baseContext resolver used if the filter result is unmarked
	 * @param currentLayer current layer
	 * @return resolved visibility
	 */
	public final Visibility resolveVisibility(MarkState filterResult, VisibilityResolver baseContext, DxfLAYER currentLayer) {
		// The own layer is resolved against the current layer before the filter result is looked
		// at.
		DxfLAYER l = resolveLayer(currentLayer);
		asEntity();
		NamedItem res = filterResult.getState();
		// UNMARKED falls back to the base resolver. MARKED_VISIBLE forces OnThawed, and every
		// other mark forces OffThawed.
		if(res == MarkState.UNMARKED) {
			return baseContext.resolve(l);
		} else {
			return (res == MarkState.MARKED_VISIBLE) ? Visibility.OnThawed : Visibility.OffThawed;
		}
	}

	/**
	 * @see unnamed.EntityStyle#resolveColor(unnamed.MarkState,
	 *      de.torrino.dxf.file.Color2, de.torrino.dxf.file.DxfLAYER)
	 */
	@Override
	public final Color2 resolveColor(MarkState mark, Color2 byBlock, DxfLAYER currentLayer) {
		DxfLAYER layer = resolveLayer(currentLayer);
		asEntity();
		NamedItem markState = mark.getState();
		Color2 markColor;
		// A mark with a non-null color overrides everything. A mark without a color falls through
		// to normal resolution.
		if((markState != MarkState.UNMARKED) && ((markColor = markState.getValue()) != null)) return markColor;
		
		// ByBlock is replaced first, and ByLayer is checked on the result. This way an inherited
		// ByLayer color also ends up as the layer color.
		Color2 c = color.getType() == ColorType.ByBlock ? byBlock : color;
		if (c.getType() == ColorType.ByLayer)
			c = layer.getColor();
		return c;
	}

	/**
	 * @see unnamed.EntityStyle#resolveColorOnLayer(de.torrino.dxf.file.Color2, de.torrino.dxf.file.DxfLAYER)
	 */
	@Override
	public final Color2 resolveColorOnLayer(Color2 byBlock, DxfLAYER newLayer) {
		// Same resolution as resolveColor, but without any mark override.
		DxfLAYER l = resolveLayer(newLayer);
		Color2 c = color.getType() == ColorType.ByBlock ? byBlock : color;
		if (c.getType() == ColorType.ByLayer)
			c = l.getColor();
		return c;
	}

	/**
	 * @see unnamed.EntityStyle#resolveLayer(de.torrino.dxf.file.DxfLAYER)
	 */
	@Override
	public DxfLAYER resolveLayer(DxfLAYER layer) {
		// Without an own layer the given layer is used as it is, which may be null.
		return (this.layer != null) ? this.layer.resolveWith(layer) : layer;
	}

	/**
	 * @see unnamed.EntityStyle#setLineType(de.torrino.dxf.file.LineTypeDefinition2)
	 */
	@Override
	public void setLineType(LineTypeDefinition2 lineType) {
		this.lineType = lineType;
	}

	/**
	 * @see unnamed.EntityStyle#getLineType()
	 */
	@Override
	public final LineTypeDefinition2 getLineType() {
		return this.lineType;
	}
	
	/**
	 * @see unnamed.EntityStyle#resolveLineType(de.torrino.dxf.file.LineTypeDefinition2, de.torrino.dxf.file.DxfLAYER)
	 */
	@Override
	public final LineTypeDefinition2 resolveLineType(LineTypeDefinition2 parent, DxfLAYER currentLayer) {
		// The line type resolves against the parent and the resolved layer, not the raw current
		// layer.
		return lineType.resolve(resolveLayer(currentLayer), parent);
	}
	
	/**
	 * @see unnamed.EntityStyle#setLineWeight(short)
	 */
	@Override
	public final void setLineWeight(short lineWeight) {
		this.lineWeight = lineWeight;
	}
	
	/**
	 * @see unnamed.EntityStyle#getLineWeight()
	 */
	@Override
	public final short getLineWeight() {
		return lineWeight;
	}
	
	/**
	 * @see unnamed.EntityStyle#resolveLineWeight(short, de.torrino.dxf.file.DxfLAYER)
	 */
	@Override
	public final short resolveLineWeight(short byBlock, DxfLAYER currentLayer) {
		// Passes the own, unresolved layer together with the current layer; ColorResolver decides
		// between them.
		return ColorResolver.resolveColor(lineWeight, byBlock, layer, currentLayer);
	}
	
	/**
	 * @see unnamed.EntityStyle#getTrueColor()
	 */
	@Override
	public final DxfObjectBase getTrueColor() {
		try {
			// A null value casts to null. Any other non-DxfObjectBase value yields null instead of
			// throwing.
			return (DxfObjectBase) data;
		} catch(ClassCastException t) {
			return null;
		}
	}

	/**
	 * @return the data as entity, if available
	 */
	private DxfEntity asEntity() {
		try {
			return (DxfEntity) data;
		} catch(ClassCastException t) {
			return null;
		}
	}

	/**
	 * @see unnamed.EntityStyle#setUserData(java.lang.Object)
	 */
	@Override
	public void setUserData(Object userData) {
		this.data = userData;
	}

	/**
	 * @see unnamed.EntityStyle#getUserData()
	 */
	@Override
	public final Object getUserData() {
		return data;
	}

	/**
	 * @see unnamed.EntityStyle#copyFrom(unnamed.EntityStyle)
	 */
	@Override
	public final void copyFrom(EntityStyle o) {
		// Layer, color and user data go through the overridable setters, so subclass overrides
		// apply. The line type is not copied.
		setLayer(o.getLayer());
		setColor(o.getColor());
		setUserData(o.getUserData());
		short lw = o.getLineWeight();
		this.lineWeight = lw;
	}
}
