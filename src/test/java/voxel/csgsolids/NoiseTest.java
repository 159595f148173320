/*
 * Checks that two Noise solids over the same box give equal distances at the same points. It also
 * checks that a 10 × 10 sample at z = 0 has values on both sides of zero, that contains matches
 * the sign of the distance, and that the distance changes along z.
 */
package voxel.csgsolids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NoiseTest {

    @Test
    void noiseHasInsideAndOutsideAndIsRepeatable() {
        Noise a = new Noise(0, 0, 0, 10, 10, 10);
        Noise b = new Noise(0, 0, 0, 10, 10, 10);
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                float d = a.getDistance(x * 0.7f, y * 0.7f, 0);
                // The check uses exact equality, so building with the same box must give the same
                // field.
                assertEquals(d, b.getDistance(x * 0.7f, y * 0.7f, 0));
                min = Math.min(min, d);
                max = Math.max(max, d);
            }
        }
        assertTrue(min < 0 && max > 0, min + " .. " + max);
        assertTrue(a.contains(1, 1, 0) == a.getDistance(1, 1, 0) < 0);
        assertTrue(a.getDistance(1.4f, 2.1f, 0.3f) != a.getDistance(1.4f, 2.1f, 2.7f), "varies along z");
    }
}
