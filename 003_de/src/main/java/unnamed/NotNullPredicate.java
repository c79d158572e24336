package unnamed;

final class NotNullPredicate implements Predicate {
  /**
   * returns <code>true</code> if the given object is not null.
   * 
   */
  @Override
  public final boolean test(Object o) {
    // Null is the only rejected value; any other object passes.
    return o != null;
  }
}
