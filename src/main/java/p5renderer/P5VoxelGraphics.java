/*
 * Turns Processing-style drawing calls into writes on a VoxelSpace grid instead of pixels.
 * Transform calls change currentMatrix, vertex() maps each point through it into the points list,
 * and endShape() splits that list into triangles and segments by shapeMode. It writes fillColor at
 * fillWidth thickness and strokeColor at strokeWidth thickness. The fill* methods work straight in
 * grid coordinates and ignore the matrix; they bound their loops by the shape's box, grown by its
 * radius plus one and clamped to the grid. beginShape must run before vertex(), since it creates
 * the points list.
 */
package p5renderer;

import core.primitives.Box;
import core.primitives.Edge;
import core.primitives.Triangle;

import java.util.ArrayList;

import processing.core.PGraphics;
import processing.core.PMatrix3D;
import processing.core.PVector;

import voxel.csgsolids.Cone;
import voxel.csgsolids.Cylinder;
import voxel.data.VoxelSpace;

public class P5VoxelGraphics extends PGraphics {


	/**
	 * Target of every write; its nX, nY and nZ bound all the clamped loops below.
	 */
	public VoxelSpace grid;

	/**
	 * Passes straight to the grid with no range check here, so indices outside the grid reach
	 * VoxelSpace as given.
	 */
	public void set(int x, int y, int z, float value) {
		grid.setValue(x, y, z, value);
	}

	public P5VoxelGraphics(int nX, int nY, int nZ) {
		grid = new VoxelSpace(nX, nY, nZ);
	}

	// ****************** MATRICES

	int matrixId = 0;
	/**
	 * Holds 32 slots; the nth nested push writes slot n, so 31 nesting levels fit, a 32nd push
	 * overflows the array, and a pop with nothing pushed reads index -1.
	 */
	PMatrix3D[] matrixStack = new PMatrix3D[32];
	PMatrix3D currentMatrix = new PMatrix3D();
	/**
	 * Scratch buffers that writeVertex overwrites on each call, so no array is allocated per
	 * vertex.
	 */
	float[] source = new float[3];
	float[] target = new float[3];

	@Override
	public void popMatrix() {
		matrixId--;
		// Restores the object saved before the matching push; transforms since then went to a
		// copy, so the saved matrix is unchanged.
		currentMatrix = matrixStack[matrixId];
	}

	@Override
	public void pushMatrix() {

		// The current matrix is saved and replaced by a copy, so later rotate/scale/translate
		// calls change only the copy until popMatrix.
		matrixStack[matrixId] = currentMatrix;
		currentMatrix = matrixStack[matrixId].get();
		matrixId++;
		matrixStack[matrixId] = currentMatrix;

	}

	/**
	 * Each transform is folded into currentMatrix and affects only later vertex() and line()
	 * calls, not the fill* methods.
	 */
	public void rotate(float angle, float x, float y, float z) {
		currentMatrix.rotate(angle, x, y, z);
	}
	public void rotate(float angle) {
		currentMatrix.rotate(angle);
	}
	public void rotateX(float angle) {
		currentMatrix.rotateX(angle);
	}
	public void rotateY(float angle) {
		currentMatrix.rotateY(angle);
	}
	public void rotateZ(float angle) {
		currentMatrix.rotateZ(angle);
	}
	public void scale(float x, float y, float z) {
		currentMatrix.scale(x, y, z);
	}
	public void scale(float x, float y) {
		currentMatrix.scale(x, y);
	}
	public void scale(float s) {
		currentMatrix.scale(s);
	}
	@Override
	public void translate(float x, float y, float z) {
		currentMatrix.translate(x, y, z);
	}
	public void translate(float x, float y) {
		currentMatrix.translate(x, y);
	}


	// ========================
	// BASIC OPERATIONS


	public void fillSphere(float cx, float cy, float cz, float r, float value) {
		// Squared distances are compared, so no square root is taken per voxel.
		float rq = r * r;

		// The cast truncates and the upper bounds are exclusive, hence one extra below and two
		// above; for cx=10, r=3 x runs 6 to 14. The strict test below then drops x=13, which is
		// exactly r away.
		int x1 = Math.max(0, (int) (cx - r - 1));
		int x2 = Math.min(grid.nX, (int) (cx + r + 2));
		int y1 = Math.max(0, (int) (cy - r - 1));
		int y2 = Math.min(grid.nY, (int) (cy + r + 2));
		int z1 = Math.max(0, (int) (cz - r - 1));
		int z2 = Math.min(grid.nZ, (int) (cz + r + 2));

		for (int x = x1; x < x2; x++)
			for (int y = y1; y < y2; y++)
				for (int z = z1; z < z2; z++) {

					float dX = cx - x;
					float dY = cy - y;
					float dZ = cz - z;

					if (dX * dX + dY * dY + dZ * dZ < rq) {
						set(x, y, z, value);
					}

				}

	}

