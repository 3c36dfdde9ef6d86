package com.welrivex.graphics;

import com.welrivex.graphics.face.Plane2d;
import com.welrivex.graphics.graph3dTG.Graph3dTransformGroup;
import com.welrivex.graphics.listeners.ModifiedDataListener;
import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

/**
 * Editable 3d graph built from {@link Plane2d} faces.
 * 
 * This class is here to fuel a test implementation of the graphics class. 
 */

public class Graph3d extends MouseAdapter implements KeyListener {

    private SimpleUniverse univ = null;
    private BranchGroup scene = null;    
    public JFrame theFrame = new JFrame();

    private PickCanvas pickCanvas;

    // GUI Components
    private JPanel drawingPanel;

    // Variable to handle the modifications done by keyaboard events
    private char firstSelection = 's';
    private char secondSelection = 's';
    private char thirdSelection = 's';
    private boolean shiftModified = false;
    private boolean altModified = false;
    private boolean ctrlModified = false;

    // A vector which holds the currently selected faces of the while graph
    private Vector selectedFaces = new Vector();
    private Graph3dTransformGroup graph3dTransform = null;
    
    // Used to detect what faces should and shouldn't be highlighted
    private int xDiag1 = -1;
    private int zDiag1 = -1;
    private int xDiag2 = -1;
    private int zDiag2 = -1;
    /**
     * -1 marks a point as unset. (xDiag1, zDiag1) is the anchor, (xDiag2, zDiag2) the moving
     * corner, and (oldXDiag2, oldZDiag2) the last corner that lay inside the grid.
     */
    private int oldXDiag2 = -1, oldZDiag2 = -1;
    private Vector modifiedDataListeners = new Vector();
    private String newValue = "";

    private Vector values;
    private int[] xLabels;
    private int[] zLabels;
    private String xLabel;
    private String yLabel;
    private String zLabel;

    public Graph3d(Vector values, int[] xL, int[] zL, String x, String y, String z) {
	this.values = values;
	this.xLabels = xL;
	this.zLabels = zL;
	this.xLabel = x;
	this.yLabel = y;
	this.zLabel = z;

	initComponents();

	Canvas3D c = createUniverse();

	c.addMouseListener(this);
	c.addKeyListener(this);
	
	drawingPanel.add(c, BorderLayout.CENTER);

	// instantiate a scene graph
	scene = createSceneGraph();

	// The picker needs the scene branch, so the scene is built first. It is attached to the
	// universe afterwards.
	pickCanvas = new PickCanvas(c, scene);
	pickCanvas.setMode(PickTool.BOUNDS);

	univ.addBranchGraph(scene);
	
    }
    
   
    private void initComponents() {

	drawingPanel = new javax.swing.JPanel();
	theFrame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
       
	theFrame.setTitle("Graph3d test");
	
	drawingPanel.setLayout(new java.awt.BorderLayout());

	drawingPanel.setPreferredSize(new java.awt.Dimension(500, 500));
	theFrame.getContentPane().add(drawingPanel, java.awt.BorderLayout.CENTER);

	// pack everything
	theFrame.pack();
    }

    ////////////////  Mouse listener methods    //////////////

    /**
     *Standard Mouse Listener methods which are not used
     */
    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mouseClicked(MouseEvent e) {
	if (e.getClickCount() > 0) {
	    // A click ends any shift rectangle, so the next shift move anchors on the new last
	    // selected face.
	    xDiag1 = -1;
	    zDiag1 = -1;
	    xDiag2 = -1;
	    zDiag2 = -1;
	    oldXDiag2 = -1;
	    oldZDiag2 = -1;


	    pickCanvas.setShapeLocation(e);
	    PickResult result = pickCanvas.pickClosest();

	    if (result != null) {
		Shape3D s = (Shape3D) result.getNode(PickResult.SHAPE3D);

		// Only nodes whose class name contains "Plane2d" are treated as faces, and the cast relies
		// on that check.
		if (s != null && s.getClass().getName().contains("Plane2d")) {
		    Plane2d thePlane = (Plane2d) s;

		    if (thePlane.isValuePlane()) {
			// Without shift, the previous selection is recolored and cleared, so the click selects
			// only this face.
			if (shiftModified != true) {
			    //De-highlight all applied faces
			    Iterator faceIterate = selectedFaces.iterator();
			    while (faceIterate.hasNext()) {
				Plane2d tempPlane2d = (Plane2d) faceIterate.next();
				tempPlane2d.setValueColoring();
			    }

			    //Empty out selectedFaces
			    selectedFaces.removeAllElements();
			}

			// toggle the selection of the clicked plane
			if (selectedFaces.contains(thePlane)) {
			    selectedFaces.remove(thePlane);
			    thePlane.setValueColoring();
			} else {
			    thePlane.setEditColoring();
			    selectedFaces.add(thePlane);
			}
		    }
		}
	    }
	}

    }

