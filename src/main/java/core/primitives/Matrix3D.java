package core.primitives;

/**
 * 4x4 affine matrix, identity when made. translate, rotate and scale multiply on the right
 * (this = this * T), so the last one given is the first applied to a point.
 */
public class Matrix3D {

  public float m00 = 1, m01, m02, m03;
  public float m10, m11 = 1, m12, m13;
  public float m20, m21, m22 = 1, m23;
  public float m30, m31, m32, m33 = 1;

  /**
   * Returns target (made when null); source and target may be the same point.
   */
  public Point mult(Point source, Point target) {
    if (target == null) {
      target = new Point();
    }
    float x = source.x, y = source.y, z = source.z;
    return target.set(m00 * x + m01 * y + m02 * z + m03, m10 * x + m11 * y + m12 * z + m13,
        m20 * x + m21 * y + m22 * z + m23);
  }

  /**
   * The same for 3-element arrays, without allocating when target is given (CSGTransform reuses
   * its arrays for every sample).
   */
  public float[] mult(float[] source, float[] target) {
    if (target == null) {
      target = new float[3];
    }
    float x = source[0], y = source[1], z = source[2];
    target[0] = m00 * x + m01 * y + m02 * z + m03;
    target[1] = m10 * x + m11 * y + m12 * z + m13;
    target[2] = m20 * x + m21 * y + m22 * z + m23;
    return target;
  }

  public void translate(float x, float y, float z) {
    apply(new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1}, false);
  }

  public void scale(float x, float y, float z) {
    apply(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1}, false);
  }

  public void rotateX(float angle) {
    rotate(angle, 1, 0, 0);
  }

  public void rotateY(float angle) {
    rotate(angle, 0, 1, 0);
  }

  public void rotateZ(float angle) {
    rotate(angle, 0, 0, 1);
  }

  /**
   * Rotates about the axis (ax, ay, az), which is normalised; a zero-length axis leaves the
   * matrix as it is.
   */
  public void rotate(float angle, float ax, float ay, float az) {
    float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
    if (len == 0) {
      return;
    }
    ax /= len;
    ay /= len;
    az /= len;
    float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1 - c;
    apply(new float[] {t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
        t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
        t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0, 0, 0, 0, 1}, false);
  }

  /**
   * this = left * this
   */
  public void preApply(Matrix3D left) {
    apply(left.toArray(), true);
  }

  /**
   * Inverts in place; returns false, leaving the matrix as it is, when it is singular.
   */
  public boolean invert() {
    double[][] a = new double[4][8];
    float[] m = toArray();
    for (int r = 0; r < 4; r++) {
      for (int c = 0; c < 4; c++) {
        a[r][c] = m[r * 4 + c];
      }
      a[r][4 + r] = 1;
    }
    for (int c = 0; c < 4; c++) {
      int pivot = c;
      for (int r = c + 1; r < 4; r++) {
        if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) {
          pivot = r;
        }
      }
      if (Math.abs(a[pivot][c]) < 1e-12) {
        return false;
      }
      double[] row = a[pivot];
      a[pivot] = a[c];
      a[c] = row;
      for (int r = 0; r < 4; r++) {
        double f = a[r][c] / a[c][c];
        for (int k = 0; r != c && k < 8; k++) {
          a[r][k] -= f * a[c][k];
        }
      }
    }
    for (int r = 0; r < 4; r++) {
      for (int c = 0; c < 4; c++) {
        m[r * 4 + c] = (float) (a[r][4 + c] / a[r][r]);
      }
    }
    set(m);
    return true;
  }

  /**
   * A copy.
   */
  public Matrix3D get() {
    Matrix3D copy = new Matrix3D();
    copy.set(toArray());
    return copy;
  }

  float[] toArray() {
    return new float[] {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32,
        m33};
  }

  void set(float[] m) {
    m00 = m[0]; m01 = m[1]; m02 = m[2]; m03 = m[3];
    m10 = m[4]; m11 = m[5]; m12 = m[6]; m13 = m[7];
    m20 = m[8]; m21 = m[9]; m22 = m[10]; m23 = m[11];
    m30 = m[12]; m31 = m[13]; m32 = m[14]; m33 = m[15];
  }

  /**
   * this = this * n, or n * this when pre.
   */
  void apply(float[] n, boolean pre) {
    float[] a = pre ? n : toArray(), b = pre ? toArray() : n, r = new float[16];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        for (int k = 0; k < 4; k++) {
          r[i * 4 + j] += a[i * 4 + k] * b[k * 4 + j];
        }
      }
    }
    set(r);
  }
}
