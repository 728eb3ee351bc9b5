/** Represents an actor. */
public final class Actor {
	int spacing = 8;
	HospitalLevel scene;
	int x, y;
	int frame;
	int baseline;
	public boolean visible;
	/**
	 * Creates a new actor.
	 * 
	 * @param scene
	 *            the scene of the game
	 * @param x
	 *            the x position
	 * @param y
	 *            the y position
	 */
	public Actor(HospitalLevel scene, int x, int y) {
		this.scene = scene;
		this.x = x;
		this.y = y;
		// Frame index comes from scene resources keyed by spacing, so spacing must be set before
		// this line runs.
		frame = Resources.randomInt(spacing);
		visible = true;
		// Baseline sits 20 units above the starting y.
		baseline = y - 20;
	}
}
