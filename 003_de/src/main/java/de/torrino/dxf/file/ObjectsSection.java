package de.torrino.dxf.file;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.DxfReader;

/**
 * The "OBJECTS" section.
 * This section contains most of the entities which have no graphical output representation
 * like layouts or materials.<br>
 * This class provides a couple of convenience methods to access them.
 */
public final class ObjectsSection extends Section
{
	/**
	 * Kept apart from objects. writeBody always writes it first, and onLoad loads it first.
	 */
	private DxfDICTIONARY rootDictionary;

	private final EntityList objects;

	/**
		 * Virtual collection for all DBCOLOR entities.
		 */
		private TypedDictionaryCollection colors;

		/**
		 * Virtual collection for all LAYOUT entities.
		 */
		private TypedDictionaryCollection layouts;

		/**
		 * Virtual collection for all MATERIAL entities.
		 */
		private TypedDictionaryCollection materials;

	ObjectsSection(final DxfFile doc, final boolean bNewFile)
	{
		super(doc, "OBJECTS");

		objects = new EntityList(doc);

		if (bNewFile) {
			// For a new file, create a root dictionary by default
			rootDictionary = new DxfDICTIONARY(doc);
			// The new root gets the fixed handle 0xC and is marked dirty so it is written.
			rootDictionary.markDirty();
			rootDictionary.getHandle2().setValue(0xC);
		}
	}

