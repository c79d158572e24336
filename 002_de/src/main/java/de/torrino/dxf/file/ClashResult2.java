package de.torrino.dxf.file;

/**
 * The results of a clash check.
 *
 */
public enum ClashResult2 {
    NoClash,
    AllowedClash,
    /**
     * Neither of the policies here returns Renamed or the Substitute results.
     */
    Renamed,
    SubstituteOld,
    SubstituteStandard
}
