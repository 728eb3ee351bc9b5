/*
 * Searches a graph given as adjacency lists, where graph[n] holds the node ids reachable from node
 * n. findPath grows an open list from the start cell and moves each chosen cell to the closed
 * list. It adds neighbours not yet seen in either list, each with a next link back to the cell it
 * came from, and on reaching the goal it hands that cell to buildPath.
 */
import java.util.Vector;

public class PathFinder {

    private int[][] graph;

    public PathFinder(int[][] graph) {
        this.graph = graph;
    }
    int start;
    /**
     * Returns null when start equals goal, when the open list runs dry, after 250 iterations or
     * once the open list exceeds 40 cells; start is kept in a field for buildPath.
     */
    public final int[] findPath( int start, int goal ) {
    	this.start=start;
        if (start == goal) {
            // Already at target.
            return null;
        }
        int path[] = null;
        Cell startCell = new Cell( start, 0 ), goalCell = new Cell( goal, 0 );
        CellList open = new CellList(), closed = new CellList();

        open.add( startCell );
        int count=0;
        while ( open.items.size() > 0 ) {
        	
        	count++;
        	if ( count > 250 ) {
        		System.out.println("more than 250 count!! returning");
        		return null;
        	}if ( open.items.size() > 40 ) {    		
        		System.out.println("open list looks big! size is " + open.items.size() );
        		return null;
        	}

            Cell checkCell = open.first( goalCell ),
            	processedCell=checkCell;
            open.remove( checkCell );
            closed.add( checkCell );

            if ( checkCell.column == goalCell.column ) {
                // Found a path.
            	path=buildPath( checkCell );
                return path;
            }

            CellList nbrCells = neighbors( checkCell );
            
            for ( int i = 0, n = nbrCells.items.size(); i < n; ++i ) {

                Cell nbr = (Cell) nbrCells.items.elementAt( i ),
                     newNbr = nbr;

                if ( (nbr = open.find( nbr )) != null )
                    newNbr = null;

                if ( newNbr != null && (nbr = closed.find( newNbr )) != null )
                    newNbr = null;

                if ( newNbr != null ) {
                    open.remove( newNbr );
                    closed.remove( newNbr );

                    newNbr.next = processedCell;
                    open.add( newNbr );
                }
            }
        }
        return path;
    }
    /**
     * Each neighbour cell gets a row one greater than u's, so row counts steps from the start.
     */
    final CellList neighbors( Cell u ) {
        CellList list = new CellList();
        int[] nbrs = graph[u.column];
        int v = 1+u.row;
        for (int i = 0; i < nbrs.length; i++)
            list.add( new Cell( nbrs[i], v ) );
        return list;
    }

    /**
     * Collects column ids from the given cell back along next links until a null link. The start
     * id appended last always falls outside the size-1 copy, so a chain C→B→A gives {C, B, A}.
     */
    final int[] buildPath( Cell u ) {    	
    	Vector vPath=new Vector();
    	vPath.addElement( new Integer(u.column) );
    	boolean moreCells=true;
    	while ( moreCells ) {
    		if ( (u = u.next) == null ) moreCells=false;
    		else vPath.addElement(new Integer(u.column) );
    	}
    	vPath.addElement( new Integer(start) );

    	int intArray[]=new int[vPath.size()-1];
    	for (int i = 0 ; i < vPath.size()-1 ; i++) intArray[i]=((Integer)vPath.elementAt( i ) ).intValue();
    	return intArray;
    }
    

	public static int abs(int i) {
		return (i < 0) ? -i : i;
	}
}
