/*
 * Maps three fill modes onto the Draw.FillMode property: Default removes it, Wireframe stores
 * false, Filled stores true.
 */
package unnamed;

public enum FillMode {
  Default,

  Wireframe,

  Filled;

  public final StyleContext2 apply(StyleContext2 manager) {
    // A context that is not a PropertyStore is wrapped first, and the wrapper is what gets
    // returned.
    PropertyStore chop = manager instanceof PropertyStore ? (PropertyStore) manager : new FillModeOptions(this,
            manager);

    switch (this) {
      case Default:
        chop.removeProperty("Draw.FillMode");
        break;
      case Wireframe:
        chop.setProperty("Draw.FillMode", false);
        break;
      case Filled:
        chop.setProperty("Draw.FillMode", true);
        break;
    }
    return chop;
  }
}
