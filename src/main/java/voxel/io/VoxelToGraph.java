/*
 * Presents a VoxelSpace as a graph whose nodes are voxel indices. Neighbours are the up to eight
 * cells around a voxel in the same z slice, found by direction through getNb2DKor, and every edge
 * weighs 1.
 */
package voxel.io;

import graph.IsGraph;

import java.util.ArrayList;
import java.util.Iterator;

import voxel.data.VoxelSpace;

public class VoxelToGraph implements IsGraph {
	VoxelSpace voxel;

	public VoxelToGraph(VoxelSpace voxel) {
		this.voxel = voxel;
	}

	/**
	 * Always has eight entries, slot i for direction i. A direction that falls off the grid holds
	 * null, so callers can still tell the directions apart.
	 */
	public ArrayList<Integer> getNbsList(int index) {
		int x = voxel.getX(index);
		int y = voxel.getY(index);
		int z = voxel.getZ(index);
		int[] c = new int[2];
		ArrayList<Integer> nbs = new ArrayList<Integer>(8);
		for (int i = 0; i < 8; i++) {
			getNb2DKor(x, y, z, i, c);
			if (c[0] == x && c[1] == y)
				nbs.add(null);
			else {
				Integer nb = voxel.getIndex(c[0], c[1], z);
				nbs.add(nb);
			}
		}
		return nbs;
	}

	/**
	 * Directions run counter-clockwise from +x: 0 +x, 1 +x+y, 2 +y, 3 -x+y, 4 -x, 5 -x-y, 6 -y, 7
	 * +x-y. When the target is off the grid, c stays at (x,y).
	 */
	public void getNb2DKor(int x, int y, int z, int dir, int[] c) {
		c[0] = x;
		c[1] = y;
		if (dir == 0 && x < voxel.nX - 1) {
			c[0] = x + 1;
			c[1] = y;
		}
		if (dir == 1 && x < voxel.nX - 1 && y < voxel.nY - 1) {
			c[0] = x + 1;
			c[1] = y + 1;
		}
		if (dir == 2 && y < voxel.nY - 1) {
			c[0] = x;
			c[1] = y + 1;
		}
		if (dir == 3 && y < voxel.nY - 1 && x > 0) {
			c[0] = x - 1;
			c[1] = y + 1;
		}
		if (dir == 4 && x > 0) {
			c[0] = x - 1;
			c[1] = y;
		}
		if (dir == 5 && x > 0 && y > 0) {
			c[0] = x - 1;
			c[1] = y - 1;
		}
		if (dir == 6 && y > 0) {
			c[0] = x;
			c[1] = y - 1;
		}
		if (dir == 7 && y > 0 && x < voxel.nX - 1) {
			c[0] = x + 1;
			c[1] = y - 1;
		}
	}

	public int amountOfLowerNbs(int x, int y, int z) {
		int[] c = new int[2];
		int n = 0;
		// Steps through even directions only, so this counts the four edge-sharing neighbours
		// whose value is strictly below the centre.
		for (int i = 0; i < 8; i += 2) {
			getNb2DKor(x, y, z, i, c);
			if (c[0] != x || c[1] != y) {
				if (voxel.getValue(c[0], c[1], z) < voxel.getValue(x, y, z))
					n++;
			}
		}
		return n;
	}

	public Iterator<Integer> getNeighbourIterator(int index) {
		return getNbsList(index).iterator();
	}

	@Override
	public int getNumNodes() {
		return voxel.values.length;
	}

	@Override
	public float getWeight(int n1, int n2) {
		return 1f;
	}

	@Override
	public int[] getNbs(int index) {
		ArrayList<Integer> nbsList= getNbsList(index);
		// neighbours off the grid are left out
		nbsList.removeIf(nb -> nb == null);
		int[] nbs=new int[nbsList.size()];
		for(int i=0;i<nbs.length;i++)
			nbs[i]=nbsList.get(i);
		return nbs;
	}

}
