/*
 * Moves data between streams, byte arrays, strings and files, and manages files and directories on
 * disk. Writing first recreates the target file empty, creating parent directories as needed.
 * Copying is built on writeToFile, and the directory helpers recurse through child entries.
 * formatFileSize turns a byte count, such as one from dirSize, into a display string. delete()
 * works only on database data through four DB logic classes and does nothing on disk.
 */
package com.belrerex.tucao.util;

import com.belrerex.tucao.logic.db.DBChatLogic;
import com.belrerex.tucao.logic.db.DBChatRoomLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.logic.db.DBWorkLogic;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 
 * 文件的处理工具
 * 
 */
public class FileUtil {

	private final static String TAG = FileUtil.class.getName();

	/**
	 * file 转byte[]
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static byte[] file2ByteArray(File file) throws FileNotFoundException, IOException {
		// The stream is closed only after inputStream2ByteArray has read the whole file.
		InputStream is = new FileInputStream(file);
		byte[] bytes = inputStream2ByteArray(is);
		is.close();
		return bytes;
	}

	/**
	 * Inputstream 转 byte[]
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static byte[] inputStream2ByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100]; // buff用于存放循环读取的临时数据
		int rc = 0;
		// Reads chunks of up to 100 bytes and stops once read returns -1 (or 0). The stream is not
		// closed here; the caller owns it.
		while ((rc = is.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	/**
	 * 将输入流(InputStream)转换为字符串(String)
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */

	public static String inputStream2String(InputStream is) throws IOException {
		// Uses the platform default charset and closes the given stream when done, also when
		// reading fails. Lines are joined without separators, so "a\nb" becomes "ab".
		BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
		StringBuffer sb = new StringBuffer();
		String line = null;
		try {
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			buffer.close();
		}
		return sb.toString();
	}

	/**
	 * 创建文件（已存在则先删除）
	 * 
	 * @param file
	 * @throws IOException
	 */
	public static void obtainFile(File file) throws IOException {
		// Parent directories come first so createNewFile has a place to create the file. Deleting
		// any existing file means the result always starts empty.
		obtainDir(file.getParentFile());
		deleteFile(file);
		file.createNewFile();

	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 创建目录
	 * 
	 * @param dirFile
	 */
	public static void obtainDir(File dirFile) {
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	}

	/**
	 * 将一个InputStream里面的数据写入到文件中
	 */
	public static void writeToFile(File savePath, InputStream inputStream) throws IOException {

		// The target is truncated by recreation before writing. The input stream is left open for
		// the caller to close, as copyFile does.
		obtainFile(savePath);

		OutputStream outStream = new FileOutputStream(savePath);
		byte buffer[] = new byte[2048];
		int read;
		try {
			while ((read = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, read);
			}
			outStream.flush();
		} finally {
			outStream.close();
		}
	}

	/**
	 * 文件复制
	 * 
	 * @param sourFile
	 * @param targetFile
	 * @throws IOException
	 */
	public static void copyFile(File sourFile, File targetFile) throws IOException {

		// The source is opened before the target is recreated, so a missing source throws
		// FileNotFoundException and leaves the target untouched.
		FileInputStream fis = new FileInputStream(sourFile);
		try {
			writeToFile(targetFile, fis);
		} finally {
			fis.close();
		}

	}

	/**
	 * 读取文件内容
	 * 
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 */
	public static InputStream readFromFile(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}

	/**
	 * 计算文件或目录的总大小
	 * 
	 * @param file
	 * @return 字节数
	 */
	public static long dirSize(File file) {
		// Recursively sums the lengths of regular files. A path that does not exist counts as 0,
		// and directories add only their contents.
		long size = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();

				for (File childFile : files) {
					size += dirSize(childFile);
				}
			} else {
				size += file.length();
			}
		}
		return size;
	}

	/**
	 * 根据文件大小返回文件字符串描述
	 * 
	 * @param fileLength
	 * @return
	 */
	public static String formatFileSize(long fileLength) {
		long fileSize = fileLength;
		// The thresholds are powers of 1024, and "#.00" always keeps two decimals. For example,
		// 1536 gives 1536/1024 = 1.5, shown as "1.50KB", and 5 gives "5.00B". Every result starts
		// with a fixed label prefix.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "当前缓存：";
		if (fileSize == 0) {
			fileSizeString += "0.00B";
		} else if (fileSize < 1024) {
			fileSizeString += df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString += df.format((double) fileSize / 1024) + "KB";
		} else if (fileSize < 1073741824) {
			fileSizeString += df.format((double) fileSize / 1048576) + "MB";
		} else {
			fileSizeString += df.format((double) fileSize / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 删除文件夹包括本身
	 * 
	 * @param file
	 */
	public static void deleteDirInculeSelf(File file) {
		// Children are removed depth-first because File.delete fails on a non-empty directory. The
		// directory itself is deleted last.
		if (file.exists()) {
			File[] files = file.listFiles();
			for (File tempFile : files) {
				if (tempFile.isDirectory()) {
					deleteDirInculeSelf(tempFile);
				} else {
					tempFile.delete();
				}
			}
		}
		file.delete();
	}

	/**
	 * 删除文件夹内容，不包括本身
	 * 
	 * @param file
	 */
	public static void deleteDirUninculeSelf(File file) {
		// Subdirectories are removed whole through deleteDirInculeSelf, and only the top directory
		// itself is kept.
		if (file.exists()) {
			File[] files = file.listFiles();
			for (File tempFile : files) {
				if (tempFile.isDirectory()) {
					deleteDirInculeSelf(tempFile);
				} else {
					tempFile.delete();
				}
			}
		}
	}

	/**
	 * Calls the four clear operations in this order.
	 */
	public static void delete() {

		DBWorkLogic.clearNewsByCategory();
		DBChatLogic.clear();
		DBChatRoomLogic.clear();
		DBCommunityLogic.clear();

	}

}
