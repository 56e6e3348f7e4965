/*
 * Reads the DICOM header of the file named by the first argument and prints each value that
 * SoVRDicomData gives for it, one labelled line each. If the header cannot be read, it reports the
 * failure and exits with status 1 before any getter runs. After the header fields it prints
 * whether the transfer syntax is supported and whether the pixel data can be read, then closes the
 * reader. Position and orientation may be null when the file lacks them, so they are printed as
 * "none" in that case.
 */
import java.util.Arrays;

import com.calnedor.inventor.SbMatrix;
import com.calnedor.inventor.SbVec3f;
import com.calnedor.volumeviz.readers.SoVRDicomData;

/**
 * Prints what SoVRDicomData reports of the DICOM file given on the command line.
 */
public class DicomInfo
{
	/**
	 * With no argument, args[0] throws ArrayIndexOutOfBoundsException before anything is read.
	 */
	public static void main(String[] args)
	{
		SoVRDicomData dicom = new SoVRDicomData();
		if ( !dicom.readDicomHeader( args[0] ) )
		{
			System.err.println( "Cannot read the DICOM header of " + args[0] );
			System.exit( 1 );
		}
		SbVec3f position = dicom.getPosition();
		SbMatrix orientation = dicom.getOrientation();
		System.out.println( "width x height:     " + dicom.getImageWidth() + " x " + dicom.getImageHeight() );
		System.out.println( "samples per pixel:  " + dicom.getSamplesPerPixel() );
		System.out.println( "bytes per pixel:    " + dicom.getBytesPerPixel() );
		System.out.println( "bits stored:        " + dicom.getBitsStored() );
		System.out.println( "high bit:           " + dicom.getHighBit() );
		System.out.println( "signed data:        " + dicom.signedData() );
		System.out.println( "frames:             " + dicom.getNumFrames() );
		System.out.println( "size in bytes:      " + dicom.getSizeInBytes() );
		System.out.println( "series number:      " + dicom.getSeriesNumber() );
		System.out.println( "image number:       " + dicom.getImageNumber() );
		System.out.println( "pixel size x, y:    " + dicom.getXPixelSize() + ", " + dicom.getYPixelSize() );
		System.out.println( "slice thickness:    " + dicom.getSliceThicknessMM() );
		System.out.println( "slice location:     " + dicom.getSliceLocation() );
		System.out.println( "slice spacing:      " + dicom.getSliceSpacing() );
		// Arrays.toString gives the three floats, e.g. "[-100.0, -50.5, 20.0]".
		System.out.println( "position:           " + ( position == null ? "none" : Arrays.toString( position.array ) ) );
		// The matrix prints as 16 floats in row order, the last row being 0, 0, 0, 1 for the test
		// file.
		System.out.println( "orientation:        " + ( orientation == null ? "none" : Arrays.toString( orientation.array ) ) );
		System.out.println( "slope, intercept:   " + dicom.getSlope() + ", " + dicom.getIntercept() );
		System.out.println( "patient name:       " + dicom.getDicomInfo( (short)0x0010, (short)0x0010 ) );
		System.out.println( "supported syntax:   " + dicom.supportedTransferSyntax() );
		// Reads the same path again, this time for the pixels; this gives false when the pixel
		// data is missing or the transfer syntax is not supported.
		System.out.println( "image read:         " + dicom.readDicomImage( args[0] ) );
		// The boolean from close is not used here.
		dicom.close();
	}
}
