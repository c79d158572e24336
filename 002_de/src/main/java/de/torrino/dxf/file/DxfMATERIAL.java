package de.torrino.dxf.file;

import java.util.Collection;
import java.util.List;

import unnamed.CollectionHelper;
import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

/**
* A MATERIAL object. This class holds the characteristics of
* a material.
 */
public class DxfMATERIAL extends DxfNamedObject
{
	private String name2, description;

	private boolean ambientEnabled;
	private double ambientFactor=1.0;
	private Color2 ambientColorMode;
	private boolean diffuseColorEnabled;
	private double diffuseFactor=1.0;
	private Color2 diffuseColorType;
    private ShapeDataParser diffuseMap;
	private double specularGloss=0.5;
	private boolean specularEnabled=false;
	private double reflectionFactor = 1.0;
	private Color2 illuminationModel;
    private ShapeDataParser specularMap;
    private ShapeDataParser reflectionMap;
	private double opacity = 1.0;
    private ShapeDataParser opacityMap;
    private ShapeDataParser bumpMap;
	private double refractionIndex = 1.0;
    private ShapeDataParser refractionMap;
	private double translucency;
	private double selfIlluminationScale;
	private double luminanceScale;
	private double bumpScale;
	private boolean globalIlluminationEnabled;
	private double refractionScale;
	private short bumpMapChannel;
	private short opacityMapChannel;
	private double environmentScale;
    private ShapeDataParser alternateDiffuseMap;
	private boolean separateAlpha;
	
    // Group codes of the maps
	private static final short diffuseMapCodes[]         = new short[] { 42, 72, 3, 73, 74, 75, 43 };
	private static final short specularMapCodes[]        = new short[] { 46, 77, 4, 78, 79, 170, 47 };
	private static final short reflectionMapCodes[]      = new short[] { 48, 171, 6, 172, 173, 174, 49 };
	private static final short opacityMapCodes[]         = new short[] { 141, 175, 7, 176, 177, 178, 142 };
	private static final short bumpMapCodes[]            = new short[] { 143, 179, 8, 270, 271, 272, 144 };
	private static final short refractionMapCodes[]      = new short[] { 146, 273, 9, 274, 275, 276, 147 };
	/**
	 * The alternate diffuse map uses exactly the same group codes as the diffuse map, so reading
	 * tells the two apart only by their position in the stream.
	 */
	private static final short alternateDiffuseMapCodes[]= diffuseMapCodes;

	/**
	 * Create a new unnamed material object.
	 * @param document the document it belongs to. May be <code>null</code>.
	 */
	DxfMATERIAL(DxfFile document)
	{
		super(document);
	}

	/**
	 * Create a new material object with a name. This constructor
	 * does <b>NOT</b> add the material to any dictionary within <code>document</code>
	 * @param name the name of the object
	 * @param document the document it belongs to. May be <code>null</code>.
	 */
	DxfMATERIAL(String name, DxfFile document)
	{
		super(name, document);
	}

	/**
	 * Copy c'tor
	 * @param org the object to copy
	 * @param context the copy context.
	 */
	protected DxfMATERIAL(DxfMATERIAL org, CopyContext context)
	{
		super(org, context);
		name2 = org.name2;
		description = org.description;

        ambientEnabled = org.ambientEnabled;
		ambientFactor = org.ambientFactor;
		ambientColorMode = org.ambientColorMode;
		diffuseColorEnabled = org.diffuseColorEnabled;
		diffuseFactor = org.diffuseFactor;
		diffuseColorType = org.diffuseColorType;
		diffuseMap = copyMap(org.diffuseMap);
		specularGloss = org.specularGloss;
		specularEnabled = org.specularEnabled;
		reflectionFactor = org.reflectionFactor;
		illuminationModel = org.illuminationModel;
		specularMap = copyMap(org.specularMap);
		reflectionMap = copyMap(org.reflectionMap);
		opacity = org.opacity;
		opacityMap = copyMap(org.opacityMap);
		bumpMap = copyMap(org.bumpMap);
		refractionIndex = org.refractionIndex;
		refractionMap = copyMap(org.refractionMap);
		translucency = org.translucency;
		selfIlluminationScale = org.selfIlluminationScale;
		luminanceScale = org.luminanceScale;
		bumpScale = org.bumpScale;
		globalIlluminationEnabled = org.globalIlluminationEnabled;
		refractionScale = org.refractionScale;
		bumpMapChannel = org.bumpMapChannel;
		opacityMapChannel = org.opacityMapChannel;
		environmentScale = org.environmentScale;
		alternateDiffuseMap = copyMap(org.alternateDiffuseMap);
		separateAlpha = org.separateAlpha;
	}


