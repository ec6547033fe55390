/*
 * Shares zero-length arrays, and counts how many fields with one tag sit back to back in a coded
 * reader.
 */
package unnamed;

import java.io.IOException;

public final class EmptyArrays {
	public static final long[] EMPTY_LONGS = new long[0];

	public static final float[] EMPTY_FLOATS = new float[0];

	public static final String[] EMPTY_STRINGS = new String[0];

	public static final byte[] EMPTY_BYTES = new byte[0];


	// Counts consecutive fields with the given tag, then restores the reader position.
	public static final int countRepeated(CodedReader reader, int tag) throws IOException {
		int position = reader.getPosition();
		reader.advance(tag);

		int count;
		// The count starts at 1 because the first field was already skipped before the loop.
		for(count = 1; reader.peekTag() == tag; ++count) {
			reader.advance(tag);
		}

		reader.rewind(position, tag);
		return count;
	}
}
