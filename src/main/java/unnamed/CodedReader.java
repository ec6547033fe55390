package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

/**
 * Reads protobuf's wire format under the names that the code calls, through the served
 * protobuf-nano reader.
 */
public class CodedReader {

    final CodedInputByteBufferNano input;

    CodedReader(CodedInputByteBufferNano input) {
        this.input = input;
    }

    public int getPosition() {
        return input.getPosition();
    }

    /** Reads the next field's tag: 0 at the end of the input. */
    public int readTag() throws IOException {
        return input.readTag();
    }

    /** Reads the next tag, to compare it with the one expected; rewind() goes back before it. */
    public int peekTag() throws IOException {
        return readTag();
    }

    /** Skips the value of the field whose tag was just read: false when the tag ends a group. */
    public boolean advance(int tag) throws IOException {
        return input.skipField(tag);
    }

    /**
     * Goes back to a position read before, where tag was the last tag read; protobuf-nano's reader
     * needs only the position.
     */
    public void rewind(int position, int tag) {
        input.rewindToPosition(position);
    }
}
