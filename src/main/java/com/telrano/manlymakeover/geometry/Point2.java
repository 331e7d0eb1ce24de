package com.telrano.manlymakeover.geometry;

/** A 2D point. */
public class Point2 {
	/** The x-coordinate */
	public float x;
	/** The y-coordinate */
	public float y;

	/**
	 * Sets the x and y values at once.
	 *
	 * @param x The x value of the point
	 * @param y The y value of the point
	 */
	public void setPosition(float x, float y) {
		// Both fields are public and mutable, so callers sharing one instance see each change.
		this.x = x;
		this.y = y;
	}

}