	public void fillConeZ(float cx, float cy, float z1, float z2, float r1, float r2, float value) {

		// The radius changes linearly from r1 at z1 to r2 at z2; for z1=0, z2=10, r1=5, r2=0 the
		// slice z=4 gets r=4*(-5)/10+5=3.
		float dZ = z2 - z1;
		float dR = r2 - r1;

		// Slices run from the truncated lower end up to the higher end, exclusive; if z1 equals z2
		// the range is empty, so the division by dZ=0 never runs.
		int zS = Math.max(0, (int)Math.min(z1, z2));
		int zE = Math.min(grid.nZ, (int)Math.max(z1, z2));

		for (int z = zS; z < zE; z++) {

			float r = (z-z1)*dR/dZ + r1;
			float rq = r * r;

			// The x and y limits are worked out again from each slice's own radius, so narrow
			// slices scan fewer voxels.
			for (int x = Math.max(0, (int) (cx - r - 1)); x < Math.min(grid.nX, (int) (cx + r + 2)); x++)
				for (int y = Math.max(0, (int) (cy - r - 1)); y < Math.min(grid.nY, (int) (cy + r + 2)); y++) {

					float dX = cx - x;
					float dY = cy - y;

					if (dX * dX + dY * dY < rq) {
						set(x, y, z, value);
					}

				}
		}
	}

	/**
	 * Same method as fillConeZ, with y as the axis and the x-z plane as the cross section.
	 */
	public void fillConeY(float cx, float cz, float y1, float y2, float r1, float r2, float value) {

		float dY = y2 - y1;
		float dR = r2 - r1;

		int yS = Math.max(0, (int)Math.min(y1, y2));
		int yE = Math.min(grid.nY, (int)Math.max(y1, y2));

		for (int y = yS; y < yE; y++) {

			float r = (y-y1)*dR/dY + r1;
			float rq = r * r;

			for (int x = Math.max(0, (int) (cx - r - 1)); x < Math.min(grid.nX, (int) (cx + r + 2)); x++)
				for (int z = Math.max(0, (int) (cz - r - 1)); z < Math.min(grid.nZ, (int) (cz + r + 2)); z++) {

					float dX = cx - x;
					float dZ = cz - z;

					if (dX * dX + dZ * dZ < rq) {
						set(x, y, z, value);
					}

				}
		}
	}

	/**
	 * Same method as fillConeZ, with x as the axis and the y-z plane as the cross section.
	 */
	public void fillConeX(float cy, float cz, float x1, float x2, float r1, float r2, float value) {

		float dX = x2 - x1;
		float dR = r2 - r1;

		int xS = Math.max(0, (int)Math.min(x1, x2));
		int xE = Math.min(grid.nX, (int)Math.max(x1, x2));

		for (int x = xS; x < xE; x++) {

			float r = (x-x1)*dR/dX + r1;
			float rq = r * r;

			for (int y = Math.max(0, (int) (cy - r - 1)); y < Math.min(grid.nY, (int) (cy + r + 2)); y++)
				for (int z = Math.max(0, (int) (cz - r - 1)); z < Math.min(grid.nZ, (int) (cz + r + 2)); z++) {

					float dY = cy - y;
					float dZ = cz - z;

					if (dY * dY + dZ * dZ < rq) {
						set(x, y, z, value);
					}

				}
		}
	}




	/**
	 * Writes all six outer faces; edges and corners are set more than once with the same value,
	 * and a one-voxel-thick axis gets both of its faces in the same plane.
	 */
	public void fillBorder(float value) {

		for (int x = 0; x < grid.nX; x++)
			for (int y = 0; y < grid.nY; y++) {
				set(x, y, 0, value);
				set(x, y, grid.nZ - 1, value);
			}

		for (int z = 0; z < grid.nZ; z++)
			for (int y = 0; y < grid.nY; y++) {
				set(0, y, z, value);
				set(grid.nX - 1, y, z, value);
			}

		for (int z = 0; z < grid.nZ; z++)
			for (int x = 0; x < grid.nX; x++) {
				set(x, 0, z, value);
				set(x, grid.nY - 1, z, value);
			}
	}

