package org.tornerex.android.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple XML parser that does very little validation of the document.
 */
public class XMLReader {

  /**
   * The buffer that holds all of the characters studied in the currently-parsed file
   */
  protected static char[] textBuffer = new char[0];

  /**
   * The position in the textBuffer to look at/in.
   */
  protected static int bufferPosition = 0;

  /** The total length of the textBuffer */
  protected static int bufferLength = 0;

  /**
   * A buffer to store single characters as we move through the file
   */
  protected static char character = ' ';

  /** Whether we are at the end of the buffer or not - when this is true we stop reading the buffer */
  protected static boolean endOfBuffer = false;

  /**
   * The StringBuffer which holds the various node contents that we are reading as we process the document<br/>
   * *** NOTE ***<br/>
   * Use moveCharacterToContent() to access this variable, as it appends the character in the correct format and updates lastCharacterWasWhitespace<br/>
   */
  protected static StringBuffer contentBuffer;

  /**
   * Whether to remove sequences of duplicate whitespace or not (including removing newlines, and tabs, which are always classed as spaces)
   * *** NOTE ***<br/>
   * Use moveCharacterToContent() to access this variable, as it cleans up the character when removing duplicates<br/>
   */
  protected static boolean removeDuplicateWhitespace = true;

  /** Whether the last character added to the contentBuffer was a whitespace character or not */
  protected static boolean lastCharacterWasWhitespace = false;

  /**
   * Function to parse the content of a CDATA tag up to its closing ']]>'
   */
  public static void findCDataTagFinish(boolean recordCharacters) {

    // Prepare variables
    removeDuplicateWhitespace = false;
    // CDATA text is kept exactly as written, so whitespace is not collapsed here, unlike the other
    // tag readers.
    lastCharacterWasWhitespace = false;

    while (!endOfBuffer) {
      // A ']' is held back until we know whether it starts the closing ']]>'. Only the brackets
      // that turn out to be content are appended.
      if (character == ']') {
        readChar();
        if (endOfBuffer) {
          break;
        }

        if (character == ']') {
          readChar();
          if (endOfBuffer) {
            break;
          }

          // extra ']' characters before the end of the tag belong to the content
          while (character == ']') {
            contentBuffer.append(']');
            readChar();
          }

          if (character == '>') {
            readChar();
            break;
          }

          // A "]]" that is not followed by '>' is plain content, so both brackets are put back.
          // The current character is appended after it.
          if (recordCharacters) {
            contentBuffer.append("]]");
          }
        }
        else {
          if (recordCharacters) {
            contentBuffer.append("]");
          }
        }
      }

      // This is reached for the character that follows a held-back ']' or "]]", so that character
      // is kept and not skipped.
      moveCharacterToContent(recordCharacters);

      readChar();
      if (endOfBuffer) {
        break;
      }
    }
  }

  /**
   * Function to parse a comment tag that starts with '<!--'
   */
  public static void findCommentTagFinish(boolean recordCharacters) {

    // Prepare variables
    removeDuplicateWhitespace = true;
    lastCharacterWasWhitespace = false;

    while (!endOfBuffer) {
      // The reading pattern is the same as for CDATA, except that only "-->" ends the tag. A third
      // '-', as in "--->", does not end it.
      if (character == '-') {
        readChar();
        if (endOfBuffer) {
          break;
        }

        if (character == '-') {
          readChar();
          if (endOfBuffer) {
            break;
          }

          if (character == '>') {
            readChar();
            break;
          }
          else {
            if (recordCharacters) {
              contentBuffer.append("--");
            }
            // the current character is looked at again, as it may start the closing "-->"
            continue;
          }
        }
        else {
          if (recordCharacters) {
            contentBuffer.append("-");
          }
        }
      }

      moveCharacterToContent(recordCharacters);

      readChar();
      if (endOfBuffer) {
        break;
      }
    }
  }

