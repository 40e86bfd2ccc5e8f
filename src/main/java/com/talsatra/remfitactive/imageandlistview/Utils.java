package com.talsatra.remfitactive.imageandlistview;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Copies until end of stream in 1024-byte chunks. Any exception during the copy is rethrown
	 * as an unchecked exception, so a partial copy is never reported as complete. Neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
		final int buffer_size=1024;
		try
		{
			byte[] bytes=new byte[buffer_size];
			for(;;)
			{
			  //Read bytes from input stream
			  int count=is.read(bytes, 0, buffer_size);
			  // read returns -1 only at end of stream; a count of 0 simply loops again.
			  if(count==-1)
				  break;
			  //Write bytes to output stream
			  os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){ throw new RuntimeException(ex); }
	}
}
