package de.torrino.dxf.file;

/**
 * Base interface for all DXF converters.
 */
public interface DxfConverter extends EntityVisitor4 {
    /** Default number of segments used for circles. */
    static final int DEFAULT_CIRCLE_SEGMENTS = 36;

    /**
     * Preference key for the number of segments used for circles.
     * @see #DEFAULT_CIRCLE_SEGMENTS
     */
    static final String PREF_KEY_CIRCLE_SEGMENTS = "CONVERT_CIRCLE_SEGMENTS";

    /**
     * All enums we need to identify entities.
     */
    static final class EntityTypeEnum {
        /** The AutoCAD Extension of the Dxf Entity class. */
        private String type;

        /**
         * Constructs the type.
         * @param type the type
         */
        EntityTypeEnum(String type) {
            // No equals is defined, so two instances with the same type string are unequal.
            // Compare against the shared ENTITY_TYPE_* constants.
            this.type = type;
        }


        /**
         * Gets the AutoCAD Extension of the Dxf Entity Class.
         */
        public final String getType() {
            // The entity name as it appears in DXF, for example "3DFACE" or "LINE".
            return type;
        }

        /**
         * Returns a string representation of this object.
         */
        @Override
        public final String toString() {
            // Returns the raw type string, so an instance can be used directly where the entity
            // name is printed.
            return type;
        }
    }

    /** For entity Dxf3DFACE. */
    static final EntityTypeEnum ENTITY_TYPE_3DFACE = new EntityTypeEnum("3DFACE");
    /** For entity DxfARC. */
    static final EntityTypeEnum ENTITY_TYPE_ARC = new EntityTypeEnum("ARC");
    /** For entity DxfBLOCK. */
    static final EntityTypeEnum ENTITY_TYPE_BLOCK = new EntityTypeEnum("BLOCK");
    /** For entity DxfCIRCLE. */
    static final EntityTypeEnum ENTITY_TYPE_CIRCLE = new EntityTypeEnum("CIRCLE");
    /** For entity DxfDIMENSION. */
    static final EntityTypeEnum ENTITY_TYPE_DIMENSION = new EntityTypeEnum("DIMENSION");
    /** For entity DxfINSERT. */
    static final EntityTypeEnum ENTITY_TYPE_INSERT = new EntityTypeEnum("INSERT");
    /** For entity DxfLINE. */
    static final EntityTypeEnum ENTITY_TYPE_LINE = new EntityTypeEnum("LINE");
    /** For entity DxfPOINT. */
    static final EntityTypeEnum ENTITY_TYPE_POINT = new EntityTypeEnum("POINT");
    /** For entity DxfPOLYLINE. */
    static final EntityTypeEnum ENTITY_TYPE_POLYLINE = new EntityTypeEnum("POLYLINE");
    /** For entity DxfSOLID. */
    static final EntityTypeEnum ENTITY_TYPE_SOLID = new EntityTypeEnum("SOLID");
    /** For entity DxfTEXT. */
    static final EntityTypeEnum ENTITY_TYPE_TEXT = new EntityTypeEnum("TEXT");
    /** For entity DxfTRACE. */
    static final EntityTypeEnum ENTITY_TYPE_TRACE = new EntityTypeEnum("TRACE");

    /** For entity DxfATTDEF. */
    static final EntityTypeEnum ENTITY_TYPE_ATTDEF = new EntityTypeEnum("ATTDEF");
    /** For entity DxfATTRIB. */
    static final EntityTypeEnum ENTITY_TYPE_ATTRIB = new EntityTypeEnum("ATTRIB");

    /**
     * Converts a DXF file.
     *
     * @param dxfFile the DXF file to convert
     */
    void convert(DxfFile dxfFile);

    /**
     * Converts a Dxf3DFACE entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(Dxf3DFACE dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfARC entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfARC dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfBLOCK entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfBLOCK dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfCIRCLE entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfCIRCLE dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfDIMENSION entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfDIMENSION dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfINSERT entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfINSERT dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfLINE entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfLINE dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfPOINT entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfPOINT dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfPOLYLINE entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfPOLYLINE dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfSOLID entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfSOLID dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfTEXT entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfTEXT dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfTRACE entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfTRACE dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfATTDEF entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfATTDEF dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts a DxfATTRIB entity.
     *
     * @param dxfe the Dxf entity to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     */
    void convert(DxfATTRIB dxfe, DxfFile dxfFile, Object dd);

    /**
     * Converts an entity set.
     *
     * @param dxfe the entity set to convert
     * @param dxfFile the DXF file
     * @param dd drawing data for the current drawing
     * @see ObjectContainer
     */
    void convert(ObjectContainer dxfe, DxfFile dxfFile, Object dd);

    /*
     * The visits of the entity model hand each entity to its convert method, with the entity's
     * document as the DXF file: e.accept(converter, dd) converts e.
     */

    default void visit(DxfFile file) {
        convert(file);
    }

    default void visit(Dxf3DFACE e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfARC e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfBLOCK e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfCIRCLE e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfDIMENSION e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfINSERT e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfLINE e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfPOINT e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfPOLYLINE e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    /** SHAPE entities have no convert method and are left out. */
    default void visit(DxfSHAPE e, Object usage) {
    }

    default void visit(DxfSOLID e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfTEXT e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfTRACE e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfATTDEF e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(DxfATTRIB e, Object usage) {
        convert(e, e.getDocument(), usage);
    }

    default void visit(ObjectContainer container, Object usage) {
        convert(container, container.getDocument(), usage);
    }

    /** Entities of the other types have no convert method here and are left out. */
    default void visit(DxfEntity e, Object usage) {
    }
}
