package com.calnedor.inventor;

/**
 * A 4x4 matrix of floats, stored row by row.
 */
public class SbMatrix
{
	public float[] array = new float[16];

	public SbMatrix()
	{
	}
}
