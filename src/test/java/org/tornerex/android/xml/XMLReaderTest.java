/*
 * Checks XMLReader.read on small documents: attributes in both quote styles, empty values, child
 * text, and which markup is skipped or kept. It runs as plain JUnit without Robolectric.
 */
package org.tornerex.android.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class XMLReaderTest {

  @Test
  public void readsNameAttributeAndChildText() {
    // Both quote kinds delimit values, the other kind of quote stays inside a value, and an empty
    // value reads as "" while a missing attribute reads as null.
    XMLNode root = XMLReader.read("<feed version=\"2\" lang='en' title=\"Ann's\" note=\"\"><title>Chums</title></feed>");

    assertEquals("feed", root.getName());
    assertEquals("2", root.getAttribute("version"));
    assertEquals("en", root.getAttribute("lang"));
    assertEquals("Ann's", root.getAttribute("title"));
    assertEquals("", root.getAttribute("note"));
    assertEquals("Chums", root.getChild(0).getContent());
  }

  @Test
  public void skipsCommentsAndDeclarationsKeepsCDataAndSelfClosingTags() {
    // The declaration, comments and DOCTYPE are skipped, so the root is posts. CDATA text is kept
    // as written, including the double space and the trailing ']'. The self-closing post has no
    // children, and the line break plus indentation inside tag collapse to one space, giving "x
    // y".
    XMLNode root = XMLReader.read("<?xml version=\"1.0\"?>\n<!-- the posts -->\n<!DOCTYPE posts>\n"
        + "<posts count=\"2\" by=\"Ann\">\n  <post id=\"1\"><text><![CDATA[a <b>  c]]]></text></post>\n"
        + "  <!-- none yet -->\n  <post id=\"2\"/>\n  <tag>x\n   y</tag>\n</posts>");

    assertEquals("posts", root.getName());
    assertEquals("Ann", root.getAttribute("by"));
    assertEquals(null, root.getAttribute("missing"));
    // Steps through root's children in order; the comment between the posts must not appear as a
    // child.
    XMLChildEnumeration posts = new XMLChildEnumeration(root);
    XMLNode first = posts.nextElement();
    assertEquals("1", first.getAttribute("id"));
    assertEquals("a <b>  c]", first.getChild(0).getContent());
    XMLNode second = posts.nextElement();
    assertEquals("2", second.getAttribute("id"));
    assertEquals(0, second.getChildCount());
    assertEquals("x y", posts.nextElement().getContent());
    assertFalse(posts.hasMoreElements());
  }

}
