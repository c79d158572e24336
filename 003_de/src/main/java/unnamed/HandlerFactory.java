package unnamed;

/**
 * Creates the converter for one UI resource of a given value type.
 */
interface HandlerFactory {
   Converter create(String id);
}
