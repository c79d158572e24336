/*
 * Holds a material record: its name, description, colour modes, scale factors, flags and up to
 * seven texture maps, and converts it to and from DXF groups. writeTo emits the groups in a fixed
 * order, and the visit methods rely on that order to read them back. Several group codes serve two
 * purposes: the diffuse codes fill either the diffuse map or the alternate diffuse map, and
 * 270/271 belong either to the refraction map or to the illumination and shading settings. Two
 * flags stored in the parse context ("after diffuse" and "after bump") record how far reading has
 * progressed and settle which meaning applies. Texture maps are created only when one of their
 * groups is read, and the copy constructor gives a copy its own map objects.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * Each visit method returns true when it consumes a group and hands any code it does not handle to
 * the superclass.
 */
public class DxfMATERIAL extends DxfNamedObject {
    /**
     * Read from and written as group 1. getClashName and setName use this field rather than the
     * inherited name.
     */
    private String name2;
    private String description;
    private boolean ambientEnabled;
    /**
     * The defaults of the scale, gloss and zero-valued fields match the defaults passed to the
     * writeXIfChanged calls in writeTo. An untouched value is therefore omitted on write and comes
     * back unchanged when an omitted group is read.
     */
    private double ambientScale = 1D;
    /**
     * Stays null unless group 90 is read or it is set by copying; a null mode is not written.
     */
    private Color2 ambientColorMode;
    private boolean diffuseEnabled;
    private double diffuseScale = 1D;
    private Color2 diffuseColorMode;
    /**
     * Null until one of its groups is read. writeTo skips null maps, so a material with no map
     * data writes no map groups.
     */
    private TextureMap diffuseMap;
    private double specularGloss = 0.5;
    private boolean specularEnabled = false;
    private double specularScale = 1D;
    private Color2 specularColorMode;
    private TextureMap specularMap;
    private TextureMap opacityMap;
    private double reflectionScale = 1D;
    private TextureMap reflectionMap;
    private TextureMap refractionMap;
    private double refractionScale = 1D;
    /**
     * Filled from the codes in normalMapCodes (146–147, 273–276, 9).
     */
    private TextureMap refractionIndexMap;
    private double translucence;
    private double luminance;
    private double chromaticity;
    private double bumpScale;
    private boolean twoSided;
    /**
     * Group 464. Besides its value, it decides in writeTo whether 464 must be written so that a
     * following 270 is read as the illumination model.
     */
    private double ambientBrightness;
    private short illuminationModel;
    private short shadingMode;
    private double displacement;
    private TextureMap altDiffuseMap;
    private boolean shadowEnabled;

    DxfMATERIAL(DxfFile doc) {
        super(doc);
    }

    DxfMATERIAL(String name, DxfFile doc) {
        super(name, doc);
    }

    /**
     * Scalar fields and colour modes are assigned directly. Each map goes through copyMap, so the
     * copy never shares a TextureMap object with the source.
     */
    protected DxfMATERIAL(DxfMATERIAL that, DocumentResolver context) {
        super(that, context);
        this.name2 = that.name2;
        this.description = that.description;
        this.ambientEnabled = that.ambientEnabled;
        this.ambientScale = that.ambientScale;
        this.ambientColorMode = that.ambientColorMode;
        this.diffuseEnabled = that.diffuseEnabled;
        this.diffuseScale = that.diffuseScale;
        this.diffuseColorMode = that.diffuseColorMode;
        this.diffuseMap = copyMap(that.diffuseMap);
        this.specularGloss = that.specularGloss;
        this.specularEnabled = that.specularEnabled;
        this.specularScale = that.specularScale;
        this.specularColorMode = that.specularColorMode;
        this.specularMap = copyMap(that.specularMap);
        this.opacityMap = copyMap(that.opacityMap);
        this.reflectionScale = that.reflectionScale;
        this.reflectionMap = copyMap(that.reflectionMap);
        this.refractionMap = copyMap(that.refractionMap);
        this.refractionScale = that.refractionScale;
        this.refractionIndexMap = copyMap(that.refractionIndexMap);
        this.translucence = that.translucence;
        this.luminance = that.luminance;
        this.chromaticity = that.chromaticity;
        this.bumpScale = that.bumpScale;
        this.twoSided = that.twoSided;
        this.ambientBrightness = that.ambientBrightness;
        this.illuminationModel = that.illuminationModel;
        this.shadingMode = that.shadingMode;
        this.displacement = that.displacement;
        this.altDiffuseMap = copyMap(that.altDiffuseMap);
        this.shadowEnabled = that.shadowEnabled;
    }

