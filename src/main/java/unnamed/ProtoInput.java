package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

/**
 * The input that a message reads its fields from, through the served protobuf-nano reader.
 */
public final class ProtoInput extends CodedReader {

    ProtoInput(CodedInputByteBufferNano input) {
        super(input);
    }

    /** Reads a length-delimited field's value into the message. */
    public void readMessage(ProtoMessage message) throws IOException {
        input.readMessage(message);
    }
}
