package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import unnamed.ChangeSupport;
import unnamed.Function;
import unnamed.CountingGroupWriter;
import unnamed.ExtendedDataCollector;
import unnamed.ExtendedDataGroup;
import unnamed.DxfParseContext;

/**
 * Base class of DXF objects.
 */
public abstract class AbstractDxfObject extends DxfFileObject implements PropertyCollector {
	/**
	 * Fires the "DXF.ACTIVE" change when activate() or deactivate2() switches state.
	 */
	private final ChangeSupport changeSupport = new ChangeSupport(this);
	/**
	 * While false, setXDictionary only swaps the field and leaves document registration to
	 * onActivate.
	 */
	private boolean active;
	
	public final ChangeSupport getChangeSupport() {
		return changeSupport;
	}

	/**
	 * Mapper for converting {@link AbstractDxfObject} instances to their handles.
	 */
	public static final Function handleMapper = new ObjectHandleFunction();
	
	/**
     * Comparator to compare {@link de.torrino.dxf.file.AbstractDxfObject} instances
     * by their handle.
     */
    public static final Comparator handleComparator = new HandleComparator3();

	/** This object's handle. */
	private final DxfHandle handle2;

	/** This object's owner. */
	DxfHandle softOwner;
	/** This object's reactors. */
	Set reactors;

	/** The extended data dictionary of this object. */
	private DxfDICTIONARY xDictionary;

	/**
	 * Create a new object.
	 */
	protected AbstractDxfObject(final DxfFile document) {
		super(document);
		// The value is filled in later, once the handle group code is parsed.
		this.handle2 = new DxfHandle(this);
	}

	/**
	 * Create a new copy of the given model.
	 * @param model the object to copy
	 * @param copyContext the context of the copy
	 */
	protected AbstractDxfObject(final AbstractDxfObject model, DocumentResolver copyContext) {
		super(model, copyContext.getDocument());
		// The copy keeps the model's handle value.
		this.handle2 = new DxfHandle(this, model.handle2.getValue());

		// Set the old soft and hard references
		if (model.xDictionary != null) {
			// Goes through copy() so a dictionary reached along several paths is copied once.
			this.xDictionary = (DxfDICTIONARY) model.xDictionary.copy(copyContext);
		}
		if (model.softOwner != null) {
			// The owner arrives through a receiver because the context delivers the copied handle.
			copyContext.copyHandle(model.softOwner, CreateMode.DontCreate, new SoftOwnerSetter(this));
		}
		if (model.reactors != null) {
			for (DxfHandle reactorHandle : (Set<DxfHandle>) model.reactors) {
				copyContext.copyHandle(reactorHandle, CreateMode.DontCreate, new SoftReactorAdder(this));
			}
		}
	}

	public final DxfHandle getHandle2() {
		return handle2;
	}

