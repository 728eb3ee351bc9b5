import java.util.Vector;

/**
 * Graph stored as an adjacency list indexed by node id; each row lists the ids reachable from that
 * node.
 */
public class AdjacencyGraph
{
  private int[][] adjacency;
  int rootId;

  public AdjacencyGraph(int[][] adjacency)
  {
    this.adjacency = adjacency;
  }

  /**
   * Each neighbour is a new PathNode one edge deeper than the given node; the parent link is not
   * set here.
   */
  final NodeList neighbors(PathNode pathNode)
  {
    NodeList result = new NodeList();

    int[] neighbors = this.adjacency[pathNode.id];
    int edgeCount = pathNode.depth;

    for (int neighborIndex = 0; neighborIndex < neighbors.length; neighborIndex++)
    {
      int neighborId = neighbors[neighborIndex];
      PathNode neighbor = new PathNode(neighborId, edgeCount + 1);

      result.add(neighbor);
    }

    return result;
  }

  /**
   * Collects ids from the node back through its parent chain, appends rootId, then copies all but
   * that last entry. The path therefore runs from the node back to the start of the chain, and
   * rootId never appears in the result unless it is already in the chain.
   */
  final int[] pathTo(PathNode pathNode)
  {
    Vector nodes = new Vector();
    PathNode current = pathNode;
    nodes.addElement(new Integer(current.id));

    boolean hasNext = true;
    do {
      if (hasNext)
        if ((current = current.parent) == null)
          hasNext = false;
        else
          nodes.addElement(new Integer(current.id));
    }
    while (hasNext != false);

    nodes.addElement(new Integer(this.rootId));

    int[] path = new int[nodes.size() - 1];

    int resultIndex = 0; for (int i = 0; i < nodes.size() - 1; i++) {
      path[resultIndex] = ((Integer)nodes.elementAt(i)).intValue();
      resultIndex++;
    }

    return path;
  }

  /**
   * Integer.MIN_VALUE stays negative because its negation overflows.
   */
  public static int abs(int n)
  {
    if (n < 0) {
      n = -n;
    }
    return n;
  }
}
