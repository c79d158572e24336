package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CodeTypes;
import unnamed.GroupValueSink;

/**
 * Helper class for HeaderSection keeping a variable.
 *
 */
public final class HeaderVariable implements PropertyContributor {
  private final String name;
  private final CodeTypes value;

  /**
   * Creates a management "wrapper" for a variable.
   * The name is normalized such that it begins with a '$' and has no lower case letters.
   *
   * @param name  the name (with or without leading '$')
   * @param value the value
   */
  public HeaderVariable(String name, CodeTypes value) {
    // Normalized here too, so the name written as group 9 always starts with '$' and is upper
    // case.
    this.name = HeaderSection.normalizeName(name);
    this.value = value;
  }

  /** writes this variable to a writer */
  public final void write(GroupValueSink f) {
    // Group 9 with the name, then the value's own groups.
    f.writeString(9, this.name);
    this.value.write(f);
  }

  /**
   * Returns the associated value
   *
   * @return the associated value
   */
  public final CodeTypes getValue() {
    return this.value;
  }

  @Override
  public final void addProperties(Collection aggregator) {
    // The normalized name is the label of the value.
    aggregator.add(DescribedValue.of(this.name, this.value.getValue()));
  }
}
