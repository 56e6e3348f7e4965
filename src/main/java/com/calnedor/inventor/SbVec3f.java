package com.calnedor.inventor;

/**
 * A vector of three floats.
 */
public class SbVec3f
{
	public float[] array = new float[3];

	public SbVec3f()
	{
	}
}