	@Override
	protected final boolean acceptsFilter(AcadVersion version)
	{
		return version.isExtended();
	}


	/**
	 * A null map stays null, so a copy never gains empty maps that write() would then emit.
	 */
	private static ShapeDataParser copyMap(ShapeDataParser src)
	{
		return src != null ? new ShapeDataParser(src, (byte) 0) : null;
	}
	

	/**
	 * Returns the object type of this object as defined in the DXF reference
	 */
	@Override
	public final String getObjectType()
	{ return "MATERIAL"; }

	/**
	 * Returns the subclass marker as defined in the DXF reference
	 * @return the subclass marker as defined in the DXF reference
	 */
	@Override
	public final String getSubclassMarker()
	{ return "AcDbMaterial"; }


	/**
	 * {@inheritDoc}
	 * Returns the name of the material object.
	 */
	@Override
	public final String getName()
	{ return name2; }

	/**
	 * Set a new name
	 * @param newName the name to set
	 */
	@Override
	public final void setName(String newName)
	{
		// A null newName throws NullPointerException. The change event fires only when the name
		// really differs, including when the old name was null.
		if (!newName.equals(this.name2))
		{
			String oldName = name2;
			name2 = newName;
			getChangeSupport().firePropertyChange("dxf.namedObject.name", oldName, name2);
		}
	}


	/**
	 * Maps are created lazily by reading. write() skips maps that were never created, so only maps
	 * that were read or copied are written.
	 */
	private ShapeDataParser getDiffuseMap()
	{
		if (diffuseMap == null)
			diffuseMap = new ShapeDataParser(diffuseMapCodes, (byte) 0);
		return diffuseMap;
	}

	private ShapeDataParser getSpecularMap()
	{
		if (specularMap == null)
			specularMap = new ShapeDataParser(specularMapCodes, (byte) 0);
		return specularMap;
	}

	private ShapeDataParser getReflectionMap()
	{
		if (reflectionMap == null)
			reflectionMap = new ShapeDataParser(reflectionMapCodes, (byte) 0);
		return reflectionMap;
	}

	private ShapeDataParser getOpacityMap()
	{
		if (opacityMap == null)
			opacityMap = new ShapeDataParser(opacityMapCodes, (byte) 0);
		return opacityMap;
	}

	private ShapeDataParser getBumpMap()
	{
		if (bumpMap == null)
			bumpMap = new ShapeDataParser(bumpMapCodes, (byte) 0);
		return bumpMap;
	}

	private ShapeDataParser getRefractionMap()
	{
		if (refractionMap == null)
			refractionMap = new ShapeDataParser(refractionMapCodes, (byte) 0);
		return refractionMap;
	}

	private ShapeDataParser getAlternateDiffuseMap()
	{
		if (alternateDiffuseMap == null)
			alternateDiffuseMap = new ShapeDataParser(alternateDiffuseMapCodes, (byte) 0);
		return alternateDiffuseMap;
	}


