public final class ColorTable {
	public ColorTable() {

	}

	private static int counter = 0;

	// Resets the game controller; the arguments are not used.
	public static void showMessage(int errorId, String file) {

		GameController.reset();

	
	}

	/**
	 * Fifteen slots are allocated, but nothing shown here fills them, so each one stays null.
	 */
	private static String[] names;

	static {
		// Black, yellow, cyan and white as RGB triples.
		int[][] colors = { { 0, 0, 0 }, { 255, 255, 0 }, { 0, 255, 255 }, { 255, 255, 255 } };
		names = new String[15];
	}
}
