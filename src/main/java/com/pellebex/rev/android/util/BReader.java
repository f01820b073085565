/*
 * Copies an input stream into a byte array or into another stream, in blocks of up to 1024 bytes.
 * Neither method closes the streams it is given, and readIntoOutStream does not flush its output,
 * so the caller keeps ownership of both.
 */
package com.pellebex.rev.android.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BReader {

    protected static final int BLOCK_SIZE = 1024;

    public static byte[] readIntoBytes(InputStream inputStr) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        InputStream inputStream = new BufferedInputStream(inputStr, BLOCK_SIZE);
        byte[] chunk = new byte[BLOCK_SIZE];
        int bytesRead;
        // read may return fewer than 1024 bytes, so only bytesRead bytes are copied each time; a
        // 2500-byte stream may arrive as 1024, 1024 and 452.
        while ((bytesRead = inputStream.read(chunk)) != -1) {
            bOut.write(chunk, 0, bytesRead);
        }
        return bOut.toByteArray();

    }

    public static void readIntoOutStream(InputStream in, OutputStream out) throws IOException {
        byte[] chunk = new byte[BLOCK_SIZE];
        int bytesRead;
        while ((bytesRead = in.read(chunk)) != -1) {
            out.write(chunk, 0, bytesRead);
        }
    }
}