    ////////////////  Build the scene graph methods    //////////////

    public BranchGroup createSceneGraph() {
	BranchGroup contentBranchGroup = new BranchGroup();

	graph3dTransform = new Graph3dTransformGroup(values, xLabels, zLabels, xLabel, yLabel, zLabel);

	// build a Transform3D object to scale and position the univer
	Transform3D myTransform3D = new Transform3D();
	float scale = 0.11f;
	//TODO Figure out why the maxHeight places the graph where it is.
	float maxY = scale * graph3dTransform.getMaxCalc3dWorldHeight();
	float maxX = scale * graph3dTransform.getXWidth();
	float maxZ = scale * graph3dTransform.getZDepth();
	
	myTransform3D.setScale(scale);
	// The scene is shifted by half its scaled size on each axis, with z shifted the other way. A
	// width of 20, a depth of 10 and a height of 30 give a translation of (-1.1, -1.65, 0.55).
	myTransform3D.setTranslation(new Vector3f(-maxX/2f, -maxY/2f, maxZ/2f));

	TransformGroup cubeTransformGroup = new TransformGroup(myTransform3D);
	cubeTransformGroup.addChild(graph3dTransform);

	contentBranchGroup.addChild(cubeTransformGroup);

	return contentBranchGroup;

    }

    private double getPointDistance(int x1, int z1, int x2, int z2) {
	// This is the straight-line grid distance. (0,0) to (3,4) gives 5.
	return Math.sqrt(Math.pow(Math.abs(x1 - x2), 2) + Math.pow(Math.abs(z1 - z2), 2));
    }

    /**
     * Deletes a range of faces using two points as references as it's endpoints
     */
    private void deleteLine(int xOne, int zOne, int xTwo, int zTwo) {
	Plane2d tempPlane = null;
	if (xOne == xTwo) {
	    int zMin = Math.min(zOne, zTwo);
	    int zMax = Math.max(zOne, zTwo);
	    for (int i = zMin; i < zMax + 1; i++) {
		tempPlane = graph3dTransform.getValuePlane(xOne, i).getPlane2d();
		selectedFaces.remove(tempPlane);
		tempPlane.setValueColoring();
	    }
	}
	if (zOne == zTwo) {
	    int xMin = Math.min(xOne, xTwo);
	    int xMax = Math.max(xOne, xTwo);
	    for (int i = xMin; i < xMax + 1; i++) {
		tempPlane = graph3dTransform.getValuePlane(i, zOne).getPlane2d();
		selectedFaces.remove(tempPlane);
		tempPlane.setValueColoring();
	    }
	}
    }

    ////////////////  KeyListener method    //////////////

    public void keyTyped(KeyEvent evt) {
    }

