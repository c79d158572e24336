/*
 * Keeps spatial representations of one Polyline in a map keyed by TextStyleKey, one per resolved
 * line type and point transform. The constructor builds the continuous entry under EMPTY_KEY.
 * resolveEntry builds further entries on first use and replays the stored offset and base
 * transform on them, so late entries match ones that already received setTransform and withScale.
 * Transform, scale, layer, colour and user data changes go to every cached entry, and rendering
 * always uses the continuous entry.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.LineTypeDefinition;
import de.torrino.dxf.file.Polyline;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.LayerStyle;
import unnamed.StyleContext2;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * Cache of spatial representations of a polyline, keyed by line type and transformation.
 */
public final class TextStyleGroup extends AbstractSpatialEntity
{
	/**
	 * Equals any key made from a continuous or null line type with a null transform, such as the
	 * one drawEntry looks up.
	 */
	private static final TextStyleKey EMPTY_KEY = new TextStyleKey(null, null);

	private final SpatialEntityFactory context;
	private final Map entries = new HashMap();
	private final Polyline source;
	private final double scale;
	private final boolean reverse;
	/**
	 * Offset divided by scale from the latest withScale, applied to entries built after it; null
	 * until withScale runs.
	 */
	private Vector3 currentTransform;
	/**
	 * Product of every setTransform call so far, handed whole to entries built later.
	 */
	private Transform2 baseTransform = Transform2.IDENTITY;

	public TextStyleGroup(final SpatialEntityFactory context, final Polyline source, final double scale, final boolean reverse)
	{
		this.context = context;
		this.source = source;
		this.scale = scale;
		this.reverse = reverse;

		final SpatialHandler template;

		// Build representative with CONTINUOUS linetype...
		source.buildContours(null, LineTypeDefinition.MAX_REPETITIONS);
		if (source.hasCurves())
		{
			// The document is not known here; the view's own fill mode decides, else fill as the
			// header's default does.
			template = context.createGroupedEntity(source, true);
			template.copyFrom(this);
			this.entries.put(EMPTY_KEY, template);
		} else
		{
			template = context.createHatchGroup(source);
			template.copyFrom(this);
			this.entries.put(EMPTY_KEY, template);
		}
	}

	@Override
	public final void setTransform(final Transform2 transform2)
	{
		// Existing entries already carry earlier transforms, so each gets only transform2.
		this.baseTransform = transform2.concatenate(this.baseTransform);
		for (final SpatialHandler alignedLine: (Collection<SpatialHandler>)this.entries.values())
		{
			alignedLine.setTransform(transform2);
		}
	}

	@Override
	public final SpatialHandler withScale(final double scale, final Vector3 offset, final SpatialEntityFactory context)
	{
		// For entries created later, which get it before the base transform, the offset is mapped
		// back through the inverse base transform when one exists. Existing entries are already
		// transformed and take it as given.
		final Transform2 inverseTransform = this.baseTransform.invert();
		Vector3 realOffset = offset;
		if (inverseTransform != null)
		{
			realOffset = inverseTransform.transformVector3(realOffset);
		}

		// E.g. offset (10, 0, 0) at scale 2 with an identity base transform stores (5, 0, 0).
		this.currentTransform = realOffset.divide(scale);

		for (final Map.Entry entry: (Set<Map.Entry>)this.entries.entrySet())
		{
			final SpatialHandler value = (SpatialHandler)entry.getValue();
			// Replacing the value of a key already present is not a structural change to the
			// HashMap, so this put does not disturb the iteration.
			this.entries.put(entry.getKey(), value.withScale(scale, offset, context));
		}
		return this;
	}

