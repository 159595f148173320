/*
 * Builds the dual mesh: a centroid point per source face and a face per source point through the
 * centroids of its surrounding faces. A boundary point's face starts with a boundary edge
 * midpoint, a copy of the point and another midpoint. The walk around a point moves to the face
 * across the edge that follows the point in the current face's winding.
 */
package mesh.rules;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.Collections;
import java.util.HashMap;

import mesh.data.Mesh;
import mesh.functions.MeshManager;

import vecmath.VecMathPoints;

/**
 * Create a dual of the mesh
 */
public class RuleMeshDual implements IsRule
{
	@Override
	public Mesh replace( Mesh mesh )
	{
		return getDual( mesh );
	}

	public static Mesh getDual( Mesh mesh )
	{
		Mesh newMesh = new Mesh();
		for ( Face f : mesh.getFaces() )
		{
			// Added in face order, so newMesh.getPoints().get(f.getID()) is f's centroid.
			newMesh.addPoint( new Point( VecMathPoints.averageCenter( f.getPoints() ) ) );
		}
		HashMap< Edge, Point > edgePoints = new HashMap< Edge, Point >();

		for ( Edge e : mesh.getEdges() )
		{
			if ( e.getFace1() == null || e.getFace2() == null )
			{
				Point n = new Point( e.getCenter() );
				edgePoints.put( e, n );
			}
		}

		for ( Point n : mesh.getPoints() )
		{
			Face newFace = new Face();
			Edge firstEdge = null;
			Edge secondEdge = null;

			for ( Edge e : mesh.queryEdges( n ) )
			{
				Face f = null;
				if ( e.getFace1() == null && e.getFace2() != null )
				{
					f = e.getFace2();
				}
				else if ( e.getFace2() == null && e.getFace1() != null )
				{
					f = e.getFace1();
				}

				// secondEdge is a boundary edge whose only face does not go from n straight to its
				// other end.
				if ( f != null && f.getPoint( ( f.getPoints().indexOf( n ) + 1 ) % f.getPoints().size() ) != e
						.getOtherPoint( n ) )
				{
					secondEdge = e;
				}
			}

			for ( Edge e : mesh.queryEdges( n ) )
			{
				Face f = null;
				if ( e.getFace1() == null && e.getFace2() != null )
				{
					f = e.getFace2();
				}
				else if ( e.getFace2() == null && e.getFace1() != null )
				{
					f = e.getFace1();
				}
				// firstEdge is a boundary edge whose only face goes from n straight to its other
				// end.
				if ( f != null && f.getPoint( ( f.getPoints().indexOf( n ) + 1 ) % f.getPoints().size() ) == e
						.getOtherPoint( n ) )
				{
					firstEdge = e;
				}
			}

			if ( secondEdge != null && firstEdge != null )
			{
				newFace.addPoint( edgePoints.get( firstEdge ) );
				newFace.addPoint( new Point( n ) );
				newFace.addPoint( edgePoints.get( secondEdge ) );

				Edge e = secondEdge;
				Face f = e.getFace1();
				if ( f == null )
					f = e.getFace2();

				do
				{
					// The walk starts at secondEdge's face and stops on reaching firstEdge.
					newFace.addPoint( newMesh.getPoints().get( f.getID() ) );

					Point nextPoint = f.getPoint(
							( f.getPoints().indexOf( n ) + 1 ) % f.getPoints().size() );
					e = mesh.queryEdge( n, nextPoint );

					f = e.getOtherFace( f );

				}
				while ( e != firstEdge );

			}
			else
			{
				// Interior points walk from their first face until it comes round again.
				Face firstFace = mesh.queryFaces( n ).get( 0 );
				Face f = firstFace;

				do
				{
					newFace.addPoint( newMesh.getPoints().get( f.getID() ) );

					Point nextPoint = f.getPoint( ( f.getPoints().indexOf( n ) + 1 )
							% f.getPoints().size() );
					Edge e = mesh.queryEdge( n, nextPoint );

					f = e.getOtherFace( f );
				}
				while ( f != firstFace );
			}
			// Both walks go clockwise seen from outside, so the points are reversed to keep the
			// source's winding.
			Collections.reverse( newFace.getPoints() );
			newMesh.addFace( newFace );
		}

		// Boundary faces hold edge midpoints and point copies that are not in the point list yet.
		MeshManager.collectPointsFromFaces( newMesh );
		MeshManager.constructEdgesFromFaces( newMesh );
		return newMesh;
	}
}
