package core.primitives;

import core.interfaces.HasDistance;

import java.awt.geom.Line2D;
import java.util.ArrayList;

import processing.core.PMatrix3D;

import vecmath.VecMathLine;
import vecmath.VecMathPoint;
import vecmath.VecMathTriangle;

public class Triangle extends Face implements HasDistance {

	public Box bounds;

    Point u, v;
    Point n;
    float d0;
    
    double SMALL_NUM = 0.00000001; // anything that avoids division overflow
    // return codes of the intersection tests:
    //             0 = disjoint (no intersect)
    //             1 = intersect in a unique point
    //             2 = are in the same plane
	static final int DISJOINT = 0;
	public static final int INTERSECT = 1;
	static final int SAME_PLANE = 2;
	
	Edge l1, l2, l3;
    PMatrix3D m;
    
    public float ux, uy, uz, vx, vy, vz, nx, ny, nz, x1, y1, z1, x2, y2, z2,
	    x3, y3, z3;

	float uu, uv, vv, d, sd;
	
	float[] trans = new float[3];
	
	public Triangle(Point p1, Point p2, Point p3) {
		super();
		
		addPoint(p1);
		addPoint(p2);
		addPoint(p3);

		init();
	}

	public Triangle(float x1, float y1, float z1, float x2, float y2, float z2,
			float x3, float y3, float z3) {
		super();
		addPoint(new Point(x1, y1, z1));
		addPoint(new Point(x2, y2, z2));
		addPoint(new Point(x3, y3, z3));
		
		init();
	}

	public Point normal() {
		return n;
	}
	
    public void init() {
    	Point p1 = getPoint(0);
    	Point p2 = getPoint(1);
    	Point p3 = getPoint(2);
    	
    	x1 = p1.getX();
    	y1 = p1.getY();
    	z1 = p1.getZ();
    	x2 = p2.getX();
    	y2 = p2.getY();
    	z2 = p2.getZ();
    	x3 = p3.getX();
    	y3 = p3.getY();
    	z3 = p3.getZ();
    	
    	u = VecMathPoint.sub(getPoint(1), getPoint(0));
        v = VecMathPoint.sub(getPoint(2), getPoint(0));
        n = u.cross(v);             // cross product
        n.normalize();
        d0 = -n.dot(getPoint(0));
        
        bounds = super.getBounds();
    	
        ux = x2 - x1;
		uy = y2 - y1;
		uz = z2 - z1;
        vx = x3 - x1;
		vy = y3 - y1;
		vz = z3 - z1;
        // This is the unnormalized u x v. Its length is twice the triangle's area, and it is 0 for
        // a degenerate triangle, in which case the division below gives NaN.
        nx = uy * vz - uz * vy;
        ny = uz * vx - ux * vz;
        nz = ux * vy - uy * vx;

		// u.u and u.v
		uu = VecMathTriangle.dot(ux, uy, uz, ux, uy, uz);
		uv = VecMathTriangle.dot(ux, uy, uz, vx, vy, vz);
		vv = VecMathTriangle.dot(vx, vy, vz, vx, vy, vz);

		// denominator of the parametric coordinates
		d = uv * uv - uu * vv;
		
		{
			// normalize the normal
			float mag = getLength(nx, ny, nz);

			nx /= mag;
			ny /= mag;
			nz /= mag;
		}

		// a NaN normal means a degenerate triangle; it is left as is

		// squared length of the normal
		sd = VecMathTriangle.dot(nx, ny, nz, nx, ny, nz);

		// TODO handling of degenerate triangles.
		d0 = -VecMathTriangle.dot(nx, ny, nz, getPoint(0).getX(), getPoint(
				0).getY(), getPoint(0).getZ());

		// rotation that takes the normal onto the z axis
		m = new PMatrix3D();

		float px = 0;
		float py = 0;
		float pz = 1;
		// Acos of the unit normal's z component gives the angle between the normal and +z. The
		// axis below is n x (0,0,1).
		float angle = (float) Math.acos(VecMathTriangle.dot(nx, ny, nz, px, py, pz));
		float ux = (ny * pz - nz * py);
		float uy = (nz * px - nx * pz);
		float uz = (nx * py - ny * px);
		float absAngle = Math.abs(angle);
		// Near 0 or pi the axis n x z is almost zero and normalizing it would blow up, so m keeps
		// the identity a new PMatrix3D starts with. The plane is then already parallel to xy, so
		// the 2D edge tests still hold.
		if (absAngle > 0.0001f && absAngle < 3.1414926535923193) {
			float magU = getLength(ux, uy, uz);
			ux /= magU;
			uy /= magU;
			uz /= magU;

			float c = (float) Math.cos(angle);
			float s = (float) Math.sin(angle);

			// rotation about the axis [ux,uy,uz]
			float t = 1.0f - c;

			m.m00 = c + ux * ux * t;
			m.m01 = ux * uy * t - uz * s;
			m.m02 = ux * uz * t + uy * s;

			m.m10 = uy * ux * t + uz * s;
			m.m11 = c + uy * uy * t;
			m.m12 = uy * uz * t - ux * s;

			m.m20 = uz * ux * t - uy * s;
			m.m21 = uz * uy * t + ux * s;
			m.m22 = c + uz * uz * t;

		}

		float[] f1 = { x1, y1, z1 };
		float[] f2 = { x2, y2, z2 };
		float[] f3 = { x3, y3, z3 };

		// After this rotation the plane is perpendicular to z, so all three vertices share one z
		// up to rounding. The x,y of the edges then describe the triangle in 2D, and a z
		// difference is a distance to the plane.
		float[] f1T = m.mult(f1, null);
		float[] f2T = m.mult(f2, null);
		float[] f3T = m.mult(f3, null);

		// l1..l3 hold the edges in the rotated frame, wound 1->2->3. The distance queries compare
		// rotated points against them.
		l1 = new Edge(f1T[0], f1T[1], f1T[2], f2T[0], f2T[1], f2T[2]);
		l2 = new Edge(f2T[0], f2T[1], f2T[2], f3T[0], f3T[1], f3T[2]);
		l3 = new Edge(f3T[0], f3T[1], f3T[2], f1T[0], f1T[1], f1T[2]);
		
		// The box is rebuilt from the three vertices, replacing the value taken from
		// super.getBounds() above.
		bounds = new Box();
		bounds.addPoint(x1, y1, z1);
		bounds.addPoint(x2, y2, z2);
		bounds.addPoint(x3, y3, z3);
    	
    }
    
