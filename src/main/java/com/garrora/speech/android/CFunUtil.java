package com.garrora.speech.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

public class CFunUtil {

	private short[] shortArray = null;	
	private ByteBuffer byteBuffer = null;

	public CFunUtil(int bufferSize){
		shortArray = new short[bufferSize];		
		byteBuffer = ByteBuffer.allocate(bufferSize * 2);
	}

	/**
	 * The input may hold at most bufferSize*2 bytes, or put throws BufferOverflowException. The
	 * same shortArray is returned on every call and is overwritten by the next one.
	 */
	public short[] byteToShortArray(byte[] buffer) {
		byteBuffer.order(ByteOrder.nativeOrder());
		byteBuffer.put(buffer);
		((Buffer) byteBuffer).clear();
		// clear() reset the position to 0, so the view reads from the start. A shorter input
		// leaves earlier bytes in the tail. Bytes are read in native order.
		byteBuffer.asShortBuffer().get(shortArray);

		return shortArray;
	}

	/**
	 * Trailing bytes beyond a multiple of 4 are dropped: 10 bytes give 2 ints. Bytes are read in
	 * native order.
	 */
	public static int[] byteToIntArray(byte[] buffer) {
		ByteBuffer bb = ByteBuffer.allocate(buffer.length);
		bb.order(ByteOrder.nativeOrder());
		bb.put(buffer);
		((Buffer) bb).clear();

		int len = buffer.length/4;
		int[] result = new int[len];

		bb.asIntBuffer().get(result);
		return result;
	}
	
	/**
	 * Example: 1 with BIG_ENDIAN gives 00 00 00 01.
	 */
	public static byte[] intToByteArray(int i, ByteOrder order) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		byteBuffer.order(order);
		return byteBuffer.putInt(i).array();
	}

	/**
	 * Reads bytes from an input stream into a buffer.
	 * 
	 * @param in
	 *            the input stream to read from. Must not be null.
	 * @param buf
	 *            the bytes to read. Must not be null.
	 * @param off
	 *            the start offset within the buffer.
	 * @param length
	 *            the maximum number of bytes to read.
	 * @return the number of bytes read. Less than <code>length<code> when the end of the
	 *         stream is encountered.
	 * @Throws IOException
	 *             when an error occurred.
	 */
	public static final int readFully(InputStream in, byte[] buf, int off,
			int length) throws IOException {

		if (length < 0)
			throw new IndexOutOfBoundsException();

		int n = 0;
		// Loops because read may return fewer bytes than asked. A zero count sleeps 10 ms instead
		// of spinning. A length of 0 returns 0 without reading.
		while (n < length) {
			int count = in.read(buf, off + n, length - n);
			if (count < 0)
				return n;
			n += count;
			if (count == 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
		return n;
	}

	public static byte[] getDESKey() {
		
		byte keybyte[] = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00, };
		byte result[] = new byte[8];

		for (int i = 0; i < keybyte.length; i++) {
			// Since % 95 yields 0..94, each result falls in 32..126, the printable ASCII range.
			int temp = Math.abs(keybyte[i] * 127) % 95 + 32;
			result[i] = (byte) temp;
		}
		return result;
	}
	
	/**
	* <p>Compress using GZip. Force the ZipOutputStream
	* to be closed so it writes the end of the Zip bitstream correctly.</p>
	*
	* @param bytes data to compress
	* @return gzipped bytes
	*/
	public static byte[] zip(byte[] bytes) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
			gzipOut.write(bytes);
			// finish writes the GZIP trailer before toByteArray reads; without it the output is
			// truncated. Any failure returns null.
			gzipOut.finish();
			gzipOut.close();
			byte[] zipbytes = baos.toByteArray();
			baos.close();
			return zipbytes;
			} catch (Exception e) {
			e.printStackTrace();
			}
			return null;
	}
	
	/*
	 * find array in array at offset
	 */
	public static int indexOf(byte[] data, byte[] pattern, int offset) {
		// KMP 搜索
		int index = 0;
		// The pattern must be non-empty, since an empty one makes pattern[0] throw, and offset
		// must not be negative. Example: data abcab, pattern ab and offset 1 give 3.
		int[] failure = computeFailure(pattern);
		
		if(data.length == 0) return -1;
		
		if(offset >= data.length) return -1;
		
		for (int i = offset; i < data.length; i++) {
			while (index>0 && pattern[index] != data[i]) {
				index = failure[index-1];
			}
			if (pattern[index] == data[i]) {
				index++;
			}
			if (index == pattern.length) {
				return  i - pattern.length + 1;
			}
			
		}
		return -1;
	}

	/**
	 * failure[i] is the length of the longest proper prefix of pattern[0..i] that is also its
	 * suffix; for abab it is [0,0,1,2].
	 */
	private static int[] computeFailure(byte[] pattern) {
		int[] failure = new int[pattern.length];
		int j = 0;
		for (int i = 1; i < pattern.length; i++) {
			while (j>0 && pattern[j] != pattern[i]) {
				j = failure[j-1];
			}
			if (pattern[j] == pattern[i]) {
				j++;
			}
			failure[i] = j;
		}
		return failure;
	}
	
	/**
	 * 计算字符串的MD5摘要，失败时返回原字符串
	 */
	public static String md5(String inStr) {
	    try {
	        MessageDigest md5 = MessageDigest.getInstance("MD5");
	        md5.update(inStr.getBytes());
	    	// Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the result
	    	// can be shorter than 32 characters. getBytes uses the default charset.
	    	BigInteger bigInt = new BigInteger(1,md5.digest());
	    	String hex = bigInt.toString(16);
	    	return hex; 
	    } catch (Exception e) {
	    	// The input comes back unchanged, so callers cannot tell it from a digest.
	    	return inStr;
	    }
	}
	
	/**
	 * 拷贝byte数组
	 */
	public static byte[] copyBytesOfRange(byte[] original, int from, int to)
	{
		// from is inclusive and to exclusive. from == to gives an empty array, and bad bounds give
		// null. Example: from 1, to 3 copies indices 1 and 2.
		if(from > to || from < 0 || to < 0 || to > original.length)
		{
			return null;
		}
		byte[] temp = new byte[to - from];
		for(int i = from; i < to; i++)
		{
			temp[i - from] = original[i];
		}
		return temp;
	}
	
	public static String app(Context ctx){
		return ctx.getPackageName();
	}
	
	/** 
	 * 将short数组转换成byte数组 
	 * @param src short数组 
	 * @return byte数组 
	 */  
	public static byte[] toByteArray(short[] src) {  	  
		int count = src.length;  
		byte[] dest = new byte[count << 1];  
		for (int i = 0; i < count; i++) {  
			// High byte first: 0x1234 becomes 0x12, 0x34. The output is twice the input length.
			dest[i * 2] = (byte) (src[i] >> 8);
			dest[i * 2 + 1] = (byte) (src[i]);  
		}  
		return dest;  
	}  

}
