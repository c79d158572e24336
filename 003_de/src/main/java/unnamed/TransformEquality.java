/*
 * Equivalence that treats two Transform2 objects as equal when all sixteen matrix entries match,
 * whatever their concrete classes.
 */
package unnamed;

final class TransformEquality implements Equivalence {
    @Override
    public final boolean areEqual(final Object o, final Object o2) {
        // The casts run first, so an argument that is not a Transform2 throws ClassCastException.
        final Transform2 transform2 = (Transform2)o;
        final Transform2 transform3 = (Transform2)o2;
        // Two nulls count as equal; a null against a transform does not.
        if (transform2 == null || transform3 == null) {
            return transform2 == transform3;
        }
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, unlike ==. The chain
        // stops at the first mismatch.
        return Double.compare(transform2.getM00(), transform3.getM00()) == 0 && Double.compare(transform2.getM01(), transform3.getM01()) == 0 && Double.compare(transform2.getM02(), transform3.getM02()) == 0 && Double.compare(transform2.getM03(), transform3.getM03()) == 0 && Double.compare(transform2.getM10(), transform3.getM10()) == 0 && Double.compare(transform2.getM11(), transform3.getM11()) == 0 && Double.compare(transform2.getM12(), transform3.getM12()) == 0 && Double.compare(transform2.getM13(), transform3.getM13()) == 0 && Double.compare(transform2.getM20(), transform3.getM20()) == 0 && Double.compare(transform2.getM21(), transform3.getM21()) == 0 && Double.compare(transform2.getM22(), transform3.getM22()) == 0 && Double.compare(transform2.getM23(), transform3.getM23()) == 0 && Double.compare(transform2.getM30(), transform3.getM30()) == 0 && Double.compare(transform2.getM31(), transform3.getM31()) == 0 && Double.compare(transform2.getM32(), transform3.getM32()) == 0 && Double.compare(transform2.getM33(), transform3.getM33()) == 0;
    }
}
