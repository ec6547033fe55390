package unnamed;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * The output that a message writes its fields to, through the served protobuf-nano writer.
 */
public final class ProtoOutput {

    final CodedOutputByteBufferNano output;

    ProtoOutput(CodedOutputByteBufferNano output) {
        this.output = output;
    }

    /** The size of a message written as the given field, tag and length included. */
    public static int messageSize(int field, ProtoMessage message) {
        return CodedOutputByteBufferNano.computeMessageSize(field, message);
    }

    public void writeMessage(int field, ProtoMessage message) throws IOException {
        output.writeMessage(field, message);
    }
}