    @Override
    protected final boolean isAccepted(AcadVersion version) {
        // The record is accepted only for versions where isPost1009 reports true.
        return version.isPost1009();
    }

    /**
     * A null map stays null, so an absent map remains absent in the copy.
     */
    private static TextureMap copyMap(TextureMap map) {
        if (map == null) {
            return null;
        } else {
            return new TextureMap(map);
        }
    }

    @Override
    public final String getTypeName() {
        return "MATERIAL";
    }

    @Override
    public final String getSubclassName() {
        return "AcDbMaterial";
    }

    @Override
    public final String getClashName() {
        return name2;
    }

    @Override
    public final void setName(String newName) {
        // Assigning the current name returns early, so no change event fires. newName must not be
        // null, because equals is called on it.
        if (newName.equals(this.name2)) {
            return;
        }
        final String oldName = this.name2;
        this.name2 = newName;
        // The event carries the old and new group-1 names.
        fireChange("dxf.namedObject.name", oldName, newName);
    }

    /**
     * Every array has the same layout as the visit handlers route it: the first and last codes are
     * doubles, the third is a string, and the other four are shorts. For example, in the diffuse
     * array 42 and 43 go to visitDouble, 3 to visitString, and 72–75 to visitShort.
     */
    private final static short[] diffuseMapCodes = { 42, 72, 3, 73, 74, 75, 43 };
    private final static short[] specularMapCodes = { 46, 77, 4, 78, 79, 170, 47 };
    private final static short[] opacityMapCodes = { 48, 171, 6, 172, 173, 174, 49 };
    private final static short[] reflectionMapCodes = { 141, 175, 7, 176, 177, 178, 142 };
    private final static short[] refractionMapCodes = { 143, 179, 8, 270, 271, 272, 144 };
    private final static short[] normalMapCodes = { 146, 273, 9, 274, 275, 276, 147 };
    /**
     * The alternate diffuse map uses exactly the same codes, so a code alone cannot tell the two
     * maps apart. shouldUseAltDiffuse decides which one receives a group.
     */
    private final static short[] altDiffuseMapCodes = diffuseMapCodes;

    /**
     * Each lazy getter creates its map with that map's code table on the first matching group.
     * Later groups are added to the same instance.
     */
    private TextureMap getDiffuseMap() {
        if (diffuseMap == null) {
            diffuseMap = new TextureMap(diffuseMapCodes);
        }
        return diffuseMap;
    }

    private TextureMap getSpecularMap() {
        if (specularMap == null) {
            specularMap = new TextureMap(specularMapCodes);
        }
        return specularMap;
    }

    private TextureMap getOpacityMap() {
        if (opacityMap == null) {
            opacityMap = new TextureMap(opacityMapCodes);
        }
        return opacityMap;
    }

    private TextureMap getReflectionMap() {
        if (reflectionMap == null) {
            reflectionMap = new TextureMap(reflectionMapCodes);
        }
        return reflectionMap;
    }

    private TextureMap getRefractionMap() {
        if (refractionMap == null) {
            refractionMap = new TextureMap(refractionMapCodes);
        }
        return refractionMap;
    }

    private TextureMap getRefractionIndexMap() {
        if (refractionIndexMap == null) {
            refractionIndexMap = new TextureMap(normalMapCodes);
        }
        return refractionIndexMap;
    }

    private TextureMap getAltDiffuseMap() {
        if (altDiffuseMap == null) {
            altDiffuseMap = new TextureMap(altDiffuseMapCodes);
        }
        return altDiffuseMap;
    }

