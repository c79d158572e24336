package unnamed;

/**
 * View settings.
 */
public interface ViewSettings {
  /**
   * Read-only view; ViewSettings3D adds setters for createViews and createVports.
   */
  boolean isFlag4();

  double getValue1();

  double getValue2();

  boolean isFlag5();

  int getCount2();

  int getCount1();

  boolean isFlag2();

  boolean isFlag3();

  boolean isCreateViews();

  boolean isCreateVports();
}