	@Override
	public final void write(CountingGroupWriter writer)
	{
		writeObject(writer);
		writer.writeString(1, name2);
		writer.writeString(2, description, null);
		writer.writeBoolean(70, ambientEnabled, false);
		writer.writeDouble(40, ambientFactor, 1.0);
		if (ambientColorMode != null)
			writer.writeInt(90, ambientColorMode.getEncodedValue());
		writer.writeBoolean(71, diffuseColorEnabled, false);
		writer.writeDouble(41, diffuseFactor, 1.0);
		if (diffuseColorType != null)
			writer.writeInt(91, diffuseColorType.getEncodedValue());
		// The write order mirrors the positional reading rules: the diffuse map comes before 44,
		// which marks it done when read back.
		if (diffuseMap != null)
			diffuseMap.writeTo(writer);
		writer.writeDouble(44, specularGloss, 0.5);
		writer.writeBoolean(76, specularEnabled, false);
		writer.writeDouble(45, reflectionFactor, 1.0);
		if (illuminationModel != null)
			writer.writeInt(92, illuminationModel.getEncodedValue());

		if (specularMap != null)
			specularMap.writeTo(writer);
		if (reflectionMap != null)
			reflectionMap.writeTo(writer);

		writer.writeDouble(140, opacity, 1.0);
		if (opacityMap != null)
			opacityMap.writeTo(writer);
		if (bumpMap != null)
			bumpMap.writeTo(writer);
		writer.writeDouble(145, refractionIndex, 1.0);
		if (refractionMap != null)
			refractionMap.writeTo(writer);
		
		writer.writeDouble(460, translucency, 0.0);
		writer.writeDouble(461, selfIlluminationScale, 0.0);
		writer.writeDouble(462, luminanceScale, 0.0);
		writer.writeDouble(463, bumpScale, 0.0);
		writer.writeBoolean(290, globalIlluminationEnabled, false);
		if (bumpMapChannel != 0 && refractionScale == 0.0)
			writer.writeDouble(464, refractionScale, 1.0);
		else
			writer.writeDouble(464, refractionScale, 0.0);
		// The bump map channel is written after refraction scale 464, which is always written when
		// a channel is set, so on reading 464 marks this 270 as the channel.
		writer.writeShort(270, bumpMapChannel, 0);
		writer.writeShort(271, opacityMapChannel, 0);
		writer.writeDouble(465, environmentScale, 0.0);
		// The alternate diffuse map comes after all marker-setting groups, so its shared codes are
		// read back into the alternate map.
		if (alternateDiffuseMap != null)
			alternateDiffuseMap.writeTo(writer);
		writer.writeBoolean(293, separateAlpha, false);

		writeExtendedData(writer);
		writer.addCount(0x1E);
	}


	@Override
	public final boolean acceptDouble(short groupID, double v, ParseListener report)
	{
		switch (groupID)
		{
			case 40:  ambientFactor = v; return true;
			case 41:  diffuseFactor = v; return true;

			case 42:
			case 43:
				// Codes 42, 43, 3 and 72 to 75 feed the diffuse map until it is complete or any
				// group that follows it has set the marker. After that they feed the alternate
				// diffuse map.
				return (isAfterDiffuseMap(report) ? getAlternateDiffuseMap() : getDiffuseMap())
					.readDouble(groupID, v, report);

			case 44:
				// Every group that comes after the diffuse map in the stream sets the marker, so
				// later diffuse map codes are routed to the alternate map.
				markAfterDiffuseMap(report);
				specularGloss = v;
				return true;
			case 45:
				reflectionFactor = v;
				return true;
			case 46:
			case 47:
				markAfterDiffuseMap(report);
				return getSpecularMap().readDouble(groupID, v, report);

			case 48:
			case 49:
				markAfterDiffuseMap(report);
				return getReflectionMap().readDouble(groupID, v, report);

			case 140:
				markAfterDiffuseMap(report);
				opacity = v;
				return true;
			case 141:
			case 142:
				markAfterDiffuseMap(report);
				return getOpacityMap().readDouble(groupID, v, report);

			case 143:
			case 144:
				markAfterDiffuseMap(report);
				return getBumpMap().readDouble(groupID, v, report);
				
			case 145:
				// Groups from the refraction index onwards also set the diffuse marker through
				// markAfterBumpMap, so the diffuse routing stays consistent even if earlier groups
				// were missing.
				markAfterBumpMap(report);
				refractionIndex = v;
				return true;
			case 146:
			case 147:
				markAfterBumpMap(report);
				return getRefractionMap().readDouble(groupID, v, report);
				
			case 460:
				markAfterBumpMap(report);
				translucency = v;
				return true;
			case 461:
				markAfterBumpMap(report);
				selfIlluminationScale = v;
				return true;
			case 462:
				markAfterBumpMap(report);
				luminanceScale = v;
				return true;
			case 463:
				markAfterBumpMap(report);
				bumpScale = v;
				return true;
			case 464:
				markAfterBumpMap(report);
				refractionScale = v;
				return true;
			case 465:
				environmentScale = v;
				return true;

			default: return super.acceptDouble(groupID, v, report);
		}
	}