  /**
   * Function to parse a declaration tag that starts with '<?' etc. This just sets the bufferPosition and character and doesn't deal with content.
   */
  public static void findDeclarationTagFinish(boolean recordCharacters) {
    // Prepare variables
    removeDuplicateWhitespace = true;
    lastCharacterWasWhitespace = false;

    while (!endOfBuffer) {
      // Only "?>" ends a declaration. A '?' followed by anything else is put back as content.
      if (character == '?') {
        readChar();
        if (endOfBuffer) {
          break;
        }

        if (character == '>') {
          readChar();
          break;
        }
        else {
          if (recordCharacters) {
            contentBuffer.append("?");
          }
          // the current character is looked at again, as it may start the closing "?>"
          continue;
        }
      }

      moveCharacterToContent(recordCharacters);

      readChar();
      if (endOfBuffer) {
        break;
      }
    }
  }

  /**
   * Function to parse up to the finish of the tag (this gets the contents of the node)
   */
  public static void findTagFinish(boolean recordCharacters) {

    // Prepare variables
    removeDuplicateWhitespace = true;
    lastCharacterWasWhitespace = false;

    // The closing '>' is not recorded. The loop leaves without consuming any character if we are
    // already standing on '>'.
    while (character != '>') {

      moveCharacterToContent(recordCharacters);

      readChar();
      if (endOfBuffer) {
        return;
      }

    }

    // This step moves past the '>' so that the caller starts on the first character after the tag.
    readChar();
  }

  /**
   * Function to run through the buffer looking to start a tag (the '<' character). Parses and puts the content that appears up to that point into contentBuffer
   */
  public static void findTagStart(boolean recordCharacters) {

    // Prepare variables
    removeDuplicateWhitespace = true;
    lastCharacterWasWhitespace = false;

    // The loop stops on '<' without consuming it. The caller's readChar() then moves onto the
    // character after it.
    while (character != '<') {

      moveCharacterToContent(recordCharacters);

      readChar();
      if (endOfBuffer) {
        break;
      }
    }
  }

  /**
   * Appends the current character to contentBuffer when recordCharacters is true. In collapsing
   * mode, newline, tab and CR become a space, leading spaces are dropped, and each run of spaces
   * is cut to one. For example, "\n  a\t\tb" gives "a b".
   */
  public static void moveCharacterToContent(boolean recordCharacters) {
    if (recordCharacters) {
      if (!removeDuplicateWhitespace) {
        contentBuffer.append(character);
      }
      else {
        // converts in-tag whitespace to actual spaces
        if (character == '\n' || character == '\t' || character == '\r') {
          character = ' ';
        }

        if (character == ' ') {
          // A space is never the first character in the buffer, so leading whitespace is removed.
          if (contentBuffer.length() != 0 && !lastCharacterWasWhitespace) {
            contentBuffer.append(character);
            lastCharacterWasWhitespace = true;
          }
        }
        else {
          contentBuffer.append(character);
          lastCharacterWasWhitespace = false;
        }
      }
    }
  }

  /**
   * Read an XML file (reading in a String instead).
   *
   * @param source
   * @return the first node of the document, or the empty holding node if the document contains no nodes
   */
  public static XMLNode read(String source) {
    XMLNode rootNode = new XMLNode();

    read(source, rootNode);

    // The holding node is thrown away and its first child is returned. If the document has no
    // nodes, the exception is swallowed and the holding node is returned.
    try {
      rootNode = rootNode.getChild(0);
    }
    catch (Throwable t) {
    }

    return rootNode;
  }

  /**
   * Read an XML file (reading in a String instead).
   * 
   * @param source
   * @param rootNode
   */
  public static void read(String source, XMLNode rootNode) {

    // Prepare variables
    textBuffer = source.toCharArray();
    bufferLength = textBuffer.length;
    bufferPosition = 0;
    endOfBuffer = false;
    lastCharacterWasWhitespace = false;
    removeDuplicateWhitespace = true;

    contentBuffer = new StringBuffer();

    // Starting on a space means the first findTagStart has a character to collapse before it reads
    // from position 0.
    character = ' ';

    readTag(rootNode);
  }

