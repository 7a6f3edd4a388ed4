/*
 * Converts between byte arrays and lists or arrays of 4-byte floats and ints, reads float samples
 * straight from a file, and renders MD5 digests as hex. DataInput/DataOutputStream, ByteBuffer's
 * default order and Okio's readInt are all big-endian. Bytes from floatsToBytes or
 * floatArrayToBytes therefore read back unchanged through bytesToFloats, bytesToFloatArray or
 * fileToFloatArray. Every method is static and shares no state.
 */
package vet.inpulse.incardio.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

public class ArrayOperator {


    /**
     * Reads buf.length / 4 floats; leftover bytes that do not fill a whole float are ignored, so a
     * 10-byte buffer yields 2 values. Null input returns null.
     */
    public static List<Float> bytesToFloatArray(byte[] buf) throws IOException {
        if (buf == null) {
            return null;
        }

        ArrayList<Float> floatArray = new ArrayList<Float>(buf.length / 4);

        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bais);
        for (int i = 0; i < buf.length / 4; i++) {
            float value = dis.readFloat();
            floatArray.add(value);

        }

        return floatArray;
    }

    /**
     * Same layout and truncation as bytesToFloatArray, but uses ByteBuffer; an empty buffer gives
     * an empty array.
     */
    public static float[] bytesToFloats(byte[] buf) {
        if (buf == null) {
            return null;
        }

        float[] floatArray = new float[buf.length / 4];

        ByteBuffer byteBuf = ByteBuffer.wrap(buf);

        for (int i = 0; i < floatArray.length; i++) {
            float value = byteBuf.getFloat();
            floatArray[i] = value;

        }

        return floatArray;
    }

    /**
     * Unlike the float readers, null input gives an empty list rather than null. The loop count
     * covers only whole ints, so readInt stays within the buffer.
     */
    public static List<Integer> bytesToIntArray(byte[] buf) {
        ArrayList<Integer> intArray = new ArrayList<Integer>();

        if (buf != null) {

            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 0; i < buf.length / 4; i++) {
                try {
                    int value = dis.readInt();
                    intArray.add(value);
                } catch (IOException ignore) {

                }
            }
        }

        return intArray;
    }

    /**
     * Skips skipValues floats (4 bytes each) and reads the rest. For a 40-byte file with
     * skipValues 3, numberOfPoints is 10 - 3 = 7.
     */
    public static float[] fileToFloatArray(File file, int skipValues) throws IOException {
        try (BufferedSource buffer = Okio.buffer(Okio.source(file))) {

            int numberOfPoints = (int) (file.length() / 4) - skipValues;

            float[] values = new float[numberOfPoints];

            buffer.skip(skipValues * 4);

            for (int i = 0; i < values.length; i++) {
                values[i] = Float.intBitsToFloat(buffer.readInt());
            }

            return values;
        }
    }

    /**
     * An empty list returns null, not an empty array. Each element is cast back from Object to
     * float, which unboxes the Float.
     */
    public static byte[] floatArrayToBytes(List<Float> floatArray) {
        byte[] byteArray = null;

        if (!floatArray.isEmpty()) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try (DataOutputStream dos = new DataOutputStream(baos)) {

                for (Object curFloat : floatArray.toArray()) {
                    dos.writeFloat((float) curFloat);
                }

            } catch (IOException ignore) {
            }
            // Read after try-with-resources has closed dos, so every written byte is in baos.
            byteArray = baos.toByteArray();
        }

        return byteArray;
    }

    /**
     * Unlike floatArrayToBytes, an empty array yields an empty byte array, and only null yields
     * null. The buffer holds exactly 4 bytes per value, so array() is the full result.
     */
    public static byte[] floatsToBytes(float[] float_array) {
        byte[] byteArray = null;

        if (float_array != null) {
            ByteBuffer byteBuf = ByteBuffer.allocate(4 * float_array.length);
            for (float curFloat : float_array) {
                byteBuf.putFloat(curFloat);
            }

            byteArray = byteBuf.array();

        }

        return byteArray;
    }

    /**
     * List overload with the same layout and null rule; each Float is unboxed in the loop.
     */
    public static byte[] floatsToBytes(List<Float> floats) {
        byte[] byteArray = null;

        if (floats != null) {
            ByteBuffer byteBuf = ByteBuffer.allocate(4 * floats.size());
            for (float curFloat : floats) {
                byteBuf.putFloat(curFloat);
            }

            byteArray = byteBuf.array();

        }

        return byteArray;
    }

    /**
     * Returns 32 lowercase hex characters. MD5 must be supported by every Java platform, so the
     * checked exception is rethrown unchecked.
     */
    public static String getMessageDigest(byte[] buffer) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");


        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        digest.update(buffer, 0, buffer.length);
        byte[] md5sum = digest.digest();
        return md5toString(md5sum);
    }

    /**
     * Copies in 1024-byte chunks while read returns a positive count, and leaves the stream open
     * for the caller.
     */
    public static byte[] inputStreamToByteArray(InputStream is) throws IOException {
        int len;
        int size = 1024;
        byte[] buf = new byte[size];

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = is.read(buf)) > 0) {
            bos.write(buf, 0, len);
        }

        return bos.toByteArray();
    }

    /**
     * Same rules as floatArrayToBytes: null for an empty list, otherwise 4 big-endian bytes per
     * int.
     */
    public static byte[] intArrayToBytes(List<Integer> intArray) {
        byte[] byteArray = null;

        if (!intArray.isEmpty()) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try (DataOutputStream dos = new DataOutputStream(baos)) {

                for (Object curInt : intArray.toArray()) {
                    dos.writeInt((int) curInt);
                }

            } catch (IOException ignore) {
            }
            byteArray = baos.toByteArray();
        }

        return byteArray;
    }

    public static String md5toString(byte[] md5) {
        StringBuilder _string = new StringBuilder();
        for (byte b : md5) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two, including any
            // leading zero. Byte 0x0a gives 0x10a, then "10a", then "0a"; byte -1 gives 255 + 256
            // = "1ff", then "ff".
            _string.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }

        return _string.toString();
    }

}