    @Override
    public final void writeTo(CountingGroupWriter writer) {
        // The common object groups come first, then the material groups in the order the visit
        // methods expect.
        writeDxf(writer);
        writer.writeString(1, name2);
        writer.writeStringIfChanged(2, description, null);
        writer.writeBooleanIfChanged(70, ambientEnabled, false);
        // Example: with ambientScale still at 1.0, group 40 is not written. A reader that sees no
        // 40 keeps the field's default of 1.0.
        writer.writeDoubleIfChanged(40, ambientScale, 1D);
        if (ambientColorMode != null) {
            writer.writeShort(90, ambientColorMode.encode());
        }
        writer.writeBooleanIfChanged(71, diffuseEnabled, false);
        writer.writeDoubleIfChanged(41, diffuseScale, 1D);
        if (diffuseColorMode != null) {
            writer.writeShort(91, diffuseColorMode.encode());
        }
        // The diffuse map is written before group 44. Reading 44 or any later group sets the
        // after-diffuse flag, which sends further 42/72/3 groups to the alternate map.
        if (diffuseMap != null) {
            diffuseMap.writeTo(writer);
        }
        writer.writeDoubleIfChanged(44, specularGloss, 0.5);
        writer.writeBooleanIfChanged(76, specularEnabled, false);
        writer.writeDoubleIfChanged(45, specularScale, 1D);
        if (specularColorMode != null) {
            writer.writeShort(92, specularColorMode.encode());
        }
        if (specularMap != null) {
            specularMap.writeTo(writer);
        }
        if (opacityMap != null) {
            opacityMap.writeTo(writer);
        }
        // Reflection groups (140–142, 175–178, 7) all set the after-diffuse flag on reading but
        // not the bump flag.
        writer.writeDoubleIfChanged(140, reflectionScale, 1D);
        if (reflectionMap != null) {
            reflectionMap.writeTo(writer);
        }
        if (refractionMap != null) {
            refractionMap.writeTo(writer);
        }
        // Group 145 and everything written after it set the bump flag on reading.
        writer.writeDoubleIfChanged(145, refractionScale, 1D);
        if (refractionIndexMap != null) {
            refractionIndexMap.writeTo(writer);
        }
        writer.writeDoubleIfChanged(460, translucence, 0D);
        writer.writeDoubleIfChanged(461, luminance, 0D);
        writer.writeDoubleIfChanged(462, chromaticity, 0D);
        writer.writeDoubleIfChanged(463, bumpScale, 0D);
        writer.writeBooleanIfChanged(290, twoSided, false);
        // Example: illuminationModel 2 with ambientBrightness 0.0 still writes 464 as 0.0. Reading
        // that 464 sets the bump flag, so the following 270 value 2 is taken as the illumination
        // model rather than a refraction map group.
        if (illuminationModel != 0) {
            writer.writeDouble(464, ambientBrightness);
        } else {
            writer.writeDoubleIfChanged(464, ambientBrightness, 0D);
        }
        // These reuse 270 and 271 of the refraction map. On reading they are told apart by the
        // bump marker, which 464 sets; so 464 is written whenever 270 is.
        writer.writeShortIfChanged(270, illuminationModel, 0);
        // On reading, 271 becomes the shading mode only under the rule in visitShort. Otherwise it
        // is added to the refraction map.
        writer.writeShortIfChanged(271, shadingMode, 0);
        writer.writeDoubleIfChanged(465, displacement, 0D);
        // Written after all other material groups. By then the after-diffuse flag is set whenever
        // any group from 44 on appeared, so on reading its codes go to the alternate map.
        if (altDiffuseMap != null) {
            altDiffuseMap.writeTo(writer);
        }
        writer.writeBooleanIfChanged(293, shadowEnabled, false);
        // Extended data follows all material groups.
        writeExtendedData(writer);
        writer.advance(30);
    }

    @Override
    public final boolean visitDouble(short code, double value, DxfParseContext context) {
        switch (code) {
            case 40:
                this.ambientScale = value;
                return true;

            case 41:
                this.diffuseScale = value;
                return true;

            case 42:
            case 43:
                // The same 42/43 codes serve both diffuse maps; the choice depends on how far
                // reading has got.
                TextureMap map =
                        shouldUseAltDiffuse(context)
                                ? getAltDiffuseMap()
                                : getDiffuseMap()
                        ;
                return map.visitDouble(code, value, context);

            case 44:
                // Group 44 is the first group written after the diffuse map, so reading it closes
                // the diffuse map for any later diffuse-coded groups.
                markDiffuseProcessed(context);
                this.specularGloss = value;
                return true;

            case 45:
                this.specularScale = value;
                return true;

            case 46:
            case 47:
                markDiffuseProcessed(context);
                return getSpecularMap().visitDouble(code, value, context);

            case 48:
            case 49:
                markDiffuseProcessed(context);
                return getOpacityMap().visitDouble(code, value, context);

            case 140:
                markDiffuseProcessed(context);
                this.reflectionScale = value;
                return true;

            case 141:
            case 142:
                markDiffuseProcessed(context);
                return getReflectionMap().visitDouble(code, value, context);

            case 143:
            case 144:
                markDiffuseProcessed(context);
                return getRefractionMap().visitDouble(code, value, context);

            case 145:
                // Group 145 is the first group written after the refraction map, so it starts the
                // bump phase and also sets the diffuse flag.
                markBumpProcessed(context);
                this.refractionScale = value;
                return true;

            case 146:
            case 147:
                markBumpProcessed(context);
                return getRefractionIndexMap().visitDouble(code, value, context);

            case 460:
                markBumpProcessed(context);
                this.translucence = value;
                return true;

            case 461:
                markBumpProcessed(context);
                this.luminance = value;
                return true;

            case 462:
                markBumpProcessed(context);
                this.chromaticity = value;
                return true;

            case 463:
                markBumpProcessed(context);
                this.bumpScale = value;
                return true;

            case 464:
                // Reading 464 sets the bump flag even when its value is 0.0, so any 464 makes a
                // following 270 the illumination model.
                markBumpProcessed(context);
                this.ambientBrightness = value;
                return true;

            case 465:
                // Group 465 is handled without touching either flag.
                this.displacement = value;
                return true;

            default:
                return super.visitDouble(code, value, context);
        }
    }

