package com.welrivex.graphics.face;

/**
 * Value plane of one table value: it holds the value and the {@link Plane2d} face that shows it.
 * The int argument is the number of faces edited together; the height does not depend on it.
 */

public class ValuePlane implements ValuePlaneInterface {

    private Plane2d plane2d;
    private float value;
    private float oldValue;

    // The last modification, and its corner, or -1 when the whole plane moved
    private float lastMod = 0f;
    private int lastX = -1;
    private int lastY = -1;

    public ValuePlane(int x, int z, float value, float low, float high) {
	this.value = value;
	this.oldValue = value;
	plane2d = new Plane2d(this, x, z, value, low, high);
    }

    public Plane2d getPlane2d() {
	return plane2d;
    }

    float getValue() {
	return value;
    }

    public void modifyHeight(float mod, int xCoord) {
	oldValue = value;
	value += mod;
	for (int i = 0; i < 4; i++) {
	    plane2d.moveCorner(i % 2, i / 2, mod);
	}
	lastMod = mod;
	lastX = -1;
	lastY = -1;
    }

    public void undoHeightChange(int xCoord) {
	if (lastX == -1) {
	    modifyHeight(-lastMod, xCoord);
	} else {
	    modifyHeight(lastX, lastY, -lastMod, xCoord);
	}
	// There is nothing left to undo
	lastMod = 0f;
    }

    public float getOldValue() {
	return oldValue;
    }

    public void modifyHeight(int x, int y, float mod, int xCoord) {
	oldValue = value;
	plane2d.moveCorner(x, y, mod);
	lastMod = mod;
	lastX = x;
	lastY = y;
    }
}
