package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes or decodes Base64 on the fly, one byte at a time, according to the option bits.
 */
public final class Base64OutputStream extends FilterOutputStream {
    private final boolean encode;
    
    private int position;
    
    private final int bufferLength;
    
    private int lineLength;
    
    private final boolean breakLines;
    
    private final byte[] b4;
    
    private byte[] buffer;
    
    private final int options;
    
    private boolean suspendEncoding;

    private final byte[] decodabet;
    
    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        // option bit 8: break lines, option bit 1: encode
        breakLines  = (options & 8) > 0;
        encode      = (options & 1) > 0;
        // Encoding collects 3 raw bytes per group and decoding collects 4 characters. b4 receives
        // the 4 output characters, or up to 3 decoded bytes.
        bufferLength = encode ? 3 : 4;
        buffer      = new byte[bufferLength];
        position    = 0;
        lineLength  = 0;
        suspendEncoding= false;
        b4          = new byte[4];
        this.options = options;        
        decodabet = Base64Codec.getDecodabet(options);
    }
    
    public void write(int theByte) throws IOException {
        // Encode?
        if( encode ) {
            buffer[ position++ ] = (byte)theByte;
            if( position >= bufferLength ) {
                // Enough to encode.

                this.out.write(Base64Codec.encode3to4( b4, buffer, bufferLength, options ));
                
                // lineLength counts the characters since the last newline. At 76, a newline
                // follows every 19 groups.
                lineLength += 4;
                
                // Line too long?
                if( breakLines && lineLength >= 76) {
                    this.out.write( '\n' );
                    lineLength = 0;
                }   // end if: end of line
                
                // Reset buffer
                position = 0;
            }   // end if: enough to output
        } else {
            // Meaningful Base64 character? (-5 marks characters to skip)
            if( decodabet[ theByte & 0x7f ] > -5 ) {
                buffer[ position++ ] = (byte)theByte;
                if( position >= bufferLength ) {
                    // Enough to output.
                    
                    int len = Base64Codec.decode4to3( buffer, 0, b4, 0, options );
                    this.out.write( b4, 0, len );
                    
                    position = 0;
                }   // end if: enough to output
            }   // end if: meaningful base64 character
            else if( decodabet[ theByte & 0x7f ] != -5 ) {
                throw new IOException( "Invalid character in Base64 data." );
            }   // end else: not one to skip either
        }   // end else: decoding
    }   // end write
    
    
    
    /**
     * Each byte goes through write(int), so grouping and line breaks stay the same as with single
     * writes.
     */
    public void write(byte[] theBytes, int off, int len) throws IOException {
        for( int i = 0; i < len; i++ ) {
            write( theBytes[ off + i ] );
        }   // end for: each byte written
        
    }   // end write

    
    
    public void flush() throws IOException {
        if( out != null ) {
            if( position > 0 ) {
                
                if( encode ) {
                    // A partial group of 1 or 2 bytes is padded out to 4 characters by the codec.
                    out.write( Base64Codec.encode3to4( b4, buffer, position, options ) );
                    position = 0;
                }   // end if: encoding
                else {
                    // Decoding leaves position unchanged here, so the partial group stays
                    // buffered.
                    throw new IOException( "Base64 input not properly padded." );
                }   // end else: decoding
                
            }   // end if: buffer partially full
            
            super.flush();
        }
    }   // end flush
    
    
    
    public void close() throws IOException {
        if( out != null ) {
            // 1. Ensure that pending characters are written
            flush();
            
            // 2. Actually close the stream
            // Base class both flushes and closes.
            super.close();
            
            // With out set to null, a second close does nothing.
            buffer = null;
            out    = null;
        }
    }   // end close
    
    
}   // end class Base64OutputStream