	@Override
	public final boolean acceptShort(short groupID, short v, ParseListener report)
	{
		switch (groupID)
		{
			case 70: ambientEnabled = v != 0; return true;

			case 71: diffuseColorEnabled = v != 0; return true;

			case 72:
			case 73:
			case 74:
			case 75:
				return (isAfterDiffuseMap(report) ? getAlternateDiffuseMap() : getDiffuseMap())
					.readShort(groupID, v, report);
				
			case 76:
				markAfterDiffuseMap(report);
				specularEnabled = v != 0;
				return true;
				
			case 77:
			case 78:
			case 79:
			case 170:
				markAfterDiffuseMap(report);
				return getSpecularMap().readShort(groupID, v, report);
				
			case 171:
			case 172:
			case 173:
			case 174:
				markAfterDiffuseMap(report);
				return getReflectionMap().readShort(groupID, v, report);
				
			case 175:
			case 176:
			case 177:
			case 178:
				markAfterDiffuseMap(report);
				return getOpacityMap().readShort(groupID, v, report);
				
			case 179:
				markAfterDiffuseMap(report);
				return getBumpMap().readShort(groupID, v, report);

			case 270:
				markAfterDiffuseMap(report);
				// Code 270 appears in bumpMapCodes and also serves as the bump map channel. It is
				// the channel once a nonzero refraction scale or any group after the bump map has
				// been read; otherwise it belongs to the bump map.
				if (refractionScale == 0.0
						&& report.getProperty("Material.AfterBumpMap") != Boolean.TRUE)
				{
					// without a refraction scale 270 still belongs to the bump map
					return getBumpMap().readShort(groupID, v, report);
				}
				bumpMapChannel = v;
				return true;

			case 271:
				markAfterDiffuseMap(report);
				// if the bump map was already read completely, 271 is the
				// opacity map channel, otherwise it belongs to the bump map
				if ((bumpMap != null && bumpMap.isComplete())
						|| report.getProperty("Material.AfterBumpMap") == Boolean.TRUE)
				{
					opacityMapChannel = v;
					return true;
				}
				return getBumpMap().readShort(groupID, v, report);

			case 272:
				markAfterDiffuseMap(report);
				// Code 272 only occurs in the bump map, so it needs no position check.
				return getBumpMap().readShort(groupID, v, report);

			case 273:
			case 274:
			case 275:
			case 276:
				markAfterBumpMap(report);
				return getRefractionMap().readShort(groupID, v, report);
				
			case 290:
				markAfterBumpMap(report);
				globalIlluminationEnabled = v != 0;
				return true;

			case 293:
				separateAlpha = v != 0;
				return true;
				
			default: return super.acceptShort(groupID, v, report);
		}
	}


	@Override
	public final boolean acceptInt(short groupID, int v, ParseListener report)
	{
		switch (groupID)
		{
			case 90:  ambientColorMode = Color2.fromEncoded(v); return true;
			case 91:  diffuseColorType = Color2.fromEncoded(v); return true;
			case 92:
				markAfterDiffuseMap(report);
				illuminationModel = Color2.fromEncoded(v);
				return true;

			default: return super.acceptInt(groupID, v, report);
		}
	}


	@Override
	public final boolean acceptLong(short groupID, long v, ParseListener report)
	{
		// no long values
		return false;
	}


