// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: reads and writes binary NBT, optionally gzip-compressed.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** A file holds one compound under an (empty) name: type byte, UTF name, payload. */
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        // Opened with the default options only, without the StandardOpenOption.SYNC the game's
        // NbtIo passes, so the bytes may not have reached the disk when this returns.
        try (OutputStream out = Files.newOutputStream(file)) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        write(tag, out);
        out.close();
    }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        return read(in, accounter);
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(Tag.TAG_COMPOUND);
        output.writeUTF("");
        tag.write(output);
    }

    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        byte type = input.readByte();
        if (type != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag, found type " + type);
        }
        input.readUTF();
        return (CompoundTag) readPayload(type, input, accounter);
    }

    /** Reads one payload of the given type, charging its estimated size to the accounter first. */
    static Tag readPayload(byte type, DataInput input, NbtAccounter accounter) throws IOException {
        switch (type) {
            case Tag.TAG_END:
                accounter.accountBytes(8);
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                accounter.accountBytes(9);
                return ByteTag.valueOf(input.readByte());
            case Tag.TAG_SHORT:
                accounter.accountBytes(10);
                return ShortTag.valueOf(input.readShort());
            case Tag.TAG_INT:
                accounter.accountBytes(12);
                return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG:
                accounter.accountBytes(16);
                return LongTag.valueOf(input.readLong());
            case Tag.TAG_FLOAT:
                accounter.accountBytes(12);
                return FloatTag.valueOf(input.readFloat());
            case Tag.TAG_DOUBLE:
                accounter.accountBytes(16);
                return DoubleTag.valueOf(input.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(readString(input, accounter));
            case Tag.TAG_BYTE_ARRAY: {
                int length = readLength(input, accounter, 1);
                byte[] data = new byte[length];
                input.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_INT_ARRAY: {
                int length = readLength(input, accounter, 4);
                int[] data = new int[length];
                for (int i = 0; i < length; i++) {
                    data[i] = input.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                int length = readLength(input, accounter, 8);
                long[] data = new long[length];
                for (int i = 0; i < length; i++) {
                    data[i] = input.readLong();
                }
                return new LongArrayTag(data);
            }
            case Tag.TAG_LIST:
                return readList(input, accounter);
            case Tag.TAG_COMPOUND:
                return readCompound(input, accounter);
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }

    private static int readLength(DataInput input, NbtAccounter accounter, int elementBytes) throws IOException {
        int length = input.readInt();
        if (length < 0) {
            throw new IOException("Negative NBT array length " + length);
        }
        accounter.accountBytes(24 + (long) elementBytes * length);
        return length;
    }

    private static String readString(DataInput input, NbtAccounter accounter) throws IOException {
        accounter.accountBytes(36);
        String value = input.readUTF();
        accounter.accountBytes(2L * value.length());
        return value;
    }

    private static ListTag readList(DataInput input, NbtAccounter accounter) throws IOException {
        accounter.pushDepth();
        try {
            byte elementType = input.readByte();
            int length = input.readInt();
            if (length < 0) {
                throw new IOException("Negative NBT list length " + length);
            }
            if (elementType == Tag.TAG_END && length > 0) {
                throw new IOException("Missing type on NBT list of length " + length);
            }
            accounter.accountBytes(36 + 4L * length);
            ListTag list = new ListTag();
            for (int i = 0; i < length; i++) {
                Tag element = readPayload(elementType, input, accounter);
                list.add(unwrap(element));
            }
            return list;
        } finally {
            accounter.popDepth();
        }
    }

    /** A compound holding only the empty key is the wrapper of a mixed-type list element. */
    private static Tag unwrap(Tag element) {
        if (element instanceof CompoundTag compound && compound.size() == 1 && compound.contains("")) {
            return compound.get("");
        }
        return element;
    }

    private static CompoundTag readCompound(DataInput input, NbtAccounter accounter) throws IOException {
        accounter.pushDepth();
        try {
            accounter.accountBytes(48);
            CompoundTag compound = new CompoundTag();
            byte type;
            while ((type = input.readByte()) != Tag.TAG_END) {
                String key = readString(input, accounter);
                accounter.accountBytes(32);
                compound.put(key, readPayload(type, input, accounter));
            }
            return compound;
        } finally {
            accounter.popDepth();
        }
    }
}