	/**
	 * Handles STRING group codes.
	 *
	 * @param code    the group code
	 * @param value   the string read for the group code
	 * @param context the context to use
	 * @return true if code can be handled
	 */
	@Override
	public boolean visitString(final short code, final String value, final DxfParseContext context) {
		// Check owner
		switch (code) {
			case 330:
				// States are compared by identity. This only matches because setState is given
				// these same interned literals; a state string built at runtime would never match.
				if ("InAcadReactors" == context.getCurrentSection()) {
					// This is a new reactor.
					if (reactors == null) {
						// Created lazily; null means the object has no reactors.
						reactors = new TreeSet();
					}
					Long handleNo = Long.valueOf(DxfHandle.parseHandle(value));
					// A zero handle is not a reference and is skipped.
					if (handleNo.longValue() != 0) {
						DxfHandle handle = context.getObject(handleNo);
						if (handle != null) {
							reactors.add(handle);
						} else {
							// Forward reference: ReactorAdder adds the handle once it is read. It
							// relies on the set created above.
							context.addReference(handleNo, new ReactorAdder(this));
						}
					}
					return true;
				} else if ("InAcadXDict" == context.getCurrentSection()) {
					// This is a non-owned xdictionary
					Long handleNo = Long.valueOf(DxfHandle.parseHandle(value));
					if (handleNo.longValue() != 0) {
						DxfHandle xdictHandle = context.getObject(handleNo);
						if (xdictHandle != null) {
							setXDictionary((DxfDICTIONARY) xdictHandle.findInOwner(DxfDICTIONARY.class));
						} else {
							context.addReference(handleNo, new XDictSetter(this));
						}
					}
					return true;
				} else if (context.getCurrentSection() == null) {
					// This is a potential soft ownership handle
					Long handleNo = Long.valueOf(DxfHandle.parseHandle(value));
					if (handleNo.longValue() != 0) {
						DxfHandle ownerHandle = context.getObject(handleNo);
						if (ownerHandle != null) {
							softOwner = ownerHandle;
						} else {
							context.addReference(handleNo, new SoftOwnerSetter2(this));
						}
					}
					// Outside any brace group a 330 is the owner; a later one replaces an earlier
					// one.
					return true;
				}
				break;

			case 360:
				if ("InAcadXDict" == context.getCurrentSection()) {
					// This is an owned xdictionary
					Long handleNo = Long.valueOf(DxfHandle.parseHandle(value));
					if (handleNo.longValue() != 0) {
						DxfHandle xdictHandle = context.getObject(handleNo);
						if (xdictHandle != null) {
							setXDictionary((DxfDICTIONARY) xdictHandle.findInOwner(DxfDICTIONARY.class));
						} else {
							context.addReference(handleNo, new HardOwnerSetter(this));
						}
					}
					return true;
				}
				break;

			case 102:
				// A 102 "{NAME" opens a group only from the null state, and "}" closes only the
				// group that is open. Nesting is not tracked.
				if (context.getCurrentSection() == null && "{ACAD_REACTORS".equals(value)) {
					context.setCurrentSection("InAcadReactors");
					return true;
				} else if ("InAcadReactors" == context.getCurrentSection() && "}".equals(value)) {
					context.setCurrentSection((String) null);
					return true;
				} else if (context.getCurrentSection() == null && "{ACAD_XDICTIONARY".equals(value)) {
					context.setCurrentSection("InAcadXDict");
					return true;
				} else if ("InAcadXDict" == context.getCurrentSection() && "}".equals(value)) {
					context.setCurrentSection((String) null);
					return true;
				}
				break;

			default:
		}
		// Check this
		if (code == getTypeCode()) {
			// We always believe the correct handle
			handle2.setValue(DxfHandle.parseHandle(value));
			// Add ourselves to the handle table
			context.addObject(handle2);
			return true;
		}
		return super.visitString(code, value, context);
	}

	/**
	 * Group code of this object's handle; subclasses may override it.
	 */
	protected short getTypeCode() {
		return 5;
	}

	protected final void writeHandles(final CountingGroupWriter writer) {
		DxfFile document = getDocument();
		// Order is handle, xdictionary group, reactor group, then owner. The reader takes a 330
		// outside a brace group as the owner, so the owner must come after the groups.
		if (document.isHandling()) {
			writer.writeHandle(getTypeCode(), handle2);
			if (document.isHandlingFlag()) {
				if (this.xDictionary != null) {
					writer.writeString(102, "{ACAD_XDICTIONARY");
					writer.write(360, ((AbstractDxfObject) this.xDictionary).handle2);
					writer.writeString(102, "}");
				}
				if (reactors != null) {
					writer.writeString(102, "{ACAD_REACTORS");
					for (Iterator i = reactors.iterator(); i.hasNext();) {
						DxfHandle handle = (DxfHandle) i.next();
						writer.writeHandle(330, handle);
					}
					writer.writeString(102, "}");
				}
				writer.writeHandle(330, softOwner);
			}
		}
	}

