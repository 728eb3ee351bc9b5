/**
 * Shared level tables: button x offsets 49 pixels apart, and a patience bonus per index.
 */
public interface Levels{
	
	int[] levelButtonX = new int[]{ 0, 49, 98, 147, 196 };
	int[] patienceBonus = new int[]{ 0, 100, 200, 350, 500 };

}
