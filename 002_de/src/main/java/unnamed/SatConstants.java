/*
 * Defines SAT version thresholds as major*100+minor integers, plus enum label tables and a read
 * hook for records. Letter suffixes share a value with their base number, so VERSION_101_A and
 * VERSION_101_B are both 101 and version comparisons cannot tell them apart.
 */
package unnamed;

/**
 * Interface for SAT entity version information.
 */
public interface SatConstants
{


  static int beginVersion101A()
  {
    // Example: 1*100+1 gives 101, and the B variant below yields the same number.
    return 1*100 + 1;
  }
  int VERSION_101_A = beginVersion101A();
  static int beginVersion101B()
  {
    return 1*100 + 1;
  }
  int VERSION_101_B = beginVersion101B();
  static int beginVersion103A()
  {
    return 1*100 + 3;
  }
  int VERSION_103_A = beginVersion103A();
  static int beginVersion103B()
  {
    return 1*100 + 3;
  }
  int VERSION_103_B = beginVersion103B();
  static int beginVersion103C()
  {
    return 1*100 + 3;
  }
  int VERSION_103_C = beginVersion103C();
  static int beginVersion105()
  {
    return 1*100 + 5;
  }
  int VERSION_105 = beginVersion105();
  static int beginVersion106A()
  {
    return 1*100 + 6;
  }
  int VERSION_106_A = beginVersion106A();
  static int beginVersion106B()
  {
    return 1*100 + 6;
  }
  int VERSION_106_B = beginVersion106B();
  static int beginVersion107A()
  {
    return 1*100 + 7;
  }
  int VERSION_107_A = beginVersion107A();
  static int beginVersion107B()
  {
    return 1*100 + 7;
  }
  int VERSION_107_B = beginVersion107B();
  static int beginVersion200()
  {
    return 2*100 + 0;
  }
  int VERSION_200 = beginVersion200();
  static int beginVersion202()
  {
    return 2*100 + 2;
  }
  int VERSION_202 = beginVersion202();
  static int beginVersion300()
  {
    return 3*100 + 0;
  }
  int VERSION_300 = beginVersion300();
  static int beginVersion400()
  {
    return 4*100 + 0;
  }
  int VERSION_400 = beginVersion400();
  static int beginVersion500A()
  {
    return 5*100 + 0;
  }
  int VERSION_500_A = beginVersion500A();
  static int beginVersion500B()
  {
    return 5*100 + 0;
  }
  int VERSION_500_B = beginVersion500B();
  static int beginVersion700()
  {
    return 7*100 + 0;
  }
  int VERSION_700 = beginVersion700();
  static int beginVersion20800()
  {
    // Later versions use a larger major part: 208*100 gives 20800, which is above every earlier
    // threshold.
    return 208*100 + 0;
  }
  int VERSION_20800 = beginVersion20800();
  static int beginVersion21200()
  {
    return 212*100 + 0;
  }
  int VERSION_21200 = beginVersion21200();

  /**
   * These label tables are passed to readEnum, and the returned index points into them, so order
   * matters: forward is 0 and reversed is 1.
   */
  String[] DIRECTIONS = {"forward", "reversed"};
  String[] PORT_SIDES = {"in", "out"};
  String[] CLOSURE_KINDS = {"open", "periodic", "closed"};

  /**
   * Reads the implementing record's fields from the given reader.
   */
  void read(SatRecordReader reader) throws SatFormatException;
}
