package org.tornerex.android.xml;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of a document read by XMLReader: its name, attributes, text content and child
 * elements.
 */
public class XMLNode {

  /**
   * Empty rather than null, so an unnamed or textless node still gives a string.
   */
  String name = "";

  String content = "";

  /**
   * Hashtable rejects null names and values; a repeated attribute name keeps the last value.
   */
  Hashtable<String, String> attributes = new Hashtable<String, String>();

  /**
   * Kept in document order; getChild and getChildCount index into it.
   */
  Vector<XMLNode> children = new Vector<XMLNode>();

  /**
   * The unnamed node that holds the top of a document while it is read.
   */
  public XMLNode() {
  }

  public XMLNode(String name) {
    this.name = name;
  }

  public void addAttribute(String attributeName, String value) {
    attributes.put(attributeName, value);
  }

  public void addChild(XMLNode child) {
    children.add(child);
  }

  /**
   * Returns null when the node has no attribute of that name.
   */
  public String getAttribute(String attributeName) {
    return attributes.get(attributeName);
  }

  /**
   * Throws ArrayIndexOutOfBoundsException when there is no child at that position.
   */
  public XMLNode getChild(int position) {
    return children.get(position);
  }

  public int getChildCount() {
    return children.size();
  }

  public String getContent() {
    return content;
  }

  public String getName() {
    return name;
  }

  /**
   * Each text run read replaces the content read before it.
   */
  public void setContent(String content) {
    this.content = content;
  }

}
