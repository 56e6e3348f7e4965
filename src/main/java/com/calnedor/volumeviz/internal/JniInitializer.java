package com.calnedor.volumeviz.internal;

/**
 * Makes sure the native library is loaded before a JNI method is called.
 */
public final class JniInitializer
{
	public static void checkInit()
	{
		JarInitializer.checkInit();
	}
}
