package com.calnedor.volumeviz.readers;

import com.calnedor.internal.AbstractNativeResourceHandle;
import com.calnedor.internal.DeletableNativeResourceHandle;
import com.calnedor.internal.ObjectManager;
import com.calnedor.inventor.Inventor;
import com.calnedor.inventor.SbMatrix;
import com.calnedor.inventor.SbVec3f;
import com.calnedor.volumeviz.internal.JarInitializer;
import com.calnedor.volumeviz.internal.JniInitializer;
import com.calnedor.volumeviz.readers.dicom.SiDicomDataSet;

/**
	 * The SoVRDicomData is a simple class used to read DICOM image files and
	 * return information about those images.
	 * <p>
	 * The readDicomHeader() method needs to be called before the object is
	 * used.
 */
public class SoVRDicomData
extends Inventor
{
    /**
     * Makes sure the library is initialized before the class is used.
     */
	static
	{
		// Every native method below needs the library loaded, so this runs before any instance can
		// be built or any static native is reached.
		JarInitializer.checkInit();
	}

    /**
     * The imageNumber parameter indicates the index of this instance within
     * a series of MR/CT/etc images.
     *
     * @return int
     */
	public int getImageNumber()
	{
		return getImageNumberImpl( getNativeResourceHandle() );
	}

    /**
     * This function returns the size in bytes of the DICOM image pixel data.
     *
     * @return int
     */
	public int getSizeInBytes()
	{
		return getSizeInBytesImpl( getNativeResourceHandle() );
	}

    /**
     * The seriesNumber parameter identifies each series of images within a
     * study.
	 *
	 * @return int
     */
	public int getSeriesNumber()
	{
		return getSeriesNumberImpl( getNativeResourceHandle() );
	}

    /**
     * This function returns the number of bytes required to store each pixel.
     *
     * @return int
     */
	public int getBytesPerPixel()
	{
		return getBytesPerPixelImpl( getNativeResourceHandle() );
	}

    /**
	 * If there are time slices, then this value indicates how many.
	 *
	 * @return int
	 */
	public int getNumFrames()
	{
		return getNumFramesImpl( getNativeResourceHandle() );
	}

    /**
	 * This function returns true if the DICOM file uses one of the supported
	 * transfer syntax formats.
	 *
	 * @return boolean
	 */
	public boolean supportedTransferSyntax()
	{
		return supportedTransferSyntaxImpl( getNativeResourceHandle() );
	}

    /**
     * The imageWidth indicates the number of columns in the Image [(0028, 0011)].
     *
     * @return int
     */
	public int getImageWidth()
	{
		return getImageWidthImpl( getNativeResourceHandle() );
	}

    /**
     * The imageHeight indicates the number of rows in the Image [(0028, 0010)].
     *
     * @return  int
     */
	public int getImageHeight()
	{
		return getImageHeightImpl( getNativeResourceHandle() );
	}

    /**
     * Returns a String that represents a value in the DICOM DataSet of elements.
     *
     * @param group		Group part of the element to return.
     * @param element	Element part of the element to return.
     * @return String	The string corresponding to this value in the DICOM image
     * 					file for the given group and element.
     */
	public String getDicomInfo(short group, short element)
	{
		// Group and element are signed shorts, so tag parts above 0x7FFF must be cast; for example
		// group 0xFFFE is passed as (short)0xFFFE, which is -2.
		return getDicomInfoImpl( getNativeResourceHandle(), group, element );
	}

    /**
     * The slope and intercept parameters are used to map the output value of a
     * modality device (e.g., MRI) into a standard unit of measure. In almost
     * all cases (and in all supported cases in this class) the primary element
     * value from the image (e.g. gray scale pixel value) is multiplied by the
     * slope and then the intercept is added to the product in order to generate
     * this standard value.
     *
     * @return float
     * @see #getSlope()
     */
	public float getIntercept()
	{
		// For example, a stored value of 1000 with slope 1.0 and intercept -1024.0 maps to 1000 *
		// 1.0 - 1024.0 = -24.0.
		return getInterceptImpl( getNativeResourceHandle() );
	}

    /**
     * The slope and intercept parameters are used to map the output value of a
     * modality device (e.g., MRI) into a standard unit of measure. In almost
     * all cases (and in all supported cases in this class) the primary element
     * value from the image (e.g. gray scale pixel value) is multiplied by the
     * slope and then the intercept is added to the product in order to generate
     * this standard value.
     *
     * @return float
     * @see #getIntercept()
     */
	public float getSlope()
	{
		return getSlopeImpl( getNativeResourceHandle() );
	}

    public SoVRDicomData()
    {
        // The native object is created first and handed over with CreateInstance, so this Java
        // object owns it and its handle frees it when collected.
        this( ConstructorCommand.CreateInstance, ctorImpl() );
    }

    /**
     * Creates the handle for the native resource. Objects created by this
     * class get a handle that deletes the native object when it is collected;
     * any other object gets a plain handle.
     *
     * @return the handle for the native resource.
     */
    protected AbstractNativeResourceHandle createHandleForNativeResource(ConstructorCommand command,
        						long nativeResourceHandle)
    {
    	// Only objects created through the public constructor own their native object; any other
    	// command wraps a native object owned elsewhere, which must not be freed from here.
    	if ( command == ConstructorCommand.CreateInstance )
    	{
    		return new NativeResourceHandle( this, nativeResourceHandle, command );
    	}
    	else
    	{
        	return new com.calnedor.internal.NativeResourceHandle	// fully qualified since the nested class shadows this name.
        					(this, nativeResourceHandle, command);
    	}
    }

	protected SoVRDicomData(ConstructorCommand command, long nativeResHandle) 
	{
		super(command, nativeResHandle);
		// Runs after the superclass has stored the handle, so field setup can already use it.
		initializeFields();
	}
    
    /**
     * This method will read the DICOM header from the given file.
     *
     * @param fileName
     *            The file name of the DICOM image file to be read.
     * @return true if the file was successfully loaded, and false otherwise.
     */
    public boolean readDicomHeader( String fileName )
    {
    	// Most getters report values from the header read here, so this must succeed before they
    	// are used.
    	return readDicomHeaderImpl( getNativeResourceHandle(), fileName );
    }

    /**
     * This method will read the DICOM image from the given file.
     *
     * @param fileName
     *            The file name of the DICOM image file to be read.
     * @return whether the image was read.
     */
    public boolean readDicomImage( String fileName )
    {
    	// Pixel data is read separately from the header; getSizeInBytes gives the size of that
    	// pixel data.
    	return readDicomImageImpl( getNativeResourceHandle(), fileName );
    }

    /**
     * Returns the position, or null if it is not available.
     *
     * @return SbVec3f
     */
    public SbVec3f getPosition()
    {
    	SbVec3f position = new SbVec3f();

    	// The native call fills position.array in place and reports whether a position exists; on
    	// false the filled vector is dropped and null is returned. Each call returns a new vector
    	// that the caller may keep.
    	if (getPositionImpl( getNativeResourceHandle(), position.array ))
    	{
    		return position;
    	}
    	else
    	{
    		return null;
    	}
    }

    public SbVec3f getImagePosition()
    {
    	SbVec3f position = new SbVec3f();
    	// Unlike getPosition, the native result is not checked, so this never returns null even
    	// when the file has no image position.
    	getImagePositionImpl( getNativeResourceHandle(), position.array );
    	return position;
    }

    public float getXPixelSize()
    {
    	return getXPixelSizeImpl( getNativeResourceHandle() );
    }

    public float getYPixelSize()
    {
    	return getYPixelSizeImpl( getNativeResourceHandle() );
    }

    public float getSliceThicknessMM()
    {
    	return getSliceThicknessMMImpl( getNativeResourceHandle() );
    }

    public float getSliceLocation()
    {
    	return getSliceLocationImpl( getNativeResourceHandle() );
    }

    public boolean close()
    {
    	// Returns the native result of closing the file. The native object itself is released only
    	// by its handle.
    	return closeImpl( getNativeResourceHandle() );
    }

    /**
     * This function returns the number of samples used to describe each pixel.
     * Most grayscale and color palette images will use 1; an RGB color image
     * will use three samples per pixel.
     *
     * @return int
     */
    public int getSamplesPerPixel()
    {
    	return getSamplesPerPixelImpl( getNativeResourceHandle() );
    }

    public float getSliceSpacing()
    {
    	return getSliceSpacingImpl( getNativeResourceHandle() );
    }

    /**
     * Returns the orientation, or null if it is not available.
     *
     * @return SbMatrix
     */
    public SbMatrix getOrientation()
    {
    	SbMatrix orientation = new SbMatrix();
    	
        // The native call fills orientation.array in place; on false the matrix is dropped and
        // null is returned.
        if (getOrientationImpl( getNativeResourceHandle(), orientation.array )) 
        {
        	return orientation;
        } 
        else 
        {
            return null;
        }
    }

    public SiDicomDataSet getDicomDataSet()
    {
    	// The native pointer for the data set is wrapped as an SiDicomDataSet through
    	// ObjectManager rather than by a constructor here.
    	return (SiDicomDataSet)ObjectManager.getManagedObjectFor( SiDicomDataSet.class, getDicomDataSetImpl( getNativeResourceHandle() ) );
    }

    /**
	 * This function returns the integer value for Bits Stored (0028,0101).
	 * The format is the number of valid bits in each pixel. This will be
	 * less than or equal to the number of bits allocated in each pixel.
	 *
	 * @return int
	 */
	public int getBitsStored()
	{
		return getBitsStoredImpl( getNativeResourceHandle() );
	}

	/**
	 * This function returns the integer value for High Bit (0028,0102).
	 * The format is the high bit in each pixel.
	 *
	 * @return int
	 */
	public int getHighBit()
	{
		return getHighBitImpl( getNativeResourceHandle() );
	}

	/**
	 * This function returns the integer value for Pixel Representation
	 * (0028,0103) which indicates whether the pixel data is stored as a
	 * signed (two's complement) or unsigned binary number. If stored a
	 * zero, then it is unsigned: if stored as one, then it is signed.
	 *
	 * @return int
	 */
	public int signedData()
	{
		return signedDataImpl( getNativeResourceHandle() );
	}

	// NATIVE METHODS
        private static native long ctorImpl();
        private static native String getDicomInfoImpl( long nativeResHandle, short inGroup, short inElement );
        private static native float getYPixelSizeImpl( long nativeResHandle );
        private static native int getSizeInBytesImpl( long nativeResHandle );
        private static native float getSliceLocationImpl( long nativeResHandle );
        private static native void getImagePositionImpl( long nativeResHandle, float[] position );
        private static native float getSliceSpacingImpl( long nativeResHandle );
        private static native int getBytesPerPixelImpl( long nativeResHandle );
        private static native float getXPixelSizeImpl( long nativeResHandle );
        private static native boolean readDicomHeaderImpl( long nativeResHandle,String inFileName );
        private static native float getSliceThicknessMMImpl( long nativeResHandle );
        private static native boolean getOrientationImpl( long nativeResHandle, float[] orientation );
        private static native int getImageNumberImpl( long nativeResHandle );
        private static native int getSeriesNumberImpl( long nativeResHandle );
        private static native int getSamplesPerPixelImpl( long nativeResHandle );
        private static native int getNumFramesImpl( long nativeResHandle );
        private static native boolean supportedTransferSyntaxImpl( long nativeResHandle );
        private static native int getBitsStoredImpl( long nativeResHandle );
        private static native int getImageHeightImpl( long nativeResHandle );
        private static native boolean closeImpl( long nativeResHandle );
        private static native float getSlopeImpl( long nativeResHandle );
        private static native int getImageWidthImpl( long nativeResHandle );
        private static native boolean getPositionImpl( long nativeResHandle, float[] position );
        private static native long getDicomDataSetImpl( long nativeResHandle );
        private static native float getInterceptImpl( long nativeResHandle );
        private static native boolean readDicomImageImpl( long nativeResHandle, String inFileName );
        private static native int getHighBitImpl( long nativeResHandle );
        private static native int signedDataImpl( long nativeResHandle );

	// NATIVE HANDLE
		private static final class NativeResourceHandle extends DeletableNativeResourceHandle
		{
		    /**
		     * The handle class calls its own native method, so JNI setup is checked when this
		     * class loads as well.
		     */
		    static
		    {
		    	JniInitializer.checkInit();
		    }
		    
		    public NativeResourceHandle(Inventor inventor, long nativeResourceHandle, Inventor.ConstructorCommand command)
		    {
		    	super(inventor, nativeResourceHandle, command);
		    }

		    private static native void deleteNativeHandleImpl( long nativeResHandle );
		    
	        @Override
		    protected void deleteNativeHandle(long nativeHandle)
	        {
		    	// Called by the deletable handle when the owning object is released. It frees only
		    	// native objects that this class created.
		    	deleteNativeHandleImpl( nativeHandle );
	        }
		}
	}
