/*
 * Declares the token-level reads that record parsers use on one ACIS data section, and through
 * ObjectTable resolves indices to entities. Numbers, strings, enums and flags each consume tokens
 * in order, so a record must be read field by field in its written order.
 */
package unnamed;

/**
 * This interface handles the token stream of a data section.
 */
public interface AcisReader extends ObjectTable {
	public abstract int readIntOr(int alt) throws AcisException;

	/**
	 * The one-character token that ends each record.
	 */
	public static final String RECORD_END = Character.toString('#');
	public abstract int readInt() throws AcisException;

	public abstract int readIntValue() throws AcisException;
	
	public abstract double readDouble() throws AcisException;
	
	public abstract Vector3 readVector() throws AcisException;

	public abstract Point3 readPoint() throws AcisException;

	public abstract String readString() throws AcisException;

	public abstract int readEnum(String[] values) throws AcisException;

	public abstract boolean readFlag(BinaryChoice codec)
		throws AcisException;

	public abstract String readToken() throws AcisException;

	public abstract String readRawSubtype();

	public abstract void expectRecordEnd() throws AcisException;

	public abstract AcisReader openSubtype() throws AcisException;

	public abstract int getVersion();

	public abstract int readIndex() throws AcisException;

}
