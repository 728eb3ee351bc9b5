/**
 * Holds a mutable pair of integer x and y coordinates.
 */
public final class IntPoint {

    int x;
    int y;

    IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