    @Override
    public Box getBounds()
    {
    		return bounds;
    }

    public Point intersectLineTriangle(Point P0, Point P1, boolean startLine, boolean endLine)
    {
    	Point I = linePlaneIntersection(P0, P1, startLine, endLine);
    	
        if(I == null)
        	return null;

        // is I inside T?
        double    uu, uv, vv, wu, wv;
        uu = VecMathPoint.dot(u, u);
        uv = VecMathPoint.dot(u, v);
        vv = VecMathPoint.dot(v, v);
        Point w = VecMathPoint.sub(I, getPoint(0));
        wu = VecMathPoint.dot(w,u);
        wv = VecMathPoint.dot(w,v);

        // get and test parametric coords
        double s, t;
        
        // The inside test divides by the float denominator d computed in init. When the edge
        // vectors are nearly parallel (|d| below SMALL_NUM), no hit is ever reported.
        if(Math.abs(d) < SMALL_NUM)
        	return null;
        
        s = (uv * wv - vv * wu) / d;
        if (s < 0.0 || s > 1.0)        // I is outside T
            return null;
        t = (uv * wu - uu * wv) / d;
        if (t < 0.0 || (s + t) > 1.0)  // I is outside T
            return null;
		
        return I;
    }
     
	/**
	 * @param P0 Starting point of Ray
	 * @param P1 Ending point of Ray
	 * @return the intersection point, or null if there is none
	 */
	public Point intersect_RayTriangle(Point P0, Point P1) {
		return intersectLineTriangle(P0, P1, true, false);
	}
    
