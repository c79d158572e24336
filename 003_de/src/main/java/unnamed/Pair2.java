package unnamed;

/** A pair of doubles.
 */
final class Pair2
{
    final double x;
    final double y;

    /**
     * Both components are final, so a pair never changes once built.
     */
    private Pair2(final double x, final double y)
    {
        this.x = x;
        this.y = y;
    }
}
