/*
 * Accepts file names like java.exe: "java." followed by an extension with no further dot.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class JavaExecutableFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("java.") && (name.lastIndexOf('.') == 4);
    }

}