    public void keyPressed(KeyEvent evt) {
	int key = evt.getKeyCode();
	int modified = evt.getModifiers();

	// L prints the readme
	if (key == KeyEvent.VK_L) {
	    System.err.println(" README\n\nThis is the initial test release of the graph 3d editing project.\nNo warranty, no source, no help if I don't care to. Not yet that is.... \nThis test graph util may only be used within the realms of the Engiuity program.\nThis program (and all included files) may not be modified or used for commercial purposes.\nThis program may not be distributed by any other means besides that of the Enginuity main website.\nI can be contacted @ graph.author@mail.example concerning this sofware.");
	    System.out.println(" README\n\nThis is the initial test release of the graph 3d editing project.\nNo warranty, no source, no help if I don't care to. Not yet that is.... \nThis test graph util may only be used within the realms of the Engiuity program.\nThis program (and all included files) may not be modified or used for commercial purposes.\nThis program may not be distributed by any other means besides that of the Enginuity main website.\nI can be contacted @ graph.author@mail.example concerning this sofware.");
	}
	////////////////////////////////
	//  Handles of the shift key  //
	///////////////////////////////
	if (modified == KeyEvent.SHIFT_MASK) {
	    shiftModified = true;
	    processShiftModification(key);
	}
	/////////////////////////////////////////
	// Handles of the keyboard shortcuts  //
	////////////////////////////////////////
	// ALT: typed number is added to the selected faces on S
	if (modified == KeyEvent.ALT_MASK) {
	    altModified = true;
	    // Only digits, periods and minus signs are collected, and the text builds up until the
	    // modifier key is released.
	    if ((key <= KeyEvent.VK_9 && key >= KeyEvent.VK_0) || key == KeyEvent.VK_PERIOD || key == KeyEvent.VK_MINUS) {
		newValue = newValue + evt.getKeyChar();
	    }
	    if (key == KeyEvent.VK_S && newValue != "") {
		// A collected text that is not a number, for example "-" or "1..2", changes nothing.
		double newDoubleValue;
		try {
		    newDoubleValue = Double.parseDouble(newValue);
		} catch (NumberFormatException e) {
		    return;
		}
		Iterator facesIterate = selectedFaces.iterator();
		int faceCount = selectedFaces.size();
		while (facesIterate.hasNext()) {
		    Plane2d tempPlane = (Plane2d) facesIterate.next();
		    tempPlane.incNewValue(newDoubleValue,faceCount);
		}

	    }
	}
	// CTRL: typed number is set on the selected faces on S
	if (modified == KeyEvent.CTRL_MASK) {
	    ctrlModified = true;
	    if ((key <= KeyEvent.VK_9 && key >= KeyEvent.VK_0) || key == KeyEvent.VK_PERIOD || key == KeyEvent.VK_MINUS) {
		newValue = newValue + evt.getKeyChar();
	    }
	    if (key == KeyEvent.VK_S && newValue != "") {
		double newDoubleValue;
		try {
		    newDoubleValue = Double.parseDouble(newValue);
		} catch (NumberFormatException e) {
		    return;
		}
		Iterator facesIterate = selectedFaces.iterator();
		int faceCount = selectedFaces.size();
		while (facesIterate.hasNext()) {
		    Plane2d tempPlane =(Plane2d) facesIterate.next();
		    tempPlane.setNewValue(newDoubleValue,faceCount);
		}

	    }
	}
	/**
	 * U undoes the height change of the selected faces.
	 */
	if(key == KeyEvent.VK_U) {
	    // The total count is passed to every face, in the same way as the set and increment paths.
	    Iterator facesIterate = selectedFaces.iterator();
	    int totalCount = selectedFaces.size();
	    while(facesIterate.hasNext()) {
		Plane2d tempPlane = (Plane2d)facesIterate.next();
		tempPlane.setEditColoring();
		tempPlane.undoHeightChange(totalCount);
	    }
	}
    }
    /**
     *Handles the editing of multiple graph values using the $shift selection. 
     */
    private void processShiftModification(int key) {
	int xModify = 0;
	int zModify = 0;
	if (key == KeyEvent.VK_LEFT) {
	    xModify--;
	} else if (key == KeyEvent.VK_RIGHT) {
	    xModify++;
	} else if (key == KeyEvent.VK_UP) {
	    zModify++;
	} else if (key == KeyEvent.VK_DOWN) {
	    zModify--;
	}
	////////////////////////////////////////
	// Process the shift key modification //
	///////////////////////////////////////

	/**
	 * Grows or shrinks the rectangular selection from the last selected face
	 */
	if (selectedFaces.size() > 0 && (xModify != 0 || zModify != 0)) {
	    Plane2d lastSelectedFace = (Plane2d) selectedFaces.lastElement();
	    int xNew = -1;
	    int zNew = -1;

	    // Find the reference point and the endpoint of the de-selectable region 
	    if (xDiag1 == -1 && zDiag1 == -1) {
		xDiag1 = lastSelectedFace.getXCoord();
		zDiag1 = lastSelectedFace.getZCoord();
		oldXDiag2 = xDiag1;
		oldZDiag2 = zDiag1;
	    }
	    if (xDiag2 == -1 && zDiag2 == -1) {
		xNew = lastSelectedFace.getXCoord() + xModify;
		zNew = lastSelectedFace.getZCoord() + zModify;
	    } else {
		xNew = oldXDiag2 + xModify;
		zNew = oldZDiag2 + zModify;
	    }

	    // Prevents infinite movement of the cursor towards a point out of range.
	    xDiag2 = xNew;
	    zDiag2 = zNew;

	    // A corner outside the grid is stored in xDiag2 and zDiag2 but never copied to oldXDiag2
	    // and oldZDiag2, so the next arrow key moves on from the last in-range corner. With a
	    // width of 10 and the corner at x=9, RIGHT gives x=10 and is dropped, and a following LEFT
	    // lands on x=8.
	    if (xDiag2 > -1 && zDiag2 > -1 && xDiag2 < graph3dTransform.getXWidth() && zDiag2 < graph3dTransform.getZDepth()) {
		double newDistance = getPointDistance(xDiag1, zDiag1, xDiag2, zDiag2);
		double oldDistance = getPointDistance(xDiag1, zDiag1, oldXDiag2, oldZDiag2);

		// deselect around new area
		if (newDistance < oldDistance) {
		    if(zModify != 0) deleteLine(oldXDiag2, oldZDiag2, xDiag1, oldZDiag2);
		    if(xModify != 0) deleteLine(oldXDiag2, oldZDiag2, oldXDiag2, zDiag1);
		    
		}
		oldXDiag2 = xDiag2;
		oldZDiag2 = zDiag2;

		// get respective x,z boundaries
		int tempX = Math.min(xDiag1, xDiag2);
		int tempZ = Math.min(zDiag1, zDiag2);
		int xWidth = Math.abs(xDiag2 - xDiag1);
		int zHeight = Math.abs(zDiag2 - zDiag1);

		// highlight faces, prevent the middle one from being highlighted
		if (xDiag1 != xDiag2 || zDiag1 != zDiag2) {
		    Plane2d tempPlane;
		    for (int i = tempZ; i < tempZ + zHeight + 1; i++) {
			for (int j = tempX; j < tempX + xWidth + 1; j++) {
			    tempPlane = graph3dTransform.getValuePlane(j, i).getPlane2d();
			    if (!selectedFaces.contains(tempPlane)) {
				tempPlane.setEditColoring();
				selectedFaces.add(tempPlane);
			    }
			}
		    }

		}

	    }


	}
    }

