package com.calnedor.internal;

import com.calnedor.inventor.Inventor;

/**
 * A handle that never frees its native object.
 */
public class NativeResourceHandle extends AbstractNativeResourceHandle
{
	public NativeResourceHandle(Inventor inventor, long nativeResourceHandle, Inventor.ConstructorCommand command)
	{
		super( nativeResourceHandle );
	}
}