	/**
	 * @param P0 Start point of Segment
	 * @param P1 End point of Segment
	 * @return the intersection point, or null if there is none
	 */
	public Point intersectSegTriangle(Point P0, Point P1) {
		return intersectLineTriangle(P0, P1, true, true);
	}


	
	
	
	public Point linePlaneIntersection(Point P0, Point P1, boolean startLine, boolean endLine) {
		Point    dir = VecMathPoint.sub(P1, P0);  // ray direction vector

        Point w0 = VecMathPoint.sub(P0, getPoint(0));
        double a = -1.0f * VecMathPoint.dot(n, w0);
        double b = VecMathPoint.dot(n, dir);

        // A direction parallel to the plane gives null whether or not the line lies in the plane.
        if (Math.abs(b) < SMALL_NUM) {     // ray is parallel to triangle plane
            if (a == 0)                // ray lies in triangle plane
                return null;
            else return null;             // ray disjoint from plane
        }

        // get intersect point of ray with triangle plane
        double r = a / b;
        
        // r is measured in units of dir: r=0 is P0 and r=1 is P1. startLine rejects points behind
        // P0 and endLine rejects points beyond P1. With both false the whole infinite line is
        // tested.
        if(startLine)
        {
	        if (r < 0.0)                   // ray goes away from triangle
	            return null;                  // => no intersect
        }
		// for a segment, also test if (r > 1.0) => no intersect
        if(endLine)
        {
        	if (r > 1.0)
                return null;
        }
        
        // intersect point of triangle and line
        return VecMathPoint.add(P0, VecMathPoint.mult(dir, (float)r));
	}
	
	/**
	 * @param P0 Start point of Ray
	 * @param P1 End point of Ray
	 * @return the intersection point with the plane, or null if there is none
	 */
	public Point rayPlaneIntersection(Point P0, Point P1) {
		return linePlaneIntersection(P0, P1, true, false);
	}
    
	/**
	 * @param P0 Start point of Segment
	 * @param P1 End point of Segment
	 * @return the intersection point with the plane, or null if there is none
	 */
	public Point segPlaneIntersection(Point P0, Point P1) {
		return linePlaneIntersection(P0, P1, true, true);
	}
	
	
	public float distanceToPlane( float x, float y, float z )		
	{
	   return n.dot(x, y, z) + d0;   
	}
	
	public float getDistanceSqrDeprecated(float x, float y, float z)
	{
		Matrix3D m = new Matrix3D();
		Point planeAxis = new Point(0,0,1);
		
		Point v1 = getPoint(0), v2 = getPoint(1), v3 = getPoint(2);
		Point v12 = VecMathPoint.sub(v2, v1);
		Point v13 = VecMathPoint.sub(v3,  v1);
		
		Point n = v12.cross(v13);
		n.normalize();
		
		float angle = (float) Math.acos(n.dot(planeAxis));
		
		Point u = n.cross(planeAxis);
		u.normalize();
		
		float c = (float)Math.cos(angle); 
		float s = (float)Math.sin(angle);
		float t = 1.0F - c; 

		m.m00 = c + u.x*u.x*t;
		m.m01 = u.x*u.y*t - u.z*s;
		m.m02 = u.x*u.z*t + u.y*s;

		m.m10 = u.y*u.x*t + u.z*s;
		m.m11 = c + u.y*u.y*t;
		m.m12 = u.y*u.z*t - u.x*s;

		m.m20 = u.z*u.x*t - u.y*s;
		m.m21 = u.z*u.y*t + u.x*s;
		m.m22 = c + u.z*u.z*t;
		
		float[] f1 = { v1.x, v1.y, v1.z };
		float[] f2 = { v2.x, v2.y, v2.z };
		float[] f3 = { v3.x, v3.y, v3.z };

		float[] f1T = m.mult(f1, null);
		float[] f2T = m.mult(f2, null);
		float[] f3T = m.mult(f3, null);

		Edge l1 = new Edge(f1T[0], f1T[1], f1T[2], f2T[0], f2T[1], f2T[2]);
		Edge l2 = new Edge(f2T[0], f2T[1], f2T[2], f3T[0], f3T[1], f3T[2]);
		Edge l3 = new Edge(f3T[0], f3T[1], f3T[2], f1T[0], f1T[1], f1T[2]);
		
		
	
		float minD = Float.MAX_VALUE;

		float cX, cY, cZ;

		float[] pt = { x, y, z };
		float[] trans = new float[3];
		trans = m.mult(pt, null);
		cX = trans[0];
		cY = trans[1];
		cZ = trans[2];


		int r1 = Line2D.relativeCCW(l1.getX1(), l1.getY1(),
				l1.getX2(), l1.getY2(), cX, cY);
		int r2 = Line2D.relativeCCW(l2.getX1(), l2.getY1(),
				l2.getX2(), l2.getY2(), cX, cY);
		int r3 = Line2D.relativeCCW(l3.getX1(), l3.getY1(),
				l3.getX2(), l3.getY2(), cX, cY);

		if (r1 == r2 && r1 == r3) {
			
			float cDistance = (cZ - l1.getZ1())
					* (cZ - l1.getZ1());
			if (cDistance < minD) {
				minD = cDistance;
			}

		} else 
		{
		
			float d1 = l1.getDistanceToSegmentSqr(cX,cY,cZ);
			float d2 = l2.getDistanceToSegmentSqr(cX,cY,cZ);
			float d3 = l3.getDistanceToSegmentSqr(cX,cY,cZ);
			
			
			if(d1 < minD)
				minD = d1;
			if(d2 < minD)
				minD = d2;
			if(d3 < minD)
				minD = d3;
		}

		return minD;
	}
	
