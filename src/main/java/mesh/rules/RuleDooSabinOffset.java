package mesh.rules;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;

import vecmath.VecMathPoint;
import vecmath.VecMathPoints;

/**
 * Duplicate mesh faces at given depth... generates new faces at points, edges, and faces.
 */
public class RuleDooSabinOffset extends RuleDooSabin
{
	/**
	 * Kept between calls. replace(mesh) uses the last offset given, or 0 at first.
	 */
	public float offset = 0;

	public Mesh replace( Mesh mesh, float _offset )
	{
		offset = _offset;
		return replace( mesh );
	}

	@Override
	public Face getNewFace( Face f )
	{
		// offset the face outline within its plane.

		ArrayList< Point > pts = VecMathPoints.offsetPlanar( f.getPoints(), offset );

		Face newFace = new Face();
		// Each offset point is copied into its own Point for the new face.
		for ( Point p : pts )
		{
			newFace.addPoint( new Point( p ) );
		}
		return newFace;
	}

	@Override
	public Edge getNewEdge( Edge e )
	{
		// move both ends towards each other along the edge by the offset

		Point ab = VecMathPoint.sub( e.getPoint2().getPoint(), e.getPoint1().getPoint() );
		// Example: edge length 10 with offset 2 puts the ends at 2 and 8. An offset above half the
		// length makes the ends pass each other.
		ab.setMag( offset );

		Point v1 = new Point( e.getX1() + ab.x, e.getY1() + ab.y, e.getZ1() + ab.z );
		Point v2 = new Point( e.getX2() - ab.x, e.getY2() - ab.y, e.getZ2() - ab.z );

		return new Edge( v1, v2 );
	}
}
