/*
 * Checked exception that carries only a message string.
 */
package org.tornerex.android.xml;

public class XMLException extends Exception {

  
  public XMLException(String errorMessage) {
    super(errorMessage);
  }
  
  
}
