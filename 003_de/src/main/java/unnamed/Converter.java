package unnamed;

/**
 * Sets the value of one UI resource from its string form.
 */
public abstract class Converter {
   /** The id of the resource, as UiResourceMap knows it. */
   private final String id;

   protected Converter(String id) {
      this.id = id;
   }

   /**
    * Returns null when the string is no valid value.
    */
   protected abstract Object decodeValue(String s);

   /**
    * Decodes the value and puts it into the map. Returns false when the string is no valid value
    * or the map has no key for the id.
    */
   public final boolean apply(UiResourceMap map, String value) {
      final Object decoded = decodeValue(value);
      return decoded != null && map.putByName(id, decoded);
   }
}
