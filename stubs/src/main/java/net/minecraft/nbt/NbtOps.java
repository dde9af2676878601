// Stand-in for Minecraft's net.minecraft.nbt.NbtOps: converts between tags and the plain Java values stand-in codecs work on.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * Plain values: Byte/Short/Integer/Long/Float/Double, Boolean (a byte tag), String, byte[], int[]
 * (or an IntStream), long[] (or a LongStream), List of plain values, Map of String to plain values.
 */
public final class NbtOps {
    private NbtOps() {
    }

    /**
     * Minecraft's NbtOps has no such static helper: it is a DynamicOps<Tag> singleton, INSTANCE,
     * that codecs encode to and decode from directly, with no plain-value step between.
     */
    public static Tag toTag(Object value) {
        if (value instanceof Tag tag) {
            return tag;
        } else if (value instanceof String s) {
            return StringTag.valueOf(s);
        } else if (value instanceof Boolean b) {
            return ByteTag.valueOf((byte) (b ? 1 : 0));
        } else if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        } else if (value instanceof Short s) {
            return ShortTag.valueOf(s);
        } else if (value instanceof Integer i) {
            return IntTag.valueOf(i);
        } else if (value instanceof Long l) {
            return LongTag.valueOf(l);
        } else if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        } else if (value instanceof Double d) {
            return DoubleTag.valueOf(d);
        } else if (value instanceof byte[] bytes) {
            return new ByteArrayTag(bytes.clone());
        } else if (value instanceof int[] ints) {
            return new IntArrayTag(ints.clone());
        } else if (value instanceof IntStream stream) {
            return new IntArrayTag(stream.toArray());
        } else if (value instanceof long[] longs) {
            return new LongArrayTag(longs.clone());
        } else if (value instanceof LongStream stream) {
            return new LongArrayTag(stream.toArray());
        } else if (value instanceof List<?> list) {
            ListTag tag = new ListTag();
            for (Object element : list) {
                tag.add(toTag(element));
            }
            return tag;
        } else if (value instanceof Map<?, ?> map) {
            CompoundTag tag = new CompoundTag();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (!(entry.getKey() instanceof String key)) {
                    throw new IllegalArgumentException("Map key is not a string: " + entry.getKey());
                }
                tag.put(key, toTag(entry.getValue()));
            }
            return tag;
        }
        throw new IllegalArgumentException("No tag for value " + value
                + (value == null ? "" : " of " + value.getClass().getName()));
    }

    /** Arrays are copied; compounds become LinkedHashMaps and lists ArrayLists. */
    public static Object toPlain(Tag tag) {
        if (tag instanceof NumericTag number) {
            return number.box();
        } else if (tag instanceof StringTag string) {
            return string.value();
        } else if (tag instanceof ByteArrayTag bytes) {
            return bytes.getAsByteArray().clone();
        } else if (tag instanceof IntArrayTag ints) {
            return ints.getAsIntArray().clone();
        } else if (tag instanceof LongArrayTag longs) {
            return longs.getAsLongArray().clone();
        } else if (tag instanceof ListTag list) {
            List<Object> out = new ArrayList<>(list.size());
            for (Tag element : list) {
                out.add(toPlain(element));
            }
            return out;
        } else if (tag instanceof CompoundTag compound) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String key : compound.keySet()) {
                out.put(key, toPlain(compound.get(key)));
            }
            return out;
        }
        throw new IllegalArgumentException("No plain value for tag " + tag);
    }
}
