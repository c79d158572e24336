package unnamed;

/**
 * Marker for the view side objects: settings, panels and view attachments.
 */
public interface DxfAbstractObject
{
}
