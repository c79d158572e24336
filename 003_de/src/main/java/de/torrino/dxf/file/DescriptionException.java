/*
 * Checked exception for an MTEXT stacking description that cannot be parsed; the byte argument is
 * ignored.
 */
package de.torrino.dxf.file;

/**
 * Not a valid MTEXT stacking description.
 */
final class DescriptionException extends Exception
{
    private DescriptionException ( final String message )
    {
        super ( message );
    }

    DescriptionException ( final String message, final byte b )
    {
        this ( message );
    }
}
