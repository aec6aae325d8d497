package org.tornerex.android.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLReaderTest {

  @Test
  public void readsNameAttributeAndChildText() {
    XMLNode root = XMLReader.read("<feed version=\"2\"><title>Chums</title></feed>");

    assertEquals("feed", root.getName());
    assertEquals("2", root.getAttribute("version"));
    assertEquals("Chums", root.getChild(0).getContent());
  }

}