	public void fillLine(float x1, float y1, float z1, float x2, float y2, float z2, float r1, float value) {

		float r = r1;

		Box b3d = new Box();
		b3d.addPoint(x1, y1, z1);
		b3d.addPoint(x2, y2, z2);
		b3d.offset(r1 + 1);

		int nX = grid.nX;
		int nY = grid.nY;
		int nZ = grid.nZ;

		Edge line = new Edge(x1, y1, z1, x2, y2, z2);

		int ix1 = (int) Math.max(0, b3d.getX1());
		int iy1 = (int) Math.max(0, b3d.getY1());
		int iz1 = (int) Math.max(0, b3d.getZ1());

		// These upper limits are inclusive (nX-1), which is why the refinement loops below compare
		// against ix2+1.
		int ix2 = (int) Math.min(nX - 1, b3d.getX2());
		int iy2 = (int) Math.min(nY - 1, b3d.getY2());
		int iz2 = (int) Math.min(nZ - 1, b3d.getZ2());

		// Sample points sit at 4, 12, 20 and so on along each axis; each one that passes refines a
		// block running from 4 below it to 8 above, so adjacent blocks overlap by 4.
		int step = 8;
		int hStep = step / 2;

		// coarse pass over sample points every step voxels, refining only blocks near the line
		for (int x = hStep; x < nX; x += step) {
			for (int y = hStep; y < nY; y += step) {
				for (int z = hStep; z < nZ; z += step) {

					// This is the distance to the infinite line through both points, not to the
					// segment; the refinement stays within the segment's grid-clamped bounds.
					if (line.getDistanceToLine(x, y, z) < r + step) {
						for (int xS = Math.max(x - hStep, ix1); xS < Math.min(x + step, ix2 + 1); xS++) {
							for (int yS = Math.max(y - hStep, iy1); yS < Math.min(y + step, iy2 + 1); yS++) {
								for (int zS = Math.max(z - hStep, iz1); zS < Math.min(z + step, iz2 + 1); zS++) {
									if (line.getDistanceToLine(xS, yS, zS) < r) {

										set(xS, yS, zS, value);
									}

								}
							}
						}

					}

				}
			}
		}

	}


	/**
	 * The axis is parallel to z through the integer point (cx, cy); all of x and y is scanned for
	 * every z, and z1..z2 is not clamped to the grid.
	 */
	public void setValueCylinder(int cx, int cy, int z1, int z2, float r, float value){
		float rq = r*r;

		for (int x = 0; x < grid.nX; x++)
			for (int y = 0; y < grid.nY; y++)
				for (int z = z1; z < z2; z++) {

					int dX = cx-x;
					int dY = cy-y;
					if(dX*dX + dY*dY < rq){
						set(x,y,z,value);
					}
				}

	}


	/**
	 * The box only limits the scan; Cylinder.contains decides each voxel, and the upper limits
	 * here are exclusive grid sizes.
	 */
	public void fillCylinder(float x1, float y1, float z1, float x2, float y2, float z2, float r1, float value){
		Box b3d = new Box();
		b3d.addPoint(x1, y1, z1);
		b3d.addPoint(x2, y2, z2);
		b3d.offset(r1 + 1);


		Cylinder line = new Cylinder(x1, y1, z1, x2, y2, z2, r1);

		int ix1 = (int) Math.max(0, b3d.getX1());
		int iy1 = (int) Math.max(0, b3d.getY1());
		int iz1 = (int) Math.max(0, b3d.getZ1());

		int ix2 = (int) Math.min(grid.nX, b3d.getX2());
		int iy2 = (int) Math.min(grid.nY, b3d.getY2());
		int iz2 = (int) Math.min(grid.nZ, b3d.getZ2());

		for (int x = ix1; x < ix2; x++)
			for (int y = iy1; y < iy2; y++)
				for (int z = iz1; z < iz2; z++) {
					if(line.contains(x, y, z)){
						set(x,y,z,value);
					}
				}

	}


