/*
 * Checks that a DeletableNativeResourceHandle hands its pointer to deleteNativeHandle once its
 * owning Inventor is collected. Owner overrides the handle factory, so Inventor's constructor
 * builds a Handle that registers the Cleaner against the owner.
 */
package com.calnedor.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import com.calnedor.inventor.Inventor;

class DeletableNativeResourceHandleTest
{
	/**
	 * Static and atomic because the Cleaner's thread writes it; 0 means not deleted yet, so the
	 * pointer under test must be nonzero.
	 */
	private static final AtomicLong deleted = new AtomicLong();

	private static final class Handle extends DeletableNativeResourceHandle
	{
		Handle(Inventor inventor, long nativeResourceHandle, Inventor.ConstructorCommand command)
		{
			super( inventor, nativeResourceHandle, command );
		}

		@Override
		protected void deleteNativeHandle(long nativeHandle)
		{
			deleted.set( nativeHandle );
		}
	}

	private static final class Owner extends Inventor
	{
		Owner()
		{
			super( ConstructorCommand.CreateInstance, 42 );
		}

		@Override
		protected AbstractNativeResourceHandle createHandleForNativeResource(ConstructorCommand command, long nativeResourceHandle)
		{
			// Runs inside Inventor's constructor and passes the owner, so the Cleaner watches it.
			return new Handle( this, nativeResourceHandle, command );
		}
	}

	@Test
	void deletesTheNativeObjectOnceItsOwnerIsCollected() throws InterruptedException
	{
		// Nothing keeps the Owner, so it is unreachable at once.
		new Owner();
		// System.gc is only a request, so this polls up to 100 times, 20 ms apart.
		for ( int i = 0; i < 100 && deleted.get() == 0; i++ )
		{
			System.gc();
			Thread.sleep( 20 );
		}
		assertEquals( 42, deleted.get() );
	}
}
