package uk.org.telleza.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a native library from the classpath into a folder
 */
public class LibraryHelper {

	private String _folder;
	private String _libraryName;

	/**
	 * @param folder the folder to copy into when no other is given
	 * @param libraryName the library's file name
	 */
	public LibraryHelper(String folder, String libraryName) {
		_folder = folder;
		_libraryName = libraryName;
	}

	/**
	 * copy the library from the classpath
	 * @param destDir the folder to copy into, or null for the folder given at construction
	 * @return false when the classpath lacks the library or it can't be written
	 */
	public boolean saveLibrary(File destDir) {
		InputStream in = LibraryHelper.class.getResourceAsStream("/" + _libraryName);
		if(in == null) {
			return false;
		}
		File dir = destDir != null ? destDir : new File(_folder);
		try {
			OutputStream out = new FileOutputStream(new File(dir, _libraryName));
			try {
				byte[] buffer = new byte[4096];
				int count;
				while((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
			return true;
		} catch(IOException e) {
			return false;
		} finally {
			try {
				in.close();
			} catch(IOException e) {
			}
		}
	}
}