    @Override
    public final boolean visitShort(short code, short value, DxfParseContext context) {
        switch (code) {
            case 70:
                // Any non-zero short counts as true, not only 1.
                this.ambientEnabled = value != 0;
                return true;

            case 71:
                this.diffuseEnabled = value != 0;
                return true;

            case 72:
            case 73:
            case 74:
            case 75:
                // Groups 72–75 are routed to a diffuse map by the same test as 42/43 and 3.
                TextureMap diffuseMap =
                        shouldUseAltDiffuse(context)
                                ? getAltDiffuseMap()
                                : getDiffuseMap()
                ;
                return diffuseMap.visitShort(code, value, context);

            case 76:
                markDiffuseProcessed(context);
                this.specularEnabled = value != 0;
                return true;

            case 77:
            case 78:
            case 79:
            case 170:
                markDiffuseProcessed(context);
                return getSpecularMap().visitShort(code, value, context);

            case 171:
            case 172:
            case 173:
            case 174:
                markDiffuseProcessed(context);
                return getOpacityMap().visitShort(code, value, context);

            case 175:
            case 176:
            case 177:
            case 178:
                markDiffuseProcessed(context);
                return getReflectionMap().visitShort(code, value, context);

            case 179:
                markDiffuseProcessed(context);
                return getRefractionMap().visitShort(code, value, context);

            // codes 270 and 271 are shared with the refraction map
            case 270:
                // 270 is the illumination model once a non-zero 464 or any group from 145 on has
                // been read; before that it goes to the refraction map.
                markDiffuseProcessed(context);
                // Example: with no 464 read and no group from 145 on, ambientBrightness is 0.0 and
                // the flag is unset, so 270 becomes a refraction map group.
                if (this.ambientBrightness == 0D
                        && context.getVariable(AFTER_BUMP_MAP) != Boolean.TRUE) {
                    return getRefractionMap().visitShort(code, value, context);
                }
                this.illuminationModel = value;
                return true;

            case 271:
                markDiffuseProcessed(context);
                // 271 becomes the shading mode when no refraction map has begun with its 143, once
                // the refraction map reports complete, or once a group from 145 on has been seen.
                // Until then it fills the refraction map.
                if (refractionMap == null || refractionMap.isComplete()
                        || context.getVariable("Material.AfterBumpMap") == Boolean.TRUE) {
                    this.shadingMode = value;
                    return true;
                }
                return getRefractionMap().visitShort(code, value, context);

            case 272:
                markDiffuseProcessed(context);
                // Group 272 has no second meaning and always goes to the refraction map.
                return getRefractionMap().visitShort(code, value, context);

            case 273:
            case 274:
            case 275:
            case 276:
                markBumpProcessed(context);
                return getRefractionIndexMap().visitShort(code, value, context);

            case 290:
                // Group 290 is written after 464, so reading it also puts later 270/271 groups in
                // the illumination and shading branch.
                markBumpProcessed(context);
                this.twoSided = value != 0;
                return true;

            case 293:
                // Group 293 is the last material group and leaves the progress flags unchanged.
                this.shadowEnabled = value != 0;
                return true;

            default:
                return super.visitShort(code, value, context);
        }
    }

    @Override
    public final boolean visitInt(short code, int value, DxfParseContext context) {
        switch (code) {
            case 90:
                // Colour modes are decoded from the raw integer. Only 92 sets the after-diffuse
                // flag, because 90 and 91 are written before the diffuse map.
                this.ambientColorMode = Color2.fromRaw(value);
                return true;

            case 91:
                this.diffuseColorMode = Color2.fromRaw(value);
                return true;

            case 92:
                markDiffuseProcessed(context);
                this.specularColorMode = Color2.fromRaw(value);
                return true;

            default:
                return super.visitInt(code, value, context);
        }
    }

