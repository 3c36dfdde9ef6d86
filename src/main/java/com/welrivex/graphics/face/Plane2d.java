package com.welrivex.graphics.face;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

/**
 * One flat four-cornered face of the graph. A face that shows a table value belongs to its
 * {@link ValuePlane}; a plain face, such as the floor, has none.
 */

public class Plane2d extends Shape3D {

    private QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES);
    private ColoringAttributes coloring = new ColoringAttributes(0.3f, 0.3f, 0.3f, ColoringAttributes.SHADE_FLAT);
    private ValuePlane valuePlane = null;
    private int xCoord = -1;
    private int zCoord = -1;

    // The value colouring runs from blue at the low value to red at the high value
    private float low;
    private float high;

    /**
     * A plain face from (x1, z1) to (x2, z2) at the given height.
     */
    public Plane2d(float x1, float z1, float x2, float z2, float height) {
	quad.setCoordinates(0, new float[] {x1, height, z1, x2, height, z1, x2, height, z2, x1, height, z2});
	quad.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
	quad.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
	coloring.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);

	Appearance appearance = new Appearance();
	appearance.setColoringAttributes(coloring);
	// Both sides are drawn, as faces are seen from below as well as from above
	appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0f));
	setGeometry(quad);
	setAppearance(appearance);
    }

    /**
     * The face of a value plane over the grid cell (x, z): it spans x to x+1 and -z-1 to -z at
     * the height of its value.
     */
    public Plane2d(ValuePlane valuePlane, int x, int z, float value, float low, float high) {
	this(x, -z - 1, x + 1, -z, value);
	this.valuePlane = valuePlane;
	this.xCoord = x;
	this.zCoord = z;
	this.low = low;
	this.high = high;
	setValueColoring();
    }

    public int getXCoord() {
	return xCoord;
    }

    public int getZCoord() {
	return zCoord;
    }

    public boolean isValuePlane() {
	return valuePlane != null;
    }

    public void setValueColoring() {
	float scale = 0.5f;
	if (high > low) {
	    scale = Math.max(0f, Math.min(1f, (valuePlane.getValue() - low) / (high - low)));
	}
	coloring.setColor(scale, 0.2f, 1f - scale);
    }

    public void setEditColoring() {
	coloring.setColor(1f, 1f, 0f);
    }

    public void incNewValue(double value, int count) {
	valuePlane.modifyHeight((float) value, count);
    }

    public void setNewValue(double value, int count) {
	valuePlane.modifyHeight((float) value - valuePlane.getValue(), count);
    }

    public void undoHeightChange(int count) {
	valuePlane.undoHeightChange(count);
    }

    /**
     * Moves the corner (x, y) of the face up by mod, x and y each 0 or 1.
     */
    void moveCorner(int x, int y, float mod) {
	int index = (y == 0) ? x : 3 - x;
	Point3f corner = new Point3f();
	quad.getCoordinate(index, corner);
	corner.y += mod;
	quad.setCoordinate(index, corner);
    }
}