	/**
	 * Registers an object as the root object for this section.
	 * Only the first registered DICTIONARY object is used as root.
	 *
	 * @param root the object to be used as the root object of this section.
	 */
	public final void registerRoot(final EntityBase root) {
		// Once a root exists, including one created for a new file, later registrations are
		// ignored, as are non-DICTIONARY objects.
		if (rootDictionary == null) {
			// Only allow registration of DICTIONARYs as roots
			if (root instanceof DxfDICTIONARY) {
				// Remember that the root has changed
				rootDictionary = (DxfDICTIONARY)root;
				rootDictionary.markDirty();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	final void read(final DxfReader reader) throws DxfFileException {
		// While reading, the reader may call registerRoot.
		reader.readObjects(this);

		// If there is no root dictionary, create one now
		if (rootDictionary == null) {
			rootDictionary = new DxfDICTIONARY(getDocument());
			rootDictionary.getHandle2().setValue(0xC);
			rootDictionary.markDirty();
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void writeTo(final CountingGroupWriter w) {
		writeHeader(w);

		// Objects are ordered by handle, but the root goes out ahead of them all.
		final List list = getSortedObjects(DxfObjectBase.handleComparator);
		rootDictionary.writeTo(w);
		for (final Iterator it = list.iterator(); it.hasNext(); ) {
			final EntityBase entity = (EntityBase)it.next();
			// The root was written above, so it is skipped here if the collected list contains it
			// as well.
			if (entity != rootDictionary) {
				entity.writeTo(w);
			}
		}

		// The section is closed with group code 0 and ENDSEC.
		w.writeString(0, "ENDSEC");
	}

	/** {@inheritDoc} */
	@Override
	final void onLoad()
	{
		super.onLoad();

		// Resolve references
		final DxfParseContext context = new DxfParseContext(getDocument());
		// References are resolved on the root before the top-level objects.
		this.rootDictionary.isValid(context);
		for (Iterator it = objects.iterator(); it.hasNext(); )
                ((EntityBase)it.next()).isValid(context);
	}

	/**
	 * Returns the root dictionary of this section.
	 *
	 * @return the root dictionary already registered, if any.
	 */
	public final DxfDICTIONARY getRootDictionary() {
		return rootDictionary;
	}

	/**
	 * Returns a subdictionary of the root dictionary.
	 *
	 * @param name the name of the dictionary.
	 * @return the requested dictionary, or {@code null}.
	 */
	public final DxfDICTIONARY getDictionary(final String name) {
		return (DxfDICTIONARY)getObject(name, DxfDICTIONARY.class);
	}

	/**
	 * Returns a subdictionary, optionally creating it.
	 *
	 * @param name the name of the dictionary.
	 * @return the requested or created dictionary.
	 */
	public final DxfDICTIONARY getOrCreateDictionary(final String name)
	{
		DxfDICTIONARY subdict = getDictionary(name);

		if (subdict == null) {
			// If the dictionary is not present, create it
			if ("ACAD_PLOTSTYLENAME".equals(name)) {
				// Special handling for ACAD_PLOTSTYLENAME
				final DxfACDBDICTIONARYWDFLT pdict = new DxfACDBDICTIONARYWDFLT(getDocument());
				subdict = pdict;
				final DxfACDBPLACEHOLDER entity = new DxfACDBPLACEHOLDER(getDocument());
				pdict.setDefaultObject(entity.getHandle2());
				pdict.addEntry("Normal", entity);
				rootDictionary.addEntry(name, pdict);
			} else {
				// Default case: An empty dictionary with the given name
				subdict = new DxfDICTIONARY(getDocument());
				// Registering the new dictionary in the root lets the next getDictionary call find
				// it.
				rootDictionary.addEntry(name, subdict);
			}
		}

		return subdict;
	}

	/**
	 * Returns a virtual collection of all color dictionary entries.
	 *
	 * @return a collection of {@code DxfDBCOLOR} objects; possibly empty.
	 */
	public final Collection getColors()
	{
		// Created once. The first call may add the dictionary to the document.
		if (colors == null) {
			final DxfDICTIONARY dict = getOrCreateDictionary("ACAD_COLOR");
			colors = new TypedDictionaryCollection(dict, DxfDBCOLOR.class);
		}
		return colors;
	}

	/**
	 * Returns a virtual collection of all layouts.
	 *
	 * @return a collection of {@code DxfLAYOUT} objects; possibly empty.
	 */
	public final Collection getLayouts()
	{
		if (layouts == null) {
			final DxfDICTIONARY dict = getOrCreateDictionary("ACAD_LAYOUT");
			layouts = new TypedDictionaryCollection(dict, DxfLAYOUT.class);
		}
		return layouts;
	}

	/**
	 * Returns a virtual collection of all materials.
	 *
	 * @return a collection of {@code DxfMATERIAL} objects; possibly empty.
	 */
	public final Collection getMaterials()
	{
		if (materials == null) {
			final DxfDICTIONARY dict = getOrCreateDictionary("ACAD_MATERIAL");
			materials = new TypedDictionaryCollection(dict, DxfMATERIAL.class);
		}
		return materials;
	}

	/**
	 * Returns an object of the root dictionary given by name and expected type.
	 *
	 * @param name the object's name.
	 * @param type the expected type.
	 * @return the requested object, or {@code null}.
	 */
	public final DxfObjectBase getObject(final String name, final Class type)
	{
		// Needs a root dictionary. Unless the file was created new, one exists only after read or
		// registerRoot.
		return rootDictionary.getEntryAs(name, type);
	}

	/** {@inheritDoc} */
	@Override
	final void addInfoHook(final Collection accu) {
		super.addInfoHook(accu);

		final ObjectsSection t = this;
		// Activate all objects
		for (final Iterator it = Collections.unmodifiableList(t.collectObjects()).iterator(); it.hasNext(); ) {
			final EntityBase entity = (EntityBase)it.next();
			entity.activate();
		}
	}

	/**
	 * Adds an object to the "real" object list.
	 * @param object the object to add.
	 */
	public final void addObject(final EntityBase object) {
		objects.add(object);
	}

	/**
	 * Removes an object from the "real" object list.
	 * @param object the object to remove.
	 */
	final void removeObject(final EntityBase object) {
		objects.remove(object);
	}

	/**
	 * Lets the visitor visit the root dictionary and all top level objects.
	 *
	 * @param visitor the visitor.
	 */
	private void acceptVisitor(final EntityVisitor2 visitor)
	{
		// The root goes first, then the top-level objects in list order.
		rootDictionary.accept(visitor);
		for (Iterator it = objects.iterator(); it.hasNext(); ) {
			((EntityBase)it.next()).accept(visitor);
		}
	}

	/**
	 * Returns a list of all objects.
	 *
	 * @return an unmodifiable list of all collected objects.
	 */
	public final List getObjectList()
	{
		return Collections.unmodifiableList(collectObjects());
	}

	private List collectObjects()
	{
		// A fresh list is built on each call, so callers get snapshots.
		final List list = new LinkedList();
		final CollectingVisitor cuv = new CollectingVisitor(this, list);
		acceptVisitor(cuv);
		return list;
	}

	/**
	 * Returns a sorted list of all objects.
	 *
	 * @param comparator the comparator used to sort the objects.
	 * @return the sorted list.
	 */
	public final List getSortedObjects(final Comparator comparator)
	{
		final List list = collectObjects();
		// Sorting a fresh list leaves the stored objects untouched.
		Collections.sort(list, comparator);
		return Collections.unmodifiableList(list);
	}
}
