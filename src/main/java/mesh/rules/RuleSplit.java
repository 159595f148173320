package mesh.rules;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;
import mesh.functions.MeshManager;

import vecmath.VecMathPoints;

/**
 * Default subdivision rules including extrusion; derivatives of this class are basically
 * instructions on how to quad split the mesh
 * 
 * >Always creates quads
 */
public class RuleSplit implements IsRule
{
	/**
	 * These are indexed by the original point, edge and face IDs.
	 */
	Point[] nodeNodes;
	Point[] edgeNodes;
	Point[] faceNodes;
	Mesh mesh;
	Mesh newMesh;

	public float extrudeFactorNode;
	public float extrudeFactorEdge;
	public float extrudeFactorFace = 0;

	/**
	 * Adds an all-unlocked lock array and a generation-0 array when missing. collectNodes reads
	 * both without null checks.
	 */
	public void decorateMesh( Mesh mesh )
	{
		if ( mesh.getPointLocked() == null )
		{
			mesh.setPointLocked( new boolean[ mesh.getPoints().size() ] );
		}
		if ( mesh.getPointGeneration() == null )
		{
			mesh.setPointGeneration( new short[ mesh.getPoints().size() ] );
		}
	}

	/**
	 * Recompose mesh from nodes in 2 steps, first generate new points for the mesh, secondly, stitch
	 * faces to compose the mesh
	 */
	public Mesh replace( Mesh mesh, float extrudeNode, float extrudeEdge, float extrudeFace )
	{
		// Must come before collectNodes, which indexes the lock and generation arrays.
		decorateMesh( mesh );

		extrudeFactorNode = extrudeNode;
		extrudeFactorEdge = extrudeEdge;
		extrudeFactorFace = extrudeFace;
		this.mesh = mesh;
		newMesh = new Mesh();

		collectNodes();
		compose();

		MeshManager.constructEdgesFromFaces( newMesh );
		return newMesh;
	}

	@Override
	public Mesh replace( Mesh mesh )
	{
		// Reuses the extrusion factors stored by the last call, which are 0 at first.
		return replace( mesh, extrudeFactorNode, extrudeFactorEdge, extrudeFactorFace );
	}

	/**
	 * Collect new points from Edge, FacePoint, and ModifiedPosition (NodePoint).
	 */
	public void collectNodes()
	{
		nodeNodes = new Point[ mesh.getPoints().size() ];
		edgeNodes = new Point[ mesh.getEdges().size() ];
		faceNodes = new Point[ mesh.getFaces().size() ];

		// One new point per original point, edge and face. A cube gives 8 + 12 + 6 = 26.
		int nNodes = nodeNodes.length + edgeNodes.length + faceNodes.length;
		if ( mesh.getPointUVS() != null )
		{
			newMesh.setPointUVS( new Point[ nNodes ] );
		}

		if ( mesh.getPointLocked() != null )
		{
			newMesh.setPointLocked( new boolean[ nNodes ] );
		}

		if ( mesh.getPointGeneration() != null )
		{
			newMesh.setPointGeneration( new short[ nNodes ] );
		}

		// Face points come first, then edge points, then node points. Subclasses such as Catmull
		// read faceNodes while computing node points.
		for ( Face face : mesh.getFaces() )
		{
			// Locked if all points are locked.
			boolean faceFix = true;
			short maxGen = 0;
			for ( Point n : face.getPoints() )
			{
				if ( !mesh.getPointLocked()[ n.getID() ] )
				{
					faceFix = false;
				}
				maxGen = ( short )Math.max( maxGen, mesh.getPointGeneration()[ n.getID() ] );
			}
			Point node = null;
			// A fully locked face gets a plain centroid with no extrusion, and it stays locked.
			if ( faceFix )
			{
				node = newMesh.addPoint( new Point( VecMathPoints.averageCenter( face.getPoints() ) ) );
				newMesh.getPointLocked()[ node.getID() ] = true;
			}
			else
			{
				node = newMesh.addPoint( getFacePt( face ) );
				newMesh.getPointLocked()[ node.getID() ] = false;
			}
			faceNodes[ face.getID() ] = node;
			// A face point is one generation above its highest corner.
			newMesh.getPointGeneration()[ node.getID() ] = ( short )( maxGen + 1 );

			if ( mesh.getPointUVS() != null )
			{
				Point uv = new Point();
				for ( Point n : face.getPoints() )
				{
					uv.add( mesh.getPointUVS()[ n.getID() ] );
				}
				uv.div( face.getPoints().size() );
				newMesh.getPointUVS()[ node.getID() ] = uv;
			}
		}

		for ( Edge edge : mesh.getEdges() )
		{
			Point node = null;

			int id1 = edge.getPoint1().getID();
			int id2 = edge.getPoint2().getID();

			short gen1 = mesh.getPointGeneration()[ id1 ];
			short gen2 = mesh.getPointGeneration()[ id2 ];

			boolean locked1 = mesh.getPointLocked()[ id1 ];
			boolean locked2 = mesh.getPointLocked()[ id2 ];

			short maxGen = ( short )Math.max( gen1, gen2 );

			// The edge point stays at the plain midpoint only when both ends are locked.
			if ( locked1 && locked2 )
			{
				node = newMesh.addPoint( new Point( edge.getCenter() ) );
				newMesh.getPointLocked()[ node.getID() ] = true;
			}
			else
			{
				node = newMesh.addPoint( getEdgePt( edge ) );
				newMesh.getPointLocked()[ node.getID() ] = false;
			}
			// Edge points keep the higher end generation without adding one.
			newMesh.getPointGeneration()[ node.getID() ] = maxGen;
			edgeNodes[ edge.getID() ] = node;

			if ( mesh.getPointUVS() != null )
			{
				Point uv = new Point();
				uv.add( mesh.getPointUVS()[ id1 ] );
				uv.add( mesh.getPointUVS()[ id2 ] );
				uv.div( 2.0F );
				newMesh.getPointUVS()[ node.getID() ] = uv;
			}
		}

		for ( Point n : mesh.getPoints() )
		{
			Point node = null;
			if ( mesh.getPointLocked()[ n.getID() ] )
			{
				// Locked points are copied without moving.
				node = newMesh.addPoint( new Point( n ) );
				newMesh.getPointLocked()[ node.getID() ] = true;
			}
			else
			{
				node = newMesh.addPoint( getNodePt( n ) );
				newMesh.getPointLocked()[ node.getID() ] = false;
			}
			newMesh.getPointGeneration()[ node.getID() ] = mesh.getPointGeneration()[ n.getID() ];
			nodeNodes[ n.getID() ] = node;

			if ( mesh.getPointUVS() != null )
			{
				// The original UV object is stored as is, not copied.
				newMesh.getPointUVS()[ node.getID() ] = mesh.getPointUVS()[ n.getID() ];
			}
		}
	}

