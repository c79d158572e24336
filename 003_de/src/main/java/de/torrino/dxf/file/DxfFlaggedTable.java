package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * The class {@code DxfFlaggedTable} is the base class
 * for symbol tables that have flags.
 */
public abstract class DxfFlaggedTable extends SymbolTableRecord implements EntityVisitor3 {
	protected short flags;

	/**
	 * Constructor for DxfFlaggedTable.
	 * @param document the parent document (file)
	 */
	protected DxfFlaggedTable(final DxfFile document) {
		super(document);
	}

	/**
	 * Constructor for DxfFlaggedTable.
	 * @param name the name for that table entry
	 * @param document the parent document (file)
	 */
	protected DxfFlaggedTable(final String name, final DxfFile document) {
		super(name, document);
	}

	/**
	 * Create a new instance of a {@code DxfFlaggedTable} that
	 * is a copy of another instance.
	 *
	 * @param that the object to copy
	 * @param documentResolver the parent document
	 */
	protected DxfFlaggedTable(final DxfFlaggedTable that, final DocumentResolver documentResolver) {
		super(that, documentResolver);
		flags = that.flags;
	}


	/** {@inheritDoc} */
	@Override
	public boolean visitShort(final short groupCode, final short value, final DxfParseContext pc) {
		switch (groupCode) {
			case 70:
				// Repeated 70 groups are ORed together instead of replacing each other. No change
				// event is fired while parsing.
				flags |= value;
				return true;
		}
		return super.visitShort(groupCode, value, pc);
	}

	/**
	 * Get the flags set for this table entry.
	 *
	 * @return the flags
	 */
	public final short getFlags() {
		return flags;
	}

	/**
	 * Set the flags for this table entry.
	 *
	 * @param flags the bit flags
	 */
	public void setFlags(final short flags) {
		// Listeners are notified only when the value really changes. addFlags and removeFlags go
		// through here, so they notify too.
		if (flags != this.flags) {
			final short oldFlags = this.flags;
			this.flags = flags;
			fireChange("TABLE.flags", oldFlags, flags);
		}
	}

	/**
	 * Add flags to the flags set for this table entry.
	 * This method allows to add a flag in a simple way.
	 * It is equivalent to
	 * <pre><code>
	 *     setFlags((short)(getFlags() | flags));
	 * </code></pre>
	 *
	 * @param flagsToAdd the bit flags to add
	 */
	public void addFlags(final short flagsToAdd) {
		// For example, flags 0x01 plus 0x04 give 0x05.
		setFlags((short)(flags | flagsToAdd));
	}

	/**
	 * Remove some flags set for this table entry.
	 * This method allows to remove a flag in a simple way.
	 * It is equivalent to
	 * <pre><code>
	 *     setFlags((short)(getFlags() &amp; ~flags));
	 * </code></pre>
	 *
	 * @param flagsToRemove the bit flags to remove
	 */
	public void removeFlags(final short flagsToRemove) {
		// For example, flags 0x05 minus 0x04 give 0x01. Bits not set already are left unchanged.
		setFlags((short)(flags & ~flagsToRemove));
	}

	/** {@inheritDoc} */
	@Override
	protected final void writeDxf(final CountingGroupWriter gw) {
		super.writeDxf(gw);
		// Group 70 is written after the base record data.
		gw.writeInt(70, flags);
	}

	/** {@inheritDoc} */
	@Override
	public void addProperties(final Collection properties) {
		super.addProperties(properties);

		properties.add(DescribedValue.of(
			"infFlaggedTableFlags",
			flags,
			new int[] { 70 }
			));
	}

}
