package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.Coordinate;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.EedList;
import unnamed.EedAppEntry;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Reference2;
import unnamed.Vector22;
import unnamed.Vector32;

/**
 * Class {@code DxfFileObject} is the abstract base class for all objects
 * held in a DXF file.
 */
public abstract class DxfFileObject implements unnamed.DxfGroupVisitor {
	private final Reference2				documentRef;

	int            handle;

	private EedList extendedData;

	/**
	 * Indexed by the tens digit of the group code's last two digits: 0-9 give null, 10-19 X, 20-29
	 * Y, 30-39 Z.
	 */
	private static Coordinate[] typesByGroup = { null, Coordinate.X, Coordinate.Y, Coordinate.Z };


	/**
	 * This constructor may _never_ be used.
	 * It is used once for the creation of the default constructor stored in
	 * {@link #defaultConstructor}, which will never be called.
	 */
	@SuppressWarnings("unused")
	private DxfFileObject() {
		// Only reached through reflection to get the marker constructor. instantiate never calls
		// it, because it checks for this constructor before calling newInstance.
		this.documentRef    = DxfFile.defaultInstance.getObjectContext();
	}

	/**
	 * Create a new instance of {@code DxfFileObject}.
	 *
	 * @param document the document (file)
	 */
	protected DxfFileObject(final DxfFile document) {
		this.documentRef    = document.getObjectContext();
	}

	/**
	 * Create a new instance of {@code DxfFileObject} which is a copy
	 * of another instance.
	 *
	 * @param that     the file object to copy
	 * @param document the parent document (file)
	 */
	protected DxfFileObject(final DxfFileObject that, final DxfFile document) {
		// The copy gets its own EedList instance instead of sharing the source's reference.
		// The handle is taken over unchanged, so the copy and the source share a handle until it
		// is reset.
		this.documentRef		= document.getObjectContext();
		// copy it
		this.extendedData    	= that.extendedData == null ? null : new EedList(that.extendedData);
		this.handle				= that.handle;
	}

	/**
	 * Get the file this entity belongs to.
	 *
	 * @return the file of this object
	 */
	public final DxfFile getDocument() {
		final DxfFile doc = (DxfFile)this.documentRef.get();
		// Throws instead of returning null, so getVersion, getRootDictionary, isLocked and
		// isCompressed never receive a null document.
		if (doc == null) {
			throw new ModelBackReferenceLostException();
		}
		return doc;
	}

	// ====== version data =====================================================

	/**
	 * Specifies whether this object is accepted for import into DXF
	 * files for the given version or not.
	 *
	 * @param version the target version to check for
	 * @return <code>true</code> if this object is accepted
	 */
	protected abstract boolean isAccepted(final AcadVersion version);

	/**
	 * Get a textual description of the given version.
	 *
	 * @param version the target version to describe
	 * @return a String suitable for human (user) consumption
	 */
	public String describe(final AcadVersion version) {
		return ClassesSection.versionName(version);
	}

	// ====== some information =================================================

	/**
	 * Some types of entities or objects are complex.<br>
	 * In these cases this method returns <code>true</code>.
	 *
	 * @return <code>false</code> per default
	 */
	public boolean isComplex() {
		return false;
	}

	/**
	 * Some types of objects can have options assigned. The polymorphic
	 * representation is an {@code int}, and the actual meaning depends
	 * on the object type.
	 *
	 * @return 0 per default
	 */
	public int getOptions() {
		return 0;
	}

	// ====== handle management ================================================

	/** Get the handle for this object. */
	public final int getHandle() {
		return this.handle;
	}

	/** Set the handle for this object. */
	public final void setHandle(final int handle) {
		this.handle = handle;
	}

	// =========================================================================

	/**
	 * The subclass marker (group 100) written after the common groups, also the C++ class name of
	 * a CLASSES record; <code>null</code> for none.
	 */
	public String getSubclassName() {
		return null;
	}

	/**
	 * Get the DXF object name ("LINE", "CIRCLE", "LAYER" etc.).<br>
	 * It is usually the class name, stripped of the "Dxf" prefix.
	 *
	 * @return a {@code String} identifying the object's type
	 */
	public String getTypeName() {
		final String name = this.getClass().getName();
		Debug.error("Failed resolve to object type for %0", name);
		// For example, "de.torrino.dxf.file.DxfGROUP" yields "GROUP". A class name without ".Dxf" is
		// returned fully qualified.
		int cutIndex = name.lastIndexOf(".Dxf");
		return cutIndex >= 0 ? name.substring(cutIndex + 4) : name;
	}

	/**
	 * Return a {@code String} representation of this object,
	 * including the object name that this EntityBase represents
	 * in a DXF file and its handle.
	 *
	 * @return a {@code String}
	 */
	@Override
	public String toString() {
		return this.getTypeName() + '@' + this.handle;
	}


