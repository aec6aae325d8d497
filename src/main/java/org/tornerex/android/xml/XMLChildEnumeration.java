package org.tornerex.android.xml;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class XMLChildEnumeration implements Enumeration<XMLNode> {

  
  XMLNode node;
  
  int childPos = 0;
  
  
  /**
   * Uses the specified XMLNode from a larger XMLStructure.
   * 
   * @param newNode the node whose children are enumerated
   *
   */
  public XMLChildEnumeration(XMLNode newNode) {
    node = newNode;
  }
  
  
  
  public boolean hasMoreElements() {
    // The child count is read on every call, so children added or removed during enumeration
    // change the result.
    return childPos < node.getChildCount();
  }
  
  
  
  public XMLNode nextElement() {
    XMLNode child = null;
    
    try {
      // Past the last child this throws NoSuchElementException, as an Enumeration does.
      child = node.getChild(childPos);
    }
    catch (Throwable t) {
      throw new NoSuchElementException();
    }
    
    childPos++;
    return child;
  }

  
  
}