    public void keyReleased(KeyEvent evt) {
	int keycode = evt.getKeyCode();

	// Only the anchor and the corner are reset here. The old corner is overwritten when the next
	// anchor is set.
	if (keycode == KeyEvent.VK_SHIFT) {
	    shiftModified = false;
	    xDiag1 = -1;
	    zDiag1 = -1;
	    xDiag2 = -1;
	    zDiag2 = -1;
	}
	if (keycode == KeyEvent.VK_CONTROL) {
	    ctrlModified = false;
	    newValue="";

	}
	if (keycode == KeyEvent.VK_ALT) {
	    altModified = false;
	    newValue = "";
	}
    }

    private Canvas3D createUniverse() {

	//////////////////////////////////////////////////////////////////
	//  Get the preferred graphics configuration and the default    //
	//  viewing platform.  Create a Canvas3D and a VirtualUniverse. //
	//////////////////////////////////////////////////////////////////

	GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();

	//Create a Canvas3D and a VirtualUniverse.
	Canvas3D c = new Canvas3D(config);

	univ = new SimpleUniverse(c);

	// This will move the ViewPlatform back a bit so the
	// objects in the scene can be viewed.
	ViewingPlatform viewingPlatform = univ.getViewingPlatform();
	OrbitBehavior orbit = new OrbitBehavior(c, OrbitBehavior.REVERSE_ALL);

	BoundingSphere bounds =
		new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 100.0);
	// The orbit behavior is only scheduled while the view lies inside this 100-unit sphere around
	// the origin.
	orbit.setSchedulingBounds(bounds);
	viewingPlatform.setViewPlatformBehavior(orbit);
	univ.getViewingPlatform().setNominalViewingTransform();

	// A minimum cycle of 5 ms limits rendering to at most 200 frames per second.
	univ.getViewer().getView().setMinimumFrameCycleTime(5);
	univ.getViewer().getView().setSceneAntialiasingEnable(false);

	return c;
    }
    /**
     * Listeners are stored but not yet notified.
     */
    public void addModifiedDataListener(ModifiedDataListener listener) {
	modifiedDataListeners.add(listener);

    }

    public void removedModifiedDataListener(ModifiedDataListener listener) {
	modifiedDataListeners.remove(listener);
    }

    /**
     * Shows the graph of a small sample table.
     */
    public static void main(String[] args) {
	Vector values = new Vector();
	for (int z = 0; z < 6; z++) {
	    Vector row = new Vector();
	    for (int x = 0; x < 8; x++) {
		row.add(Double.valueOf(1 + x + z * 0.5));
	    }
	    values.add(row);
	}
	int[] xLabels = {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000};
	int[] zLabels = {10, 20, 30, 40, 50, 60};
	Graph3d graph = new Graph3d(values, xLabels, zLabels, "Column", "Value", "Row");
	graph.theFrame.setVisible(true);
    }
}
