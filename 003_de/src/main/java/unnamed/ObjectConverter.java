package unnamed;

import java.lang.reflect.Parameter;
import java.util.Collections;

/**
 * Decodes a list whose elements match the parameters of this class's constructor, one by one:
 * a list of one string.
 */
final class ObjectConverter extends Converter {
   static final Parameter[] constructorParams = ObjectConverter.class.getDeclaredConstructors()[0].getParameters();

   ObjectConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      return Collections.singletonList(s);
   }
}
