/*
 * Writes byte data to files through one shared FileOutputStream held in output. creatSDDir or
 * creatSDDir2 opens it, writeFile appends to it and closeFile closes it, so an open call must come
 * first, and each open call replaces the stream. write2SDFromInput instead copies an InputStream
 * through its own local stream. Failures are logged rather than thrown, except in
 * createFileInSDCard.
 */
package h264.com;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils 
{
	FileOutputStream output=null;
	String path=null;
	String file_name=null;
	private String SDCardRoot;
	public FileUtils()
	{
		SDCardRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
	}
	/**
	 * createNewFile leaves an existing file as it is, and the File is returned either way.
	 */
	public File createFileInSDCard(String fileName, String dir)
			throws IOException {
		File file = new File(dir + File.separator + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * mkdirs runs only when the directory is missing; its result is printed, not checked.
	 */
	public File creatSDDir_dir(String dir) {
		File dirFile = new File(dir + "/");
		boolean bFile = dirFile.exists();
		if (!bFile) {
			System.out.println(dirFile.mkdirs());	
		}
		return dirFile;
	}

	// ----------存入SD卡----------------------------------
	public File creatSDDir(String input,String output_file) {
		File file = null;
		path=input;
		file_name=output_file;
		try {
			creatSDDir_dir(input);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("onDRAW", "creatSDDir ==Exception-----------------------------");
		}
		try {
			// This open truncates the file; if creating or opening fails, the catch reopens path
			// and file_name in append mode instead.
			file = createFileInSDCard(output_file, input);
			if(file!=null)
			 output = new FileOutputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("onDRAW", "creatSDDir--output ==Exception-----------------------------");
			try {
				output = new FileOutputStream(path+File.separator+file_name,true);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Log.d("onDRAW", "creatSDDir _output-==-----------------------------"+output);
			}
		}	
		return file;
	}
	/**
	 * Closes the current stream, then opens NewPath for appending. If that fails, the parent
	 * directories are created and the open is retried once; the returned File is non-null only on
	 * that retry path.
	 */
	public File creatSDDir2(String NewPath, String NewFileName) {
		path=NewPath;
		File tmpFile = null;
		/***********关闭之前打开的输出流**********************/   
		if( (output != null) && (!output.equals("")))
		{
			try {
				output.close();
				output.flush();
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("onDRAW", "output ==Exception-----------------------------");
			}
		}
		try {
			output = new FileOutputStream(NewPath,true);  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				tmpFile = new File(NewPath);
				if(!tmpFile.exists())
				{
					tmpFile.getAbsoluteFile().getParentFile().mkdirs();
				}
				output =  new FileOutputStream(tmpFile,true); 
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Log.d("onDRAW", "creatSDDir--second ==Exception-----------------------------");
			}			
		}
		return tmpFile;
	}
	public boolean isFileExist(String fileName, String path) {
		File file = new File(path + File.separator + fileName);
		return file.exists();
	}

	public void writeFile(byte[] input) {
		try {
			// Null arrays and arrays of 12 bytes or fewer are skipped silently; write errors are
			// only printed.
			if( (output!=null)&&(!output.equals("")) && (input != null)&&(input.length > 12))
			{
				output.write(input);   
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void closeFile() {
		path=null;
		try {
			output.close();		
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("onDRAW", "closeFile ==Exception-----------------------------");
		} finally {
			try {
			output.flush();
			}
			catch (Exception e )
			{
				e.printStackTrace();
				Log.d("onDRAW", "closeFile =finally=Exception-----------------------------");
			}
		}
	}
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		// This local stream shadows the field, so the copy bypasses the shared stream, though
		// creatSDDir above still sets path and file_name.
		OutputStream output = null;
		try {
			creatSDDir(path,"");
			file = createFileInSDCard(fileName, path);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			// Writes only the count each read returned, stopping when read returns -1 at end of
			// stream.
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("onDRAW", "write2SDFromInput ==Exception-----------------------------");
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("onDRAW", "write2SDFromInput =finally=Exception-----------------------------");
			}
		}
		return file;
	}		

}
