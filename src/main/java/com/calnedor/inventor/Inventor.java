package com.calnedor.inventor;

import com.calnedor.internal.AbstractNativeResourceHandle;
import com.calnedor.internal.NativeResourceHandle;

/**
 * Base class of the Java objects that wrap a native object.
 */
public abstract class Inventor
{
	/**
	 * Tells a constructor whether the Java object owns the native object.
	 */
	public enum ConstructorCommand
	{
		/** The native object was created for this Java object, which owns it. */
		CreateInstance,
		/** The native object is owned elsewhere; the Java object only wraps it. */
		WrapInstance
	}

	private final AbstractNativeResourceHandle nativeResourceHandle;

	protected Inventor(ConstructorCommand command, long nativeResHandle)
	{
		nativeResourceHandle = createHandleForNativeResource( command, nativeResHandle );
	}

	/**
	 * Creates the handle for the native resource; this one never frees it.
	 *
	 * @return the handle for the native resource.
	 */
	protected AbstractNativeResourceHandle createHandleForNativeResource(ConstructorCommand command,
								long nativeResourceHandle)
	{
		return new NativeResourceHandle( this, nativeResourceHandle, command );
	}

	/**
	 * @return the pointer of the native object.
	 */
	protected long getNativeResourceHandle()
	{
		return nativeResourceHandle.getNativeResourceHandle();
	}

	/**
	 * Sets up the fields of a subclass once its handle is stored.
	 */
	protected void initializeFields()
	{
	}
}
