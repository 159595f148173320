/*
 * Builds a Doo-Sabin style mesh from three kinds of faces: a shrunken copy of each source face, a
 * face around each source point that joins the copied corners meeting there, and a face for each
 * source edge that joins the copied corners on its two sides. replace sorts each point's edges by
 * angle, then adds the shrunken faces in source face order. The later passes read
 * newMesh.getFaces().get(f.getID()), which expects the copy of f at the index of f's ID. Boundary
 * edges get a shortened copy, kept in a map, that stands in where a side has no face. The mesh
 * field is set by replace and read by sortEdges and EdgeComparator.
 */
package mesh.rules;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import mesh.data.Mesh;
import mesh.functions.MeshManager;

import vecmath.VecMathPoint;
import vecmath.VecMathPoints;

/**
 * Doo-Sabin subdivision: generates new faces at points, edges, and faces.
 */
public class RuleDooSabin implements IsRule
{
	public static final short VertexFACE = 1;
	public static final short EDGEFACE = 2;
	public static final short FACEFACE = 0;

	/**
	 * Orders edges around c by their angle about the vertex normal at c, measured from the
	 * direction of c's first edge, largest first.
	 */
	class EdgeComparator implements Comparator< Edge >
	{
		/**
		 * The point whose edges are ordered, its unit normal, and the flattened direction of its
		 * first edge, which is the zero angle.
		 */
		Point c;
		Point n;
		Point ref;

		EdgeComparator( Point c )
		{
			this.c = c;
			this.n = mesh.getNormal( c ).normalize();
			ArrayList< Edge > edges = mesh.queryEdges( c );
			// Left null when the point has no edges; sorting an empty list makes no comparisons.
			this.ref = edges.isEmpty() ? null : direction( edges.get( 0 ) );
		}

		// from c to the edge's other end, flattened onto the plane across n
		Point direction( Edge e )
		{
			Point d = VecMathPoint.sub( e.getOtherPoint( c ).getPoint(), c.getPoint() );
			// Removes the part of d along n, e.g. d=(1,0,1) with n=(0,0,1) gives (1,0,0).
			return d.sub( n.copy().mult( d.dot( n ) ) );
		}

		double angle( Edge e )
		{
			Point d = direction( e );
			// Signed angle from ref to d about n, in (-π, π]; with ref=(1,0,0), d=(0,1,0) and
			// n=(0,0,1) it is atan2(1, 0) = π/2.
			return Math.atan2( VecMathPoint.dot( n, ref.cross( d ) ), VecMathPoint.dot( ref, d ) );
		}

		@Override
		public int compare( Edge o1, Edge o2 )
		{
			// Arguments are swapped, so larger angles sort first.
			return Double.compare( angle( o2 ), angle( o1 ) );
		}
	}

	Mesh mesh;

	@Override
	public Mesh replace( Mesh mesh )
	{
		this.mesh = mesh;
		Mesh newMesh = new Mesh();

		for ( Point n : mesh.getPoints() )
		{
			// Runs before any face is built, so the point-face pass below reads each point's edges
			// in angle order.
			sortEdges( n );
		}

		for ( Face f : mesh.getFaces() )
		{
			Face newFace = getNewFace( f );
			newMesh.addFace( newFace );
		}

		HashMap< Edge, Edge > newEdges = new HashMap< Edge, Edge >();

		for ( Edge e : mesh.getEdges() )
		{
			// Only edges missing a face on one side get a shortened copy.
			if ( e.getFace1() == null || e.getFace2() == null )
			{
				Edge newEdge = getNewEdge( e );
				newEdges.put( e, newEdge );
			}
		}

			for ( Point n : mesh.getPoints() )
			{
				Face nodeFace = new Face();
				newMesh.addFace( nodeFace );
				ArrayList< Face > VertexFaces = new ArrayList< Face >();
				for ( Edge e : mesh.queryEdges( n ) )
				{
					Face f = e.getFace1();
					// Picks the face on one side of e, chosen by which end of e is n.
					if ( n == e.getPoint1() )
						f = e.getFace2();

					if ( f != null )
					{
						VertexFaces.add( f );

						int index = f.getPoints().indexOf( n );
						Face nFace = newMesh.getFaces().get( f.getID() );
						// The shrunken copy keeps the source corner order, so n's index in f is
						// also its corner's index in the copy.
						nodeFace.addPoint( nFace.getPoint( index ) );
					}

					if ( f == null )
					{
						Edge ef = newEdges.get( e );
						nodeFace.addPoint( n.clone() );
						if ( n == e.getPoint1() )
							nodeFace.addPoint( ef.getPoint1() );
						else
							nodeFace.addPoint( ef.getPoint2() );
					}

					if ( e.getOtherFace( f ) == null )
					{
						Edge ef = newEdges.get( e );
						if ( n == e.getPoint1() )
							nodeFace.addPoint( ef.getPoint1() );
						else
							nodeFace.addPoint( ef.getPoint2() );
					}

				}

				// Faces with fewer than three points are dropped from the new mesh.
				if ( nodeFace.getPoints().size() < 3 )
					newMesh.getFaces().remove( nodeFace );
			}

		for ( Edge e : mesh.getEdges() )
		{
			Face edgeFace = new Face();
			newMesh.addFace( edgeFace );

			Face f1 = e.getFace( e.getPoint1() );
			Face f2 = e.getFace( e.getPoint2() );

			if ( f1 != null )
			{
				int index1 = f1.getPoints().indexOf( e.getPoint1() );
				int index2 = f1.getPoints().indexOf( e.getPoint2() );

				Face nFace1 = newMesh.getFaces().get( f1.getID() );

				// Corners of f1's shrunken copy at the positions of e's two ends.
				edgeFace.addPoint( nFace1.getPoint( index1 ) );
				edgeFace.addPoint( nFace1.getPoint( index2 ) );
			}
			else
			{
				// With no face on this side, the ends of the shortened edge close the edge face.
				Edge ef = newEdges.get( e );
				edgeFace.addPoint( ef.getPoint2() );
				edgeFace.addPoint( ef.getPoint1() );
			}
			if ( f2 != null )
			{
				int index3 = f2.getPoints().indexOf( e.getPoint2() );
				int index4 = f2.getPoints().indexOf( e.getPoint1() );

				Face nFace2 = newMesh.getFaces().get( f2.getID() );

				edgeFace.addPoint( nFace2.getPoint( index3 ) );
				edgeFace.addPoint( nFace2.getPoint( index4 ) );

			}
			else
			{
				Edge ef = newEdges.get( e );
				edgeFace.addPoint( ef.getPoint2() );
				edgeFace.addPoint( ef.getPoint1() );
			}
			if ( edgeFace.getPoints().size() < 3 )
				newMesh.getFaces().remove( edgeFace );

			Collections.reverse( edgeFace.getPoints() );

		}

		// Points and edges of the new mesh are built only here, from the faces.
		MeshManager.collectPointsFromFaces( newMesh );
		MeshManager.constructEdgesFromFaces( newMesh );
		return newMesh;
	}

