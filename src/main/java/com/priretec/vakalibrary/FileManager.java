/*
 * Wraps java.io file operations on a directory the caller passes in: rename, delete, copy, move,
 * directory creation, and reading or writing bytes, text and bitmaps. Paths join the directory and
 * file name with "/", except in isFileExist and createDir, which use the two-argument File
 * constructor. Every write goes through writeDataFile, which replaces an existing file. Every read
 * goes through readDataFile, which loads the whole file into memory, and the text and bitmap
 * helpers only convert at either end.
 */
package com.priretec.vakalibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {

	Context mContext;
	String path;
	public FileManager(Context context) {
		mContext = context;
		// Holds the app's internal files directory; the methods below take their directory as an
		// argument, and createDir's parameter of the same name shadows this field.
		path = mContext.getFilesDir().toString(); 
	}

	private static final String sLogMethodName = "FileManager"; 
	
	public void renameFile(String sdcard, String filename_old, String filename_new) throws IOException {
		File fsrc = new File(sdcard+"/"+filename_old);
		File ftgt = new File(sdcard+"/"+filename_new);
		fsrc.renameTo(ftgt);
	}
	
	public void deleteFile(String sdcard, String filename) {
		File file = new File(sdcard+"/"+filename);
		if(file.exists()) {
			file.delete();
		}
	}
	
	public void createDir(String path, String dir_name) throws IOException 
	{
		// The mounted check covers external storage whatever path is given, so createDir throws an
		// IOException naming the current state whenever no card is mounted. mkdirs also creates
		// any missing parents and leaves an existing directory alone.
		String state = Environment.getExternalStorageState();

		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state+ ".");
		}

		// make sure the directory exists
		File directory = new File(path, dir_name);
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}
	
	public boolean isFileExist(String sdcard, String filename) {
		File file = new File( sdcard, filename );
	    return file.exists();
	}
	public void copyFile(String sdcard_src, String sdcard_tgt, String filename) {
		copyFile(sdcard_src, sdcard_tgt, filename, filename);
	}
	
	public boolean copyFile(String sdcard_src, String sdcard_tgt, String filename_src, String filename_tgt) {
		File fsrc = new File(sdcard_src+"/"+filename_src);
		File ftgt = new File(sdcard_tgt+"/"+filename_tgt);
		
		try {
			// The target is deleted first so the copy starts fresh. Any failure, a missing source
			// included, is logged and returned as false rather than thrown.
			if(ftgt.exists())
				ftgt.delete();
			
			File file =  new File(sdcard_tgt+"/"+filename_tgt);
			InputStream in = new FileInputStream(fsrc);
			OutputStream out = new FileOutputStream(file);

			// Transfer bytes from in to out
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.e(sLogMethodName, "copyFile:", e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * The source is deleted only when the copy succeeded.
	 */
	public void moveFile(String sdcard_src, String sdcard_tgt, String filename) {
		
		if (copyFile(sdcard_src, sdcard_tgt, filename, filename))
			deleteFile(sdcard_src, filename);
	}
	

	public boolean writeBitmap2Jpg(Bitmap bitmap, String path, String filename, Context context) {
		try{
			// Both bitmap writers return false instead of throwing when compression or writing
			// fails.
			byte[] data = bitmap2data(bitmap, Bitmap.CompressFormat.JPEG, 100);
			writeDataFile(filename, path, data, context);
			return true;
		} catch (Exception e) {
			LogManager.e(sLogMethodName, "writeBitmap2Jpg:", e);
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean writeBitmap2Png(Bitmap bitmap, String path, String filename, Context context) {
		try{
			// Android ignores the quality value for lossless PNG, so the 90 has no effect.
			byte[] data = bitmap2data(bitmap, Bitmap.CompressFormat.PNG, 90);
			writeDataFile(filename, path, data, context);
			return true;
		} catch (Exception e) {
			LogManager.e(sLogMethodName, "writeBitmap2Png:", e);
			e.printStackTrace();
		}
		
		return false;
	}
	
	public byte[] bitmap2data(Bitmap bitmap, Bitmap.CompressFormat fmt, int quality) {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bitmap.compress(fmt, quality, baos);
	    return baos.toByteArray();
	}
	 
	private void writeDataFile(String filename, String path, byte[] data, Context context) throws IOException {
		OutputStream output = null;
		try{						
			File file = new File(path + "/" + filename);
			// An existing file is deleted and recreated. On an IOException the stream is closed if
			// it was opened, and the exception goes on to the caller.
			if(file.exists())
				file.delete();
			output = new FileOutputStream(path + "/" + filename);
			output.write(data);
			output.close();
		}
		catch(IOException e) {
			 if (output != null) {
				 try {
					 output.close();
				 } catch (IOException ignored) {
				 }
			 }
			 throw e;
		} 
	}

	public void writeTextFile(String path, String filename, String content, Context context) throws IOException {
		// Encodes with the platform default charset, the same one readTextFile decodes with, so
		// text written here reads back unchanged on the same device.
		writeDataFile(filename, path, content.getBytes(), context);
	}
	
	public byte[] readDataFile(String path, String filename, Context context) throws IOException {
		byte[] buffer = null;
		File file = new File(path + "/" + filename);
		InputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Sizes the buffer from the file length, which is truncated to int, and fills it
			// whole. A missing file or a read error is logged and rethrown.
			buffer = new byte[(int)file.length()];
			new DataInputStream(fis).readFully(buffer);
		}
		catch (FileNotFoundException e) {
			LogManager.v(sLogMethodName, "File not found" + e);  
			throw e;
		}
		catch (IOException e) {
			LogManager.v(sLogMethodName, "Exception while reading file " + e);
			throw e;
		}
		finally {
			if (fis != null) {
				  try {
					  fis.close();
				  } catch (IOException e) {
					  LogManager.v(sLogMethodName, "Error while closing stream: "+ e);
				  }
			}
		}
		
		return buffer;
	}

	public String readTextFile(String path, String filename, Context context) throws IOException {
		// Uses the default charset. A missing file or a read error in readDataFile throws its
		// IOException here, and in readBitmap below.
		return new String(readDataFile(path, filename, context));
	}
	
	public Bitmap readBitmap(String path, String file, Context context) throws IOException {
		byte[] data = readDataFile(path, file, context);
		// decodeByteArray returns null rather than throwing when the bytes are not a decodable
		// image, so callers must check for null.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}	
}
