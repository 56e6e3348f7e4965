package com.calnedor.internal;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import com.calnedor.inventor.Inventor;

/**
 * Gives the Java object that wraps a native object owned elsewhere.
 */
public final class ObjectManager
{
	private static final Map<Long, WeakReference<Inventor>> managedObjects = new HashMap<>();

	/**
	 * @return null for a 0 pointer; otherwise the object of the given class that wraps the pointer,
	 *         the same one for as long as it is alive.
	 */
	public static synchronized Inventor getManagedObjectFor(Class<? extends Inventor> cls, long nativeResourceHandle)
	{
		if ( nativeResourceHandle == 0 )
		{
			return null;
		}
		WeakReference<Inventor> ref = managedObjects.get( nativeResourceHandle );
		Inventor object = ref == null ? null : ref.get();
		if ( !cls.isInstance( object ) )
		{
			try
			{
				Constructor<? extends Inventor> ctor = cls.getDeclaredConstructor( Inventor.ConstructorCommand.class, long.class );
				ctor.setAccessible( true );
				object = ctor.newInstance( Inventor.ConstructorCommand.WrapInstance, nativeResourceHandle );
			}
			catch ( ReflectiveOperationException e )
			{
				throw new IllegalArgumentException( "Cannot wrap a native object as " + cls.getName(), e );
			}
			managedObjects.put( nativeResourceHandle, new WeakReference<>( object ) );
		}
		return object;
	}
}