	/**
	 * Stitches points together to form new faces, this is done by going around each original face
	 * and, for each of its points, building a quad from the point's two edge points and the face
	 * point. newEdgePoint + newNodePoint + newEdgePoint + newFacePoint = newFace
	 */
	public void compose()
	{
		for ( Face face : mesh.getFaces() )
		{
			// One quad per corner, so a triangle yields 3 quads and a quad yields 4.
			for ( int ii = 0; ii < face.getPoints().size(); ii++ )
			{
				Point n1 = face.getPoint( ii );
				Point n2 = face.getPoint( ( ii + 1 ) % face.getPoints().size() );
				Point n3 = face.getPoint( ( ii + 2 ) % face.getPoints().size() );

				// Every consecutive corner pair must have an edge in the mesh.
				Edge e1 = mesh.queryEdge( n1, n2 );
				Edge e2 = mesh.queryEdge( n2, n3 );

				Point[] newNodes = new Point[ 4 ];

				newNodes[ 0 ] = edgeNodes[ e1.getID() ];
				// The quad is ordered edge point, corner point, edge point, face point. This keeps
				// the original face's winding.
				newNodes[ 1 ] = nodeNodes[ n2.getID() ];
				newNodes[ 2 ] = edgeNodes[ e2.getID() ];
				newNodes[ 3 ] = faceNodes[ face.getID() ];

				newMesh.addFace( new Face( newNodes[ 0 ], newNodes[ 1 ], newNodes[ 2 ], newNodes[ 3 ] ) );
			}
		}

		if ( mesh.getFaceTypes() != null )
		{
			newMesh.setFaceTypes( new short[ newMesh.getFaces().size() ] );
			int id = 0;
			// Walks faces and corners in the same order compose added the quads, so each quad
			// inherits its source face's type.
			for ( Face face : mesh.getFaces() )
			{
				short oldType = mesh.getFaceTypes()[ face.getID() ];
				for ( int ii = 0; ii < face.getPoints().size(); ii++ )
				{
					newMesh.getFaceTypes()[ id ] = oldType;
					id++;
				}
			}
		}
	}

	/**
	 * Per-face extrusion weight. Subclasses can override it. The value is multiplied by
	 * extrudeFactorFace.
	 */
	public float getFaceExtrude( Face face )
	{
		return 1;
	}

	/**
	 * Per-edge extrusion weight, multiplied by extrudeFactorEdge.
	 */
	public float getEdgeExtrude( Edge edge )
	{
		return 1;
	}

	/**
	 * Per-point extrusion weight, multiplied by extrudeFactorNode.
	 */
	public float getNodeExtrude( Point node )
	{
		return 1;
	}

	/**
	 * Returns a point that would make a new node, the result depends on the subdiv system
	 * 
	 * @param n
	 */
	public Point getNodePt( Point n )
	{
		// Default: keep the point and only push it along its normal.
		Point node = new Point( n.getX(), n.getY(), n.getZ() );

		Point normal = mesh.getNormal( n );

		normal.mult( getNodeExtrude( n ) * extrudeFactorNode );
		node.getPoint().add( normal );
		return node;
	}

	/**
	 * Returns a point that would make a new node, the result depends on the subdiv system
	 * 
	 * @param face
	 */
	public Point getFacePt( Face face )
	{
		Point center = VecMathPoints.averageCenter( face.getPoints() );
		Point node = new Point( center.x, center.y, center.z );

		Point normal = face.getNormal();
		normal.mult( getFaceExtrude( face ) * extrudeFactorFace );
		node.getPoint().add( normal );

		return node;
	}

	/**
	 * Returns a point that would make a new node, the result depends on the subdiv system
	 * 
	 * @param edge
	 */
	public Point getEdgePt( Edge edge )
	{
		Point newNode = new Point( edge.getCenter() );

		Point normal = mesh.getNormal( edge );

		normal.mult( getEdgeExtrude( edge ) * extrudeFactorEdge );
		newNode.getPoint().add( normal );
		return newNode;
	}
}