  /**
   * Moves the global variable to the next character in the textBuffer (where the character is the single character that we are currently
   * looking at)<br/>
   * 
   * Also sets the endOfBuffer value, to check if we have finished. Past the end, the character is set to the null char.
   * 
   */
  public static void readChar() {
    try {
      character = textBuffer[bufferPosition];
      bufferPosition++;
      // endOfBuffer becomes true as soon as the last character is read, not one step later. Loops
      // that break on endOfBuffer straight after readChar() therefore never handle the final
      // character.
      if (bufferPosition == bufferLength) {
        endOfBuffer = true;
      }
      else {
        endOfBuffer = false;
      }
    }
    catch (Throwable t) {
      // in case the bufferPosition is too high
      character = (char) 0;
      endOfBuffer = true;
      return;
    }

  }

  /**
   * Find the location in the textBuffer of the "findCharacter" start from the current bufferPosition and moving onwards until we hit that character - this move the global
   * variables (set the position) to the character<br/>
   * 
   * Also sets the endOfBuffer value, to check if we have finished
   * 
   * @return the text read up to the character (or an empty String if returnResult is false), or null if the character wasn't found
   */
  public static String findAndMoveTo(char findCharacter, boolean returnResult) {
    // This backs up by one because the current character was already consumed by readChar(), so
    // the returned text includes it.
    int startBufferPosition = bufferPosition - 1;
    if (startBufferPosition == -1) {
      startBufferPosition = 0;
    }
    boolean found = false;

    while (bufferPosition < bufferLength) {
      if (textBuffer[bufferPosition] == findCharacter) {
        found = true;
        character = textBuffer[bufferPosition];
        break;
      }
      bufferPosition++;
    }

    // This compares against the state before the match, so it only reports the end when the
    // character was not found.
    if (bufferPosition >= bufferLength) {
      endOfBuffer = true;
    }
    else {
      endOfBuffer = false;
    }

    String returnStr;
    if (!found) {
      return null;
    }
    else {
      if (returnResult) {
        returnStr = new String(textBuffer, startBufferPosition, bufferPosition - startBufferPosition);
      }
      else {
        returnStr = "";
      }

    }
    return returnStr;

  }

  /**
   * Recursive function to read the data found in the textBuffer.
   * 
   * @param rootNode the root node to add children/content to
   */
  public static void readTag(XMLNode rootNode) {
    try {
      // Each pass handles the text before one tag and then the tag itself. It returns when it
      // meets a closing tag, which ends the recursion for this node.
      while (!endOfBuffer) {
        findTagStart(true);

        if (contentBuffer.length() > 0) {
          // setContent is called for each text run, so any text between child tags goes through
          // setContent again.
          rootNode.setContent(contentBuffer.toString());
          contentBuffer = new StringBuffer();
        }

        if (endOfBuffer) {
          return;
        }
        readChar();
        if (endOfBuffer) {
          return;
        }

        // The name in the closing tag is not checked against the open node, so "</x>" closes any
        // element.
        if (character == '/') {// the tag has ended, close up
          findTagFinish(false);
          return;
        }//

        else if (character == '!') {// it is a character tag or comment
          readChar();
          if (endOfBuffer) {
            return;
          }

          if (character == '[') {
            skipCDataTagStart();// this sets the bufferPosition and character to the start of the content
            findCDataTagFinish(true);// this sets the bufferPosition and character to the end of the tag
            rootNode.setContent(contentBuffer.toString());
            contentBuffer = new StringBuffer();
          }
          else if (character == '-') { // we've found a comment tag (ignored)
            findCommentTagFinish(false);// this sets the bufferPosition and character to the end of the tag
          }
          else { // we've found a declaration such as <!DOCTYPE ...> (ignored)
            findTagFinish(false);// this sets the bufferPosition and character to the end of the tag
          }
        }//

        else if (character == '?') { // we've found a declaration tag (ignored)
          findDeclarationTagFinish(false);// this sets the bufferPosition and character to the end of the tag
        }//

        else {// read the tag and look for a new node in it.

          /** Whether the tag finished itself, no need to look for ends etc */
          boolean singleTag = false;

          findTagFinish(true);

          int contentLength = contentBuffer.length();

          // No need to convert to a String
          if (contentLength > 0) {
            char lastCharacter = contentBuffer.charAt(contentLength - 1);

            // For "<br/>", the content is "br/". The '/' marks the node as having no children, so
            // no recursive read happens.
            if (lastCharacter == '/') {// if the tag finished in this node, we don't need to parse it's contents
              singleTag = true;

              // delete '/' from the end of the content buffer
              contentBuffer.deleteCharAt(contentLength - 1);
            }

          }

          // remove leading and trailing spaces from the tag
          contentBuffer = new StringBuffer(contentBuffer.toString().trim());

          XMLNode newRootNode;
          int whiteSpacePosition = contentBuffer.indexOf(" ");
          // The first space splits the name from the attributes. Earlier whitespace has already
          // been collapsed to single spaces, so the split is reliable.
          if (whiteSpacePosition > 0) {
            newRootNode = new XMLNode(contentBuffer.substring(0, whiteSpacePosition));

            String attributeString = contentBuffer.substring(whiteSpacePosition + 1);

            // now split the attributes
            splitAttributes(attributeString, newRootNode);
          }
          else {
            newRootNode = new XMLNode(contentBuffer.toString());
          }

          contentBuffer = new StringBuffer();// reset the buffer so we can use it again

          // create a new XMLNode for this tag and actually add it to the rootNode
          rootNode.addChild(newRootNode);

          if (!singleTag) {
            readTag(newRootNode);
          }
        }
      } // while loop
    }
    catch (Throwable t) {
    }
  } // readTag

