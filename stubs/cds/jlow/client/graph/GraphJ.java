/*
 * Stand-in for the GraphJ helper of the outside cds.jlow library, which no registry serves. Only
 * the member the editor calls is here: it moves cells in a JGraph's layout cache.
 */
package cds.jlow.client.graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;

public class GraphJ {

    /**
     * Moves the given cells by dx, dy: the bounds of vertices and the points of edges that have
     * any. The change goes through the graph's layout cache.
     */
    public static void move(JGraph graph, Object[] cells, double dx, double dy) {
        Map nested = new Hashtable();
        for (Object cell : cells) {
            CellView view = graph.getGraphLayoutCache().getMapping(cell, false);
            if (view == null) {
                continue;
            }
            AttributeMap moved = new AttributeMap();
            Rectangle2D bounds = GraphConstants.getBounds(view.getAllAttributes());
            if (bounds != null) {
                GraphConstants.setBounds(moved, new Rectangle2D.Double(bounds.getX() + dx, bounds.getY() + dy,
                        bounds.getWidth(), bounds.getHeight()));
            }
            List points = GraphConstants.getPoints(view.getAllAttributes());
            if (points != null) {
                List newPoints = new ArrayList();
                for (Object point : points) {
                    if (point instanceof Point2D) {
                        Point2D p = (Point2D) point;
                        newPoints.add(new Point2D.Double(p.getX() + dx, p.getY() + dy));
                    } else {
                        // ports and other anchors follow their cells
                        newPoints.add(point);
                    }
                }
                GraphConstants.setPoints(moved, newPoints);
            }
            if (!moved.isEmpty()) {
                nested.put(cell, moved);
            }
        }
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }
}
