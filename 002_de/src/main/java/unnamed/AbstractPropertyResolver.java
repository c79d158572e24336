/*
 * Base resolver holding the inherited drawing properties of one node: layer, color, linetype,
 * lineweight and an attached data object. Each resolve method combines these stored values with an
 * entity's own value and layer. The layer is resolved first through resolveLayer, so a subclass
 * overriding it changes every result. Children, visibility and bounds combination are left to
 * subclasses.
 */
package unnamed;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.CodePage;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.ColorResolver;
import de.torrino.dxf.file.ColorType;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.AcadVersion;
import de.torrino.dxf.file.LayerFilter;
import de.torrino.dxf.file.LineTypeDefinition2;

public abstract class AbstractPropertyResolver implements PropertyResolver {
  /**
   * Created once at class load only to supply DEFAULT_LAYER, so it must stay above that field in
   * static initialization order.
   */
  private static DxfFile currentAspect = DxfFile.create(AcadVersion.R14, true, null, FontConfig.viewerSettings);
  protected static final DxfLAYER DEFAULT_LAYER = currentAspect.getDefaultLayer();
  private Object data;
  private DxfLAYER layer;
  private Color2 color;
  private LineTypeDefinition2 linetype;
  private short lineweight;

  protected AbstractPropertyResolver()
  {
    // With these defaults a fresh resolver passes the entity's color through (ByBlock) and draws
    // continuous lines.
    color = Color2.BY_BLOCK;
    linetype = LineTypeDefinition2.CONTINUOUS;
    lineweight = -2;
  }

  @Override
  public void setLayer(DxfLAYER layer)
  {
    this.layer = layer;
  }

  @Override
  public final DxfLAYER getLayer()
  {
    return layer;
  }

  @Override
  public final Color2 getColor()
  {
    return color;
  }

  @Override
  public void setColor(Color2 color)
  {
    this.color = color;
  }

  /**
   * An unmarked mode lets the filter decide on the resolved layer; any other marker makes the
   * result visible only when it is MARKED_VISIBLE.
   */
  public final boolean resolveVisibility(VisibilityMode markerHack,
      LayerFilter filter, DxfLAYER eLay) {
    final DxfLAYER ll = resolveLayer(eLay);
    final DxfEntity reference = getBlockAspect();
    final VisibilityMarker marker = markerHack.getMarker();

    if (marker == VisibilityMode.UNMARKED) {
      return filter.accepts(ll);
    }

    return marker == VisibilityMode.MARKED_VISIBLE;
  }

  @Override
  public final Color2 resolveColorWithMode(VisibilityMode markerHack,
      Color2 col, DxfLAYER eLay) {
    final DxfLAYER ll = resolveLayer(eLay);
    final DxfEntity reference = getBlockAspect();
    final VisibilityMarker marker = markerHack.getMarker();

    // A marker with a color overrides every other color; a marker without one falls through to
    // normal resolution.
    if (marker != VisibilityMode.UNMARKED) {
      final Color2 mColor = marker.getMarkerColor();
      if (mColor != null) {
        return mColor;
      }
    }

    // ByBlock takes the caller's color, and a ByLayer result then takes the layer's color, or
    // WHITE when there is no layer; e.g. own BY_BLOCK, entity color ByLayer and a red layer give
    // red.
    Color2 nc = color.getType() == ColorType.ByBlock ? col : color;
    if (nc.getType() == ColorType.ByLayer) {
      nc = ll == null ? Color2.WHITE : ll.getColor();
    }

    return nc;
  }

  @Override
  public final Color2 resolveColor(Color2 col, DxfLAYER eLay)
  {
    final DxfLAYER ll = resolveLayer(eLay);
    // Same chain without markers; a ByLayer result needs a non-null resolved layer here, as there
    // is no WHITE fallback.
    Color2 nc = color.getType() == ColorType.ByBlock ? col : color;
    if (nc.getType() == ColorType.ByLayer) {
      nc = ll.getColor();
    }
    return nc;
  }

  @Override
  public DxfLAYER resolveLayer(DxfLAYER eLay)
  {
    // Without an own layer the entity's layer passes through unchanged.
    return layer != null ? this.layer.resolveWith(eLay) : eLay;
  }

  @Override
  public void setLinetype(LineTypeDefinition2 linetype)
  {
    this.linetype = linetype;
  }

  @Override
  public final LineTypeDefinition2 getLinetype()
  {
    return linetype;
  }

  @Override
  public final LineTypeDefinition2 resolveLinetype(LineTypeDefinition2 bLin,
      DxfLAYER eLay)
  {
    return linetype.resolve(resolveLayer(eLay), bLin);
  }

  @Override
  public final void setLineweight(short lineweight)
  {
    this.lineweight = lineweight;
  }

  @Override
  public final short getLineweight()
  {
    return lineweight;
  }

  @Override
  public final short resolveLineweight(short eWeight, DxfLAYER eLay)
  {
    // Hands both the own and the entity lineweight and layer to ColorResolver, which picks the
    // result.
    return ColorResolver.resolveColor(lineweight, eWeight, layer, eLay);
  }

  @Override
  public final DxfObjectBase getBlock()
  {
    // Data that is null or not a DxfObjectBase yields null.
    try {
      return (DxfObjectBase) this.data;
    } catch (ClassCastException cce) {
      return null;
    }
  }

  private DxfEntity getBlockAspect()
  {
    try {
      return (DxfEntity) this.data;
    } catch (ClassCastException cce) {
      return null;
    }
  }

  @Override
  public void setData(Object data)
  {
    this.data = data;
  }

  @Override
  public final Object getData()
  {
    return data;
  }

  @Override
  public final void copyFrom(PropertyResolver parent)
  {
    // Layer, color and data go through the setters, so subclass overrides of them run; lineweight
    // is assigned directly.
    setLayer(parent.getLayer());
    setColor(parent.getColor());
    setData(parent.getData());
    this.lineweight = parent.getLineweight();
  }

  /**
   * A style that accepts every layer, whatever its visibility.
   */
  public static final ColorStyleBase DEFAULT_STYLE = new VisibleStyle();
}
