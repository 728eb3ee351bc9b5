public interface Levels{
	
	/**
	 * Two parallel five-step tables starting at 0, one with steps of 49 and one rising to 500.
	 */
	int[] thresholdsSmall = new int[]{ 0, 49, 98, 147, 196 };
	int[] thresholdsLarge = new int[]{ 0, 100, 200, 350, 500 };

}
