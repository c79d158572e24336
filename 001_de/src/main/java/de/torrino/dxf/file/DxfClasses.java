package de.torrino.dxf.file;

import de.torrino.dxf.file.io.DxfGroupAccess;

/**
 * This class represents a DXF input <tt>CLASSES</tt> Section<br>
 * The definition strings in the <tt>CLASSES</tt> section are not defined in this
 * document. The definition contains information required to create instances
 * of the specified object. For an object defined in the ObjectARX API, the <tt>class
 * definition</tt> is defined by <tt>the AcRxClass instance</tt> for the object. Exported
 * object definitions are preceded by a <tt>100 group code</tt> denoting the name of the
 * originating ObjectARX application
 * <p/>
 * The so-called proxy flags used in the <tt>CLASSES</tt> section control operations on the
 * object:
 * Bit code       | Description
 * 1              | Object can be erased. Erase, copy, and move operations do not "work through" this object.
 * 2              | Object can be transformed. If this bit is not set, the scale, rotate, and mirror operations do not "work through" this object.
 * 4              | Object can have its color changed. The change color operation does not "work through" this object; however, the change layers operation does.
 * 8              | Object can have its layer changed. The change layers operation does not "work through" this object; however, the change color operation does.
 * 16             | Object can have its linetype changed. The change linetype operation does not "work through" this object; however, the change color and change layers operations do.
 * 32             | Object can have its linetype scale changed.
 * 64             | Object can be visible. If this bit is not set, the object invisibility field has no effect.
 * 79 (0x4F)      | Bit code value for all of the above operations disallowed.
 * 128 (0x80)     | Object is a proxy object created by an application that is not registered with AutoCAD. All operations on this object are disallowed; it can be copied only as an object.
 * 32768 (0x8000) | R13 format proxy. All operations on this class of objects are allowed. This is used by ObjectARX applications that were implemented with releases prior to R14.
 */
public class DxfClasses extends DxfSection {
    public final static String SECTION_NAME = "CLASSES";
    public static final short PROXY_FLAG_NONE = 0;
    public static final short PROXY_FLAG_ERASE = 1;
    public static final short PROXY_FLAG_TRANSFORM = 2;
    public static final short PROXY_FLAG_COLOR_CHANGE = 4;
    public static final short PROXY_FLAG_LAYER_CHANGE = 8;
    public static final short PROXY_FLAG_LTYPE_CHANGE = 16;
    public static final short PROXY_FLAG_LTYPE_SCALE_CHANGE = 32;

    public static final short PROXY_FLAG_VISIBILITY_CHANGE = 64;
    /**
     * 79 is 1 + 2 + 4 + 8 + 64. The linetype (16) and linetype scale (32) bits are not in this
     * mask.
     */
    public static final short PROXY_MASK_ALL_BUT_CLONE = 79;

    public static final short PROXY_FLAG_CLONE = (short) 0x0080;
    /**
     * 0xFF = 255 covers all flags of the low byte, including clone 0x80.
     */
    public static final short PROXY_MASK_ALL = (short) 0x00FF;
    /**
     * As a signed short 0x8000 is -32768. Tests must mask the bit, not compare the value against a
     * positive number.
     */
    public static final short PROXY_FLAG_R13_FORMAT_PROXY = (short) 0x8000;

    /**
     * Makes sure that a class definition with the given values
     * exists in this section
     *
     * @param reqClassName     the request class name
     * @param reqAppName       the request application name
     * @param reqProxyFlags    the request proxy flags
     * @param reqEntitiesExist are there any entities of this class
     * @param wasLoaded        was this class loaded since loading the file
     */
    public void assureAutocadClassDefinition(String reqClassName,
                                             String reqAppName,
                                             short reqProxyFlags,
                                             boolean reqEntitiesExist,
                                             boolean wasLoaded) {
    }

    /**
     * Blank constructor
     */
    public DxfClasses() {
        super(SECTION_NAME);
    }

    /**
     * Copy constructor
     *
     * @param orig the original section
     */
    public DxfClasses(DxfClasses orig) {
        super(orig);
    }

    @Override
    void read(DxfGroupAccess dxfGroupAccess, DxfReporter dxfReporter) throws DxfFileException {
        // The groups of this section are skipped, so no class definitions are kept from the input.
        skipSection(dxfGroupAccess, dxfReporter);
    }

    @Override
    public void registerHandledObjects(DxfFile dxfFile) {
    }

    @Override
    public DxfSection getClone() {
        return new DxfClasses(this);
    }

    @Override
    final void registerHandles(DxfFile dxfFile) {
        super.registerHandles(dxfFile);
    }
}
