/*
 * Closes an input stream and accepts null. An IOException thrown by close is logged as a warning
 * instead of being thrown, so cleanup code needs no try block of its own.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class StreamCloser {
	private static final Logger logger = Logger.getLogger(StreamCloser.class.getName());

	private StreamCloser() {
	}


	public static void closeQuietly(InputStream stream) {
		if(stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				logger.logp(Level.WARNING, "com.google.common.io.Closeables", "close", "IOException thrown while closing Closeable.", e);
			}

		}
	}
}
