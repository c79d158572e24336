/*
 * Pairs an entry name with its value object, which is held through an ObjectLink when isSoft is
 * set and through an ObjectHolder otherwise. That choice decides the group code: 360 when the
 * holder reports a reference and 350 otherwise. writeTo emits the name under code 3 and the
 * value's handle under that group code, but only when a value with a non-null handle exists.
 */
package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.ObjectHolder;
import unnamed.ObjectLink;
import unnamed.ObjectVisitor;

/**
 * A dictionary entry.
 */
public final class DictionaryEntry implements ObjectVisitor {
	private final String name;
	private final LazyReference value;

	DictionaryEntry(String entryName, DxfObjectBase valueObject, boolean isSoft) {
		this.name = entryName;
		this.value = isSoft ? (LazyReference) new ObjectLink(valueObject)
			: (LazyReference) new ObjectHolder(valueObject);
	}

	@Override
	public final void writeTo(CountingGroupWriter theWriter) {
		DxfHandle handle;
		if ((handle = getBinaryData()) != null) {
			theWriter.writeString(3, name);
			theWriter.writeHandle(getGroupCode(), handle);
		}
		// advance(2) is called even when the name and handle were skipped.
		theWriter.advance(2);
	}

	/**
	 * The name of the dictionary entry
	 */
	public final String getName() {
		return name;
	}

	public final DxfObjectBase getValue() {
		return (DxfObjectBase) value.get();
	}

	public final DxfObjectBase getValueAs(Class type) {
		// Returns null when there is no value, and otherwise delegates the conversion to the
		// value's asType.
		DxfObjectBase od;
		return (od = getValue()) != null ? od.asType(type) : null;
	}

	/**
	 * Gets the handle of the value object.
	 * @return the handle, or <code>null</code> if there is no value
	 */
	public final DxfHandle getBinaryData() {
		DxfObjectBase value2;
		return (value2 = getValue()) != null ? value2.getHandle2() : null;
	}

	public final short getGroupCode() {
		return value.isReference() ? (short) 360 : (short) 350;
	}

	public final boolean isReference() {
		return this.value.isReference();
	}
}