  /**
   * Function to parse a cdata tag start that starts with '<![CDATA[' etc. This just sets the bufferPosition and character and deals with other non-CDATA tags
   */
  public static void skipCDataTagStart() {

    // Prepare variables
    removeDuplicateWhitespace = true;
    lastCharacterWasWhitespace = false;

    // check CDATA (start)
    if (character == '[') {
      readChar();
      if (!endOfBuffer) {
        if (character == 'C') {
          readChar();
          if (!endOfBuffer) {
            if (character == 'D') {
              readChar();
              if (!endOfBuffer) {
                if (character == 'A') {
                  readChar();
                  if (!endOfBuffer) {
                    if (character == 'T') {
                      readChar();
                      if (!endOfBuffer) {
                        if (character == 'A') {
                          readChar();
                          if (!endOfBuffer) {
                            if (character == '[') {
                              readChar();
                              // return, now pointing at the start of the CData content
                            }
                            else {// we've found a slightly-similar tag
                              contentBuffer.append("[CDATA");
                              moveCharacterToContent(true);
                            }
                          }
                        }
                        else {// we've found a slightly-similar tag
                          contentBuffer.append("[CDAT");
                          moveCharacterToContent(true);
                        }
                      }
                    }
                    else {// we've found a slightly-similar tag
                      contentBuffer.append("[CDA");
                      moveCharacterToContent(true);
                    }
                  }
                }
                else {// we've found a slightly-similar tag
                  contentBuffer.append("[CD");
                  moveCharacterToContent(true);
                }
              }
            }
            else {// we've found a slightly-similar tag
              contentBuffer.append("[C");
              moveCharacterToContent(true);
            }
          }
        }
        else {// we've found a slightly-similar tag
          contentBuffer.append("[");
          moveCharacterToContent(true);
        }
      }
    }
    else {// we've found a slightly-similar tag
      moveCharacterToContent(true);
    }

  }

  /**
   * Function to split the attribute text of a tag into name/value pairs and add them to the node
   * 
   */
  public static void splitAttributes(String content, XMLNode newRootNode) {
    try {
      // Each value runs from its opening quote, " or ', to the next quote of the same kind. For
      // example, a="1" b='2' c="" gives a 1, b 2 and an empty c.
      Matcher attributesBlocks = Pattern.compile("([^=\\s]+)\\s*=\\s*([\"'])(.*?)\\2").matcher(content);

      while (attributesBlocks.find()) {
        newRootNode.addAttribute(attributesBlocks.group(1), attributesBlocks.group(3).trim());
      }
    }
    catch (Throwable t) {
    }
  }
}
