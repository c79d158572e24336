package de.torrino.i18n;

import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * A resource bundle made of several bundles. A key is looked up in the bundles in the order they
 * were added; the first bundle holding it wins.
 */
public class ResourceBundleCollection extends ResourceBundle {

  private final Vector<ResourceBundle> bundles = new Vector<ResourceBundle>();

  public void addResourceBundle(ResourceBundle bundle) {
    bundles.addElement(bundle);
  }

  @Override
  protected Object handleGetObject(String key) {
    for (ResourceBundle bundle : bundles) {
      if (bundle.containsKey(key)) {
        return bundle.getObject(key);
      }
    }
    return null;
  }

  @Override
  public Enumeration<String> getKeys() {
    Set<String> keys = new LinkedHashSet<String>();
    for (ResourceBundle bundle : bundles) {
      keys.addAll(bundle.keySet());
    }
    return new Vector<String>(keys).elements();
  }
}
