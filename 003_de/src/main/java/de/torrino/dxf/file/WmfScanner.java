/*
 * Finds candidate WMF records in a byte array. Each match of DxfOleBase.signatureA is tested for
 * signatureB starting 22 bytes earlier, and the list gets (start, 22 + 2*size) for that extended
 * form or (pos, 2*size) otherwise. The size is read as a little-endian int 6 bytes after the match
 * and counts two-byte units.
 */
package de.torrino.dxf.file;

import java.util.LinkedList;
import java.util.List;

import unnamed.Function;
import unnamed.IterablePair;

final class WmfScanner implements Function
{
    @Override
    public final Object apply(Object data_)
    {
        byte[] data = (byte[])data_;
        List extractions = new LinkedList();
        // scan
        int pos = 0;
        while (pos>=0) {
            pos = DxfOleBase.findPattern(DxfOleBase.signatureA, data, pos);
            if (pos>=0) {
                boolean extended = false;
                // check for an extended signature in front
                if (pos>=22) {
                    extended = true;
                    int start = pos - 22;
                    for (int i=0; i<DxfOleBase.signatureB.length; ++i) {
                        if (data[start+i]!=DxfOleBase.signatureB[i]) {
                            extended = false;
                            break;
                        }
                    }
                    if (extended) {
                        int size = DxfOleBase.readIntLittleEndian(data, pos+6);
                        // Example: with 100 bytes and a match at 10, size may be at most 45, so
                        // the record ends by byte 100; since start + 22 equals pos, the extended
                        // record ends at the same place.
                        if (size>=0 && size<=(data.length-pos)/2) {
                            extractions.add(IterablePair.of(start, 22+2*size));
                        }
                    }
                }
                // A failed prefix test, or a match too close to the start, falls back to a record
                // beginning at the match itself.
                if (!extended) {
                    int size = DxfOleBase.readIntLittleEndian(data, pos+6);
                    if (size>=0 && size<=(data.length-pos)/2) {
                        extractions.add(IterablePair.of(pos, 2*size));
                    }
                }
                // Steps past the signature so the same match is not found again; the loop ends
                // once findPattern gives a negative position.
                pos += DxfOleBase.signatureA.length;
            }
        }
        return extractions;
    }
}