	public Point intersect_VerLineTriangle(float x, float y)
	{
		Point r0 = new Point(x, y, 0);
		
		Point p0 = getPoint(0);
		Point p1 = getPoint(1);
		Point p2 = getPoint(2);

		// The three edges run p0->p1, p2->p0 and p1->p2, one consistent cycle, so an inside point
		// gets the same sign from all three whatever the winding. A point exactly on one edge gets
		// 0 for that edge and is rejected.
		int i1 = Line2D.relativeCCW(p0.x, p0.y,
				p1.x, p1.y, r0.x, r0.y);
		int i2 = Line2D.relativeCCW(p2.x, p2.y,
				p0.x, p0.y, r0.x, r0.y);
		int i3= Line2D.relativeCCW(p1.x, p1.y,
				p2.x, p2.y, r0.x, r0.y);
		
		
		if (i1 == i2 && i2 == i3) {

			Plane plane = new Plane(p2, p1, p0);
			
			return plane.linePlaneIntersection(x, y, 0, 0, 0, 1);
		}
		
		return null;
	}
	
	
    /**
     * The result is 0..3, one count for each edge of this triangle that passes through tri as a
     * segment.
     */
    public int isEdgesIntersectWithTriangle(Triangle tri)
    {
		int nIntersections = 0;
		for (int i = 0; i < 3; i++) {
			Point v1 = getPoint(i);
			Point v2 = getPoint((i+1)%3);

			Point I = tri.intersectSegTriangle(v1, v2);
			
		    if (I != null) {
			 nIntersections++; 
		    }
		}
		
		return nIntersections;
    	
    }
    
    public float getAngle(Point n1, Point n2)
    {
    	
    	// atan2 of |cross| and dot gives an angle in [0, pi] without normalizing the inputs. It
    	// also stays accurate near 0 and pi, where acos loses precision.
    	return (float) Math.atan2(n1.cross(n2).mag(), VecMathPoint.dot(n1, n2));
    }
 
