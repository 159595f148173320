/*
 * Finds connected regions of grid cells whose values lie between 0 and an iso level, and traces
 * each region's outline as a Face of grid-coordinate points. A setValues overload must fill the
 * flat row-by-row values array before calculateBlobs runs. calculateBlobs marks border cells,
 * walks from each unvisited one to a neighbouring border cell until it is back at the start, and
 * keeps walks with more than one point in blobs. The direction codes 0 to 7 mean the same thing in
 * getNb, getNbInt, inverseDirection and getNextDirection.
 */
package pixel.blobdetector;

import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import voxel.data.AbstractGrid;

public class BlobDetector extends AbstractGrid {

	float[] values;
	/**
	 * Per-cell flags rebuilt by every calculateBlobs call: checked marks cells already put in a
	 * blob, and borders marks inside cells on the grid edge or next to an outside cell.
	 */
	boolean[] checked, borders;
	public ArrayList<Face> blobs;

	/**
	 * A cell is inside when minIso <= value <= maxIso; calculateBlobs resets these to 0 and its
	 * iso argument.
	 */
	float minIso = 0, maxIso = 200;

	public BlobDetector(int x, int y) {
		super(x, y);
		blobs = new ArrayList<Face>();
	}

	// Cells lie row by row, index = y*nX + x, as setValues and getNb lay them out.
	@Override
	public int getIndex(int x, int y) {
		return y * nX + x;
	}

	@Override
	public int getX(int index) {
		return index % nX;
	}

	@Override
	public int getY(int index) {
		return index / nX;
	}

	/**
	 * Reads vals[x][y], so vals.length is the width and vals[0].length is the height; the input
	 * must fit within nX by nY.
	 */
	public void setValues(float[][] vals) {

		int index = 0;
		values = new float[nX * nY];
		for (int y = 0; y < vals[0].length; y++) {
			for (int x = 0; x < vals.length; x++) {
				values[index] = vals[x][y];
				index++;
			}
		}
	}

	public void setValues(int[][] vals) {
		int index = 0;
		values = new float[nX * nY];
		for (int y = 0; y < vals[0].length; y++) {
			for (int x = 0; x < vals.length; x++) {
				values[index] = vals[x][y];
				index++;
			}
		}
	}

	/**
	 * The array is kept by reference rather than copied, so later edits to it change the grid.
	 */
	public void setValues(float[] vals) {
		values = vals;
	}

	public void setValues(int[] vals) {
		values = new float[nX * nY];
		for (int i = 0; i < vals.length; i++) {
			values[i] = vals[i];
		}
	}

	/**
	 * Example with nX = 5: cell 4 (x 4, y 0) in direction 2 gives 5, whose x is 0; the x jump of 4
	 * makes this return -1.
	 */
	public int getNbInt(int position, int dir) {
		int index = getNb(position, dir);

		// A step off a row's first or last cell lands on the other end of the next row.
		if (outOfArray(index) || Math.abs(getX(index) - getX(position)) > 1)
			return -1;

		return index;
	}

	/**
	 * Directions 0 to 7 step to y+1, (x+1, y+1), x+1, (x+1, y-1), y-1, (x-1, y-1), x-1 and (x-1,
	 * y+1); no bounds are checked here.
	 */
	public int getNb(int position, int dir) {
		if (dir == 0)
			return position + nX;
		if (dir == 1)
			return position + nX + 1;
		if (dir == 2)
			return position + 1;
		if (dir == 3)
			return position - nX + 1;
		if (dir == 4)
			return position - nX;
		if (dir == 5)
			return position - nX - 1;
		if (dir == 6)
			return position - 1;
		if (dir == 7)
			return position + nX - 1;

		return -1;
	}

	public boolean outOfArray(int index) {
		int x = getX(index);
		int y = getY(index);

		if (x < 0 || x >= nX)
			return true;
		if (y < 0 || y >= nY)
			return true;

		return false;
	}

	public boolean checkIfInside(int i) {
		float v = values[i];
		if (v > maxIso || v < minIso)
			return false;

		return true;
	}

	public boolean checkIfBorder(int index) {
		if (!checkIfInside(index))
			return false;

		int x = getX(index);
		int y = getY(index);

		if (x == 0 || x == nX - 1)
			return true;

		if (y == 0 || y == nY - 1)
			return true;

		// Only the four even directions, the edge neighbours, are tested; diagonal neighbours
		// never make a cell a border.
		for (int i = 0; i < 8; i += 2) {
			int nbIndex = getNbInt(index, i);
			if (nbIndex < 0)
				return true;
			if (!checkIfInside(nbIndex))
				return true;
		}
		return false;
	}

	public int inverseDirection(int i) {
		return (i + 4) % 8;
	}

	/**
	 * Starts one past lastDir and returns the first direction that leads to a border cell, or -1
	 * when none of the eight neighbours is one.
	 */
	public int getNextDirection(int cellIndex, int lastDir) {

		int cDir = lastDir + 1;
		cDir %= 8;
		int nbIndex = getNbInt(cellIndex, cDir);
		int counter = 0;
		while (counter < 8 && (nbIndex < 0 || !borders[nbIndex])) {
			cDir += 1;
			cDir %= 8;
			nbIndex = getNbInt(cellIndex, cDir);
			counter++;
		}

		if (counter >= 8)
			return -1;

		return cDir;
	}

	public float getValue(int x, int y) {
		return values[getIndex(x, y)];
	}

	public void calculateBlobs(float iso) {
		minIso = 0;
		maxIso = iso;
		checked = new boolean[values.length];
		borders = new boolean[values.length];
		blobs = new ArrayList<Face>();
		int nextIndex;
		Face blob;
		for (int index = 0; index < checked.length; index++) {
			checked[index] = false;
		}

		for (int index = 0; index < checked.length; index++) {
			borders[index] = checkIfBorder(index);
		}

		for (int index = 0; index < values.length; index++) {
			if (!borders[index])
				continue;
			if (checked[index])
				continue;

			// Every border cell has such a direction, because a cell on the grid edge has an
			// off-grid neighbour.
			int startDir = -1;
			for (int i = 0; i < 8; i++) {
				int nb = getNbInt(index, i);
				if (nb < 0 || !checkIfInside(nb)) {
					startDir = i;
					break;
				}
			}
			nextIndex = index;

			int nextDir = inverseDirection(startDir);

			blob = new Face();

			// trace the border cells around the blob until returning to the start cell
			do {
				// Starting the search just past the way back means the cell just left is tried
				// last.
				int inverseDir = inverseDirection(nextDir);
				nextDir = getNextDirection(nextIndex, inverseDir);

				// With no border neighbour, nextIndex stays put; for a lone cell that equals
				// index, so the walk ends with one point and the blob is dropped.
				if (nextDir != -1)
					nextIndex = getNbInt(nextIndex, nextDir);

				if (!checked[nextIndex]) {
					checked[nextIndex] = true;
					blob.addPoint(new Point(getX(nextIndex), getY(nextIndex), 0));
				}

			} while (nextIndex != index);

			if (blob.getPoints().size() > 1)
				blobs.add(blob);

		}
	}

	public ArrayList<Face> getBlobs() {
		return blobs;
	}

}