	/**
	 * Shrink each point of the face by setting it to the average of the face center, the point
	 * itself and the midpoints of its two adjacent edges.
	 * 
	 * @param f
	 */
	public Face getNewFace( Face f )
	{
		// Each corner becomes (centroid + corner + midpoint to previous + midpoint to next) / 4.
		// For the square (0,0),(2,0),(2,2),(0,2) the centroid is (1,1), and corner (0,0) with
		// midpoints (0,1) and (1,0) becomes (0.5,0.5).
		Point c = VecMathPoints.averageCenter( f.getPoints() );
		Face newFace = new Face();
		for ( int i = 0; i < f.getPoints().size(); i++ )
		{
			Point newVertex = new Point();
			// The corner lookup wraps past both ends of the face.
			int n = f.getPoints().size();
			// Adding n before the modulo keeps the index non-negative: i=0 gives n-1.
			Point n0 = f.getPoint( ( i - 1 + n ) % n ).getPoint();
			Point n1 = f.getPoint( i ).getPoint();
			Point n2 = f.getPoint( ( i + 1 ) % n ).getPoint();

			// FACE POINT
			newVertex.x = ( c.x + n1.x + ( n0.x + n1.x ) / 2F + ( n1.x + n2.x ) / 2F ) / 4F;
			newVertex.y = ( c.y + n1.y + ( n0.y + n1.y ) / 2F + ( n1.y + n2.y ) / 2F ) / 4F;
			newVertex.z = ( c.z + n1.z + ( n0.z + n1.z ) / 2F + ( n1.z + n2.z ) / 2F ) / 4F;

			Point v = new Point( newVertex );

			newFace.addPoint( v );
		}

		return newFace;
	}

	/**
	 * Scale down a vector representing the edge using the center as the origin.
	 */

	public Edge getNewEdge( Edge e )
	{
		// Each end moves halfway to the midpoint, halving the length about the same center:
		// (0,0,0)-(4,0,0) becomes (1,0,0)-(3,0,0).
		Point c = e.getCenter();

		Point n1 = new Point();
		n1.setX( ( c.x + e.getX1() ) / 2 );
		n1.setY( ( c.y + e.getY1() ) / 2 );
		n1.setZ( ( c.z + e.getZ1() ) / 2 );

		Point n2 = new Point();
		n2.setX( ( c.x + e.getX2() ) / 2 );
		n2.setY( ( c.y + e.getY2() ) / 2 );
		n2.setZ( ( c.z + e.getZ2() ) / 2 );

		return new Edge( n1, n2 );
	}

	public void sortEdges( Point n )
	// order edges around the point
	{

		EdgeComparator comp = new EdgeComparator( n );
		ArrayList< Edge > edges = mesh.queryEdges( n );
		Collections.sort( edges, comp );
		// Reversing the descending sort leaves the edges in ascending angle from -π to π about the
		// normal.
		Collections.reverse( edges );
	}
}
