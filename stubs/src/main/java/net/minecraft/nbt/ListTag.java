// Stand-in for Minecraft's net.minecraft.nbt.ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Elements may be of mixed types; such a list is written as a list of compounds, each wrapping
 * its element under the empty key, and unwrapped again on read.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() {
        this.list = new ArrayList<>();
    }

    public ListTag(List<Tag> elements) {
        this.list = new ArrayList<>(elements);
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, Objects.requireNonNull(tag));
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, Objects.requireNonNull(tag));
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.list.add(tag.copy());
        }
        return copy;
    }

    /** The type id of every element, or TAG_END when empty or mixed. */
    byte elementType() {
        byte type = TAG_END;
        for (Tag tag : list) {
            if (type == TAG_END) {
                type = tag.getId();
            } else if (type != tag.getId()) {
                return TAG_END;
            }
        }
        return type;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        byte type = elementType();
        boolean mixed = type == TAG_END && !list.isEmpty();
        output.writeByte(mixed ? TAG_COMPOUND : type);
        output.writeInt(list.size());
        for (Tag tag : list) {
            if (mixed) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put("", tag);
                wrapper.write(output);
            } else {
                tag.write(output);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            out.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return out.append(']').toString();
    }
}
