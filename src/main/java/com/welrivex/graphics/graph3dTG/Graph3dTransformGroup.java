package com.welrivex.graphics.graph3dTG;

import com.welrivex.graphics.face.Plane2d;
import com.welrivex.graphics.face.ValuePlane;
import com.sun.j3d.utils.geometry.Text2D;

import java.awt.Font;
import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * The graph of a table of values: a value plane for each value, a floor under the grid, the column
 * and row labels and the axis names. Row i of the values lies at z = i, entry j of a row at x = j.
 */

public class Graph3dTransformGroup extends TransformGroup {

    private ValuePlane[][] valuePlanes;
    private int xWidth;
    private int zDepth;
    private float maxHeight = -Float.MAX_VALUE;

    public Graph3dTransformGroup(Vector values, int[] xLabels, int[] zLabels, String xLabel, String yLabel, String zLabel) {
	zDepth = values.size();
	xWidth = ((Vector) values.get(0)).size();

	// The lowest and highest values bound the value colouring
	float[][] heights = new float[xWidth][zDepth];
	float minHeight = Float.MAX_VALUE;
	for (int z = 0; z < zDepth; z++) {
	    for (int x = 0; x < xWidth; x++) {
		heights[x][z] = ((Number) ((Vector) values.get(z)).get(x)).floatValue();
		minHeight = Math.min(minHeight, heights[x][z]);
		maxHeight = Math.max(maxHeight, heights[x][z]);
	    }
	}
	valuePlanes = new ValuePlane[xWidth][zDepth];
	for (int z = 0; z < zDepth; z++) {
	    for (int x = 0; x < xWidth; x++) {
		valuePlanes[x][z] = new ValuePlane(x, z, heights[x][z], minHeight, maxHeight);
		addChild(valuePlanes[x][z].getPlane2d());
	    }
	}
	addChild(new Plane2d(0, -zDepth, xWidth, 0, 0));

	// Column labels along the front edge, row labels along the left edge
	for (int x = 0; x < xWidth; x++) {
	    addLabel(String.valueOf(xLabels[x]), x + 0.2f, 0, 0.5f);
	}
	for (int z = 0; z < zDepth; z++) {
	    addLabel(String.valueOf(zLabels[z]), -1.2f, 0, -z - 0.5f);
	}
	addLabel(xLabel, xWidth + 0.5f, 0, 0);
	addLabel(yLabel, 0, maxHeight + 0.5f, -zDepth);
	addLabel(zLabel, -1.2f, 0, -zDepth - 1);
    }

    private void addLabel(String text, float x, float y, float z) {
	Text2D label = new Text2D(text, new Color3f(1f, 1f, 1f), "SansSerif", 60, Font.BOLD);
	// A label never takes a click meant for a face behind it
	label.setPickable(false);
	Transform3D position = new Transform3D();
	position.setTranslation(new Vector3f(x, y, z));
	TransformGroup labelGroup = new TransformGroup(position);
	labelGroup.addChild(label);
	addChild(labelGroup);
    }

    public int getXWidth() {
	return xWidth;
    }

    public int getZDepth() {
	return zDepth;
    }

    public float getMaxCalc3dWorldHeight() {
	return maxHeight;
    }

    public ValuePlane getValuePlane(int x, int z) {
	return valuePlanes[x][z];
    }
}
