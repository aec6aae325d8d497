package org.tornerex.program.android.chumsgroup.http;

/**
 * Selects the multipart format passed to MultipartEntity on construction.
 */
public enum HttpMultipartMode { 
	
	/** 
	 * Strict mode
	 *   
	 */ 
	STRICT,
	
	/** 
	 * Browser compatible mode. Use this mode for cross-browser 
	 * compatibility. 
	 *   
	 */ 
	BROWSER_COMPATIBLE 
	
}
