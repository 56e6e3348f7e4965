package com.calnedor.internal;

/**
 * Holds the pointer of the native object that an Inventor object wraps.
 */
public abstract class AbstractNativeResourceHandle
{
	private final long nativeResourceHandle;

	protected AbstractNativeResourceHandle(long nativeResourceHandle)
	{
		this.nativeResourceHandle = nativeResourceHandle;
	}

	public long getNativeResourceHandle()
	{
		return nativeResourceHandle;
	}
}
