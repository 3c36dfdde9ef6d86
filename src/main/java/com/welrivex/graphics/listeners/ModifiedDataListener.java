package com.welrivex.graphics.listeners;

import java.util.Vector;

/**
 * Modified Data Listener Interface needed to communicate between data and display.
 * 
 *
 *
 */


public interface ModifiedDataListener {

    /**
    *   New graphing data.
    */
    public void newGraphData(Vector data);


    /**
    * Newly selected cell in graph
    *
    * @param x                  Graph column selected
    * @param xCoord             X Coord from control panel
    */
    public void cellSelected(int x,  int xCoord);



    /**
    * Cell de-selected in graph
    *
    * @param x                  Vertex in graph de-selected
    * @param xCoord             X Coord from control panel
    */
    public void cellDeSelected(int x,  int xCoord);


} // end of ModifiedDataListener interface
