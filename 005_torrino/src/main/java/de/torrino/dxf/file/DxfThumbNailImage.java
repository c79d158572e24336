package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.io.DxfGroupAccess;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import unnamed.Config;
import de.torrino.util.debug.Debug;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

/**
 * This class implements a pure container for the THUMBNAILIMAGE in DXF files.
 * The only provided functionality is the reading of this section and the
 * conversion of its 8bpp content to an {@link java.awt.Image}, which is done
 * by {@link #getImage()}.
 * You can access the binary data itself by {@link #getData()}.
 */
public class DxfThumbNailImage extends DxfSection {

    private static final boolean DEBUG = Config.getBoolean("dxf.thumbnail.debug", false);

    private static final int BYTES_PER_LINE = 127;

    /** The name of the section as written in DXF files. */
    public static final String SECTION_NAME = "THUMBNAILIMAGE";

    private byte[] data;
    private int index = 0;

    /**
     * Default constructor.
     */
    public DxfThumbNailImage() {
        super(SECTION_NAME);
    }

    /**
     * Constructs a clone of a section.
     * @param tni the section to clone
     */
    public DxfThumbNailImage(DxfThumbNailImage tni) {
        super(tni);
        if (tni.data != null) {
            data = new byte[tni.data.length];
            System.arraycopy(tni.data, 0, data, 0, tni.data.length);
        }
    }

    @Override
    void finishRead(DxfFile result) {
        super.finishRead(result);
        if ((data != null) && (index < data.length)) {
            // Shorten the byte array to just the right length
            byte[] newData = new byte[index];
            System.arraycopy(data, 0, newData, 0, index);
            data = newData;
        }
    }

    /**
     * Reads a DXF section. The first group after the section identifier has
     * already been read.
     * @param grp group reader
     * @param reporter the DXF file
     * @throws DxfFileException if an error occurs
     */
    @Override
    void read(DxfGroupAccess grp, DxfFile reporter) throws DxfFileException {
        while (true) {
            DxfGroup group = grp.readGroup();
            switch (group.getCode()) {
                case 0: // section end
                    if ("ENDSEC".equals(group.getContentAsString())) { //$NON-NLS-1$
                        return;   // End of section regularly reached
                    }
                    throw new DxfFileException("err!InThumbNailImage",  //$NON-NLS-1$
                        new String[] { group.getContentAsString(), String.valueOf(grp.getLineNr()) });
                case 90: // Number of bytes
                    if (data == null) {
                        int size = grp.valToLongInt();
                        if (size >= 0) {
                            data = new byte[size];
                        } else {
                            Debug.error("Invalid byte count %0 " + //$NON-NLS-1$
                                        "in THUMBNAILIMAGE line %1!",  //$NON-NLS-1$
                                        String.valueOf(size), String.valueOf(grp.getLineNr()));
                        }
                    } else {   // should never be reached
                        Debug.error("Group 90 appearing too late " + //$NON-NLS-1$
                                "in THUMBNAILIMAGE line %0!",  //$NON-NLS-1$
                                String.valueOf(grp.getLineNr()));
                    }
                    continue;
                case 310: // data for a BLOB
                    byte[] append = grp.valToByteArray();
                    if (data == null) {  // Emergency measure
                        Debug.error("Missing group 90 " + //$NON-NLS-1$
                                 "in THUMBNAILIMAGE line %0!",    //$NON-NLS-1$
                                String.valueOf(grp.getLineNr()));
                        data = new byte[2 * append.length];  // leave room for further data
                    }
                    if (index + append.length > data.length) {  // Even more emergency!
                        Debug.error(
                            "Byte array too short in THUMBNAILIMAGE line %0!", //$NON-NLS-1$
                            String.valueOf(grp.getLineNr()));
                        byte[] newData = new byte[2 * Math.max(data.length, append.length)];
                        System.arraycopy(data, 0, newData, 0, index);
                        data = newData;
                    }
                    System.arraycopy(append, 0, data, index, append.length);
                    index += append.length;
                    continue;
                default: // other uninteresting identifiers
                    Debug.error("Unexpected group with code %0 " + //$NON-NLS-1$
                                "in THUMBNAILIMAGE line %1",  //$NON-NLS-1$
                                String.valueOf(group.getCode()), String.valueOf(grp.getLineNr()));
            }
        }
    }

    /**
     * Returns the needed number of output points for this entry.
     * If this section has no data, always 0 is returned.
     * Will be called once for each section before the first actual calls to
     * {@link #write(ExtendedDxfWriter, DxfFile)} take place.
     * @param dxf the DXF file to which this entry belongs
     * @return the needed number of output points
     */
    @Override
    public int prepareWrite(DxfFile dxf) {
        int points = 0;
        if (data != null) {
            points = super.prepareWrite(dxf);
            if (data != null) {
                points += data.length / BYTES_PER_LINE;
            }
        }
        return points;
    }

