package com.calnedor.volumeviz.internal;

/**
 * Loads the native library once, when this class is first used.
 */
public final class JarInitializer
{
	static
	{
		System.loadLibrary( "volumeviz" );
	}

	public static void checkInit()
	{
	}
}
