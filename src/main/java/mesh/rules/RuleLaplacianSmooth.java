/*
 * Moves each unlocked point a fraction of the way toward the average of the points it shares face
 * sides with; replace does this in place with factor 0.5.
 */
package mesh.rules;

import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;

/**
 * Laplacian smoothing: moves each unlocked point towards the average of its neighbors by a factor.
 */
public class RuleLaplacianSmooth implements IsRule
{
	@Override
	public Mesh replace( Mesh mesh )
	{
		laplacianSmooth( mesh, .5F );
		return mesh;
	}

	public static void laplacianSmooth( Mesh mesh, float f )
	{
		Point[] average = new Point[ mesh.getPoints().size() ];
		for ( int i = 0; i < average.length; i++ )
		{
			average[ i ] = new Point();
		}

		// Counts per point ID; IDs are used as array indices.
		int[] edges = new int[ mesh.getPoints().size() ];
		// get sum of neighboring nodes to each node.
		for ( Face face : mesh.getFaces() )
		{
			for ( int j = 0; j < face.getPoints().size(); j++ )
			{
				Point n0 = face.getPoint( j );
				Point n1 = face.getPoint( ( j + 1 ) % face.getPoints().size() );
				// Each side adds each end to the other's sum, so a side shared by two faces counts
				// twice.
				average[ n0.getID() ].add( n1.getPoint() );
				average[ n1.getID() ].add( n0.getPoint() );
				edges[ n0.getID() ]++;
				edges[ n1.getID() ]++;
			}
		}

		// Every average is finished before any point moves, so the result does not depend on point
		// order.
		for ( int i = 0; i < average.length; i++ )
		{
			average[ i ].div( edges[ i ] );
			Point n = mesh.getPoints().get( i );
			if ( !mesh.getPointLocked()[ n.getID() ] )
			{
				Point p = average[ i ];
				// With f=0.5, a point at x=0 and average x=2 moves to x=1.
				n.getPoint().add( ( p.x - n.getX() ) * f, ( p.y - n.getY() ) * f,
						( p.z - n.getZ() ) * f );
			}
		}
	}
}