    @Override
    public void write(ExtendedDxfWriter writer, DxfFile dxf) throws DxfFileException {
        if (data != null) {
            writePreamble(writer);
            writer.write(90, data.length);
            writer.write(310, data);
            // Count written points in whole data lines
            writer.addWritePoints(data.length / BYTES_PER_LINE);
        }
    }

    @Override
    public DxfSection getClone() {
        return new DxfThumbNailImage(this);
    }

    @Override
    public void clear() {
        super.clear();
        data = null;
        index = 0;
    }

    /**
     * Returns the binary data of this section.
     * @return the binary data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the binary data of this section.
     * @param data the new data
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the image contained in this section or <code>null</code>.
     * @return the image
     */
    public Image getImage() {
        return (data != null) ? dataToImage(data) : null;
    }

    /**
     * Constants
     */
    private static final int BYTES_PER_INT = 4;
    private static final int HEADER_SIZE = 10;
    private static final int COLORMAP_SIZE = 256;
    private static final int COLORMAP_START = HEADER_SIZE * BYTES_PER_INT;
    private static final int PIXEL_START = COLORMAP_START + COLORMAP_SIZE * BYTES_PER_INT;
    private static final int WIDTH_INDEX = 1;
    private static final int WIDTH_START = WIDTH_INDEX * BYTES_PER_INT;
    private static final int HEIGHT_INDEX = 2;
    private static final int HEIGHT_START = HEIGHT_INDEX * BYTES_PER_INT;
    private static final int PIXEL_NUMBER_INDEX = 5;
    private static final int PIXEL_NUMBER_START = PIXEL_NUMBER_INDEX * BYTES_PER_INT;

    /**
     * Interprets four bytes (beginning at the given position) as an
     * little endian (2's complement signed) integer.
     * @param bytes a byte array
     * @param pos the first element of the array from which the integer
     *  will be taken. The next three bytes will be interpreted too.
     * @return the "little endian" interpretation of the bytes
     */
    private static int getInt(byte[] bytes, int pos) {
        return (( bytes[pos + 3] & 0xff) << 24)
             | (( bytes[pos + 2] & 0xff) << 16)
             | (( bytes[pos + 1] & 0xff) << 8)
             | (bytes[pos] & 0xff);
    }

    /**
     * Constructs a thumbnail image from the DXF section content.
     * @param data the content of the section
     * @return the image or <code>null</code> if the content does not describe a valid image
     */
    public static Image dataToImage(byte[] data) {
        if (data.length < PIXEL_START) {
            return null;
        }
        int imagewidth  = getInt(data, WIDTH_START);  // this is what AutoCAD calls width
        int imageheight = getInt(data, HEIGHT_START); // this is what AutoCAD calls height
        int pixels      = getInt(data, PIXEL_NUMBER_START);
        if (imagewidth <= 0 || imageheight <= 0) {
            return null;
        }
        int width = (pixels != 0) ? pixels / imageheight : imagewidth;
        long available = (long)data.length - PIXEL_START;
        if (width <= 0 ||
            (long)imagewidth * imageheight > available ||
            (long)(imageheight - 1) * width + imagewidth > available) {
            return null;
        }
        if (DEBUG) {
            for (int v = 0; v < HEADER_SIZE; v++) {
                System.out.println("" + v + ": " + getInt(data, BYTES_PER_INT * v)); //$NON-NLS-1$ //$NON-NLS-2$
            }
            System.out.println();
        }
        int[] colors = new int[COLORMAP_SIZE];
        for (int c = 0; c < COLORMAP_SIZE; c++) {
            colors[c] = getInt(data, COLORMAP_START + BYTES_PER_INT * c);
        }
        IndexColorModel model = new IndexColorModel(8, COLORMAP_SIZE, colors,
                0, false, -1, DataBuffer.TYPE_BYTE);
        BufferedImage image = new BufferedImage(imagewidth, imageheight,
                BufferedImage.TYPE_BYTE_INDEXED, model);
        WritableRaster raster = image.getRaster();
        int[] dummy = new int[1];
        for (int y = 0; y < imageheight; y++) {
            for (int x = 0; x < imagewidth; x++) {
                dummy[0] = data[PIXEL_START + y * width + x] & 0xff;
                raster.setPixel(x, imageheight - y - 1, dummy);
            }
        }
        return image;
    }
}
