/*
 * Helpers for array-backed ByteBuffers: turn a byte range into a String, copy a range out,
 * allocate, grow a buffer and log its unread bytes. The range methods read the backing array
 * directly, treating start and end as array indices. Buffers without an accessible array therefore
 * cannot be used with them.
 */
package mini.valvizo.vpn.android.flashid.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BufferUtils {
	
	/**
	 * Each byte is cast straight to char, so 0x41 gives 'A', while a negative byte such as 0xE9
	 * becomes char 0xFFE9 rather than a Latin-1 letter. The buffer's position is left unchanged
	 * because the bytes are read from its array.
	 */
	public static String toString(ByteBuffer dataBuffer) {
		byte[] byteArray = Arrays.copyOfRange(dataBuffer.array(),
				dataBuffer.position(), dataBuffer.limit());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < byteArray.length; i++)
			sb.append((char) byteArray[i]);
		return sb.toString();
	}

	public static String toString(ByteBuffer dataBuffer, int start, int end) {
		byte[] byteArray = Arrays.copyOfRange(dataBuffer.array(), start, end);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < byteArray.length; i++)
			sb.append((char) byteArray[i]);
		return sb.toString();
	}

	public static byte[] copy(ByteBuffer dataBuffer, int start, int end) {
		byte[] byteArray = Arrays.copyOfRange(dataBuffer.array(), start, end);
		return byteArray;
	}

	/*
	 * 	创建指定容量的bytebuffer
	 */
	public static ByteBuffer allocate(int capacity, boolean direct)
			throws IllegalArgumentException {
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity can't be negative");
		}
		return direct ? ByteBuffer.allocateDirect(capacity) : ByteBuffer.allocate(capacity);
	}

	/*
	 * 增加容量
	 */
	public static ByteBuffer increaseCapacity(ByteBuffer buffer,
			int size) throws IllegalArgumentException {
		if (buffer == null) {
			throw new IllegalArgumentException("buffer is null");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size less than 0");
		}
		// flip() sets the old buffer's limit to its position and its position to 0, so only the
		// bytes written so far are copied. For example, capacity 10 with 4 bytes written and size
		// 6 gives a buffer of capacity 16 with position 4, ready for more puts.
		final int capacity = buffer.capacity() + size;
		final ByteBuffer result = allocate(capacity, buffer.isDirect());
		((Buffer) buffer).flip();
		result.put(buffer);
		return result;
	}

	public static void copy(ByteBuffer dataBuffer, int start, int end, ByteBuffer targetBuffer){
		targetBuffer.put(Arrays.copyOfRange(dataBuffer.array(), start, end));
	}
	
	public static void print(ByteBuffer dataBuffer, String where){
		// The position is saved and set back around the log call, so printing never moves the
		// buffer.
		int position = dataBuffer.position();
		
		LogUtils.debug("printBuffer:" + dataBuffer.position() + ":" + dataBuffer.limit() + where,
				toString(dataBuffer, position, dataBuffer.limit()));
		
		((Buffer) dataBuffer).position(position);
	}
}
