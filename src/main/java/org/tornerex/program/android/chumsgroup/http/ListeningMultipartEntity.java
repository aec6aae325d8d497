/*
 * Reports upload progress for a multipart HTTP entity by counting the bytes written as the body is
 * serialized. writeTo wraps the destination in an inner counting filter, reusing that wrapper when
 * the same stream is passed again. The parent class then writes the parts through it, and each
 * write reports the running total to the listener.
 */
package org.tornerex.program.android.chumsgroup.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.tornerex.android.event.WSProgressInterface;

public class ListeningMultipartEntity extends MultipartEntity {

	private WSProgressInterface progressListener;

	private CountingOutputStream countingOutputStream;

	private OutputStream realOutputStream;

	public ListeningMultipartEntity(HttpMultipartMode mode, WSProgressInterface listener) {
		super(mode);
		progressListener = listener;
	}

	private class CountingOutputStream extends FilterOutputStream {

		private OutputStream wrappedOutputStream;

		/**
		 * Cumulative for the wrapper's lifetime, so writing a 100-byte body twice to the same
		 * stream reports totals up to 200.
		 */
		private long transferred = 0;

		public CountingOutputStream(OutputStream out) {
			super(out);
			this.wrappedOutputStream = out;
			transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {

			// Calls the wrapped stream directly because FilterOutputStream's array write loops
			// through write(int), which would count each byte twice.
			wrappedOutputStream.write(b, off, len);

			transferred += len;

			progressListener.onProgressChanged(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			wrappedOutputStream.write(b);

			transferred++;

			progressListener.onProgressChanged(transferred);
		}
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {

		// If a custom output stream is already set, re-use it...
		if (realOutputStream == null || realOutputStream != outstream) {
			realOutputStream = outstream;
			// A different destination gets a fresh wrapper, so its count restarts at zero.
			countingOutputStream = new CountingOutputStream(realOutputStream);
		}

		super.writeTo(countingOutputStream);
	}
}