	// ======= dynamic layer ===================================================

	/**
	 * Create a new instance of a {@link DxfEntity} associated with
	 * the given document.
	 *
	 * @param name     the simple class name for the entity type
	 * @param document the parent document (file)
	 * @return a new {@link DxfEntity} instance associated with the document
	 */
	public static DxfEntity createEntity(final String name, final DxfFile document) {
		final DxfFileObject instance = instantiate(name, document);
		// Throws ClassCastException if a class resolved from the name is not a DxfEntity.
		if (instance != null) return (DxfEntity)instance;
		return new DxfUnknownEntity(document, name);
	}

	/**
	 * Create a new instance of a {@link SymbolTableRecord} associated with
	 * the given document.
	 *
	 * @param name     the simple class name for the entity type
	 * @param document the parent document (file)
	 * @return a new {@link SymbolTableRecord} instance associated with the document
	 */
	public static SymbolTableRecord createTable(final String name, final DxfFile document) {
		final DxfFileObject instance = instantiate(name, document);
		if (instance != null) return (SymbolTableRecord)instance;
		return new DxfUnknownTable(name, document);
	}

	public static DxfObjectBase createAcdsEntry(final String name, final DxfFile document) {
		final DxfFileObject instance = instantiate(name, document);
		if (instance != null) return (DxfObjectBase)instance;
		return new DxfUnknownAcdsDataEntry(name, document);
	}

	/**
	 * Create a new instance of a {@link EntityBase} associated with
	 * the given document.
	 *
	 * @param name     the simple class name for the entity type
	 * @param document the parent document (file)
	 * @return a new {@link EntityBase} instance associated with the document,
	 *         or {@code null} if the object is skipped
	 */

	public static EntityBase createObject(final String name, final DxfFile document) {
		final DxfFileObject instance = instantiate(name, document);
		if (instance != null) {
			// Skipped types yield null here instead of an unknown-object placeholder.
			if (instance.isSkipped()) return null;
			return (EntityBase)instance;
		}
		// Reached when no class or usable (DxfFile) constructor exists for the name, or creation
		// failed.
		return new DxfUnknownObject(document, name);
	}

    public static final Comparator ORDER = new DxfFileObjectComparator();

	/**
	 * Maps a type name to its (DxfFile) constructor, or to defaultConstructor when lookup failed,
	 * so each name is resolved by reflection only once.
	 */
	private static final Map constructorCache = new HashMap();
	private static String classPrefix;

	static {
		// calculate the prefix...
		int ndx;
		String fromClass = DxfFile.class.getName();
		// For example "de.torrino.dxf.file.Dxf", so type "LINE" is looked up as
		// "de.torrino.dxf.file.DxfLINE". Without a package the prefix is just "Dxf".
		classPrefix = (ndx = fromClass.lastIndexOf('.')) == -1 ? "Dxf" : fromClass.substring(0, ndx + 1) + "Dxf";
	}

	private static final Constructor defaultConstructor;
	static {
		Constructor checkConstructor;
		try {
			// access the private constructor in this class.
			// It serves as a marker for types which cannot be instantiated.
			checkConstructor = DxfFileObject.class.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			// The private no-argument constructor is declared in this class, so this is reached
			// only if that constructor is removed.
			throw new InternalError("Cannot access DxfFileObject's constructor!");
		}
		defaultConstructor = checkConstructor;
	}

