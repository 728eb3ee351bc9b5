/**
 * Holds static integer tables: delays fills indexes 1 to 6 and leaves 0 and 7 zero, and the other
 * three arrays are fixed.
 */
public final class  GameTables
{
  final static int[] delays = new int[8];
  static
  {
    delays[1] = 3000;
    delays[2] = 4000;
    delays[3] = 3000;
    delays[4] = 6000;
    delays[5] = 3000;
    delays[6] = 3000;
  }
  
  static final int[] levelTimePercent = {100, 100, 75, 50};
  
  static final int[] percentages = {100, 80, 60, 40, 20};
  
  static final int[] patienceDrainRates  = {20, 15, 10, 5};
}