	/**
	 * Returns the part of the class name following the "Dxf" prefix,
	 * so a class named "DxfLINE" will return "LINE",
	 * "DxfCIRCLE" returns "CIRCLE" etc.
	 * Returns null if there is no such prefix or if the rest contains
	 * anything but upper case letters and underscores.
	 *
	 * @return the descriptive name for this entity
	 */
	@Override
	public String getObjectType() {
		String className = getClass().getName();
		// Example: "de.torrino.dxf.file.DxfLINE" gives "LINE". "DxfLine" gives null because of the
		// lower case letters. A nested class gives null because of its '$'.
		int pos = className.lastIndexOf(".Dxf");
		if (pos < 0) {
			return null;
		}
		String objectType = className.substring(pos + 4);
		StringCharacterIterator i = new StringCharacterIterator(objectType);
		for (char ch = i.first(); ch != CharacterIterator.DONE; ch = i.next()) {
			if (Character.isUpperCase(ch) || ch == '_') {
				continue;
			}
			return null;
		}
		return objectType;
	}

	/**
	 * @return the owner
	 */
	public final DxfHandle getSoftOwner() {
		return softOwner;
	}

	/**
	 * @param owner the new owner, may be null
	 */
	final void setOwner(AbstractDxfObject owner) {
		// Only the owner's handle is kept, not the object.
		this.softOwner = owner == null ? null : owner.handle2;
	}
	
	final void setSoftOwner(DxfHandle softOwner) {
		this.softOwner = softOwner;
	}

	final void addReactor(DxfHandle reactor) {
		if (this.reactors == null) {
			this.reactors = new TreeSet();
		}
		this.reactors.add(reactor);
	}
	final void removeReactor(DxfHandle reactor) {
		if (this.reactors != null) {
			if (this.reactors.remove(reactor)) {
				if (this.reactors.isEmpty()) {
					// Drops an emptied set so that null keeps meaning "no reactors" and the group
					// is not written.
					this.reactors = null;
				}
			}
		}
	}

	/**
	 * Returns the copy of this object known to the given context.
	 * If there is none yet, a copy is created and its handle registered.
	 *
	 * @return copy of this object
	 */
	public final AbstractDxfObject copy(DocumentResolver copyContext) {
		// Reuses an existing copy so that shared objects are copied only once per context.
		AbstractDxfObject copy = copyContext.lookupCopy(this);
		if (copy == null) {
			copy = createCopy(copyContext);
			// Maps the old handle to the new one for later handle lookups in this context.
			copyContext.register(handle2, copy.handle2);
		}
		return copy;
	}
	
	/**
	 * Create a copy of this object.
	 *
	 * @return copy of this object
	 */
	protected abstract AbstractDxfObject createCopy(DocumentResolver copyContext);
	
	final AbstractDxfObject copyWithTable(DocumentResolver copyContext) {
		return createCopyWithContext(copyContext, copyContext.getDocument());
	}

	/**
	 * Create a copy of this object for the given document.
	 */
	protected abstract AbstractDxfObject createCopyWithContext(DocumentResolver copyContext, DxfFile newDocument);
	
	/**
	 * Returns the extended data dictionary of this object.
	 *
	 * @return the dictionary
	 */
	public final DxfDICTIONARY getXDictionary() {
		return xDictionary;
	}

	/**
	 * Sets the extended data dictionary of this object.
	 *
	 * @param xDictionary the dictionary to set
	 */
	private void setXDictionary(final DxfDICTIONARY xDictionary) {
		// Registration is only touched while active; inactive objects get registered in
		// onActivate.
		if (this.xDictionary != null && active) {
			getDocument().unregisterObject(this.xDictionary);
		}
		this.xDictionary = xDictionary;
		if (xDictionary != null && active) {
			getDocument().registerObject(xDictionary);
		}
	}
	
