package com.welrivex.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivex.graphics.face.Plane2d;
import com.welrivex.graphics.face.ValuePlaneInterface;
import com.welrivex.graphics.graph3dTG.Graph3dTransformGroup;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives a shown Graph3d with AWT events on its canvas, as a user's clicks and keys arrive. It needs
 * a display.
 */

public class Graph3dTest {

    private Graph3d graph;
    private Canvas3D canvas;
    private Graph3dTransformGroup group;
    private Vector selectedFaces;

    /**
     * Three columns by two rows. The front faces lie well below or above the eye, so that a click
     * in the first view finds them, and the floor under the middle one.
     */
    @Before
    public void showGraph() throws Exception {
	Vector values = new Vector();
	values.add(new Vector(Arrays.asList(1, 19, 3)));
	values.add(new Vector(Arrays.asList(2, 20, 5)));
	graph = new Graph3d(values, new int[] {10, 20, 30}, new int[] {1, 2}, "x", "y", "z");
	graph.theFrame.setVisible(true);
	canvas = (Canvas3D) ((Container) graph.theFrame.getContentPane().getComponent(0)).getComponent(0);
	group = (Graph3dTransformGroup) field("graph3dTransform");
	selectedFaces = (Vector) field("selectedFaces");
	// Picks find nothing before the frame has drawn once
	for (int i = 0; i < 100 && selectedFaces.isEmpty(); i++) {
	    Thread.sleep(200);
	    clickFace(0, 0);
	}
	assertEquals(1, selectedFaces.size());
    }

    @After
    public void closeGraph() {
	graph.theFrame.dispose();
    }

    private Object field(String name) throws Exception {
	Field field = Graph3d.class.getDeclaredField(name);
	field.setAccessible(true);
	return field.get(graph);
    }

    private Plane2d face(int x, int z) {
	return group.getValuePlane(x, z).getPlane2d();
    }

    // The heights of the four corners of a face
    private float[] heights(int x, int z) {
	float[] heights = new float[4];
	Point3f corner = new Point3f();
	for (int i = 0; i < 4; i++) {
	    ((QuadArray) face(x, z).getGeometry()).getCoordinate(i, corner);
	    heights[i] = corner.y;
	}
	return heights;
    }

    private void assertHeight(float height, int x, int z) {
	assertArrayEquals(new float[] {height, height, height, height}, heights(x, z), 1e-4f);
    }

    private void clickFace(int x, int z) {
	click(x + 0.5f, heights(x, z)[0], -z - 0.5f);
    }

