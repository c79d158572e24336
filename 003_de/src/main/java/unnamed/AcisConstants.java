package unnamed;

/**
 * ACIS constants.
 */
public interface AcisConstants {
	/**
	 * Versions are encoded as major * 100 + minor, e.g. 2.1 becomes 201 and 218.0 becomes 21800.
	 * Lettered variants encode the same number as their base, so comparisons cannot tell them
	 * apart.
	 */
	public static final int version1_1 = version(1, 1);
	public static final int version1_1b = version(1, 1);
	public static final int version1_3 = version(1, 3);
	public static final int version1_3b = version(1, 3);
	public static final int version1_3c = version(1, 3);
	public static final int version1_5 = version(1, 5);
	public static final int version1_5b = version(1, 5);
	public static final int version1_6 = version(1, 6);
	public static final int version1_6b = version(1, 6);
	public static final int version1_7 = version(1, 7);
	public static final int version1_7b = version(1, 7);
	public static final int version2_0 = version(2, 0);
	public static final int version2_1 = version(2, 1);
	public static final int version2_2 = version(2, 2);
	public static final int version3_0 = version(3, 0);
	public static final int version4_0 = version(4, 0);
	public static final int version5_0 = version(5, 0);
	public static final int version5_0b = version(5, 0);
	public static final int version7_0 = version(7, 0);
	public static final int version208_0 = version(208, 0);
	public static final int version212_0 = version(212, 0);
	public static final int version215_0 = version(215, 0);
	public static final int version218_0 = version(218, 0);

	/**
	 * Text data from this version on is read with DollarIndexReader, which takes indices with or
	 * without a '$' prefix, so every version listed above is read that way.
	 */
	public static final int DOLLAR_INDEX_VERSION = version1_1;

	/**
	 * From ACIS 7.0 on, strings carry an '@' before their length, as PrefixedStringReader reads
	 * them.
	 */
	public static final int PREFIXED_STRING_VERSION = version7_0;

	/*
	 * Versions from which a record holds a given field. The SAT files met in DXF data are of
	 * versions 1.6 (106), 4.0 (400) and 7.0 (700); fields present in all of them use the oldest
	 * version listed above, fields that came with 7.0 use version7_0, and fields of later formats
	 * use version218_0.
	 */
	/** Entities carry an extra integer after the parent reference. */
	public static final int extraVersion = version7_0;
	/** Entities carry the attached reference. */
	public static final int ATTACHED_VERSION = version7_0;
	/** Edges carry their convexity name; parameters are stored from here on. */
	public static final int nameVersion = version7_0;
	/** Edge parameters are stored below this version. */
	public static final int PARAMETERLESS_EDGE_VERSION = version1_1;
	/** Coedge senses are forward/reversed flags rather than integers. */
	public static final int flagVersion = version1_1;
	/** Coedges carry an extra integer before the pcurve reference. */
	public static final int indexVersion = version218_0;
	/** Bodies refer to lumps rather than directly to shells. */
	public static final int LUMP_VERSION = version1_1;
	/** The header carries the product, version and date strings. */
	public static final int HEADER_STRINGS_VERSION = version4_0;
	/** Shells carry a wire reference. */
	public static final int wireVersion = version1_1;
	/** Subshells and wires carry the subshell wire reference. */
	public static final int SUBSHELL_VERSION = version1_1;
	/** Vertices carry an integer after the owner reference. */
	public static final int VERTEX_VERSION = version218_0;
	/** Faces carry the single/double sided flags. */
	public static final int DOUBLE_SIDED_VERSION = version1_1;
	/** Curves carry their parameter interval. */
	public static final int INTERVAL_VERSION = version2_0;
	/** Intcurves can be read. */
	public static final int INTCURVE_VERSION = version1_1;

	/**
	 * Indexed by the enum value read or written through readEnum and writeEnum: 0 open, 1
	 * periodic, 2 closed.
	 */
	public static final String[] closureNames =
		new String[] { "open", "periodic", "closed"};

	/**
	 * Reads this entity's fields from the record's token stream.
	 */
	public abstract void readRecord(AcisReader reader) throws AcisException;
	
	/**
	 * Writes this entity's fields in the order readRecord expects them.
	 */
	public abstract void writeRecord(AcisSink sink);

	/** Encodes a version as major * 100 + minor. */
	static int version(int major, int minor) { return major * 100 + minor; }
}
