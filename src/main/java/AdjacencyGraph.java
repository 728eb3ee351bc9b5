/*
 * Builds path data over a graph stored as one array of neighbour ids per node id. neighbors
 * expands a Cell, reading its column as the node id and its row as the edges walked so far, and
 * pathTo turns a chain of cells linked through next into an array of node ids. rootId is a package
 * field that pathTo reads.
 */
import java.util.Vector;

public class AdjacencyGraph
{
  private int[][] adjacency;
  int rootId;

  public AdjacencyGraph(int[][] adjacency)
  {
    this.adjacency = adjacency;
  }

  /**
   * Each neighbour is a new Cell one edge deeper than the given node; the parent link is not
   * set here.
   */
  final CellList neighbors(Cell pathNode)
  {
    CellList result = new CellList();

    // The node's column indexes its neighbour list, so it must be a valid id in the adjacency
    // table.
    int[] neighbors = this.adjacency[pathNode.column];
    int edgeCount = pathNode.row;

    for (int neighborIndex = 0; neighborIndex < neighbors.length; neighborIndex++)
    {
      int neighborId = neighbors[neighborIndex];
      Cell neighbor = new Cell(neighborId, edgeCount + 1);

      result.add(neighbor);
    }

    return result;
  }

  final int[] pathTo(Cell pathNode)
  {
    Vector nodes = new Vector();
    Cell current = pathNode;
    // Ids are collected from the given cell outward along next; for example, cells with column 5
    // linking to column 3 and then null collect 5, 3.
    nodes.addElement(new Integer(current.column));

    boolean hasNext = true;
    do {
      if (hasNext)
        if ((current = current.next) == null)
          hasNext = false;
        else
          nodes.addElement(new Integer(current.column));
    }
    while (hasNext != false);

    // rootId is appended but the copy below stops one short, so the result never contains it; the
    // example above gives {5, 3}.
    nodes.addElement(new Integer(this.rootId));

    int[] path = new int[nodes.size() - 1];

    int resultIndex = 0; for (int i = 0; i < nodes.size() - 1; i++) {
      path[resultIndex] = ((Integer)nodes.elementAt(i)).intValue();
      resultIndex++;
    }

    return path;
  }

  /**
   * Integer.MIN_VALUE stays negative, because negating it overflows back to itself.
   */
  public static int abs(int n)
  {
    if (n < 0) {
      n = -n;
    }
    return n;
  }
}
