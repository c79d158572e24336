package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Comparator;

/**
 * A DXF handle, which keeps its value and its owning object.
 */
public final class DxfHandle implements Comparable
{
	//
	// Static part
	//

	/** The handle comparator by value (unsigned size of the handles) */
	public static final Comparator COMPARATOR = new HandleComparator2();

	/**
	 * Upper-case digits, so toHexString never emits lower case.
	 */
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	//
	// Attributes
	//

	/** The handle's value */
	private long value;

	/**
	 * The owning {@link DxfObjectBase} instance.
	 */
	private final DxfObjectBase owner;

	//
	// Implementation
	//

	/**
	 * Creates a handle with the given owner.
	 * @param owner
	 *          the handle's owner
	 */
	DxfHandle(final DxfObjectBase owner)
	{
		super();
		// The value stays 0 until it is set.
		this.owner = owner;
	}

	/**
	 * Creates a handle with the given owner and value.
	 * @param owner
	 *          the handle's owner
	 * @param value
	 *          the handle's value
	 */
	DxfHandle(final DxfObjectBase owner, final long value)
	{
		this(owner);
		this.value = value;
	}

	/** @return the handle's value */
	public final long getValue()
	{
		return this.value;
	}
	
	/**
	 * Sets the value.
	 * @param value
	 *           the new value
	 */
	final void setValue(final long value)
	{
		this.value = value;
	}

	/** @return the owner */
	public final DxfObjectBase getOwner()
	{
		return this.owner;
	}
	
	/** @return the {@link DxfFile} instance to which this handle's owner belongs */
	public final DxfFile getDocument()
	{
		return this.owner.getDocument();
	}

	/**
	 * Finds the object in the owner, which corresponds to this handle
	 * @param targetClass
	 *            the target class
	 * @return the object
	 */
	public final DxfObjectBase findInOwner(final Class/* <? extends DxfObjectBase> */targetClass)
	{
		return this.owner.asType(targetClass);
	}

	/**
	 * Looks the handle up in its owner.
	 * 
	 * @param handle
	 *          the handle to look up, may be <code>null</code>
	 * @param targetClass
	 *          the target class
	 * @return the object if found, <code>null</code> if the handle is <code>null</code>
	 */
	public final static DxfObjectBase findIn(final DxfHandle handle, final Class/* <? extends DxfObjectBase> */targetClass)
	{
		if (handle == null)
			return null;
		return handle.findInOwner(targetClass);
	}

	/**
	 * Compares value of two handles
	 * @param other
	 *            the other handle for comparison
	 * @return a negative value, zero or a positive value if this handle is smaller than, equal to or greater than the other one
	 */
	public final int compareValue(final DxfHandle other)
	{
		// Values are compared as unsigned. Handles with the top bit set therefore sort after all
		// non-negative ones.
		return COMPARATOR.compare(new Long(this.value), new Long(other.value));
	}

	/**
	 * @return the handle's string value
	 */
	@Override
	public final String toString()
	{
		return toHexString(this.value);
	}

	/**
	 * <p>Returns the long value of the handle, parsed from a hexadecimal string.</p>
	 * <p>The method does <b>not</b> throw a {@link NumberFormatException} in case of
	 * an invalid string, but returns zero instead.</p>
	 *
	 * @param handle
	 *             the handle to parse
	 * @return the parsed handle, or zero for <code>null</code> or invalid input
	 */
	public final static long parseHandle(String handle)
	{
		// Null, invalid input and "0" all yield 0, so a result of 0 cannot tell them apart.
		if (handle == null) return 0;
		try
		{
			return parseHandleStrict(handle);
		}
		catch (NumberFormatException e)
		{
			Debug.warning(e);
			return 0;
		}
	}
	
	/**
	 * This is a strict implementation of {@link #parseHandle(String)} that only
	 * accepts a handle value in hexadecimal representation with at most 16 digits,
	 * as returned from {@link #toHexString(long)}.
	 *
	 * @param handle
	 *             the handle to parse
	 * @return the parsed handle
	 * @throws NumberFormatException
	 *            if the handle is not in valid format
	 */
	public final static long parseHandleStrict(String handle)
	{
		long value = 0;
		// Leading and trailing whitespace is trimmed before parsing.
		final StringCharacterIterator it = new StringCharacterIterator(handle.trim());
		int nrDigits = 0;

		for (char c = it.first(); c != CharacterIterator.DONE; c = it.next())
		{
			// Each digit shifts the previous ones left by four bits. For example, "1A" gives 1,
			// then 16 | 10 = 26. At most 16 digits fit in 64 bits, and a 17th digit throws.
			if (nrDigits++ < 16)
				value <<= 4;
			else
				throw new NumberFormatException(String.format("Not a handle value: \"%s\"", handle));

			switch (c)
			{
				case '0':
					break;
				case '1':
					value |= 1;
					break;
				case '2':
					value |= 2;
					break;
				case '3':
					value |= 3;
					break;
				case '4':
					value |= 4;
					break;
				case '5':
					value |= 5;
					break;
				case '6':
					value |= 6;
					break;
				case '7':
					value |= 7;
					break;
				case '8':
					value |= 8;
					break;
				case '9':
					value |= 9;
					break;

				case 'a':
				case 'A':
					value |= 10;
					break;
				case 'b':
				case 'B':
					value |= 11;
					break;
				case 'c':
				case 'C':
					value |= 12;
					break;
				case 'd':
				case 'D':
					value |= 13;
					break;
				case 'e':
				case 'E':
					value |= 14;
					break;
				case 'f':
				case 'F':
					value |= 15;
					break;

				default:
					throw new NumberFormatException(String.format("Not a handle value: \"%s\"", handle));
			}
		}
		if (nrDigits == 0)
			throw new NumberFormatException(String.format("Not a handle value: \"%s\"", handle));
		return value;
	}

	/** @see java.lang.Comparable#compareTo(java.lang.Object) */
	@Override
	public final int compareTo(final Object o)
	{
		// Throws ClassCastException when the argument is not a DxfHandle.
		return compareValue((DxfHandle) o);
	}

	/**
	 * Returns the hexadecimal representation of a handle value, using upper case
	 * digits and no leading zeros.
	 *
	 * @param handle
	 *             the handle
	 * @return the hexadecimal handle
	 */
	public final static String toHexString(final long handle)
	{
		// Zero is special-cased because the loop below would produce an empty string.
		if (handle == 0)
			return "0";

		final char[] buf = new char[16];
		int offset = buf.length;

		// The unsigned shift ends the loop for negative values too. For example, -1 gives sixteen
		// 'F's, which exactly fills buf.
		for (long i = handle; i != 0; i >>>= 4)
		{
			--offset;
			buf[offset] = hexDigits[((int) i) & 0x0f];
		}

		return new String(buf, offset, buf.length - offset);
	}

}
