/*
 * Holds an immutable boolean DXF group value. The constructor rejects any code whose kind code is
 * not 8, getValue returns the flag boxed, and accept passes the code and the flag to a
 * GroupWriter.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileError;

/**
 * Diese Klasse kapselt einen booleschen Wert
 */
public final class BooleanTagValue extends DxfValue {
    private final boolean value;

    /**
     * Der Standard-Konstruktor
     *
     * @param code  der Gruppencode
     * @param value der boolesche Wert
     */
    public BooleanTagValue(final short code, final boolean value) {
        super(code);
        this.value = value;
        if (this.getKind().getCode() != 8) {
            // A code of the wrong kind raises DxfFileError, which names the code and the expected
            // type BOOLEAN.
            throw new DxfFileError("err!GroupCode", code, "BOOLEAN");
        }
    }

    @Override
    public final Object getValue() {
        return Boolean.valueOf(this.value);
    }

    @Override
    public final void accept(GroupWriter writer) {
        writer.write(this.getCode(), this.value);
    }

    @Override
    public final DxfValue withGroupCode(short code) {
        // An equal code returns this and allocates nothing; a different code goes through the
        // constructor, so the new code is checked again.
        return code == this.getCode()
                ? this
                : new BooleanTagValue(code, this.value);
    }
}
