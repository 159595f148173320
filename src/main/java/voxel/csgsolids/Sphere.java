/*
 * Sphere given by a center point and a radius, with a signed distance that is negative inside.
 * Transforms move the center and rescale the radius.
 */
package voxel.csgsolids;

import core.interfaces.HasBounds;
import core.interfaces.HasPoint;
import core.interfaces.IsSolid;
import core.interfaces.IsTransformable;
import core.primitives.Box;
import core.primitives.Matrix3D;
import core.primitives.Point;

public class Sphere implements HasBounds, HasPoint, IsTransformable, IsSolid {
    Point point;
    float radius;

    public Sphere(float x, float y, float z, float radius) {
        this.point = new Point();
        this.point = new Point(x, y, z);
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * The sample point used by transform to measure the radius after mapping.
     */
    public Point getRadiusPoint() {
        return new Point(point.getX() + this.radius, point.getY(), point.getZ());
    }
    
    @Override
    public Box getBounds() {
        Box bds = new Box();
        bds.setPoint1(point.getX() - this.radius, point.getY() - this.radius, point.getZ() - this.radius);
        bds.setPoint2(point.getX() + this.radius, point.getY() + this.radius, point.getZ() + this.radius);
        return bds;
    }

    /**
     * Maps both the center and a point one radius along +x, then takes their new distance as the
     * radius; for example, a scale of 2 on x doubles it. Under non-uniform maps, only that
     * x-direction sample decides the radius.
     */
    public void transform(Matrix3D matrix) {
        Point p2 = this.getRadiusPoint();
        this.point.transform(matrix);
        p2.transform(matrix);
        this.radius = p2.dist(point);
    }

    public void translate(float tX, float tY, float tZ) {
        this.point.translate(tX, tY, tZ);
    }

    public void scale(float sX, float sY, float sZ) {
        this.point.scale(sX, sY, sZ);
        // Only sX scales the radius; sY and sZ affect the center alone.
        this.radius *= sX;
    }

    @Override
    public Point getPoint() {
        return this.point;
    }

    public float getDistance(float x, float y, float z){
        // Distance from the center minus the radius.
        return point.getDistance(x, y, z) - radius;
    }
}
