/*
 * Accepts directory entries whose name, lowercased in the default locale, equals the given name,
 * which must already be lowercase to match anything.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class CaseInsensitiveFilenameFilter implements FilenameFilter {

    CaseInsensitiveFilenameFilter(final String lowerName) {
        this.lowerName = lowerName;
    }

    @Override
    public final boolean accept(final File dir, final String name) {
        return name.toLowerCase().equals(lowerName);
    }

    private String lowerName;
}
// eof
