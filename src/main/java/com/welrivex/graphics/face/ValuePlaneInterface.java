package com.welrivex.graphics.face;

/**
 * Interface for Value plane.
 *
 *
 */
public interface ValuePlaneInterface {

    // modifies height of plane
    public void modifyHeight( float mod, int xCoord  );

    // Used for undo's. Negates last vertex modification
    public void undoHeightChange( int xCoord );
    
    // returns the previous value
    public float getOldValue();
        
    // modifies height of vertex in plane
    public void modifyHeight(int x, int y, float mod, int xCoord);
    
} // end of ValuePlaneInterface interface
