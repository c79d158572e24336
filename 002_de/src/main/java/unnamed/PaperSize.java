/*
 * Page layouts whose size and four margins are physical lengths, plus a fixed catalogue of ISO A
 * and B and North American sizes that can be looked up by name. Catalogue entries are built in
 * millimetres with one default margin on every side. Other layouts come from explicit lengths,
 * from an existing layout with new margins, or from rotating a layout, which may swap width and
 * height and moves the margins round. Equality and hashing cover size, margins and name, but not
 * keyword. Static initialization order matters: the default margin must exist before the catalogue
 * constants, and the lookup array must come after them.
 */
package unnamed;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.io.Serializable;

import javax.print.attribute.standard.MediaSize;

/**
 * Paper size specification.<br/>
 * Defines paper size and margins.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class PaperSize implements PageLayout, Serializable {

    // Never reassigned in this class, so rotated() always produces landscape copies.
    private static Orientation defaultOrientation = Orientation.Landscape;
    private final PhysicalLength width;
    private final PhysicalLength height;
    private final PhysicalLength topMargin;
    private final PhysicalLength bottomMargin;
    private final PhysicalLength leftMargin;
    private final PhysicalLength rightMargin;
    // Display name used by toString, forName and equality; null for layouts built from lengths
    // alone.
    private String name;
    // Set only by the catalogue constructor and copied by the margin-replacing constructor.
    private String keyword;

    /**
     * Name constructor. Gives some known paper names constant values.
     *
     * @param name    The name
     * @param width   The width in mm
     * @param height  The height in mm
     */
    private PaperSize(final String name, final String keyword, final double width, final double height) {
        // Millimetre values become lengths with defaultMargin on all four sides. The delegated
        // constructor nulls keyword, so name and keyword are assigned only after it returns.
        this(new PhysicalLength(width, LengthUnit.MILLIMETER), new PhysicalLength(height, LengthUnit.MILLIMETER), defaultMargin);
        this.name = name;
        this.keyword = keyword;
    }

    /** Rotation constructor. */
    private PaperSize(final String name, final PageLayout paperSpec, final Orientation orientation) {
        // Delegates with a null keyword; rotated() uses this form.
        this(name, null, paperSpec, orientation);
    }

    /** Rotation constructor. */
    private PaperSize(final String name, final String keyword, final PageLayout paperSpec, final Orientation orientation) {
        // Each case maps the source's sides onto the new page. Landscape and seascape swap width
        // and height and turn the margins in opposite directions; upside-down keeps the size and
        // swaps opposite margins. Example: A4 in landscape is 297 by 210 mm, and its new top
        // margin is the old left margin.
        switch (orientation) {
        case Portrait:
            this.width = paperSpec.getPageWidth();
            this.height = paperSpec.getPageHeight();
            this.topMargin = paperSpec.getTopMargin();
            this.bottomMargin = paperSpec.getBottomMargin();
            this.leftMargin = paperSpec.getLeftMargin();
            this.rightMargin = paperSpec.getRightMargin();
            break;

        case Landscape:
            this.width = paperSpec.getPageHeight();
            this.height = paperSpec.getPageWidth();
            this.topMargin = paperSpec.getLeftMargin();
            this.bottomMargin = paperSpec.getRightMargin();
            this.leftMargin = paperSpec.getBottomMargin();
            this.rightMargin = paperSpec.getTopMargin();
            break;

        case Seascape:
            this.width = paperSpec.getPageHeight();
            this.height = paperSpec.getPageWidth();
            this.topMargin = paperSpec.getRightMargin();
            this.bottomMargin = paperSpec.getLeftMargin();
            this.leftMargin = paperSpec.getTopMargin();
            this.rightMargin = paperSpec.getBottomMargin();
            break;

        case UpsideDown:
            this.width = paperSpec.getPageWidth();
            this.height = paperSpec.getPageHeight();
            this.topMargin = paperSpec.getBottomMargin();
            this.bottomMargin = paperSpec.getTopMargin();
            this.leftMargin = paperSpec.getRightMargin();
            this.rightMargin = paperSpec.getLeftMargin();
            break;

        // A null orientation already throws NullPointerException at the switch, so it never
        // reaches this branch.
        default:
            throw new IllegalArgumentException("Unknown orientation: " + orientation);
        }
        this.name = name;
        this.keyword = null;
    }

    /** Constructs a paper size from width, height, and the margin grid. */
    public PaperSize(final PhysicalLength width,
                     final PhysicalLength height,
                     final PhysicalLength allMargins) {
        // One length serves as all four margins.
        this(width,
             height,
             allMargins,
             allMargins,
             allMargins,
             allMargins
        );
    }

    /** Constructs a paper size from width, height, and the margin grid. */
    public PaperSize(final PhysicalLength width,
                     final PhysicalLength height,
                     final PhysicalLength leftMargin,
                     final PhysicalLength rightMargin,
                     final PhysicalLength topMargin,
                     final PhysicalLength bottomMargin) {
        // Parameters arrive in the order left, right, top, bottom, so callers must keep that
        // order. The lengths are stored as given, with no checks.
        this.width = width;
        this.height = height;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        // Name stays null here; callers that need one set it afterwards.
        this.keyword = null;
    }

    /** Constructs a paper size from an existing one and changed margins. */
    public PaperSize(final PageLayout paperSpec,
                     final PhysicalLength leftMargin,
                     final PhysicalLength rightMargin,
                     final PhysicalLength topMargin,
                     final PhysicalLength bottomMargin) {
        // Keeps the source's size but replaces all margins. Name and keyword carry over only when
        // the source is itself a PaperSize; any other PageLayout gives an unnamed copy.
        this(paperSpec.getPageWidth(), paperSpec.getPageHeight(), leftMargin, rightMargin, topMargin, bottomMargin);
        if (paperSpec instanceof PaperSize) {
            this.name = ((PaperSize) paperSpec).name;
            this.keyword = ((PaperSize) paperSpec).keyword;
        }
    }

    /**
     * Retrieves the paper width.
     *
     * @return  The paper width
     */
    @Override
    public final PhysicalLength getPageWidth() {
        return width;
    }

    /**
     * Retrieves the paper height.
     *
     * @return  The paper height
     */
    @Override
    public final PhysicalLength getPageHeight() {
        return height;
    }

    /**
     * Retrieves the top margin.
     *
     * @return  The top margin
     */
    @Override
    public final PhysicalLength getTopMargin() {
        return topMargin;
    }

    /**
     * Retrieves the bottom margin.
     *
     * @return  The bottom margin
     */
    @Override
    public final PhysicalLength getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Retrieves the left margin.
     *
     * @return  The left margin
     */
    @Override
    public final PhysicalLength getLeftMargin() {
        return leftMargin;
    }

    /**
     * Retrieves the right margin.
     *
     * @return  The right margin
     */
    @Override
    public final PhysicalLength getRightMargin() {
        return rightMargin;
    }

    /** Returns the name of the paper size, possibly used in a simple UI. */
    @Override
    public final String getName() {
        return name;
    }

    public final PageLayout rotated() {
        // Builds a landscape copy named after this one, for example "A4" becomes "A4 (landscape)"
        // because Orientation's toString returns its label. Rotating that copy again gives back
        // 210 by 297 mm, but the name becomes "A4 (landscape) (landscape)".
        return new PaperSize(name + " (" + defaultOrientation + ')',
                             this,
                             defaultOrientation
        );
    }

    // Compares margins, size and name, treating two null names as equal; keyword is ignored, so
    // layouts that differ only in keyword are equal.
    @Override
    public final boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final PaperSize paperSize = (PaperSize) o;

        if (!rightMargin.equals(paperSize.rightMargin))
            return false;
        if (!height.equals(paperSize.height))
            return false;
        if (!topMargin.equals(paperSize.topMargin))
            return false;
        if (name != null ? !name.equals(paperSize.name) : paperSize.name != null)
            return false;
        if (!bottomMargin.equals(paperSize.bottomMargin))
            return false;
        if (!leftMargin.equals(paperSize.leftMargin))
            return false;
        return width.equals(paperSize.width);

    }

    // Uses exactly the fields that equals compares, in a chain with multiplier 31, so equal
    // layouts hash alike; a null name adds 0.
    @Override
    public final int hashCode() {
        int result;
        result = width.hashCode();
        result = 31 * result + height.hashCode();
        result = 31 * result + topMargin.hashCode();
        result = 31 * result + bottomMargin.hashCode();
        result = 31 * result + leftMargin.hashCode();
        result = 31 * result + rightMargin.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    // Converts to a javax.print size in millimetres, narrowing to float. MediaSize rejects a width
    // greater than the height, so a landscape layout such as a rotated A4 (297 by 210) throws
    // IllegalArgumentException.
    public final MediaSize toMediaSize() {
        return new MediaSize((float) width.getLength(LengthUnit.MILLIMETER), (float) height.getLength(LengthUnit.MILLIMETER), MediaSize.MM);
    }

    /**
     * Returns a paper size for the given name, or <code>null</code>.
     *
     * @param name  The name of the paper size.
     *
     * @return A <code>PaperSize</code> instance or <code>null</code>, if no paper size matches the given name.
     */
    public static PaperSize forName(String name) {
        if (name == null) {
            return null;
        }
        // Strips one known prefix and then matches names ignoring case. For example, "DIN A4"
        // loses "din" and the space, "iso-a4" becomes "a4", and "na-letter" becomes "letter", and
        // each matches its constant. Only the "din" branch trims, so "ISO- A4" finds nothing.
        final String lowerName = name.toLowerCase();
        if (lowerName.startsWith("din")) {
            name = name.substring(3).trim();
        } else if (lowerName.startsWith("iso-")) {
            name = name.substring(4);
        } else if (lowerName.startsWith("na-")) {
            name = name.substring(3);
        }
        // Linear scan over the sixteen catalogue entries, where the first match wins; rotated and
        // custom layouts are never found here.
        for (final PaperSize paper : VALUES) {
            if (name.equalsIgnoreCase(paper.name)) {
                return paper;
            }
        }
        return null;
    }

    /** Returns the name. */
    @Override
    public final String toString() {
        // Null for layouts built without a name.
        return name;
    }

    // Constants ========================================================

    // AWT point length unit, created during class initialization
    static {
        new LengthUnit(LengthUnit.METER.times(0.00035277777777777776), "AWT point", "AWT pt");
    }

    // Must stay above the constants: static fields initialize in source order and every catalogue
    // constructor reads this value, so moving it below them would give those sizes null margins.
    private static PhysicalLength defaultMargin = new PhysicalLength(10, LengthUnit.MILLIMETER);
    // Private, yet still found by forName("A5") because it is listed in VALUES. All entries are
    // portrait, width by height in millimetres.
    private static PaperSize A5 = new PaperSize("A5", "iso-a5", 148, 210);
    public static final PaperSize A4 = new PaperSize("A4", "iso-a4", 210, 297);
    public static final PaperSize A3 = new PaperSize("A3", "iso-a3", 297, 420);
    public static final PaperSize A2 = new PaperSize("A2", "iso-a2", 420, 595);
    public static final PaperSize A1 = new PaperSize("A1", "iso-a1", 595, 841);
    public static final PaperSize A0 = new PaperSize("A0", "iso-a0", 841, 1189);

    public static final PaperSize B5 = new PaperSize("B5", "iso-b5", 176, 250);
    public static final PaperSize B4 = new PaperSize("B4", "iso-b4", 250, 353);
    public static final PaperSize B3 = new PaperSize("B3", "iso-b3", 353, 500);
    public static final PaperSize B2 = new PaperSize("B2", "iso-b2", 500, 707);
    public static final PaperSize B1 = new PaperSize("B1", "iso-b1", 707, 1000);
    public static final PaperSize B0 = new PaperSize("B0", "iso-b0", 1000, 1414);

    public static final PaperSize LETTER = new PaperSize("Letter", "na-letter", 216.0, 279.0);
    public static final PaperSize LEGAL = new PaperSize("Legal", "na-legal", 216.0, 356.0);
    public static final PaperSize EXECUTIVE = new PaperSize("Executive", "executive", 190.0, 254.0);
    public static final PaperSize TABLOID = new PaperSize("Tabloid", null, 279.0, 432.0);

    // The table that forName searches. It must follow the constants, because placing it before
    // their initializers would fill it with nulls.
    private static PaperSize[] VALUES = {
        A5,
        A4,
        A3,
        A2,
        A1,
        A0,

        B5,
        B4,
        B3,
        B2,
        B1,
        B0,

        LETTER,
        LEGAL,
        EXECUTIVE,
        TABLOID
    };
}
// eof
