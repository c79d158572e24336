/*
 * Text group code type with type code -1 that is never nullable.
 */
package unnamed;

final class MarkerGroupCodeType extends TextGroupCodeType
{
	public MarkerGroupCodeType(final String name)
	{
		super(name, (byte)(-1));
	}
	
	@Override
	public final boolean isNullable()
	{
		return false;
	}
}
