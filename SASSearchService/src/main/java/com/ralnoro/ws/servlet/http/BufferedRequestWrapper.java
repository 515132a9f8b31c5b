/*
 * Makes a request body readable any number of times. The constructor drains the wrapped request's
 * stream into a byte array. Each getInputStream call then wraps a new ByteArrayInputStream over
 * those same bytes in a ServletInputStream that works only in blocking mode.
 */
package com.ralnoro.ws.servlet.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Reads the request body once, when it is built, so that the body can be read again:
 * every {@link #getInputStream()} starts a new stream at the first byte.
 */
public class BufferedRequestWrapper extends HttpServletRequestWrapper {

	private final byte[] body;

	public BufferedRequestWrapper(HttpServletRequest request) throws IOException {
		super(request);
		// From here on, the body can be read only through this wrapper, because the wrapped
		// request's stream is emptied. The loop ends when read returns -1, and only the count
		// actually read is copied each time.
		InputStream in = request.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int read;
		while ((read = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, read);
		}
		body = buffer.toByteArray();
	}

	@Override
	public ServletInputStream getInputStream() {
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {

			@Override
			public int read() {
				return in.read();
			}

			@Override
			public int read(byte[] b, int off, int len) {
				return in.read(b, off, len);
			}

			@Override
			public boolean isFinished() {
				// For a byte array stream, available() is the number of unread bytes, so an empty
				// body counts as finished at once.
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener listener) {
				// Non-blocking reads are refused. Since isReady is always true, callers read
				// synchronously.
				throw new UnsupportedOperationException("the body is already buffered");
			}
		};
	}

}
