/*
 * Reads free-space figures for the device data partition through StatFs: a raw byte count, a
 * megabyte conversion built on it, a 200 MB sufficiency check built on that, and an
 * underscore-joined diagnostic string.
 */
package com.evrirex.common.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageChecker {

	/**
	 * 返回数据盘可用空间
	 */
	public static long getDataAvailableBytes() {
		// Counts available blocks times block size. The result is in bytes and is not capped by any
		// quota.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		return availableBlocks * blockSize;
	}

	/**
	 * 返回数据盘空间（空闲/可用/总/块尺寸/空闲块数）
	 */
	public static String getDataStorageDesc() {
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			return stat.getFreeBytes() + "_" + stat.getAvailableBytes()
					+ "_" + stat.getTotalBytes()+ "_" + stat.getBlockSizeLong()
					+ "_" + stat.getFreeBlocksLong();
		} catch (Exception e) {
			return "NONE";
		}
	}

	public static float getDataAvailableSpaceMB() {
		// Two divisions by 1024 give binary megabytes; for example, 314572800 bytes becomes 300.0.
		return getDataAvailableBytes() / 1024f / 1024f;
	}

	/**
	 * 数据盘可用空间是否足够运行
	 */
	public static boolean isDataEnoughSpace2Running() {
		// The comparison is strictly greater, so exactly 200.0 MB counts as not enough space.
		return getDataAvailableSpaceMB() > 200f;
	}
}