	public void fillCone(float x1, float y1, float z1, float x2, float y2, float z2, float r1, float r2, float value){
		Box b3d = new Box();
		b3d.addPoint(x1, y1, z1);
		b3d.addPoint(x2, y2, z2);
		// The box grows by the larger of the two radii, so it encloses the wider end whichever
		// radius that is.
		b3d.offset(Math.max(r1,r2) + 1);


		Cone line = new Cone(x1, y1, z1, x2, y2, z2, r1, r2);

		int ix1 = (int) Math.max(0, b3d.getX1());
		int iy1 = (int) Math.max(0, b3d.getY1());
		int iz1 = (int) Math.max(0, b3d.getZ1());

		int ix2 = (int) Math.min(grid.nX, b3d.getX2());
		int iy2 = (int) Math.min(grid.nY, b3d.getY2());
		int iz2 = (int) Math.min(grid.nZ, b3d.getZ2());

		for (int x = ix1; x < ix2; x++)
			for (int y = iy1; y < iy2; y++)
				for (int z = iz1; z < iz2; z++) {
					if(line.contains(x, y, z)){
						set(x,y,z,value);
					}
				}

	}





	/**
	 * Corners may be given in any order. Cells run from the lower corner up to but not including
	 * the upper one, clamped to the grid.
	 */
	public void fillBox(float x1, float y1, float z1, float x2, float y2, float z2, float value){
		// Truncation happens before the sort by size; for x1=2.7, x2=0.5 this gives ix1=0, ix2=2,
		// so cells 0 and 1 are filled.
		int ix1 = (int)Math.min(x1, x2);
		int ix2 = (int)Math.max(x1, x2);
		int iy1 = (int)Math.min(y1, y2);
		int iy2 = (int)Math.max(y1, y2);
		int iz1 = (int)Math.min(z1, z2);
		int iz2 = (int)Math.max(z1, z2);

		ix1 = Math.max(0, ix1);
		iy1 = Math.max(0, iy1);
		iz1 = Math.max(0, iz1);

		ix2 = Math.min(grid.nX, ix2);
		iy2 = Math.min(grid.nY, iy2);
		iz2 = Math.min(grid.nZ, iz2);

		for (int x = ix1; x < ix2; x++)
			for (int y = iy1; y < iy2; y++)
				for (int z = iz1; z < iz2; z++) {
					set(x, y, z, value);
				}
	}


	/**
	 * A voxel is set when it lies within d of the triangle's plane and within d of the triangle
	 * itself, which gives a slab about 2d thick; the && skips getDistance for voxels that fail the
	 * plane test.
	 */
	public void fillTriangle(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float d,
			float value) {
		Triangle tri = new Triangle(x1, y1, z1, x2, y2, z2, x3, y3, z3);

		Box b3d = new Box();
		b3d.addPoint(x1, y1, z1);
		b3d.addPoint(x2, y2, z2);
		b3d.addPoint(x3, y3, z3);
		b3d.offset(d + 1);

		int ix1 = (int) Math.max(0, b3d.getX1());
		int iy1 = (int) Math.max(0, b3d.getY1());
		int iz1 = (int) Math.max(0, b3d.getZ1());

		int ix2 = (int) Math.min(grid.nX, b3d.getX2());
		int iy2 = (int) Math.min(grid.nY, b3d.getY2());
		int iz2 = (int) Math.min(grid.nZ, b3d.getZ2());

		for (int x = ix1; x < ix2; x++)
			for (int y = iy1; y < iy2; y++)
				for (int z = iz1; z < iz2; z++) {

					if (tri.getDistancePlane(x, y, z) < d && tri.getDistance(x, y, z) < d) {
						set(x, y, z, value);
					}
				}

	}




	/**
	 * Unlike fillLine, this tests distance to the segment and scans the whole clamped bounding box
	 * with no coarse pass.
	 */
	public void fillSegment(float x1, float y1, float z1, float x2, float y2, float z2, float r1, float value) {
		Box b3d = new Box();
		b3d.addPoint(x1, y1, z1);
		b3d.addPoint(x2, y2, z2);
		b3d.offset(r1 + 1);

		Edge line = new Edge(x1, y1, z1, x2, y2, z2);

		int ix1 = (int) Math.max(0, b3d.getX1());
		int iy1 = (int) Math.max(0, b3d.getY1());
		int iz1 = (int) Math.max(0, b3d.getZ1());

		int ix2 = (int) Math.min(grid.nX, b3d.getX2());
		int iy2 = (int) Math.min(grid.nY, b3d.getY2());
		int iz2 = (int) Math.min(grid.nZ, b3d.getZ2());

		for (int x = ix1; x < ix2; x++)
			for (int y = iy1; y < iy2; y++)
				for (int z = iz1; z < iz2; z++) {

					if (line.getDistanceToSegment(x, y, z) < r1) {
						grid.setValue(x, y, z, value);
					}

				}

	}