    @Override
    public final boolean visitLong(short code, long value, DxfParseContext context) {
        // No long-valued group is consumed here, and long groups are not passed to the superclass.
        return false;
    }

    @Override
    public final boolean visitString(short code, String value, DxfParseContext context) {
        switch (code) {
            case 1:
                // Group 1 sets name2 directly, bypassing setName, so reading raises no change
                // event.
                this.name2 = value;
                return true;

            case 2:
                this.description = value;
                return true;

            case 3:
                final TextureMap diffuseMap =
                        shouldUseAltDiffuse(context)
                                ? getAltDiffuseMap()
                                : getDiffuseMap()
                ;
                return diffuseMap.visitString(code, value, context);

            case 4:
                markDiffuseProcessed(context);
                return getSpecularMap().visitString(code, value, context);

            case 6:
                markDiffuseProcessed(context);
                return getOpacityMap().visitString(code, value, context);

            case 7:
                markDiffuseProcessed(context);
                return getReflectionMap().visitString(code, value, context);

            case 8:
                markDiffuseProcessed(context);
                return getRefractionMap().visitString(code, value, context);

            case 9:
                // The refraction index map string sets the bump flag, like the other 146–147 and
                // 273–276 groups.
                markBumpProcessed(context);
                return getRefractionIndexMap().visitString(code, value, context);

            default:
                return super.visitString(code, value, context);
        }
    }

    /**
     * The flags are stored in the parse context under these keys. The tests compare against
     * Boolean.TRUE, so an unset key or any other value counts as not reached.
     */
    private static final String AFTER_DIFFUSE_MAP = "Material.AfterDiffuseMap";
    private static final String AFTER_BUMP_MAP = "Material.AfterBumpMap";

    private static void markDiffuseProcessed(DxfParseContext context) {
        context.setVariable(AFTER_DIFFUSE_MAP, Boolean.TRUE);
    }

    private boolean shouldUseAltDiffuse(DxfParseContext context) {
        // Example: the diffuse groups 42, 72, 3, 73, 74, 75 and 43 fill the main map. Once it
        // reports complete, or once a group such as 44 has set the flag, the next 42 goes to the
        // alternate map. Before any diffuse group, diffuseMap is null, so the flag alone decides.
        return (this.diffuseMap != null && this.diffuseMap.isComplete())
                || context.getVariable(AFTER_DIFFUSE_MAP) == Boolean.TRUE;
    }

    private static void markBumpProcessed(DxfParseContext context) {
        context.setVariable(AFTER_BUMP_MAP, Boolean.TRUE);
        // Bump-phase groups are written after all diffuse-phase groups, so reaching one also
        // implies the diffuse phase is over.
        markDiffuseProcessed(context);
    }

    @Override
    public final boolean isValid(DxfParseContext context) {
        // The list may contain null entries for maps that were never read, so each entry is
        // checked before visitObject is called on it. Afterwards the superclass's validity decides
        // the result.
        for (TextureMap map : (List<TextureMap>) CollectionUtils.listOf(diffuseMap, specularMap, opacityMap,
                reflectionMap, refractionMap, refractionIndexMap, altDiffuseMap)) {
            if (map != null) {
                map.visitObject(context);
            }
        }
        return super.isValid(context);
    }

    @Override
    public final void addProperties(Collection collection) {
        // Adds only the superclass properties; no material-specific properties are added here.
        super.addProperties(collection);
    }

    @Override
    public final boolean conflictsWith(String newName) {
        // A name conflicts when the owning document's ACAD_MATERIAL dictionary already has an
        // entry for it.
        return hasDictionaryEntry(getDocument(), "ACAD_MATERIAL", newName);
    }

    @Override
    public final void accept(EntityVisitor2 visitor) {
        // Double dispatch: the visitor receives this object through its material-specific method.
        visitor.visitMaterial(this);
    }

    @Override
    protected final EntityBase copyForBlock(DocumentResolver context, DxfFile doc) {
        return loadMaterial(context, doc);
    }

    /**
     * Inactive copies are added to the target document's material list. An active copy, or one
     * whose target document has no objects section, is returned without being registered.
     */
    private DxfMATERIAL loadMaterial(DocumentResolver context, DxfFile doc) {
        final DxfMATERIAL newMaterial = (DxfMATERIAL) copy(context);
        if (!newMaterial.isActive()) {
            final ObjectsSection objs = doc.getObjects();
            if (objs != null) {
                objs.getMaterials().add(newMaterial);
            }
        }
        return newMaterial;
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver context) {
        // Builds the copy with the copy constructor, so the maps are copied rather than shared.
        return new DxfMATERIAL(this, context);
    }
}
