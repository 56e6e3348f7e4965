package com.calnedor.internal;

import java.lang.ref.Cleaner;

import com.calnedor.inventor.Inventor;

/**
 * A handle that frees its native object once the Inventor object that owns it has been collected.
 */
public abstract class DeletableNativeResourceHandle extends AbstractNativeResourceHandle
{
	private static final Cleaner CLEANER = Cleaner.create();

	protected DeletableNativeResourceHandle(Inventor inventor, long nativeResourceHandle, Inventor.ConstructorCommand command)
	{
		super( nativeResourceHandle );
		// The action holds this handle but not the inventor, so the inventor can still be collected.
		CLEANER.register( inventor, () -> deleteNativeHandle( nativeResourceHandle ) );
	}

	protected abstract void deleteNativeHandle(long nativeHandle);
}
