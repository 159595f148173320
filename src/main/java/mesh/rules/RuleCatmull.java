package mesh.rules;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import vecmath.VecMathPoints;

/**
 * Catmull-Clark subdivision rules. Faces are given FacePt at their centroids, Edges are split
 * according to their face points, and each internal vertex is averaged.
 */
public class RuleCatmull extends RuleSplit
{
	/**
	 * Vertex update for original mesh vertices: (average of neighboring face points + twice the
	 * average of incident edge midpoints + self * (edgeCount - 3)) / edgeCount, then extruded along
	 * the normal.
	 */
	@Override
	public Point getNodePt( Point n )
	{
		ArrayList< Face > nbFaces = mesh.queryFaces( n );
		Point sumFaces = new Point();
		for ( Face face : nbFaces )
		{
			// Needs faceNodes already filled, so face points must be computed before node points.
			sumFaces.add( faceNodes[ face.getID() ].getPoint() );
		}
		// Expects the point to belong to at least one face.
		sumFaces.div( nbFaces.size() );// average of face points

		Point sumEdges = new Point();
		// these are edge midpoints, not the new edge nodes
		ArrayList< Edge > edges = mesh.queryEdges( n );
		for ( Edge edge : edges )
		{
			sumEdges.add( edge.getCenter() );
		}
		// For a point with 4 edges this scales the midpoint sum by 2/4 = 0.5.
		sumEdges.mult( 2F / edges.size() ); // twice the average midpoint of the incident edges.

		Point sumPos = new Point( n.getX(), n.getY(), n.getZ() );
		// The point's own weight is valence minus 3: zero for 3 edges, one for 4 edges.
		sumPos.mult( edges.size() - 3 );

		Point newPos = new Point();
		newPos.add( sumFaces );
		newPos.add( sumEdges );
		newPos.add( sumPos );
		// Valence 4 example: (F + 2R + P) / 4, where F is the face average and R is the midpoint
		// average.
		newPos.div( edges.size() );

		Point normal = mesh.getNormal( n );
		// Extrusion is added after the division, so it is not scaled by the valence.
		normal.mult( getNodeExtrude( n ) * extrudeFactorNode );
		newPos.add( normal );

		return new Point( newPos );
	}

	/**
	 * Average of the face points, extruded along the face normal.
	 */
	@Override
	public Point getFacePt( Face face )
	{
		Point center = VecMathPoints.averageCenter( face.getPoints() );
		Point node = new Point( center );

		Point normal = face.getNormal();
		normal.mult( getFaceExtrude( face ) * extrudeFactorFace );
		node.getPoint().add( normal );

		return node;
	}

	/**
	 * Average of face centers and ends of the edge.
	 */
	@Override
	public Point getEdgePt( Edge edge )
	{
		Point vSum = new Point();
		vSum.add( edge.getPoint1().getPoint() );
		vSum.add( edge.getPoint2().getPoint() );
		int nFace = 0;
		Face face = edge.getFace1();
		if ( face != null )
		{
			nFace++;
			vSum.add( VecMathPoints.averageCenter( face.getPoints() ) );
		}
		face = edge.getFace2();
		if ( face != null )
		{
			nFace++;
			vSum.add( VecMathPoints.averageCenter( face.getPoints() ) );
		}
		// An interior edge averages 4 points. A boundary edge averages its two ends and one face
		// center. With no faces this gives the midpoint.
		vSum.div( nFace + 2.0F );

		Point normal = mesh.getNormal( edge );
		normal.mult( getEdgeExtrude( edge ) * extrudeFactorEdge );
		vSum.add( normal );

		return new Point( vSum );
	}
}
