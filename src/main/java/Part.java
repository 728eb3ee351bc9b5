/**
 * Plain data for one station piece: position, sprite index and owning station.
 */
public final class Part {

    int x, y, imageIndex;
    Station station = null;
}
