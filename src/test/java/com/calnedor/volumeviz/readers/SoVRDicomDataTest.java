/*
 * Runs SoVRDicomData against three fixture files, checking header values, tag lookup, image reads
 * limited by transfer syntax, the data set object, close, refused files and defaults for absent
 * elements. The fixture paths are relative, so the tests expect the project root as working
 * directory.
 */
package com.calnedor.volumeviz.readers;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoVRDicomDataTest
{
	// ct.dcm: explicit VR little endian with pixel data; bare.dcm: implicit VR little endian, only
	// rows and columns; jpeg.dcm: JPEG baseline (encapsulated) pixel data.
	private static final String CT = "src/test/resources/ct.dcm", BARE = "src/test/resources/bare.dcm",
		JPEG = "src/test/resources/jpeg.dcm";

	/**
	 * Fails the calling test at once if the fixture header cannot be read.
	 */
	private static SoVRDicomData read(String fileName)
	{
		SoVRDicomData dicom = new SoVRDicomData();
		assertTrue( dicom.readDicomHeader( fileName ) );
		return dicom;
	}

	@Test
	void headerGivesImageSizeAndPixelFormat()
	{
		SoVRDicomData dicom = read( CT );
		// The expected values follow the getter order below; signedData is compared as an int, 1
		// here.
		assertArrayEquals( new int[] { 3, 2, 1, 2, 12, 11, 1, 2, 24 },
			new int[] { dicom.getImageWidth(), dicom.getImageHeight(), dicom.getSamplesPerPixel(), dicom.getBytesPerPixel(),
				dicom.getBitsStored(), dicom.getHighBit(), dicom.signedData(), dicom.getNumFrames(), dicom.getSizeInBytes() } );
	}

	@Test
	void seriesAndImageNumber()
	{
		SoVRDicomData dicom = read( CT );
		assertEquals( 5, dicom.getSeriesNumber() );
		assertEquals( 7, dicom.getImageNumber() );
	}

	@Test
	void spacingPositionAndOrientation()
	{
		SoVRDicomData dicom = read( CT );
		// Floats are compared exactly, so the fixture holds values that are exact in binary.
		assertArrayEquals( new float[] { 0.25f, 0.5f, 1.5f, -20.5f, 2f }, new float[] { dicom.getXPixelSize(),
			dicom.getYPixelSize(), dicom.getSliceThicknessMM(), dicom.getSliceLocation(), dicom.getSliceSpacing() } );
		assertArrayEquals( new float[] { -100f, -50.5f, 20f }, dicom.getPosition().array );
		// With the element present getImagePosition equals getPosition; for a file without it,
		// getPosition is null but getImagePosition is all zeros.
		assertArrayEquals( new float[] { -100f, -50.5f, 20f }, dicom.getImagePosition().array );
		// The orientation comes back as a 4x4 matrix row by row, with 0, 0, 0, 1 as its last row.
		assertArrayEquals( new float[] { 0, 1, 0, 0, 0, 0, -1, 0, -1, 0, 0, 0, 0, 0, 0, 1 }, dicom.getOrientation().array );
	}

	@Test
	void rescaleSlopeAndIntercept()
	{
		SoVRDicomData dicom = read( CT );
		assertEquals( 2f, dicom.getSlope() );
		assertEquals( -1024f, dicom.getIntercept() );
	}

	@Test
	void dicomInfoByTag()
	{
		SoVRDicomData dicom = read( CT );
		assertEquals( "Doe^John", dicom.getDicomInfo( (short)0x0010, (short)0x0010 ) );
		// The Java literal holds one backslash, the separator of a multi-valued element.
		assertEquals( "ORIGINAL\\PRIMARY", dicom.getDicomInfo( (short)0x0008, (short)0x0008 ) );
		assertEquals( "PRODUCT", dicom.getDicomInfo( (short)0x0018, (short)0x9004 ) );
	}

	@Test
	void readsUncompressedImagesOnly()
	{
		// readDicomImage succeeds without a prior readDicomHeader, and the header values are then
		// available.
		SoVRDicomData dicom = new SoVRDicomData();
		assertTrue( dicom.readDicomImage( CT ) );
		assertTrue( dicom.supportedTransferSyntax() );
		assertEquals( 3, dicom.getImageWidth() );

		SoVRDicomData jpeg = read( JPEG );
		assertFalse( jpeg.supportedTransferSyntax() );
		// Encapsulated JPEG pixel data is refused.
		assertFalse( jpeg.readDicomImage( JPEG ) );

		SoVRDicomData bare = read( BARE );
		assertTrue( bare.supportedTransferSyntax() );
		// The syntax is supported but the file has no pixel data, so the image read fails.
		assertFalse( bare.readDicomImage( BARE ) );
	}

	@Test
	void dataSetIsNullBeforeReadingThenTheSameObject()
	{
		SoVRDicomData dicom = new SoVRDicomData();
		assertNull( dicom.getDicomDataSet() );
		dicom.readDicomHeader( CT );
		assertNotNull( dicom.getDicomDataSet() );
		// Repeated calls return the identical object, not a new wrapper each time.
		assertSame( dicom.getDicomDataSet(), dicom.getDicomDataSet() );
	}

	@Test
	void closeDropsTheFile()
	{
		SoVRDicomData dicom = read( CT );
		// The first close returns true and clears the header and data set; a second close returns
		// false.
		assertTrue( dicom.close() );
		assertEquals( 0, dicom.getImageWidth() );
		assertNull( dicom.getDicomDataSet() );
		assertFalse( dicom.close() );
	}

	@Test
	void missingAndNonDicomFilesAreRefused(@TempDir Path dir) throws Exception
	{
		SoVRDicomData dicom = read( CT );
		// A failed read also drops the header held from the earlier successful read, so width
		// falls back to 0.
		assertFalse( dicom.readDicomHeader( Files.writeString( dir.resolve( "notes.txt" ), "not a DICOM file" ).toString() ) );
		assertEquals( 0, dicom.getImageWidth() );
		assertFalse( dicom.readDicomHeader( dir.resolve( "missing.dcm" ).toString() ) );
	}

	@Test
	void absentElementsGiveNullOrDefaults()
	{
		SoVRDicomData dicom = read( BARE );
		assertNull( dicom.getPosition() );
		assertArrayEquals( new float[3], dicom.getImagePosition().array );
		assertNull( dicom.getOrientation() );
		assertNull( dicom.getDicomInfo( (short)0x0010, (short)0x0010 ) );
		// Absent elements give 1 frame and a slope of 1, not 0.
		assertEquals( 1, dicom.getNumFrames() );
		assertEquals( 1f, dicom.getSlope() );
	}
}
