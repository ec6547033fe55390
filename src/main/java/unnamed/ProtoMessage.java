package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

/**
 * A message in protobuf's wire format under the names that the code calls: the served
 * protobuf-nano reads, writes and sizes it through these members.
 */
public abstract class ProtoMessage extends MessageNano {

    /** The size in bytes of the message's fields as written. */
    protected int computeSize() {
        return 0;
    }

    public abstract ProtoMessage mergeFrom(ProtoInput input) throws IOException;

    public void writeTo(ProtoOutput output) throws IOException {
    }

    @Override
    protected final int computeSerializedSize() {
        return computeSize();
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFrom(new ProtoInput(input));
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        writeTo(new ProtoOutput(output));
    }
}