	/**
	 * Adds the general properties of this object to the given collection.
	 */
	@Override
	public void addProperties(final Collection r) {
		getVersion();
		r.add(DescribedValue.of("infObjectType", getObjectType()));
		r.add(DescribedValue.of("infFilePos", new Integer(getHandle())));
		
		ExtendedDataCollector extData = getExtendedData();
		if (extData != null) {
			ExtendedDataGroup[] eed = extData.toArray();
			for (ExtendedDataGroup group : eed) {
				r.add(DescribedValue.of("infEED", group.getName(), group));
			}
		}

		DxfFile doc = getDocument();
		if (doc.isHandling()) {
			r.add(DescribedValue.of("infHandle", handle2, getTypeCode()));
		}
		if (doc.isHandlingFlag()) {
			if (softOwner != null) {
				r.add(DescribedValue.of("infSoftHandleToOwnerObject", softOwner, 330));
			}
			if (xDictionary != null) {
				r.add(DescribedValue.of("infHardHandleToOwnerDict", ((AbstractDxfObject) xDictionary).handle2, 360));
			}
			if (reactors != null) {
				int index = 0;
				for (Iterator i = reactors.iterator(); i.hasNext();) {
					DxfHandle handle = (DxfHandle) i.next();
					// Indices count from 0 in the set's iteration order.
					r.add(DescribedValue.of("infSoftHandleToOwnerDict", new Object[] {Integer.valueOf(index++)}, handle, handle == null? null :handle.getOwner(), new int[] {330}));
				}
			}
		}
	}

	@Override
	public String getTypeName() {
		getVersion();
		String name = getObjectType();
		if (name != null) {
			return name;
		}
		return super.getTypeName();
	}

	/**
	 * Write the object type and the handles to the writer.
	 * This method calls {@link #writeHandles(CountingGroupWriter)}.
	 *
	 * @param writer to be written to
	 */
	protected void writeObject(CountingGroupWriter writer) {
		writer.begin(this);
		writer.writeString(0, getTypeName());
		writeHandles(writer);
	}
	
	final void activate() {
		if (active) {
			// A repeated activation is logged and ignored, and no event is fired.
			Debug.standard("Object activated twice: %0", this);
			return;
		}
		active = true;
		// Runs before the event so listeners already see the object registered.
		onActivate();
		changeSupport.firePropertyChange("DXF.ACTIVE", false, true);
	}
	
	/**
	 * Called when the object becomes active. Registers this object and its
	 * extended data dictionary with the document.
	 */
	protected void onActivate() {
		getDocument().registerObject(this);
		if (xDictionary != null) {
			getDocument().registerObject(xDictionary);
		}
	}

	final void deactivate2() {
		if (!active) {
			Debug.warning("deactivate() called more than once for %0", this);
			return;
		}
		active = false;
		// Runs before the event so listeners see the object already unregistered.
		onDeactivate();
		changeSupport.firePropertyChange("DXF.ACTIVE", true, false);
	}

	/**
	 * Called when the object becomes inactive. Unregisters this object and
	 * its extended data dictionary from the document, and drops owner and reactors.
	 */
	protected void onDeactivate() {
		getDocument().unregisterObject(this);
		// The owner is cleared and is not restored by a later activate().
		softOwner = null;
		if (xDictionary != null) {
			getDocument().unregisterObject(xDictionary);
		}
		if (reactors != null) {
			// Removes through a snapshot array so the set is not modified while it is being
			// iterated.
			DxfHandle[] rs = (DxfHandle[]) new ArrayList(reactors).toArray(new DxfHandle[reactors.size()]);
			for (int i = 0; i < rs.length; i++) {
				removeReactor(rs[i]);
			}
		}
	}

	/**
	 * If this object is active, this method returns true.
	 *
	 * @return true if this object is active
	 */
	public final boolean isActive() {
		return active;
	}
	
	public final AbstractDxfObject castTo(Class dxfClass) {
		// Returns null instead of throwing when the class does not match.
		return dxfClass.isInstance(this) ? this : null;
	}
	
	/**
	 * Stub for subclasses.
	 */
	void handleDictionary(DxfDICTIONARY dict, String ownerDictionaryName) {
		// EMPTY
	}
	
}
