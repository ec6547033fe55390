package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * One item of an ItemListMessage. The code names none of its fields, so it keeps each one as read
 * and writes it back unchanged; two items are equal when their fields are.
 */
public final class ItemMessage extends ExtendableProtoMessage<ItemMessage> {

    private static final ItemMessage[] EMPTY = new ItemMessage[0];

    public static ItemMessage[] emptyArray() {
        return EMPTY;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInput input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0 || !parseUnknownField(input, tag)) {
                return this;
            }
        }
    }

    private List<?> fields() {
        return unknownFields == null ? Collections.emptyList() : unknownFields;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof ItemMessage && fields().equals(((ItemMessage) obj).fields());
    }

    @Override
    public int hashCode() {
        return fields().hashCode();
    }
}
