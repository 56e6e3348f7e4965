// Stand-in for the native library of SoVRDicomData, which cannot be had: a small JNI library that
// implements its native methods and reads the DICOM files through DCMTK's dcmdata.
#include <dcmtk/config/osconfig.h>
#include <dcmtk/dcmdata/dctk.h>
#include <jni.h>

#define JNI(type, name, ...) extern "C" JNIEXPORT type JNICALL \
	Java_com_calnedor_volumeviz_readers_SoVRDicomData_##name(JNIEnv* env, jclass, jlong h, ##__VA_ARGS__)

namespace
{
	struct Reader
	{
		DcmFileFormat file;
		bool loaded = false;
	};

	Reader* reader(jlong h) { return reinterpret_cast<Reader*>(h); }

	// The data set of the loaded file, or null when no file is loaded.
	DcmDataset* dataset(jlong h) { return reader(h)->loaded ? reader(h)->file.getDataset() : nullptr; }

	bool load(JNIEnv* env, jlong h, jstring fileName)
	{
		const char* name = env->GetStringUTFChars(fileName, nullptr);
		reader(h)->loaded = reader(h)->file.loadFile(name).good();
		env->ReleaseStringUTFChars(fileName, name);
		return reader(h)->loaded;
	}

	int integer(jlong h, const DcmTagKey& tag, int absent = 0)
	{
		Sint32 value;
		return dataset(h) && dataset(h)->findAndGetSint32(tag, value).good() ? value : absent;
	}

	int unsigned16(jlong h, const DcmTagKey& tag)
	{
		Uint16 value;
		return dataset(h) && dataset(h)->findAndGetUint16(tag, value).good() ? value : 0;
	}

	// Reads values 0 to count - 1 of a decimal element; false when one is missing.
	bool decimals(jlong h, const DcmTagKey& tag, float* values, int count)
	{
		for (int i = 0; i < count; i++)
		{
			Float64 value = 0;
			if (!dataset(h) || dataset(h)->findAndGetFloat64(tag, value, i).bad()) return false;
			values[i] = static_cast<float>(value);
		}
		return true;
	}

	float decimal(jlong h, const DcmTagKey& tag, unsigned long pos = 0, float absent = 0)
	{
		Float64 value;
		return dataset(h) && dataset(h)->findAndGetFloat64(tag, value, pos).good() ? static_cast<float>(value) : absent;
	}

	bool supported(jlong h)
	{
		if (!dataset(h)) return false;
		E_TransferSyntax xfer = dataset(h)->getOriginalXfer();
		return xfer == EXS_LittleEndianImplicit || xfer == EXS_LittleEndianExplicit || xfer == EXS_BigEndianExplicit;
	}

	int frames(jlong h) { return dataset(h) ? integer(h, DCM_NumberOfFrames, 1) : 0; }

	int bytesPerPixel(jlong h) { return (unsigned16(h, DCM_BitsAllocated) + 7) / 8 * unsigned16(h, DCM_SamplesPerPixel); }

	bool position(JNIEnv* env, jlong h, jfloatArray out)
	{
		float values[3];
		bool found = decimals(h, DCM_ImagePositionPatient, values, 3);
		if (!found) values[0] = values[1] = values[2] = 0;
		env->SetFloatArrayRegion(out, 0, 3, values);
		return found;
	}
}

extern "C" JNIEXPORT jlong JNICALL Java_com_calnedor_volumeviz_readers_SoVRDicomData_ctorImpl(JNIEnv*, jclass)
{
	return reinterpret_cast<jlong>(new Reader());
}

extern "C" JNIEXPORT void JNICALL Java_com_calnedor_volumeviz_readers_SoVRDicomData_00024NativeResourceHandle_deleteNativeHandleImpl(
	JNIEnv*, jclass, jlong h)
{
	delete reader(h);
}

JNI(jboolean, readDicomHeaderImpl, jstring fileName) { return load(env, h, fileName); }

JNI(jboolean, readDicomImageImpl, jstring fileName)
{
	return load(env, h, fileName) && dataset(h)->tagExists(DCM_PixelData) && supported(h)
		&& reader(h)->file.loadAllDataIntoMemory().good();
}

JNI(jboolean, supportedTransferSyntaxImpl) { return supported(h); }
JNI(jint, getImageWidthImpl) { return unsigned16(h, DCM_Columns); }
JNI(jint, getImageHeightImpl) { return unsigned16(h, DCM_Rows); }
JNI(jint, getSamplesPerPixelImpl) { return unsigned16(h, DCM_SamplesPerPixel); }
JNI(jint, getBitsStoredImpl) { return unsigned16(h, DCM_BitsStored); }
JNI(jint, getHighBitImpl) { return unsigned16(h, DCM_HighBit); }
JNI(jint, signedDataImpl) { return unsigned16(h, DCM_PixelRepresentation); }
JNI(jint, getSeriesNumberImpl) { return integer(h, DCM_SeriesNumber); }
JNI(jint, getImageNumberImpl) { return integer(h, DCM_InstanceNumber); }
JNI(jint, getNumFramesImpl) { return frames(h); }
JNI(jint, getBytesPerPixelImpl) { return bytesPerPixel(h); }

JNI(jint, getSizeInBytesImpl)
{
	return unsigned16(h, DCM_Columns) * unsigned16(h, DCM_Rows) * frames(h) * bytesPerPixel(h);
}

JNI(jfloat, getSlopeImpl) { return dataset(h) ? decimal(h, DCM_RescaleSlope, 0, 1) : 0; }
JNI(jfloat, getInterceptImpl) { return decimal(h, DCM_RescaleIntercept); }
JNI(jfloat, getYPixelSizeImpl) { return decimal(h, DCM_PixelSpacing, 0); }
JNI(jfloat, getXPixelSizeImpl) { return decimal(h, DCM_PixelSpacing, 1); }
JNI(jfloat, getSliceThicknessMMImpl) { return decimal(h, DCM_SliceThickness); }
JNI(jfloat, getSliceLocationImpl) { return decimal(h, DCM_SliceLocation); }
JNI(jfloat, getSliceSpacingImpl) { return decimal(h, DCM_SpacingBetweenSlices); }
JNI(jboolean, getPositionImpl, jfloatArray out) { return position(env, h, out); }
JNI(void, getImagePositionImpl, jfloatArray out) { position(env, h, out); }

JNI(jboolean, getOrientationImpl, jfloatArray out)
{
	float c[6];
	if (!decimals(h, DCM_ImageOrientationPatient, c, 6)) return false;
	// Rows: the row direction, the column direction, their cross product (the slice normal), then 0 0 0 1.
	float matrix[16] = {c[0], c[1], c[2], 0, c[3], c[4], c[5], 0,
		c[1] * c[5] - c[2] * c[4], c[2] * c[3] - c[0] * c[5], c[0] * c[4] - c[1] * c[3], 0, 0, 0, 0, 1};
	env->SetFloatArrayRegion(out, 0, 16, matrix);
	return true;
}

JNI(jstring, getDicomInfoImpl, jshort group, jshort element)
{
	OFString value;
	DcmTagKey tag(static_cast<Uint16>(group), static_cast<Uint16>(element));
	return dataset(h) && dataset(h)->findAndGetOFStringArray(tag, value).good() ? env->NewStringUTF(value.c_str()) : nullptr;
}

JNI(jlong, getDicomDataSetImpl) { return reinterpret_cast<jlong>(dataset(h)); }

JNI(jboolean, closeImpl)
{
	bool wasLoaded = reader(h)->loaded;
	reader(h)->file.clear();
	reader(h)->loaded = false;
	return wasLoaded;
}
