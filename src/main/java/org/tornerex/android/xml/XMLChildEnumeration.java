package org.tornerex.android.xml;

import java.util.Enumeration;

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
      // An error here gives null rather than an exception, and the position still moves forward.
      child = node.getChild(childPos);
    }
    catch (Throwable t) {
      // ignore
    }
    
    childPos++;
    return child;
  }

  
  
}