	@Override
	public final boolean acceptString(short groupID, String v, ParseListener report)
	{
		switch (groupID)
		{
			// Group 1 holds the name returned by getName and written first by write().
			case 1:   name2 = v; return true;
			case 2:		description = v; return true;

			case 3:
				return (isAfterDiffuseMap(report) ? getAlternateDiffuseMap() : getDiffuseMap())
					.readString(groupID, v, report);

			case 4:
				markAfterDiffuseMap(report);
				return getSpecularMap().readString(groupID, v, report);

			case 6:
				markAfterDiffuseMap(report);
				return getReflectionMap().readString(groupID, v, report);

			case 7:
				markAfterDiffuseMap(report);
				return getOpacityMap().readString(groupID, v, report);

			case 8:
				markAfterDiffuseMap(report);
				return getBumpMap().readString(groupID, v, report);

			case 9:
				markAfterBumpMap(report);
				return getRefractionMap().readString(groupID, v, report);

			default: return super.acceptString(groupID, v, report);
		}
	}


	@Override
	public final boolean accept(ParseListener report)
	{
		// notify pending color maps about the end of data
		for(ShapeDataParser map : (List<ShapeDataParser>) CollectionHelper.asList(new ShapeDataParser[] {
			diffuseMap, specularMap, reflectionMap, opacityMap, bumpMap,
				refractionMap, alternateDiffuseMap }))
			if (map != null)
				map.finish(report);
		report.setProperty("Material.AfterDiffuseMap", Boolean.FALSE);
		report.setProperty("Material.AfterBumpMap", Boolean.FALSE);
		return super.accept(report);
	}


	/**
	 * Marks in the parse listener that the diffuse map has been read.
	 * @param report the current parse listener
	 */
	private static void markAfterDiffuseMap(ParseListener report)
	{
		// The marker lives in the parse listener rather than in this object; accept() clears it
		// at the end of each material.
		report.setProperty("Material.AfterDiffuseMap", Boolean.TRUE);
	}


	private boolean isAfterDiffuseMap(ParseListener report)
	{
		return (diffuseMap != null && diffuseMap.isComplete()) ||
			report.getProperty("Material.AfterDiffuseMap") == Boolean.TRUE;
	}


	/**
	 * Notify about the end of parsing {@link #bumpMap} (and so also about the full end
	 * of diffuse map parsing)
	 * @param report the current parse listener
	 */
	private static void markAfterBumpMap(ParseListener report)
	{
		// The bump marker implies the diffuse marker, because the bump map always follows the
		// diffuse map.
		report.setProperty("Material.AfterBumpMap", Boolean.TRUE);
		markAfterDiffuseMap(report);
	}
	
	
	@Override
	public final void addProperties(Collection c)
	{
		super.addProperties(c);
	}

	@Override
	public final boolean isInDictionary(String entryName)
	{
		return
			   hasDictionaryEntry(getDocument(), "ACAD_MATERIAL", entryName);
	}


	@Override
	public final void accept(ReferenceVisitorBase visitor)
	{ visitor.visit(this); }


	/**
	 * Copies this <code>MATERIAL</code> and registers the copy within the
	 * objects section of the target document
	 * @param context the copy context
	 * @param target the new document to use the new object in
	 */
	private DxfMATERIAL registerMaterial(CopyContext context, DxfFile target)
	{
		DxfMATERIAL mat = (DxfMATERIAL)copy(context);
		// The copy is added to the target's objects section only if it is not already active. A
		// target without an objects section leaves it unregistered.
		if (!mat.isActive())
		{
			DxfObjectsSection obj = target.getObjects();
			if (obj != null)
				obj.getEntries().add(mat);
		}
		return mat;
	}


	/** {@inheritDoc} */
	@Override
	protected final PlotStyle copyInto(CopyContext context, DxfFile target)
	{
		return registerMaterial(context, target);
	}


	@Override
	protected final DxfObjectBase createCopy(CopyContext context)
	{
		return new DxfMATERIAL(this, context);
	}
}
