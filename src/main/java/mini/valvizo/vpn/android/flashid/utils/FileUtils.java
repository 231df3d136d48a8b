/*
 * File helpers that narrow a file's permissions to its owner and strip a trailing extension from a
 * path string.
 */
package mini.valvizo.vpn.android.flashid.utils;

import java.io.File;

public class FileUtils 
{
	
	public final static String FILE_PREFIX = "file://";
	

	
	public static void makePrivate(File file){
		boolean read = file.canRead();
		boolean write = file.canWrite();
		boolean execute = file.canExecute();
		// Each permission is first cleared for everyone and then restored to its earlier value for
		// the owner only. Group and others end up without it.
		file.setReadable(false, false);
		file.setReadable(read, true);
		file.setWritable(false, false);
		file.setWritable(write, true);
		file.setExecutable(false, false);
		file.setExecutable(execute, true);
	}
	
	
	/*
	 *   Remove the file extension
	 *   
	 *   Input:  '/folder/file.ext'  -Output: /folder/file'
	 */
	public static String removeExtension(String string){
		// The last dot anywhere in the string is used, so "/a.b/file" gives "/a". A string with no
		// dot is returned whole.
		int dotIndex = string.lastIndexOf('.');
        return (dotIndex >= 0) ? string.substring(0, dotIndex) : string;
	}
}
