package unnamed;

import de.torrino.dxf.file.DxfHATCH;

/**
 * Editable view settings.
 */
public class ViewSettings3D implements ViewSettings {
  /**
   * Read once at class load; later changes to these settings reach only instances that set createViews
   * or createVports themselves.
   */
  public final static boolean create3dViews =
      Config.getBoolean("create.3d.views", true);
  public final static boolean create3dVports =
      Config.getBoolean("create.3d.vports", true);

  private boolean flag2;
  private boolean flag3;
  private boolean flag4;
  private double value1;
  private double value2;
  private boolean flag5;
  private int count1;
  private int count2;
  private boolean createViews;
  private boolean createVports;

  /**
   * Creates settings with default values.
   */
  public ViewSettings3D() {
    // count2 defaults to DxfHATCH.MAX_HATCH_LINES and count1 to 16; only flag5 starts true.
    this(false, false, false, 0, 0, true, DxfHATCH.MAX_HATCH_LINES, 16);
  }

  /**
   * Creates settings with the given values.
   */
  public ViewSettings3D(boolean flag2, boolean flag3, boolean flag4,
      double value1, double value2, boolean flag5, int count2, int count1) {
    // count2 comes before count1 in the parameters. createViews and createVports come from the settings read at
    // load.
    this(flag2, flag3, flag4, value1, value2, flag5, count2, count1,
        create3dViews, create3dVports);
  }

  private ViewSettings3D(boolean flag2, boolean flag3, boolean flag4,
                        double value1, double value2, boolean flag5,
                        int count2, int count1, boolean createViews, boolean createVports) {
    this.flag4 = flag4;
    this.flag3 = flag3;
    this.value1 = value1;
    this.value2 = value2;
    this.flag5 = flag5;
    this.count1 = count1;
    this.flag2 = flag2;
    this.count2 = count2;
    this.createViews = createViews;
    this.createVports = createVports;
  }

  @Override
  public final boolean isFlag2() {
    return flag2;
  }

  @Override
  public final boolean isFlag3() {
    return flag3;
  }

  @Override
  public final boolean isFlag4() {
    return flag4;
  }

  @Override
  public final double getValue1() {
    return value1;
  }

  @Override
  public final double getValue2() {
    return value2;
  }

  @Override
  public final boolean isFlag5() {
    return flag5;
  }

  @Override
  public final int getCount2() {
    return count2;
  }

  @Override
  public final int getCount1() {
    return count1;
  }

  @Override
  public final boolean isCreateViews() {
    return createViews;
  }

  /**
   * createViews and createVports are the only values with setters; the rest change only through copyFrom.
   */
  public final void setCreateViews(boolean createViews) {
    this.createViews = createViews;
  }

  @Override
  public final boolean isCreateVports() {
    return createVports;
  }

  public final void setCreateVports(boolean createVports) {
    this.createVports = createVports;
  }

  /**
   * Copies all ten values, so createViews and createVports taken from the settings are overwritten too.
   */
  public final void copyFrom(ViewSettings other) {
    flag2 = other.isFlag2();
    flag3 = other.isFlag3();
    flag4 = other.isFlag4();
    value1 = other.getValue1();
    value2 = other.getValue2();
    flag5 = other.isFlag5();
    count1 = other.getCount1();
    count2 = other.getCount2();
    createViews = other.isCreateViews();
    createVports = other.isCreateVports();
  }
}
