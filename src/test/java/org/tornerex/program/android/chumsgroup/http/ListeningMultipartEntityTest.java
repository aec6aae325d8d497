/*
 * Checks that ListeningMultipartEntity reports strictly rising running byte totals while writing,
 * and that the last total equals both the bytes written and the entity's content length.
 */
package org.tornerex.program.android.chumsgroup.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

public class ListeningMultipartEntityTest {

  @Test
  public void writingReportsTheRunningByteCount() throws Exception {
    List<Long> reports = new ArrayList<Long>();
    // The listener is reports::add, so each reported count lands in the list in the order it
    // arrived.
    ListeningMultipartEntity entity = new ListeningMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, reports::add);
    entity.addPart("message[content]", new StringBody("Hello chums"));
    entity.addPart("commit", new StringBody("Chum it!"));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    entity.writeTo(out);

    // More than one report shows that counts arrive during the write, not only once at the end.
    assertTrue(reports.size() > 1);
    for (int i = 1; i < reports.size(); i++) {
      assertTrue(reports.get(i) > reports.get(i - 1));
    }
    // The final report must equal the full output size, so the listener also sees the last bytes
    // written.
    assertEquals(out.size(), (long) reports.get(reports.size() - 1));
    assertEquals(entity.getContentLength(), out.size());
  }

}
