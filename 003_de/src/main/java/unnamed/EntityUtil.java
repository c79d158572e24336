package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The MIME types under which the drawing formats that the program reads are known. Each reader
 * registers the types of its format when its class is loaded.
 */
public final class EntityUtil {

    private static final Set mimeTypes = Collections.synchronizedSet(new LinkedHashSet());

    private EntityUtil() {
    }

    public static void addMimeTypes(String[] types) {
        mimeTypes.addAll(Arrays.asList(types));
    }
}