    /**
     * Only the angle at vertex 0 is measured. A value within dAngle of 0 or pi counts as
     * collinear.
     */
    public boolean isLine(float dAngle)
    {
    	Point v1 = VecMathPoint.sub(getPoint(1), getPoint(0));
    	Point v2 = VecMathPoint.sub(getPoint(2), getPoint(0));
    	
    	float angle = getAngle(v1, v2);
    	
    	if(angle < dAngle || angle > Math.PI - dAngle)
    		return true;
    	return false;
    	
    }

    
   /**
    * An edge counts only when both ends are farther than 0.001 from the plane and on opposite
    * sides. For example, one vertex on the plane plus a crossing of the opposite edge gives 1,
    * which returns true.
    */
   public boolean isIntersectWithPlane(Plane plane)
    {
    	float small = 0.001f;
    	float smallAngle = 0.0001f;
    	
    	Point n1 = n;
    	Point n2 = plane.normal;
    	
    	float angle = getAngle(n1, n2);
    	
   
    	//a plane parallel to the triangle counts as no intersection
    	if(angle < smallAngle || angle > Math.PI -  smallAngle)
    		return false;
        
        int edgeIntersect = 0;
    	
    	float[] dist = new float[3];
    	
    	for(int i=0; i<3; i++)
    	{
    		dist[i] = plane.getDistance(getPoint(i));
    	}
        
        
        for(int i=0; i<3; i++)
    	{
        	int i2 = (i+1)%3;
        	
        	if(Math.abs(dist[i]) < small || Math.abs(dist[i2]) < small)
        		continue;
        	
        	if(dist[i] > 0 != dist[i2] > 0)
        		edgeIntersect++;
    	}
    	
        
        if(edgeIntersect > 0 && edgeIntersect < 3)
        	return true;
        return false;
        
    	
    }
    
   /**
    * A vertex within 0.01 of the plane is recorded once, in its own iteration. A crossed edge is
    * stored by its start index, in ascending order, so e1 < e2 below. Any other combination yields
    * an empty list.
    */
   public ArrayList<Triangle> splitWithPlane(Plane plane)
   {
   	float small = 0.01f;
   	   
   	ArrayList<Triangle> newFaces = new ArrayList<Triangle>();
   	
   	ArrayList<Integer> indexVertex = new ArrayList<Integer>();
   	ArrayList<Integer> indexEdge = new ArrayList<Integer>();
   	ArrayList<Point> intersections = new ArrayList<Point>();
   	
   	float[] dist = new float[3];
   	
   	for(int i=0; i<3; i++)
   	{
   		dist[i] = plane.getDistance(getPoint(i));
   	}
       
       
   	for(int i=0; i<3; i++)
   	{
   		int i2 = (i+1)%3;
   		
   		if(Math.abs(dist[i]) < small)
   		{
   			indexVertex.add(i);
   		}
   		else if(Math.abs(dist[i2]) < small)
   		{
   			//skip, vertex i2 lies on the plane and is added in its own iteration
   		}
   		
   		else if(dist[i] > 0 != dist[i2] > 0)
   		{
   			Point v = plane.segmentPlaneIntersection(getPoint(i), getPoint(i2));
   			
   			indexEdge.add(i);
   			intersections.add(v);
   		}
   	}
     
    // With vertex i on the plane, the only edge that can cross is i2->i3. Its intersection splits
    // the triangle into (i, i2, I) and (I, i3, i).
    if(indexVertex.size() == 1 && indexEdge.size() == 1)
    {
    	int i = indexVertex.get(0);
    	int i2 = (i+1)%3;
    	int i3 = (i+2)%3;
    	
    	newFaces.add(new Triangle(getPoint(i), getPoint(i2), intersections.get(0)));
        newFaces.add(new Triangle(intersections.get(0), getPoint(i3), getPoint(i)));
    }
    else if(indexEdge.size() == 2)
    {
    	int e1 = indexEdge.get(0);
    	int e2 = indexEdge.get(1);
    	
    	Point v1 = intersections.get(0);
    	Point v2 = intersections.get(1);
    	
    	// Here vertex 1 is alone on its side. (v1, p1, v2) is the tip, and the quad p0, v1, v2, p2
    	// is split into two triangles. The other two branches follow the same pattern around
    	// vertex 2 and vertex 0.
    	if(e1 == 0 && e2 == 1)
    	{
    		newFaces.add(new Triangle(v1, getPoint(1),  v2));
    		newFaces.add(new Triangle(v2, getPoint(2), getPoint(0)));
    		newFaces.add(new Triangle(getPoint(0), v1, v2));
    	}
    	else if (e1 == 1 && e2 == 2)
    	{
    		newFaces.add(new Triangle(v1, getPoint(2),  v2));
    		newFaces.add(new Triangle(v2, getPoint(0), getPoint(1)));
    		newFaces.add(new Triangle(getPoint(1), v1, v2));
    	}
    	else if (e1 == 0 && e2 == 2)
    	{
    		newFaces.add(new Triangle(v2, getPoint(0), v1));
    		newFaces.add(new Triangle(v1, getPoint(1), getPoint(2)));
    		newFaces.add(new Triangle(getPoint(2), v2, v1));
    	}
    }
   
    return newFaces;     
   }
   
