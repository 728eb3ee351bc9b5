/**
 * Grid position given by column and row, linkable to another cell through next.
 */
public final class Cell {
	Cell next = null;
	int column;
	int row;
	
	public Cell(int xCell, int yCell){
		column = xCell;
		row = yCell;
	}
}
