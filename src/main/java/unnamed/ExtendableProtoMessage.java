package unnamed;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A message that keeps the fields it does not know, each as it was read (tag and value), and
 * writes them back after its own.
 */
public abstract class ExtendableProtoMessage<M extends ExtendableProtoMessage<M>> extends ProtoMessage {

    /** The unknown fields in the order read, or null when there are none. */
    protected List<ByteBuffer> unknownFields;

    @Override
    protected int computeSize() {
        int size = 0;
        if (unknownFields != null) {
            for (ByteBuffer field : unknownFields) {
                size += field.capacity();
            }
        }
        return size;
    }

    @Override
    public void writeTo(ProtoOutput output) throws IOException {
        if (unknownFields != null) {
            for (ByteBuffer field : unknownFields) {
                output.output.writeRawBytes(field.array());
            }
        }
    }

    /**
     * Keeps the field whose tag was just read. False when the tag ends a group, which ends the
     * message.
     */
    protected boolean parseUnknownField(ProtoInput input, int tag) throws IOException {
        int start = input.getPosition();
        if (!input.advance(tag)) {
            return false;
        }
        byte[] value = input.input.getData(start, input.getPosition() - start);
        byte[] field = new byte[CodedOutputByteBufferNano.computeRawVarint32Size(tag) + value.length];
        CodedOutputByteBufferNano writer = CodedOutputByteBufferNano.newInstance(field);
        writer.writeRawVarint32(tag);
        writer.writeRawBytes(value);
        if (unknownFields == null) {
            unknownFields = new ArrayList<>();
        }
        unknownFields.add(ByteBuffer.wrap(field));
        return true;
    }
}
