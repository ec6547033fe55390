/*
 * Protocol-buffer nano message with a single repeated submessage field. mergeFrom reads tags until
 * input ends or the superclass declines a field. It reads runs of consecutive field-1 entries in
 * one batch and appends them to the existing items. computeSize and writeTo both skip null array
 * elements, so the computed size matches the bytes written. equals and hashCode treat null and
 * empty unknown fields alike.
 */
package unnamed;

import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

/**
 * Message holding repeated item messages in field 1.
 */
public final class ItemListMessage extends ExtendableProtoMessage<ItemListMessage> {
    /**
     * Starts as the shared empty array rather than null; null elements are tolerated and skipped
     * when sizing and writing.
     */
    public ItemMessage[] items = ItemMessage.emptyArray();

    /**
     * Parses a message from the given bytes.
     */
    public static ItemListMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        ItemListMessage requestInfoMsg = new ItemListMessage();
        // Merges into a fresh instance; malformed bytes raise InvalidProtocolBufferNanoException.
        MessageNano.mergeFrom(requestInfoMsg, data, 0, data.length);
        return requestInfoMsg;
    }

    public ItemListMessage() {
        unknownFields = null;
        // A cached size of -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    @Override
    protected final int computeSize() {
        int num = super.computeSize();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ItemMessage element = items[i];
                if (element != null) {
                    // Each element adds its tag, a length prefix and its own encoded size.
                    num += ProtoOutput.messageSize(1, element);
                }
            }
        }
        return num;
    }

    @Override
    public final ProtoMessage mergeFrom(ProtoInput input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 means the input is exhausted.
                case 0:
                    return this;
                default:
                    // Unrecognized tags go to the superclass, which may keep them in
                    // unknownFields; if it returns false, parsing stops at that point.
                    if (!super.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                case 10:
                    // The array is grown once for the whole run. Each entry except the last is
                    // followed by a readTag that consumes the next tag-10. The last entry is read
                    // after the loop without consuming the following tag, which the outer loop
                    // then reads. Example: with 2 existing items and a run of 3, the array has 5
                    // slots; slots 2 and 3 are filled in the loop and slot 4 after it.
                    int length = EmptyArrays.countRepeated(input, 10);
                    int index = items == null ? 0 : items.length;
                    ItemMessage[] newItems = new ItemMessage[(length + index)];
                    if (index != 0) {
                        System.arraycopy(items, 0, newItems, 0, index);
                    }
                    while (index < newItems.length - 1) {
                        newItems[index] = new ItemMessage();
                        input.readMessage(newItems[index]);
                        input.readTag();
                        index++;
                    }
                    newItems[index] = new ItemMessage();
                    input.readMessage(newItems[index]);
                    items = newItems;
                    break;
            }
        }
    }

    @Override
    public final void writeTo(ProtoOutput output) throws IOException {
        // Items are written in array order as field 1, before any unknown fields the superclass
        // writes.
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ItemMessage element = items[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ItemListMessage)) {
            return false;
        }
        ItemListMessage other = (ItemListMessage) obj;
        if (!InternalNano.equals(items, other.items)) {
            return false;
        }
        // Null and empty unknownFields count as equal, matching hashCode, which maps both to 0.
        if (unknownFields == null || unknownFields.isEmpty()) {
            return other.unknownFields == null || other.unknownFields.isEmpty();
        }
        return unknownFields.equals(other.unknownFields);
    }

    @Override
    public final int hashCode() {
        // Combines the class name, the items and the unknown fields with the usual 31 multiplier;
        // empty unknown fields add 0, consistent with equals.
        return ((((ItemListMessage.class.getName().hashCode() + 527) * 31)
                + InternalNano.hashCode(items)) * 31)
                + (unknownFields == null || unknownFields.isEmpty() ? 0 : unknownFields.hashCode());
    }
}