	/**
	 * The endpoints are mapped through currentMatrix in place, then stroked as a segment of radius
	 * strokeWidth with value strokeColor.
	 */
	public void line(float x1, float y1, float z1, float x2, float y2, float z2){
		PVector v1 = new PVector(x1,y1,z1);
		PVector v2 = new PVector(x2,y2,z2);

		currentMatrix.mult(v1, v1);
		currentMatrix.mult(v2, v2);

		fillSegment(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, strokeWidth, strokeColor);
	}



	/**
	 * The 2D form draws in the z=0 plane before the transform.
	 */
	public void line(float x1, float y1, float x2, float y2){
		line(x1, y1, 0, x2, y2, 0);
	}


	/**
	 * These ints are the voxel values written by shape drawing; the int color is widened to the
	 * grid's float value.
	 */
	public static final int WHITE = 0;
	public static final int BLACK = 1;

	public int fillColor = BLACK;
	public int strokeColor = BLACK;
	public float fillWidth = 1.0f;
	public float strokeWidth = 1.0f;



	public int getFillColor() {
		return fillColor;
	}
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
	public int getStrokeColor() {
		return strokeColor;
	}
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}
	public float getFillWidth() {
		return fillWidth;
	}
	public void setFillWidth(float fillWidth) {
		this.fillWidth = fillWidth;
	}
	public float getStrokeWidth() {
		return strokeWidth;
	}
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}


	/**
	 * Used by endShape on points that are already transformed; fillWidth at or below zero turns
	 * fills off, and the slab test matches the ten-argument fillTriangle.
	 */
	public void fillTriangle(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {

		if(fillWidth>0){
			Triangle tri = new Triangle(x1, y1, z1, x2, y2, z2, x3, y3, z3);

			Box b3d = new Box();
			b3d.addPoint(x1, y1, z1);
			b3d.addPoint(x2, y2, z2);
			b3d.addPoint(x3, y3, z3);
			b3d.offset(fillWidth+1);

			int ix1 = (int) Math.max(0, b3d.getX1());
			int iy1 = (int) Math.max(0, b3d.getY1());
			int iz1 = (int) Math.max(0, b3d.getZ1());

			int ix2 = (int) Math.min(grid.nX, b3d.getX2());
			int iy2 = (int) Math.min(grid.nY, b3d.getY2());
			int iz2 = (int) Math.min(grid.nZ, b3d.getZ2());



			for (int x = ix1; x < ix2; x++)
				for (int y = iy1; y < iy2; y++){
					for (int z = iz1; z < iz2; z++) {

						if(tri.getDistancePlane(x, y, z) < fillWidth && tri.getDistance(x, y, z) < fillWidth){
							grid.setValue(x, y, z, fillColor);
						}
					}
				}

		}

	}



	/**
	 * Outlines are skipped when strokeWidth is zero or negative.
	 */
	private void writeSegment(int i1, int i2){

		PVector v1 = points.get(i1);
		PVector v2 = points.get(i2);

		if(strokeWidth > 0){
			fillSegment(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, strokeWidth, strokeColor);
		}

	}

	/**
	 * The quad is split along the diagonal from i1 to i3 into two triangles, then all four sides
	 * are stroked; the diagonal is not.
	 */
	private void writeFace(int i1, int i2, int i3, int i4){

		PVector v1 = points.get(i1);
		PVector v2 = points.get(i2);
		PVector v3 = points.get(i3);
		PVector v4 = points.get(i4);

		fillTriangle(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, v3.x, v3.y, v3.z);
		fillTriangle(v3.x, v3.y, v3.z, v4.x, v4.y, v4.z, v1.x, v1.y, v1.z);

		writeSegment(i1, i2);
		writeSegment(i2, i3);
		writeSegment(i3, i4);
		writeSegment(i4, i1);
	}

	private void writeFace(int i1, int i2, int i3){

		PVector v1 = points.get(i1);
		PVector v2 = points.get(i2);
		PVector v3 = points.get(i3);

		fillTriangle(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, v3.x, v3.y, v3.z);

		writeSegment(i1, i2);
		writeSegment(i2, i3);
		writeSegment(i3, i1);
	}

	/**
	 * The transform is applied now, so matrix changes between vertex calls affect only the
	 * vertices that follow; points is null before the first beginShape, which makes the add throw.
	 */
	private void writeVertex(float x, float y, float z) {

		source[0] = x;
		source[1] = y;
		source[2] = z;
		currentMatrix.mult(source, target);

		points.add(new PVector(target[0], target[1], target[2]));
	}



	@Override
	public void vertex(float x, float y, float z) {
		writeVertex(x, y, z);
	}
	public void vertex(float x, float y) {
		vertex(x, y, 0);
	}


	@Override
	public void sphere(float r){
		super.sphere(r);

	}







	// ****************** SHAPE GENERATION
	public static final int defMode = 8;
	int id;
	ArrayList<PVector> points;
	/**
	 * Set only while endShape(CLOSE) runs; the default polygon case reads it to stroke the closing
	 * side.
	 */
	boolean doClose = false;

	@Override
	public void beginShape(int mode) {
		shapeMode = mode;
		points = new ArrayList<PVector>();
	}

	public void beginShape() {
		shapeMode = defMode;
		points = new ArrayList<PVector>();
	}

	/**
	 * doClose is cleared after the call, so later shapes are not closed unless they ask for it.
	 */
	public void endShape(int close) {
		if (close == CLOSE)
			doClose = true;

		endShape();
		doClose = false;

	}

	boolean doShape = true;

	@Override
	public void endShape() {

		switch(shapeMode){

		case QUADS:
			// The vertex count must be a multiple of four; with 6 points the group at 4 asks for
			// indices 6 and 7, and points.get throws.
			for (int i = 0; i < points.size(); i += 4) {

				writeFace(i, i + 1, i + 2, i + 3);
			}

			break;
		case TRIANGLES:



			// The vertex count must be a multiple of three, for the same reason as QUADS.
			for (int i = 0; i < points.size(); i += 3) {
				writeFace(i, i + 1, i + 2);
			}


			break;
		case TRIANGLE_FAN:

			// Every triangle shares vertex 0; five points give 0-1-2, 0-2-3 and 0-3-4.
			for (int i = 1; i < points.size()-1; i ++) {
				writeFace(0,i,i+1);
			}

			break;
		case QUAD_STRIP:
			System.out.println("quad_strip");
			// Vertices come in pairs, and each face joins one pair to the next; six points give
			// faces 0-1-3-2 and 2-3-5-4. An odd count makes the last step read past the end.
			for (int i = 0; i < points.size()-2; i += 2) {
				writeFace(i, i+1, i+3, i+2);
			}



			break;
		case LINE:
			break;
		case TRIANGLE_STRIP:
			// The winding flips on odd i, so neighbouring triangles keep the same orientation;
			// four points give 2-1-0 and then 3-1-2.
			for (int i = 2; i < points.size(); i++) {
				if (i % 2 == 0)
					writeFace(i, i - 1, i - 2);
				else
					writeFace(i, i - 2, i - 1);
			}

			// Only this branch clears the list here; the other modes keep their points until the
			// next beginShape.
			points = new ArrayList<PVector>();
			break;
		default:
			System.out.println("default");
			// A polygon is filled as a fan from vertex 0, as TRIANGLE_FAN does, and its sides are
			// stroked, the closing side only when the shape is closed.
			for (int i = 1; i < points.size() - 1; i++) {
				PVector v0 = points.get(0), v1 = points.get(i), v2 = points.get(i + 1);
				fillTriangle(v0.x, v0.y, v0.z, v1.x, v1.y, v1.z, v2.x, v2.y, v2.z);
			}
			// With exactly two points no triangle is filled, but one segment is still stroked.
			for (int i = 1; i < points.size(); i++) {
				writeSegment(i - 1, i);
			}
			if (doClose && points.size() > 2) {
				writeSegment(points.size() - 1, 0);
			}
			break;
		}

		// shapeMode falls back to defMode, so a later endShape() without a new beginShape(mode)
		// uses the default branch.
		shapeMode = defMode;
	}

}