	/**
	 * Returns null for a polyline without vertices, else finds or builds the entry for the
	 * resolved line type, scaled by this.scale, and the point transform.
	 */
	private SpatialHandler resolveEntry(final DxfLAYER layer, final LineTypeDefinition2 alignedDefinition, final Transform2 pointTransform)
	{
		if (this.source.getVertexCount() == 0)
		{
			return null;
		}
		final LineType alignedDefinition2 = new LineType(
			resolveLineType(alignedDefinition, layer),
			this.scale);

		// Find or build aligned representative
		final TextStyleKey key = new TextStyleKey(alignedDefinition2, pointTransform );
		SpatialHandler alignedLine = (SpatialHandler)this.entries.get(key);
		if (alignedLine == null)
		{
			final Transform2 tPol = pointTransform != null ? pointTransform.concatenate(this.baseTransform) : baseTransform;
			// The shared source is rebuilt for this line type and transform and is turned into an
			// entity right away, before any other entry rebuilds it.
			this.source.buildContoursWithOffset(alignedDefinition2, tPol, LineTypeDefinition.MAX_REPETITIONS, this.reverse);
			if (source.hasCurves())
			{
				// Fill mode here comes from the layer's document.
				alignedLine = context.createGroupedEntity(this.source, SpatialConverter.usesFillMode(layer.getDocument()));
			}
			else
			{
				alignedLine = context.createHatchGroup(source);
			}
			alignedLine.copyFrom(TextStyleGroup.this);
			// The offset is applied before the base transform, matching the inverse mapping done
			// in withScale.
			if (currentTransform != null)
				alignedLine = alignedLine.withScale(1, currentTransform, context);

			alignedLine.setTransform(this.baseTransform);

			this.entries.put(key, alignedLine);
		}
		return alignedLine;
	}

	@Override
	public final void renderEntity(final StyleContext2 context, final TransformingVisitor v, final LayerStyle style)
	{
		drawEntry(context, v, style);
	}

	private void drawEntry(final StyleContext2 context, final TransformingVisitor v, final LayerStyle style)
	{
		// Always the continuous line type with no point transform.
		final SpatialHandler alignedLine = resolveEntry(style.getLayer(), LineTypeDefinition2.CONTINUOUS, null);
		if (alignedLine != null)
		{
			alignedLine.renderEntity(context, v, style);
		}
	}

	@Override
	public final void renderEntityWithStyle(final StyleContext2 context, final TransformingVisitor v, final LayerStyle style, final DrawContext drawContext)
	{
		final Object userData = getUserData();
		drawEntry(context, v, style);
		if (userData != null)
		{
			return;
		}
	}

	@Override
	public final void setEnabled(boolean enabled)
	{
	}

	@Override
	public final boolean isVisibleEntity(final StyleContext2 context, final DxfLAYER layer)
	{
		if (!resolveVisibility(context.getFilter(), context, layer).isVisible())
		{
			return false;
		}
		// Also false for a polyline without vertices.
		return this.source.getVertexCount() > 0;
	}

	@Override
	public final int countVisible(final StyleContext2 context, final CurveSink geom, final Transform2 transformOverall, final DxfLAYER layer, final boolean forceLayer)
	{
		// May build and cache an entry on first call; 0 when the polyline has no vertices.
		final SpatialHandler alignedLine = resolveEntry(layer, LineTypeDefinition2.CONTINUOUS, Transform2.IDENTITY);
		if(alignedLine != null)
			return alignedLine.countVisible(context, geom, transformOverall, layer, forceLayer);
		return 0;
	}

	@Override
	public final void setLayer(DxfLAYER layer)
	{
		super.setLayer(layer);
		// Layer, colour and user data are copied onto every cached entry so each renders like the
		// group.
		for (final SpatialHandler image: (Collection<SpatialHandler>)this.entries.values())
		{
			image.setLayer(layer);
		}
	}

	@Override
	public final void setColor(Color2 color)
	{
		super.setColor(color);
		for (final SpatialHandler image: (Collection<SpatialHandler>)this.entries.values())
		{
			image.setColor(color);
		}
	}

	@Override
	public final void setUserData(Object data)
	{
		super.setUserData(data);
		for (final SpatialHandler image: (Collection<SpatialHandler>)this.entries.values())
		{
			image.setUserData(data);
		}
	}

	@Override
	public final SpatialHandler withTransform(final Transform2 drawPlane, final DxfLAYER layer, final LineTypeDefinition2 lineType, final SpatialCache entityCache)
	{
		// Returns the entry for this line type and draw plane, or null for a polyline without
		// vertices.
		return resolveEntry(layer, lineType, drawPlane);
	}

	@Override
	protected final boolean isClippingEnabled()
	{
		return true;
	}
}
