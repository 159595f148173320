package voxel.csgsolids;

import processing.core.PApplet;

/**
 * Stand-in for the FastNoise library, which is not served here: the two members that Noise calls,
 * handing the work on to Processing's Perlin noise.
 */
public class FastNoise {

    private final PApplet noise = new PApplet();

    public FastNoise(int seed) {
        noise.noiseSeed(seed);
    }

    /**
     * Smooth 3D coherent noise, the same for the same seed, centred on 0 (about -1 ... 1).
     */
    public float GetNoise(float x, float y, float z) {
        return (noise.noise(x, y, z) - 0.5f) * 2f;
    }
}
