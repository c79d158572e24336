/*
 * The three reduction modes a display setting can request.
 */
package unnamed;

public enum ReduceMode {
    NO_REDUCE,
    STATICALLY_REDUCED,
    DYNAMICALLY_REDUCED;
}