    // Clicks where a point of the graph shows, as scaled by 0.11 and centred by createSceneGraph
    private void click(float x, float y, float z) {
	Point3d point = new Point3d(0.11 * (x - 1.5), 0.11 * (y - 10), 0.11 * (z + 1));
	Transform3D toImagePlate = new Transform3D();
	canvas.getVworldToImagePlate(toImagePlate);
	toImagePlate.transform(point);
	Point2d pixel = new Point2d();
	canvas.getPixelLocationFromImagePlate(point, pixel);
	canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
		(int) Math.round(pixel.x), (int) Math.round(pixel.y), 1, false, MouseEvent.BUTTON1));
    }

    private void key(int type, int modifiers, int code, char c) {
	canvas.dispatchEvent(new KeyEvent(canvas, type, System.currentTimeMillis(), modifiers, code, c));
    }

    // Holds the modifier, types the text and S, then lets the modifier go
    private void type(int modifiers, int modifierCode, String text) {
	for (char c : (text + "s").toCharArray()) {
	    int code = (c == '.') ? KeyEvent.VK_PERIOD : (c == '-') ? KeyEvent.VK_MINUS : Character.toUpperCase(c);
	    key(KeyEvent.KEY_PRESSED, modifiers, code, c);
	}
	key(KeyEvent.KEY_RELEASED, 0, modifierCode, KeyEvent.CHAR_UNDEFINED);
    }

    private void shift(int code) {
	key(KeyEvent.KEY_PRESSED, InputEvent.SHIFT_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED);
    }

    @Test
    public void showsOneFacePerValueAtItsHeight() {
	assertEquals(3, group.getXWidth());
	assertEquals(2, group.getZDepth());
	assertEquals(20f, group.getMaxCalc3dWorldHeight(), 0f);
	float[][] values = {{1, 19, 3}, {2, 20, 5}};
	for (int z = 0; z < 2; z++) {
	    for (int x = 0; x < 3; x++) {
		assertHeight(values[z][x], x, z);
		assertEquals(x, face(x, z).getXCoord());
		assertEquals(z, face(x, z).getZCoord());
	    }
	}
    }

    @Test
    public void lPrintsTheReadme() {
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	System.setOut(new PrintStream(printed));
	try {
	    key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_L, 'l');
	} finally {
	    System.setOut(out);
	}
	assertTrue(printed.toString().contains("This is the initial test release of the graph 3d editing project."));
    }

    @Test
    public void clickSelectsAloneAndShiftClickAddsOrTakesOff() {
	clickFace(1, 0);
	assertEquals(Arrays.asList(face(1, 0)), selectedFaces);
	shift(KeyEvent.VK_SHIFT);
	clickFace(2, 0);
	clickFace(0, 0);
	clickFace(1, 0);
	key(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
	assertEquals(Arrays.asList(face(2, 0), face(0, 0)), selectedFaces);
	clickFace(2, 0);
	assertEquals(Arrays.asList(face(2, 0)), selectedFaces);
    }

    @Test
    public void clickOnTheFloorChangesNothing() {
	click(1.5f, 0, -0.5f);
	assertEquals(Arrays.asList(face(0, 0)), selectedFaces);
    }

    @Test
    public void shiftArrowsGrowAndShrinkARectangleInsideTheGrid() {
	shift(KeyEvent.VK_SHIFT);
	shift(KeyEvent.VK_RIGHT);
	shift(KeyEvent.VK_UP);
	assertEquals(4, selectedFaces.size());
	assertTrue(selectedFaces.contains(face(1, 1)));
	shift(KeyEvent.VK_DOWN);
	assertEquals(Arrays.asList(face(0, 0), face(1, 0)), selectedFaces);
	// The corner stays in the grid, and goes on from its last place
	shift(KeyEvent.VK_DOWN);
	shift(KeyEvent.VK_RIGHT);
	shift(KeyEvent.VK_RIGHT);
	assertEquals(Arrays.asList(face(0, 0), face(1, 0), face(2, 0)), selectedFaces);
	// Released, Shift starts a new rectangle from the last selected face
	key(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
	shift(KeyEvent.VK_SHIFT);
	shift(KeyEvent.VK_UP);
	assertEquals(Arrays.asList(face(0, 0), face(1, 0), face(2, 0), face(2, 1)), selectedFaces);
    }

    @Test
    public void altAddsCtrlSetsAndUUndoes() {
	shift(KeyEvent.VK_SHIFT);
	clickFace(2, 0);
	key(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
	type(InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, "-0.5");
	assertHeight(0.5f, 0, 0);
	assertHeight(2.5f, 2, 0);
	assertHeight(19f, 1, 0);
	type(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, "7.25");
	assertHeight(7.25f, 0, 0);
	assertHeight(7.25f, 2, 0);
	assertEquals(2.5f, group.getValuePlane(2, 0).getOldValue(), 1e-4f);
	key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_U, 'u');
	assertHeight(0.5f, 0, 0);
	assertHeight(2.5f, 2, 0);
	// Alt or Ctrl and S with no number, or with a text that is no number, change nothing
	type(InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, "");
	type(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, "");
	type(InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, "-");
	type(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, "1..2");
	assertHeight(0.5f, 0, 0);
    }

    @Test
    public void valuePlaneMovesTheFaceOrOneCornerAndUndoesEither() {
	ValuePlaneInterface plane = group.getValuePlane(2, 1);
	plane.modifyHeight(2f, 1);
	assertHeight(7f, 2, 1);
	assertEquals(5f, plane.getOldValue(), 0f);
	plane.modifyHeight(1, 1, -3f, 1);
	assertArrayEquals(new float[] {7f, 7f, 4f, 7f}, heights(2, 1), 1e-4f);
	plane.undoHeightChange(1);
	assertHeight(7f, 2, 1);
	plane.modifyHeight(0, 1, 1f, 1);
	assertArrayEquals(new float[] {7f, 7f, 7f, 8f}, heights(2, 1), 1e-4f);
	// A whole-face change keeps the corner's offset, and its undo takes back only itself
	plane.modifyHeight(-1f, 1);
	plane.undoHeightChange(1);
	assertArrayEquals(new float[] {7f, 7f, 7f, 8f}, heights(2, 1), 1e-4f);
	assertHeight(19f, 1, 0);
    }
}
