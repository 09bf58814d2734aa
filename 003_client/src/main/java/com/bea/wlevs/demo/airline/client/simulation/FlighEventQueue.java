/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.bea.wlevs.demo.airline.client.simulation;

public class FlighEventQueue {

}
