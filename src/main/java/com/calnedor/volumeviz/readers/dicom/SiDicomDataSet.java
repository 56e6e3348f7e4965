package com.calnedor.volumeviz.readers.dicom;

import com.calnedor.inventor.Inventor;

/**
 * The data set of a DICOM file read by a SoVRDicomData; it wraps the reader's native data set.
 */
public class SiDicomDataSet extends Inventor
{
	protected SiDicomDataSet(ConstructorCommand command, long nativeResHandle)
	{
		super( command, nativeResHandle );
	}
}
