package org.tornerex.program.android.chumsgroup.http.content;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.ContentDescriptor;

/**
 * A part body that can write itself out and may name a source file.
 */
public interface ContentBody extends ContentDescriptor {

	/**
	 * Returns the filename associated with this content body. It can be
	 * <code>null</code> if this information is not available.
	 * 
	 * @return name or <code>null</code>.
	 */
	String getFilename();

	/**
	 * Writes this content body to the given output stream.
	 * 
	 */
	void writeTo(OutputStream out) throws IOException;

}
