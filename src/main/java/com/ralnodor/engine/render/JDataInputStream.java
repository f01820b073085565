package com.ralnodor.engine.render;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Custom DataInputStream, provides the method to read the property length
 * bytes and keeps the count of extra length bytes last read.
 */
public class JDataInputStream extends DataInputStream {

	/**
	 * Creates a JDataInputStream by using existing InputStream for data access.
	 * 
	 * @param is
	 *            InputStream
	 */
	public JDataInputStream(InputStream is) {
		super(is);
	}

	/**
	 * Counts down the extra length bytes while readLength runs.
	 */
	int cnt = 0;

	int lengthBytes = 0;

	/**
	 * reads bytes from stream to find the length of the next data bytes to
	 * read. The number of extra length bytes is given by the topmost two bits
	 * of the very first byte, the remaining six bits start the value.
	 * 
	 * The number of extra length bytes is kept in lengthBytes.
	 * 
	 * @return the decoded length
	 */
	public int readLength() throws IOException {
		// Example: first byte 0x41 means one extra byte; with 0x10 next, the length is 0x110 =
		// 272. At most three extra bytes, so values stay under 2^30.
		int length = 0;
		try {
			byte firstByte = readByte();
			cnt = (firstByte & 0xC0) >> 6;
			length = (firstByte & 0x3F);

			lengthBytes = cnt;

			while (cnt > 0) {
				int b = readByte();
				length = length << 8 | b & 0xFF;
				--cnt;
			}
			// we will return the actual length
			return length;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * maxLength = -1, means read till the terminating null byte.
	 * 
	 * @param maxLength
	 * @return
	 * @throws IOException
	 */
	public String readString(int maxLength) throws IOException {
		String s = "";
		try {
			int length = 0;
			byte[] bytes;
			// The scan relies on mark/reset, so a string longer than the 1024-byte mark limit may
			// not reset correctly.
			if (maxLength == -1) {
				mark(1024);
				while (readByte() != 0) {
					length++;
				}
				reset();
				bytes = new byte[length];
				readFully(bytes);

				// skip the terminating null byte
				readByte();
			} else {
				if (maxLength < 1) {
					throw new IllegalArgumentException("maxLength: " + maxLength);
				}
				// maxLength includes the terminating null, so maxLength - 1 content bytes are
				// read.
				bytes = readBytes(maxLength - 1);

				// a null character is expected at end of maxLength string
				readByte();
			}

			s = new String(bytes, "UTF-8");
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public int getLengthBytes() {
		return lengthBytes;
	}

	/**
	 * Reads in chunks of up to 8192 bytes so the buffer does not grow to an untrusted length up
	 * front.
	 */
	private byte[] readBytes(int length) throws IOException {
		byte[] buf = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = length;
		while (remaining > 0) {
			int n = read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

}
