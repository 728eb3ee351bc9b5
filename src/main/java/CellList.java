/*
 * Holds cells in insertion order and finds or removes them by column alone, ignoring row.
 */
import java.util.Vector;

public final class CellList {
	Vector items = new Vector();
	
	public CellList(){
		
	}
	
	public final void add(Cell cell){
		items.addElement(cell);
	}
	
	public final Cell first(Cell exclude)
	{
	int bestValue = -1;
	Cell best = null;
	// Returns the element at index 0, or null when the list is empty.
	for(int i=0;i<items.size();i++){
		Cell cell = (Cell)items.elementAt(i);
		if(i == 0){
			best = cell;
			bestValue = 1;
		}
		else if(1 < bestValue){
			best = cell;
			bestValue = 1;
		}
	}
	return best;
	}
	
	public final Cell find(Cell cell)
	{
	int colVal = cell.column;
	for(int i=0;i<items.size();i++){
		Cell fc = (Cell)items.elementAt(i);
		if(fc.column == colVal ){
			return fc;
		}
	}
	return null;
	}
	
	public final void remove(Cell cell)
	{
	// Only the first cell with a matching column is removed; no match leaves the list unchanged.
	int colVal = cell.column;
	for(int i=0;i<items.size();i++){
		Cell fc = (Cell)items.elementAt(i);
		if(fc.column == colVal ){
			items.removeElementAt(i);
			break;
		}
	}
	}
}
