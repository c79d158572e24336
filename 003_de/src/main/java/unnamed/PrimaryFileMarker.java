package unnamed;

import de.torrino.dxf.file.FileMarker;

/**
 * Has no members; Counter.initialize constructs one and discards it.
 */
final class PrimaryFileMarker implements FileMarker
{
}
