/*
 * Abstraction over an attachable file: its name, a stream of its content and a set of header
 * strings.
 */
package unnamed;

import java.io.InputStream;

public interface Attachment
{
	String getFileName();

	InputStream openStream();

	String[] getHeaders();
}