	/**
	 * Returns null when the type cannot be resolved or instantiated. Callers then substitute their
	 * Unknown placeholder.
	 */
	private static DxfFileObject instantiate(final String typeName, final DxfFile document) {
		Constructor creator = (Constructor)constructorCache.get(typeName);
		if (creator == null) {
			try {
				// Classes are resolved with the thread's context class loader, not the loader of
				// this class.
				final Class createClass = Thread.currentThread().getContextClassLoader().loadClass(classPrefix + typeName);
				try {
					creator = createClass.getDeclaredConstructor(DxfFile.class);
				} catch (NoSuchMethodException e) {
					Debug.fatal("No valid constructor for class %0!", createClass);
					creator = defaultConstructor;
				} catch (SecurityException e) {
					Debug.fatal(e);
					creator = defaultConstructor;
				}
				Debug.trace("OKAY: fileObjectByName(%0)", typeName);
			} catch (Exception e) {
				creator = defaultConstructor;
				Debug.trace("FAIL: fileObjectByName(%0)", typeName);
			}
			constructorCache.put(typeName, creator);
		}
		if (creator != defaultConstructor) {
			try {
				return (DxfFileObject)creator.newInstance(document);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Get the 'geometric' type of an attribute.
	 *
	 * @param groupNumber the group number
	 * @return the coordinate type for the group number, or {@code null}
	 */
	static Coordinate typeForCode(final int groupNumber) {
		// For example, codes 21 and 1021 both give 21, so index 2 and Coordinate.Y. Callers must
		// pass codes whose last two digits are below 40; higher values index past the array and
		// throw.
		final int last1 = groupNumber % 100;
		assert last1 >= 0 || last1 < 30;
		return typesByGroup[last1 / 10];
	}

	/**
	 * Test whether the object accepts the subentity with the
	 * attribute currently described by the ParseContext.
	 */
	public boolean accepts(final DxfParseContext pc) {
		// check for applicability... by default, everything is true
		return true;
	}

	/**
	 * Visitor method for double property.
	 *
	 * @return true if the property was accepted, false if ignored or not understood
	 */
	@Override
	public boolean visitDouble(final short groupCode, final double value, final DxfParseContext pc) {
		// Codes of 1000 and above are extended data. They are stored in an EedList that is
		// created on first use.
		if (groupCode >= 1000) {
			if (getOrCreateExtendedData().visitDouble(groupCode, value, pc)) return true;
		}
		return false;
	}

	/**
	 * Visitor method for short property.
	 *
	 * @return true if the property was accepted, false if ignored or not understood
	 */
	@Override
	public boolean visitShort(final short groupCode, final short value, final DxfParseContext pc) {
		if (groupCode >= 1000) {
			if (getOrCreateExtendedData().visitShort(groupCode, value, pc)) return true;
		}
		return false;
	}

	/**
	 * Visitor method for int property.
	 *
	 * @return true if the property was accepted, false if ignored or not understood
	 */
	@Override
	public boolean visitInt(final short groupCode, final int value, final DxfParseContext pc) {
		if (groupCode >= 1000) {
			if (getOrCreateExtendedData().visitInt(groupCode, value, pc)) return true;
		}
		return false;
	}

	/**
	 * Visitor method for long property.
	 *
	 * @return true if the property was accepted, false if ignored or not understood
	 */
	@Override
	public boolean visitLong(final short groupCode, final long value, final DxfParseContext pc) {
		// Long values are never accepted here, whatever the group code.
		return false;
	}

	/**
	 * Visitor method for String property.
	 *
	 * @return true if the property was accepted, false if ignored or not understood
	 */
	@Override
	public boolean visitString(final short groupCode, final String value, final DxfParseContext pc) {
		switch (groupCode) {
		// application name?
			case 1001:
				// Code 1001 always creates extended data, so it can begin a new extended data
				// block.
				return getOrCreateExtendedData().visitString(groupCode, value, pc);
		// extended data	?
			default:
				// Other extended codes are rejected until a 1001 has created the extended data.
				if ((groupCode >= 1000) && extendedData != null) {
					return extendedData.visitString(groupCode, value, pc);
				}
				return false;
			// subclass marker?
			case 100:
				// Code 100 is a subclass marker. Its value becomes the current section of the
				// parse context.
				pc.setCurrentSection(value);
				return true;
		}
	}

	/**
	 * Visitor method for byte-array property.
	 *
	 * @return true if the property was accepted, false if ignored or not understood
	 */
	@Override
	public boolean visitBytes(final short groupCode, final byte[] data, final DxfParseContext pc) {
		switch (groupCode) {
			case 310: {
				// Chunks of code 310 are appended only to a reader that is registered as waiter
				// for this object under "BINARY_310". Without one they are rejected.
				final BinaryDataReader reader = (BinaryDataReader)pc.getWaiter(this, "BINARY_310");
				if (reader != null && reader.appendBytes(data)) {
					return true;
				}
				return false;
			}

			default:
				if (groupCode >= 1000) {
					if (getOrCreateExtendedData().visitBytes(groupCode, data, pc)) return true;
				}
		}
		return false;
	}

	/**
	 * Return true if this entity is complete and valid
	 *
	 * @return <code>true</code> if the object is valid
	 */
	public boolean visitObject(final DxfParseContext pc) {
		return isValid(pc);
	}

	public boolean isValid(final DxfParseContext pc) {
		// Only the extended data is checked here. An object without extended data is always valid
		// at this level.
		if ((extendedData != null) && !extendedData.visitObject(pc)) return false;

		return true;
	}

	private EedList getOrCreateExtendedData() {
		if (extendedData == null) {
			extendedData = new EedList();
		}
		return extendedData;
	}

	protected final void writeExtendedData(final CountingGroupWriter gw) {
		if (extendedData != null) {
			extendedData.writeTo(gw);
		}
	}

	public final EedList getExtendedData() {
		return this.extendedData;
	}

	public final EedAppEntry getAppData(final String appName) {
		return extendedData != null ? extendedData.findEntry(appName) : null;
	}

	/**
	 * Creates a copy of a byte array.
	 * Assigning is not allowed for byte arrays.
	 *
	 * @param array the byte[] to copy
	 * @return a copy of <code>array</code>, or null if null was given as an argument.
	 */
	public static byte[] copyBytes(final byte[] array) {
		byte[] copy = null;
		if (array != null) {
			copy = new byte[array.length];
			System.arraycopy(array, 0, copy, 0, array.length);
		}
		return copy;
	}

	/**
	 * Creates a copy of a double array.
	 * Assigning is not allowed for double arrays.
	 *
	 * @param array the double[] to copy
	 * @return a copy of <code>array</code>, or null if null was given as an argument.
	 */
	public static double[] copyDoubles(final double[] array) {
		double[] copy = null;
		if (array != null) {
			copy = new double[array.length];
			System.arraycopy(array, 0, copy, 0, array.length);
		}
		return copy;
	}

	/**
	 * Creates a copy of a Point.  Just changing the reference is not allowed.
	 *
	 * @param point the Point33 to copy
	 * @return a copy of <code>point</code>, or null if null was given as an argument.
	 */
	public static Point33 copyOf(final Point33 point) {
		return point != null ? new Point33(point) : null;
	}

	/**
	 * Creates a copy of a Point.  Just changing the reference is not allowed.
	 *
	 * @param point the Point22 to copy
	 * @return a copy of <code>point</code>, or null if null was given as an argument.
	 */
	public static Point22 copyOf(final Point22 point) {
		return point != null ? new Point22(point) : null;
	}

	/**
	 * Creates a copy of a Vector32.  Just changing the reference is not allowed.
	 *
	 * @param vector the Vector32 to copy
	 * @return a copy of <code>vector</code>, or null if null was given as an argument.
	 */
	public static Vector32 copyOf(final Vector32 vector) {
		return vector != null ? new Vector32(vector) : null;
	}

	/**
	 * Creates a copy of a Vector22.  Just changing the reference is not allowed.
	 *
	 * @param vector the Vector22 to copy
	 * @return a copy of <code>vector</code>, or null if null was given as an argument.
	 */
	public static Vector22 copyOf(final Vector22 vector) {
		return vector != null ?  new Vector22(vector) : null;
	}

	/**
	 * Create a copy of a {@link java.util.List list} of {@link Point33}.
	 * Each point is copied as well.
	 *
	 * @param list the point list to copy
	 * @return a copy of the point list, or null if null was given as an argument.
	 */
	public static List copyList(final List list) {
		// Returns null for a null list. All elements must be Point33, otherwise a
		// ClassCastException is thrown.
		if (list == null) return list;
		final List l2 = new ArrayList(list.size());
		for (Iterator i = list.iterator(); i.hasNext();) {
			final Point33 point = (Point33)i.next();
			l2.add(new Point33(point));
		}
		return l2;
	}

	/**
	 * Write a String into a {@link unnamed.CountingGroupWriter} with group
	 * code 100, but only if it is neither null nor empty.
	 */
	protected static void writeStringIfPresent(
		final CountingGroupWriter gw,
		final String string
	) {
		if (string != null && !string.isEmpty()) {
			// Always written with group code 100, whatever the string holds.
			gw.writeString(100, string);
		}
	}

	/**
	 * Splits a String into as many parts as required to fit them into
	 * chunks not exceeding 250 characters. All but the last chunk are
	 * written with {@code groupCode2}, the last one with {@code groupCode}.
	 */
	public static void writeLongString(final CountingGroupWriter gw, final int groupCode,
									   final int groupCode2, final String string) {

		String toSplit = string;
		// For example, 600 characters give two 250-character chunks with groupCode2, then 100
		// characters with groupCode. Exactly 250 characters, or an empty string, give a single
		// write with groupCode.
		while (toSplit.length() > 250) {
			gw.writeString(groupCode2, toSplit.substring(0, 250));
			toSplit = toSplit.substring(250);
		}

		gw.writeString(groupCode, toSplit);
	}

	// =========================================================================

	/**
	 * Tells the version of the document this object belongs to.
	 *
	 * @return the version
	 */
	public final AcadVersion getVersion() {
		return getDocument().getVersion();
	}

	/**
	 * Tells whether this object is generally skipped.
	 *
	 * @return {@code false} per default
	 */
	public boolean isSkipped() {
		return false;
	}

	// =========================================================================
	// =========================================================================

	/**
	 * @return the document root as a dictionary resolver
	 * @see #getDocument
	 */
	protected final DocumentResolver getRootDictionary() {
		return getDocument().getRootDictionary();
	}

	// =========================================================================
	// =========================================================================

	protected final boolean isLocked() {
		return getDocument().isWritable();
	}

	protected final boolean isCompressed() {
		return getDocument().isLiveEditing();
	}
}
