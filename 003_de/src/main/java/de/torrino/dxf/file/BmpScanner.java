/*
 * Finds candidate embedded images in a byte array by searching for DxfOleBase.signatureC and
 * returns a list of (offset, size) pairs, one per match whose size fits.
 */
package de.torrino.dxf.file;

import java.util.LinkedList;
import java.util.List;

import unnamed.Function;
import unnamed.IterablePair;

final class BmpScanner implements Function
{
    @Override
    public final Object apply(Object data_)
    {
        byte[] data = (byte[])data_;
        List extractions = new LinkedList();
        // scan
        int pos = 0;
        while (pos>=0) {
            pos = DxfOleBase.findPattern(DxfOleBase.signatureC, data, pos);
            if (pos>=0) {
                // The size is read as a little-endian int two bytes after the match and kept only
                // if it fits in the bytes from pos to the end of the array.
                int size = DxfOleBase.readIntLittleEndian(data, pos+2);
                if (size<=data.length-pos) {
                    extractions.add(IterablePair.of(pos, size));
                }
                // Steps past the signature so the same match is not found again; the loop stops
                // once findPattern gives a negative position.
                pos += DxfOleBase.signatureC.length;
            }
        }
        return extractions;
    }
}