    /**
     * The (i+1)%3 step means exactly three points are expected.
     */
    public boolean edgeLengthZero(float small)
    {
    	for(int i =0 ; i<getPoints().size(); i++)
    	{
    		Point v1 = getPoints().get(i);
    		Point v2 = getPoints().get((i+1)%3);
    		
    		if(v1.dist(v2) < small)
    			return true;
    	}
    	
    	return false;
    }
   
    
   	public float getLength(float vx, float vy, float vz) {
		return (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
	}
   	
    /**
     * This returns the plane distance, not squared, only when the point projects inside the
     * triangle. Otherwise it returns Float.MAX_VALUE.
     */
    public float getDistanceExtrude(float x, float y, float z)
   	{
   		float minD = Float.MAX_VALUE;

   		float cX, cY, cZ;

   		float[] pt = { x, y, z };
   		float[] trans = new float[3];
   		trans = m.mult(pt, null);
   		cX = trans[0];
   		cY = trans[1];
   		cZ = trans[2];


   		int r1 = Line2D.relativeCCW(l1.getX1(), l1.getY1(),
   				l1.getX2(), l1.getY2(), cX, cY);
   		int r2 = Line2D.relativeCCW(l2.getX1(), l2.getY1(),
   				l2.getX2(), l2.getY2(), cX, cY);
   		int r3 = Line2D.relativeCCW(l3.getX1(), l3.getY1(),
   				l3.getX2(), l3.getY2(), cX, cY);

   		if (r1 == r2 && r1 == r3) {
   			
   			float cDistance = (cZ - l1.getZ2())
   					* (cZ - l1.getZ2());
   			
   			return (float) Math.sqrt(cDistance);

   		}

   		return minD;
   	}
   	
    @Override
    public float getDistanceSqr(float x, float y, float z)
 	{
 		float minD = Float.MAX_VALUE;

 		float cX, cY, cZ;

 		float[] pt = { x, y, z };
 		// The result is written into the shared trans field instead of a new array, so its
 		// contents only last until the next call on this triangle.
 		m.mult(pt, trans);
 		cX = trans[0];
 		cY = trans[1];
 		cZ = trans[2];


 		int r1 = Line2D.relativeCCW(l1.getX1(), l1.getY1(),
 				l1.getX2(), l1.getY2(), cX, cY);
 		int r2 = Line2D.relativeCCW(l2.getX1(), l2.getY1(),
 				l2.getX2(), l2.getY2(), cX, cY);
 		int r3 = Line2D.relativeCCW(l3.getX1(), l3.getY1(),
 				l3.getX2(), l3.getY2(), cX, cY);

 		// Equal signs mean the rotated point projects inside the triangle. There the nearest point
 		// is straight along z, so the plane distance is a candidate.
 		if (r1 == r2 && r1 == r3) {
 			
 			float cDistance = (cZ - l1.getZ2())
 					* (cZ - l1.getZ2());
 			minD = Math.min(cDistance, minD);

 		}
 		
 		// The edge distances are always taken, and the smaller value wins. Outside the triangle
 		// the nearest point lies on an edge. The result stays squared, and getDistance takes the
 		// root.
 		float d1 = VecMathLine.distToSegSqr(l1.getX1(), l1.getY1(), l1.getZ1(), l1.getX2(), l1.getY2(), l1.getZ2(), cX, cY, cZ);
 		float d2 = VecMathLine.distToSegSqr(l2.getX1(), l2.getY1(), l2.getZ1(), l2.getX2(), l2.getY2(), l2.getZ2(), cX, cY, cZ);
 		float d3 = VecMathLine.distToSegSqr(l3.getX1(), l3.getY1(), l3.getZ1(), l3.getX2(), l3.getY2(), l3.getZ2(), cX, cY, cZ);

 		minD = Math.min(d1, minD);
 		minD = Math.min(d2, minD);
 		minD = Math.min(d3, minD);
 		
 		return minD;
 	}
    
    
    @Override
    public float getDistance(float x, float y, float z)
    {
    	return (float)Math.sqrt(getDistanceSqr(x, y, z));
    }
    
   public float getDistancePlane(float x, float y, float z)		
   {
	   return d0 + VecMathTriangle.dot(n.getX(), n.getY(), n.getZ(), x, y, z);  
   }
   
  /**
   * This is the unsigned distance: the length of the projection of (p - vertex 0) onto the normal,
   * divided by sd.
   */
  public float getDistanceToPlane(float x, float y, float z)		
  {	   
  	   float sn = -VecMathTriangle.dot(n.getX(), n.getY(), n.getZ(), x - x1, y - y1, z - z1);
  	   
  	   float sb = sn / sd;
  	   
  	   float rX = sb * nx;
  	   float rY = sb * ny;
  	   float rZ = sb * nz;
  	   
  	   return getLength(rX, rY, rZ);
  }
   	
	/**
	 * bounds needs at least 6 slots: min x,y,z go in 0..2 and max x,y,z in 3..5.
	 */
	public void calculateBounds(float[] bounds) {
		bounds[0] = x1;
		bounds[1] = y1;
		bounds[2] = z1;
		bounds[3] = x1;
		bounds[4] = y1;
		bounds[5] = z1;
		bounds[0] = Math.min(bounds[0], x2);
		bounds[0] = Math.min(bounds[0], x3);
		bounds[1] = Math.min(bounds[1], y2);
		bounds[1] = Math.min(bounds[1], y3);
		bounds[2] = Math.min(bounds[2], z2);
		bounds[2] = Math.min(bounds[2], z3);

		bounds[3] = Math.max(bounds[3], x2);
		bounds[3] = Math.max(bounds[3], x3);
		bounds[4] = Math.max(bounds[4], y2);
		bounds[4] = Math.max(bounds[4], y3);
		bounds[5] = Math.max(bounds[5], z2);
		bounds[5] = Math.max(bounds[5], z3);
	}
	
	/**
	 * intersection must hold at least 3 floats. It is written before the inside test, so it may be
	 * overwritten even when DISJOINT is returned. dir need not be unit length.
	 */
	public int triIntersect(float px, float py, float pz, float dx, float dy, float dz, float[] intersection) {

		float r, a, b; // params to calc ray-plane intersect

		// ray to triangle vector
		float w0x = px - x1;
		float w0y = py - y1;
		float w0z = pz - z1;

		a = -VecMathTriangle.dot(nx, ny, nz, w0x, w0y, w0z); // dot(n, w0);
		b = VecMathTriangle.dot(nx, ny, nz, dx, dy, dz); // dot(n, dir);
		if (Math.abs(b) < SMALL_NUM) { // ray is parallel to triangle plane
			if (a == 0) // ray lies in triangle plane
			{
				return SAME_PLANE;
			} else {
				return DISJOINT; // ray disjoint from plane
			}
		}

		// get intersect point of ray with triangle plane
		r = a / b;
		if (r < 0.0) // ray goes away from triangle
		{
			return DISJOINT; // => no intersect
		}

		// intersection point of triangle and ray
		intersection[0] = px + r * dx; // Point I = R.P0 + r * dir;
		intersection[1] = py + r * dy; // Point I = R.P0 + r * dir;
		intersection[2] = pz + r * dz; // Point I = R.P0 + r * dir;

		// is I inside T?
		float wx = intersection[0] - x1;
		float wy = intersection[1] - y1;
		float wz = intersection[2] - z1;

		float wu = VecMathTriangle.dot(wx, wy, wz, ux, uy, uz); // dot(w, u);
		float wv = VecMathTriangle.dot(wx, wy, wz, vx, vy, vz); // dot(w, v);

		// get and test parametric coords
		float s = (uv * wv - vv * wu) / d;

		if (s < 0.0 || s > 1.0) // I is outside T
			return DISJOINT;

		float t = (uv * wu - uu * wv) / d;
		if (t < 0.0 || (s + t) > 1.0) // I is outside T
			return DISJOINT;

		return INTERSECT; // I is in T

	}
	
	/**
	 * This is the Möller-Trumbore test on the vertices passed in, which shadow the fields. Any
	 * sign of t is accepted, so the whole line through (px,py,pz) is tested.
	 */
	public int triIntersect2(float px, float py, float pz, float dx, float dy, float dz, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float[] intersection)
	{
		float e1x = x2 - x1; 
		float e1y = y2 - y1; 
		float e1z = z2 - z1;
		float e2x = x3 - x1;
		float e2y = y3 - y1;
		float e2z = z3 - z1;
		
	    float pVecX = dy * e2z - dz * e2y;
	    float pVecY = dz * e2x - dx * e2z;
	    float pVecZ = dx * e2y - dy * e2x;
	    float det = VecMathTriangle.dot(e1x, e1y, e1z, pVecX, pVecY, pVecZ);
	    
	    
	    //ray parallel to the plane of the triangle: no intersection
       if(det > -SMALL_NUM && det < SMALL_NUM)
           return DISJOINT;
       // |det| is at least SMALL_NUM here, so this division is bounded.
       float inv_det = 1 / det;

       float tVecX = px - x1;
       float tVecY = py - y1;
       float tVecZ = pz - z1;

     	float u = inv_det * VecMathTriangle.dot(tVecX, tVecY, tVecZ, pVecX, pVecY, pVecZ);
       if(u < 0 || u > 1)   //if result is outside the range of the barycentric coords of the poly
           return DISJOINT;

       float qVecX = tVecY * e1z - tVecZ * e1y; 
       float qVecY = tVecZ * e1x - tVecX * e1z;
       float qVecZ = tVecX * e1y - tVecY * e1x;

       float v = inv_det * VecMathTriangle.dot(dx, dy, dz, qVecX, qVecY, qVecZ);
       if(v < 0.0 || (u + v) > 1) //if result is outside the range of the barycentric coords of the poly
          return DISJOINT;

   	   // Find t so that r(t) is on the intersection
      float t = inv_det * VecMathTriangle.dot(e2x, e2y, e2z, qVecX, qVecY, qVecZ);

      intersection[0] = px + t * dx;
      intersection[1] = py + t * dy;
      intersection[2] = pz + t * dz;
       
		return INTERSECT;
	}

	/**
	 * Find the square distance from a point to the segment between the
	 * first and second vertex of this triangle, in 3D.
	 */

	public float ptSegDistSq(float[] seg, float x, float y, float z) {

		float vx = x2 - x1;
		float vy = y2 - y1;
		float vz = z2 - z1;

		float c2 = VecMathTriangle.dot(vx, vy, vz, vx, vy, vz);

		float dx = x - x1;
		float dy = y - y1;
		float dz = z - z1;

		float c1 = VecMathTriangle.dot(dx, dy, dz, vx, vy, vz);

		if (c1 <= 0) {
			return distSqr(x, y, z, x1, y1, z1);
		}
		if (c2 <= c1) {
			return distSqr(x, y, z, x2, y2, z2);
		}
		float b = c1 / c2;
		float px = x1 + b * vx, py = y1 + b * vy, pz = z1 + b * vz;
		return distSqr(x, y, z, px, py, pz);
	}

	public float distSqr(float x1, float y1, float z1, float x2, float y2,
			float z2) {
		float dX = x2 - x1;
		float dY = y2 - y1;
		float dZ = z2 - z1;
		return dX * dX + dY * dY + dZ * dZ;
	}

}
