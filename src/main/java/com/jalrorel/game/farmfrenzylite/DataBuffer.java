/*
 * Keeps a byte array with one cursor, ptr, that reads and writes share, and stores numbers
 * little-endian, with arrays and strings prefixed by a 16-bit count. Writes advance ptr and raise
 * size to the furthest byte written, and bytes past maxSize are dropped silently. getData then
 * copies out the first size bytes. To read back what was just written, call setPos(0) first,
 * because writing leaves ptr at the end.
 */
package com.jalrorel.game.farmfrenzylite;

public class DataBuffer {
	private byte data[];
	private int maxSize;
	public int ptr;
	public int size = 0;
	
	public DataBuffer(int dataSize) {
		data = new byte[dataSize];
		maxSize = dataSize;
	}
	public DataBuffer(byte []buffer) {
		data = buffer;
		size = data.length;
		maxSize = size;
	}
	
	public byte[] getData() {
		byte []tmp;
		// Returns null, not an empty array, when nothing has been written.
		if(size == 0) tmp = null;
		else {
			tmp = new byte[size];
			System.arraycopy(data, 0, tmp, 0, size);
		}
		return tmp;
	}
	public void setPos(int n) {
		// A position at or past maxSize is ignored, and ptr stays where it was.
		if(n < maxSize) ptr = n;
	}
	public int getSize() {
		return size;
	}
	
	public int read() {
		return (data[ptr++] & 0xFF);
	}
	public byte readByte() {
		return (byte)read();
	}
	public boolean readBoolean() {
		int r = read();
		return r != 0;
	}
	public short readShort() {
		int r = read();
		// The low byte comes first: bytes 0x34, 0x12 give 0x1234, and bytes 0xFF, 0xFF give -1
		// after the cast.
		r |= (read() << 8);
		return (short)r;
	}
	public int readInt() {
		int r = read();
		r |= (read() << 8);
		r |= (read() << 16);
		r |= (read() << 24);
		return r;
	}
	public long readLong() {
		long r = read();
		r |= ((long)read() << 8);
		r |= ((long)read() << 16);
		r |= ((long)read() << 24);
		r |= ((long)read() << 32);
		r |= ((long)read() << 40);
		r |= ((long)read() << 48);
		r |= ((long)read() << 56);
		return r;
	}
	public byte[] readArray() {
		// The mask undoes the sign of readShort, so a stored count of 0xFFFF means 65535 elements,
		// not -1.
		int size = readShort() & 0xFFFF;
		// A zero count yields null, so an empty array that was written out reads back as null.
		if(size == 0) return null;
		byte []res = new byte[size];
		for(int i = 0;i < size; i++)
			res[i] = (byte)read();
		return res;
	}
	public byte[] readBigArray() {
		int size = readInt();
		if(size == 0) return null;
		byte []res = new byte[size];
		for(int i = 0;i < size; i++)
			res[i] = (byte)read();
		return res;
	}
	public short[] readShortArray() {
		int size = readShort() & 0xFFFF;
		if(size == 0) return null;
		short []res = new short[size];
		for(int i = 0;i < size; i++)
			res[i] = readShort();
		return res;
	}
	public int[] readIntArray() {
		int size = readShort() & 0xFFFF;
		if(size == 0) return null;
		int []res = new int[size];
		for(int i = 0;i < size; i++)
			res[i] = readInt();
		return res;
	}
	public String readString() {
		// An empty string round-trips as a zero length, which readArray gives as null.
		byte []res = readArray();
		return (res == null ? "" : new String(res));
	}
	
	public void write(byte n) {
		if(ptr < maxSize) {
			data[ptr++] = n;
			if(ptr > size)
				size = ptr;
		}
	}
	public void write(boolean n) {
		if(n) write((byte)1);
		else write((byte)0);
	}
	public void write(short n) {
		write((byte)(n & 0xFF));
		write((byte)((n >> 8) & 0xFF));
	}
	public void write(int n) {
		// Example: 0x01020304 is written as the bytes 04 03 02 01.
		write((byte)(n & 0xFF));
		write((byte)((n >> 8) & 0xFF));
		write((byte)((n >> 16) & 0xFF));
		write((byte)((n >> 24) & 0xFF));
	}
	public void write(long n) {
		write((byte)(n & 0xFF));
		write((byte)((n >> 8) & 0xFF));
		write((byte)((n >> 16) & 0xFF));
		write((byte)((n >> 24) & 0xFF));
		write((byte)((n >> 32) & 0xFF));
		write((byte)((n >> 40) & 0xFF));
		write((byte)((n >> 48) & 0xFF));
		write((byte)((n >> 56) & 0xFF));
	}
	public void write(byte[] array) {
		if(array == null) write((short)0);
		else {
			// Only the low 16 bits of the length are stored, which is the count that readArray
			// masks back to unsigned.
			write((short)array.length);
			for(int i = 0;i < array.length;i++)
				write(array[i]);
		}
	}
	public void write(short[] array) {
		if(array == null) write((short)0);
		else {
			write((short)array.length);
			for(int i = 0;i < array.length;i++)
				write(array[i]);
		}
	}
	public void write(int[] array) {
		if(array == null) write((short)0);
		else {
			write((short)array.length);
			for(int i = 0;i < array.length;i++)
				write(array[i]);
		}
	}
	public void write(String s) {
		// Uses the platform default charset, as does new String in readString.
		write(s.getBytes());
	}
}
