/*
 * Reads and writes the binary class-file format around one shared constant pool. On the write
 * side, `write` lays out the class body in a side buffer while the field, method and attribute
 * writers add pool entries through the `get...PoolIndex` methods, which reuse matching entries.
 * Only then is the finished pool written, followed by that buffered body. On the read side, `read`
 * fills the pool first and then builds `ClassData`, fields, methods and attributes, resolving
 * indexes through the typed getters. `init` must run before each class, and `initUTF8EntryTable`
 * rebuilds the string lookup table so a loaded pool can be extended.
 */
package com.dorbevel.bytecode;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;

public class ClassSerialization
{
    public ClassData type;
    
    /**
     * Pool index n (1-based, as in the class file) lives at array index n-1. A long or double
     * takes two consecutive slots that hold the same object, whose `pos` names the first slot.
     */
    private PoolEntry[] constantPool              = new PoolEntry[10];
    private int         constantPoolCount;
    short               classNameIndex;
    short               superClassNameIndex;

    /**
     * Thirty-two hash buckets of UTF8 entries, chosen by the low five bits of the string's hash
     * code. Each bucket is a singly linked list sorted by ascending hash, so a lookup can stop at
     * the first larger hash.
     */
    private UTF8PoolEntry[] firstUTF8Entry = new UTF8PoolEntry[32];
    /**
     * Name-and-type, field and method entries created by this serializer since the last `init`.
     * They are scanned to reuse an existing pool slot instead of appending a duplicate.
     */
    private NameAndTypePoolEntry[] nameAndTypeEntries = new NameAndTypePoolEntry[10];
    private int                    nameAndTypeEntryCount;
    private FieldPoolEntry[]  fieldEntries = new FieldPoolEntry[10];
    private int               fieldEntryCount;
    private MethodPoolEntry[] methodEntries = new MethodPoolEntry[10];
    private int               methodEntryCount;

    /**
     * These caches keep entry objects alive across `init` calls so they can be reused.
     * `...CachePos` counts objects handed out for the current class, and `...CacheSize` counts
     * objects ever allocated. Only the positions are reset by `init`.
     */
    private UTF8PoolEntry[] utf8Cache = new UTF8PoolEntry[10];
    private int             utf8CachePos, utf8CacheSize;
    private NameAndTypePoolEntry[] nameAndTypeCache     = new NameAndTypePoolEntry[10];
    private int                    nameAndTypeCachePos, nameAndTypeCacheSize;
    private FieldPoolEntry[]       fieldEntryCache      = new FieldPoolEntry[10];
    private int                    fieldEntryCachePos, fieldEntryCacheSize;
    private MethodPoolEntry[]      methodEntryCache     = new MethodPoolEntry[10];
    private int                    methodEntryCachePos, methodEntryCacheSize;

    /**
     * Resets all per-class counters and the UTF8 buckets so the pool starts empty. Cached entry
     * objects and the backing arrays are kept, and their old contents are overwritten as the new
     * pool grows.
     */
    public void init(ClassData type)
    {
        this.type = type;
        
        utf8CachePos = 0;
        nameAndTypeCachePos = 0;
        fieldEntryCachePos = 0;
        methodEntryCachePos = 0;

        methodEntryCount = 0;
        fieldEntryCount = 0;
        constantPoolCount = 0;
        classNameIndex = 0;
        superClassNameIndex = 0;
        
        for (int i = 0; i < 32; i++)
            firstUTF8Entry[i] = null;
        nameAndTypeEntryCount = 0;
    }

    public ClassData getType()
    {
        return type;
    }

    public void write(InteractiveByteArrayOutputStream out)
        throws IOException, CompilationException
    {
        // The class and superclass entries are created before anything is written, so they always
        // receive low pool indexes.
        classNameIndex = getClassPoolIndex(type.name);
        superClassNameIndex = getClassPoolIndex(type.superClassName);
        
        out.writeInt(0xcafebabe);
        
        // Minor version 3, major version 45.
        out.writeShort(3);
        out.writeShort(45);

        // The body after the pool is buffered because writing fields, methods and attributes can
        // still append pool entries. The pool count written below must include them.
        InteractiveByteArrayOutputStream nestedOut
            = new InteractiveByteArrayOutputStream();
        nestedOut.writeShort(type.modifiers);

        out.getPos();
        
        short[] interfaceIDs = new short[type.interfaceCount];
        for (int i = 0; i < interfaceIDs.length; i++)
            interfaceIDs[i] = getClassPoolIndex(type.interfaces[i]);

        nestedOut.writeShort(classNameIndex);
        nestedOut.writeShort(superClassNameIndex);
        
        nestedOut.writeShort((short) interfaceIDs.length);
        
        for (int i = 0; i < interfaceIDs.length; i++)
            nestedOut.writeShort(interfaceIDs[i]);

        writeFieldData(nestedOut);
        writeMethodData(nestedOut);

        // A `SourceFile` attribute, when present, is counted in addition to the class's own
        // attributes. For example, two attributes plus a source file give a count of 3.
        int attributeCount = (type.attributes == null) ? 0 : (int) (short) type.attributeCount;
        if (type.sourceFile != null)
            attributeCount++;

        nestedOut.writeShort(attributeCount);

        if (type.sourceFile != null)
        {
            // A `SourceFile` attribute is its name index, a length of 2, and the pool index of the
            // file name string.
            nestedOut.writeShort(getPoolIndex(new ByteString("SourceFile")));
            nestedOut.writeInt(2);
            nestedOut.writeShort(getPoolIndex(type.sourceFile));
        }

        if (type.attributes != null)
        {
            for (int i = 0; i < type.attributeCount; i++)
                type.attributes[i].write(this, nestedOut);
        }
        
        out.getPos();

        // The class-file pool count is one more than the number of used slots, because index 0 is
        // never used.
        out.writeShort(constantPoolCount + 1);

        // Entries are written in slot order. Skipping the duplicate second slot of a long or
        // double keeps the two-slot entry from being written twice.
        for (int i = 0; i < constantPoolCount; i++)
        {
            PoolEntry entry = constantPool[i];

            entry.write(out);
            // long and double entries occupy two pool slots
            if ((entry instanceof LongPoolEntry)
                || (entry instanceof DoublePoolEntry))
                i++;
        }

        // The buffered body is appended after the pool, completing the file layout.
        ByteString nested = nestedOut.toByteString();
        out.write(nested.data, nested.offset, nested.length);
    }

    /**
     * Takes a 1-based pool index. Index 0, or an index beyond the array, is reported as a
     * `ClassFormatError` instead of an array exception.
     */
    public PoolEntry getPoolEntry(int pos)
    {
        try
        {
            return constantPool[pos - 1];
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ClassFormatError("Illegal constant pool index: " + pos);
        }
    }

    /**
     * Levels for `read`. `READ_ATTRIBUTES_ONLY` stops after the constant pool. `READ_COMPILER`
     * lets fields read only the attributes `FieldData` acknowledges. Any other value reads every
     * field attribute generically.
     */
    public static final int READ_ATTRIBUTES_ONLY = 1;
    public static final int READ_COMPILER = 2;
    public static final int READ_FULLY = 3;

    /**
     * Parses a class file from `in`, optionally printing the pool to `out`. With `linked` set,
     * linked class and method data objects are built. Any `ClassFormatError` raised while
     * resolving indexes is rethrown with `identifier` prefixed to its message.
     */
    public ClassData read(Object identifier,
                          DataInputStream in, PrintWriter out,
                          int readType, boolean linked)
        throws IOException
    {
        // Clears the pool and the UTF8 buckets. The buckets stay empty after reading until
        // `initUTF8EntryTable` rebuilds them.
        init(null);
        
        try
        {
            if (in.readInt() != 0xcafebabe)
                throw new IOException("Bad magic number");
            
            in.readShort(); // minor version
            in.readShort(); // major version
            
            // The stored count includes the unused slot 0. A stored count of 5 therefore means
            // four slots, numbered 1 to 4.
            int size = in.readShort() - 1, pos;

            if (out != null)
                out.println("Pool size: " + size);
            
            for (int i = 0; i < size; i++)
            {
                // `i + 1` is the slot's pool index, passed along only for the error message of an
                // unknown tag.
                PoolEntry entry = readEntry(in, i + 1);

                if (out != null)
                    out.println("Entry " + (i + 1) + ": " + entry);

                addPoolEntry(entry);

                if ((entry instanceof LongPoolEntry)
                    || (entry instanceof DoublePoolEntry))
                {
                    // A long or double fills two slots. After adding it twice, `pos` points past
                    // the first slot, so it is decremented to name the first slot. `i` is advanced
                    // so the slot count stays in step.
                    addPoolEntry(entry);
                    entry.pos--;
                    i++;
                }
            }
            constantPoolCount = size;
            
            // This mode only needs the pool, so no `ClassData` is built and the rest of the stream
            // is left unread.
            if (readType == READ_ATTRIBUTES_ONLY)
                return null;
            
            ClassData data = linked
                ? new LinkedClassData()
                : new ClassData();
            
            // `readMethod` casts `type` to `LinkedClassData` for linked reads, so it must be set
            // before methods are read.
            type = data;
        
            data.modifiers = in.readShort();
            data.name = getUTF8Entry(((ClassPoolEntry)getPoolEntry(pos = in.readShort())).classNameIndex);
            pos = in.readShort();
            // A superclass index of 0 marks a class without a superclass. In that case
            // `superClassName` is left unset.
            if (pos >= 1)
                data.superClassName = getUTF8Entry(((ClassPoolEntry)getPoolEntry(pos)).classNameIndex);
            if ((size = in.readShort()) > 0)
            {
                for (int i = 0; i < size; i++)
                    data.addInterface(getClassEntry(in.readShort()));
            }
            
            // read fields & methods
            size = in.readShort();

            for (int i = 0; i < size; i++)
                data.addField(readField(in, readType));

            size = in.readShort();
            for (int i = 0; i < size; i++)
                data.addMethod(readMethod(in, linked));

            // read attributes
            int rawAttributeCount = (int) in.readShort();

            for (int i = 0; i < rawAttributeCount; i++)
                data.add(readAttribute(in));

            return data;
        }
        catch (ClassFormatError e)
        {
            // The original trace is printed because the rethrown error carries only the message,
            // prefixed with the identifier.
            e.printStackTrace();
            
            throw new ClassFormatError(identifier + ": " + e.getMessage());
        }
    }

    /**
     * Resolves a 1-based index to a string value. If the slot holds another entry kind, the error
     * names that kind. An index out of the array's range becomes a `ClassFormatError`.
     */
    public ByteString getUTF8Entry(int index)
    {
        try
        {
            UTF8PoolEntry entry = (UTF8PoolEntry)constantPool[index - 1];
            return entry.getValue();
        }
        catch (ClassCastException e)
        {
            throw new ClassFormatError("Pool entry " + index
                                       + " contained a "
                                       + constantPool[index - 1].getClass().getName()
                                       + ", not an UTF8 entry");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ClassFormatError("Invalid constant pool index: " + index);
        }
    }

    /**
     * Follows a class entry to its name string, so a failed cast in the nested `getUTF8Entry` call
     * is reported as a UTF8 problem.
     */
    public ByteString getClassEntry(int index)
    {
        try
        {
            ClassPoolEntry entry = (ClassPoolEntry)constantPool[index - 1];
            return getUTF8Entry(entry.classNameIndex);
        }
        catch (ClassCastException e)
        {
            throw new ClassFormatError("Pool entry " + index
                                       + " contained a "
                                       + constantPool[index
                                                     - 1].getClass().getName()
                                       + ", not a class entry");
        }
    }

    /**
     * These typed getters all use the same 1-based lookup and turn a wrong entry kind into a
     * `ClassFormatError` naming the actual class.
     */
    public MethodPoolEntry getMethodEntry(int index)
    {
        try
        {
            return (MethodPoolEntry)constantPool[index - 1];
        }
        catch (ClassCastException e)
        {
            throw new ClassFormatError("Pool entry " + index
                                       + " contained a "
                                       + constantPool[index
                                                     - 1].getClass().getName()
                                       + ", not a method entry");
        }
    }

    public InterfaceMethodPoolEntry getInterfaceMethodEntry(int index)
    {
        try
        {
            return (InterfaceMethodPoolEntry)constantPool[index - 1];
        }
        catch (ClassCastException e)
        {
            throw new ClassFormatError("Pool entry " + index
                                       + " contained a "
                                       + constantPool[index
                                                     - 1]
                .getClass().getName()
                                       + ", not a interface method entry");
        }
    }

    public NameAndTypePoolEntry getNameAndTypeEntry(int index)
    {
        try
        {
            return (NameAndTypePoolEntry)constantPool[index - 1];
        }
        catch (ClassCastException e)
        {
            throw new ClassFormatError("Pool entry " + index
                                       + " contained a "
                                       + constantPool[index
                                                     - 1].getClass().getName()
                                       + ", not a name and type entry");
        }
    }

    public FieldPoolEntry getFieldEntry(int index)
    {
        try
        {
            return (FieldPoolEntry)constantPool[index - 1];
        }
        catch (ClassCastException e)
        {
            throw new ClassFormatError("Pool entry " + index
                                       + " contained a "
                                       + constantPool[index
                                                     - 1].getClass().getName()
                                       + ", not a field entry");
        }
    }

    /**
     * Reads a field's access flags, name index and descriptor index, then its attributes.
     */
    public FieldData readField(DataInputStream in, int readType) throws IOException
    {
        int modifiers = in.readShort();
        int nameIndex = in.readShort();
        int typeIndex = in.readShort();
        
        // Both indexes must fall within the used slots, 1 through `constantPoolCount`. Otherwise
        // an `IOException` is thrown before any lookup.
        if ((nameIndex < 1) || (nameIndex > constantPoolCount))
            throw new IOException ("Illegal name index for field entry: " + nameIndex + " of " + constantPoolCount);

        if ((typeIndex < 1) || (typeIndex > constantPoolCount))
            throw new IOException ("Illegal type index for field entry: " + typeIndex + " of " + constantPoolCount);

        FieldData data = new FieldData (getUTF8Entry(nameIndex),
                                        getUTF8Entry(typeIndex),
                                        modifiers);

        // In compiler mode, `FieldData` reads its own attribute table from the stream. In every
        // other mode, each attribute is read generically and kept.
        if (readType == READ_COMPILER)
            data.readAcknowledgedAttributes(in, this);
        else
        {
            int attributeCount = in.readShort();    
            for (int i = 0; i < attributeCount; i++)
                data.add(readAttribute(in));
        }
        
        return data;
    }

    /**
     * Unlike `readField`, this does not range-check the name and descriptor indexes here. Those
     * are left to the `getUTF8Entry` error handling.
     */
    public MethodData readMethod(DataInputStream in, boolean linked)
        throws IOException
    {
        int modifiers = in.readShort();
        int nameIndex = in.readShort();

        ByteString name = getUTF8Entry(nameIndex);
        ByteString descriptor = getUTF8Entry(in.readShort());

        MethodData data = linked
            ? new LinkedMethodData(name, descriptor, modifiers, (LinkedClassData) type)
            : new MethodData(name, descriptor, modifiers);
        
        int attributeCount = in.readShort();
        
        for (int i = 0; i < attributeCount; i++)
        {
            Attribute attribute = readAttribute(in);
            
            // A method's `Exceptions` attribute is stored in `exceptions` rather than in the
            // attribute list.
            if (attribute instanceof ExceptionsAttribute)
                data.exceptions = ((ExceptionsAttribute)attribute).getExceptions();
            else
                data.add(attribute);
        }

        return data;
    }

    static final ByteString CODE            = new ByteString("Code");
    static final ByteString LINENUMBERTABLE = new ByteString("LineNumberTable");

    /**
     * Reads the name index and the 4-byte length. `Code`, `LineNumberTable` and `Exceptions` are
     * parsed from the stream by their own classes without using `size`. Any other attribute is
     * kept as raw bytes of exactly `size` bytes.
     */
    public Attribute readAttribute(DataInputStream in) throws IOException
    {
        int entryIndex = in.readShort();
        ByteString name = getUTF8Entry(entryIndex);

        int size = in.readInt();

        if (name.equals(CODE))
        {
            return new RawCodeAttribute(this, in);
        }
        else if (name.equals(LINENUMBERTABLE))
        {
            return new LineNumberTableAttribute(in);
        }
        else if (name.equals(MethodData.EXCEPTIONS))
        {
            return new ExceptionsAttribute(this, in);
        }
        else
        {
            // A length above `Integer.MAX_VALUE` reads back as negative and is rejected here.
            if (size < 0)
                throw new ClassFormatError("Illegal attribute length: " + size);

            byte[] data;
            try
            {
                data = readAttributeData(in, size);
            }
            catch (EOFException e)
            {
                // The rethrown exception adds the attribute's name and declared length to the
                // message.
                throw new EOFException("EOF while reading " + size
                                       + " long attribute " + name);
            }
            return new RawAttribute(name, data);
        }
    }

    /**
     * Allocates at most 8192 bytes up front and doubles the buffer only as bytes actually arrive.
     * A huge declared length on a short stream therefore fails at end of input instead of
     * allocating everything at once. For example, a size of 20000 grows the buffer 8192, then
     * 16384, then 20000.
     */
    private static byte[] readAttributeData(DataInputStream in, int size)
        throws IOException
    {
        byte[] data = new byte[Math.min(size, 8192)];
        int pos = 0;

        while (pos < size)
        {
            if (pos == data.length)
            {
                // The new size is capped at `size`, so the final array is exactly `size` long. The
                // `long` arithmetic keeps the doubling from overflowing `int`.
                byte[] newData = new byte[(int) Math.min((long) size, (long) data.length * 2)];
                System.arraycopy(data, 0, newData, 0, pos);
                data = newData;
            }

            int count = in.read(data, pos, data.length - pos);
            // `read` returns -1 at end of input. The caller rethrows this with the attribute's
            // name.
            if (count < 0)
                throw new EOFException();
            pos += count;
        }

        return data;
    }

    /**
     * Decodes one pool entry from its tag byte: 1 is UTF8, 3 through 6 are numeric constants, 7
     * and 8 are class and string references, and 9 through 12 are member and name-and-type
     * references. Any other tag throws an `IOException` naming the slot.
     */
    public static PoolEntry readEntry(DataInputStream in, int index)
        throws IOException
    {
        int type = in.readByte();

        switch (type)
        {
        case 1:
            {
                int length = in.readShort();
                byte data[] = new byte[length];
                in.readFully(data);
                ByteString string = new ByteString(data);
                // The hash is computed once here and stored in the entry, matching the value
                // `getPoolEntry(ByteString)` stores.
                return new UTF8PoolEntry(string, string.hashCode());
            }
        case 3:
            return new IntegerPoolEntry(in.readInt());
        case 4:
            return new FloatPoolEntry(in.readFloat());
        case 5:
            return new LongPoolEntry(in.readLong());
        case 6:
            return new DoublePoolEntry(in.readDouble());
        case 7:
            return new ClassPoolEntry(in.readShort());
        case 8:
            return new StringPoolEntry(in.readShort());
        case 9:
            return new FieldPoolEntry(in.readShort(), in.readShort());
        case 10:
            return new MethodPoolEntry(in.readShort(), in.readShort());
        case 11:
            return new InterfaceMethodPoolEntry(in.readShort(), in.readShort());
        case 12:
            return new NameAndTypePoolEntry(in.readShort(), in.readShort());

        default:
            throw new IOException("Unsupported pool entry type (nr " + index + "): " + type);
        }
    }

    /**
     * Finds or adds the UTF8 name, then the class entry that refers to it. The class entry's index
     * is remembered on the UTF8 entry (0 meaning none yet), so each name gets one class entry.
     */
    public short getClassPoolIndex(ByteString value)
    {
        UTF8PoolEntry utf8 = getPoolEntry(value);
        
        if (utf8.classEntryPos > 0)
            return utf8.classEntryPos;
        
        ClassPoolEntry classEntry = new ClassPoolEntry(utf8.pos);
        addPoolEntry(classEntry);
        
        utf8.classEntryPos = classEntry.pos;
            
        return classEntry.pos;
    }
    
    /**
     * Same memoizing scheme as `getClassPoolIndex`, but for string constants, using
     * `stringEntryPos`.
     */
    public short getStringPoolIndex(ByteString value)
    {
        UTF8PoolEntry utf8 = getPoolEntry(value);
        
        if (utf8.stringEntryPos > 0)
            return utf8.stringEntryPos;
        
        StringPoolEntry stringEntry = new StringPoolEntry(utf8.pos);
        addPoolEntry(stringEntry);
        
        utf8.stringEntryPos = stringEntry.pos;
            
        return stringEntry.pos;
    }

    public short getPoolIndex(ByteString value)
    {
        return getPoolEntry(value).pos;
    }

    /**
     * Returns the UTF8 entry holding `value`, adding one if absent. For example, hash 37 goes to
     * bucket 37 & 0x1f = 5. The walk moves past smaller hashes and compares every entry with an
     * equal hash, first by identity and then with `equals`. It stops at the first larger hash.
     * `current` ends as the last entry with a hash not above the target, so inserting after it
     * keeps the list sorted.
     */
    private UTF8PoolEntry getPoolEntry(ByteString value)
    {
        int hashCode = value.hashCode();
        int category = hashCode & 0x1f;
        UTF8PoolEntry next = firstUTF8Entry[category];
        UTF8PoolEntry current = null;
        UTF8PoolEntry utf8Entry;
        
        // first find a entry in the linked list
        while (next != null)
        {
            if (next.hashCode < hashCode)
            {
                current = next;
                next = next.next;
            }
            else if (next.hashCode == hashCode)
            {
                do
                {
                    current = next;
                    
                    if ((next.value == value)
                        || (next.value.equals(value)))
                        return next;
                    
                    next = next.next;
                }
                while ((next != null) && (next.hashCode == hashCode));
            }
            else
                break;
        }
        
        // A new entry object is taken from `utf8Cache` when one is left over from an earlier
        // class. Otherwise one is allocated and the cache grows by doubling.
        if (utf8CachePos >= utf8CacheSize)
        {
            if (utf8CacheSize >= utf8Cache.length)
            {
                UTF8PoolEntry[] newCache = new UTF8PoolEntry[utf8Cache.length * 2];
                System.arraycopy(utf8Cache, 0, newCache, 0, utf8CacheSize);
                utf8Cache = newCache;
            }
            
            utf8Entry = utf8Cache[utf8CachePos++] = new UTF8PoolEntry();
            utf8CacheSize++;
        }
        else
            utf8Entry = utf8Cache[utf8CachePos++];
        
        // All fields of a reused entry are reset, so references to another class's pool do not
        // carry over. `next` is set when the entry is linked below.
        utf8Entry.value = value;
        utf8Entry.hashCode = hashCode;
        utf8Entry.stringEntryPos = 0;
        utf8Entry.classEntryPos = 0;

        addPoolEntry(utf8Entry);
            
        // add the new entry right behind current
        if (current == null)
        {
            if (firstUTF8Entry[category] == null)
            {
                firstUTF8Entry[category] = utf8Entry;
                utf8Entry.next = null;
            }
            else
            {
                utf8Entry.next = firstUTF8Entry[category];
                firstUTF8Entry[category] = utf8Entry;
            }
        }
        else
        {
            utf8Entry.next = current.next;
            current.next = utf8Entry;
        }

        return utf8Entry;
    }

    /**
     * Searches the pool backwards for an equal integer constant and returns its 1-based index. If
     * none matches, a new entry is appended.
     */
    public short getPoolIndex(int value)
    {
        for (int i = constantPoolCount - 1; i >= 0; i--)
        {
            if (!(constantPool[i] instanceof IntegerPoolEntry))
                continue;

            if (((IntegerPoolEntry)constantPool[i]).value == value)
                return (short)(i + 1);
        }
        return addPoolEntry(new IntegerPoolEntry(value));
    }

    public short getPoolIndex(float value)
    {
        for (int i = constantPoolCount - 1; i >= 0; i--)
        {
            if (!(constantPool[i] instanceof FloatPoolEntry))
                continue;
          
            // Uses `==`, so a NaN never matches and each NaN request appends another entry.
            if (((FloatPoolEntry)constantPool[i]).value == value)
                return (short)(i + 1);
        }

        return addPoolEntry(new FloatPoolEntry(value));
    }

    /**
     * A double fills two slots holding the same object. Scanning backwards first meets the second
     * slot at array index k+1, whose 1-based first-slot index is also k+1, so `i` is returned
     * unchanged. For example, with a count of 4, a new double fills array slots 4 and 5. Its `pos`
     * goes to 5, then 6, then back to 5, and a later lookup finds array index 5 and returns 5.
     */
    public short getPoolIndex(double value)
    {
        for (int i = constantPoolCount - 1; i >= 0; i--)
        {
            if (!(constantPool[i] instanceof DoublePoolEntry))
                continue;
          
            if (((DoublePoolEntry)constantPool[i]).value == value)
                return (short)i;
        }

        DoublePoolEntry entry = new DoublePoolEntry(value);
        
        addPoolEntry(entry);
        addPoolEntry(entry);
        
        entry.pos--;
        
        return entry.pos;
    }

    /**
     * Same two-slot scheme as the double variant, for long constants.
     */
    public short getPoolIndex(long value)
    {
        for (int i = constantPoolCount - 1; i >= 0; i--)
        {
            if (!(constantPool[i] instanceof LongPoolEntry))
                continue;
          
            if (((LongPoolEntry)constantPool[i]).value == value)
                return (short)i;
        }

        LongPoolEntry entry = new LongPoolEntry(value);
        
        addPoolEntry(entry);
        addPoolEntry(entry);
        
        entry.pos--;
        
        return entry.pos;
    }

    /**
     * The class and name-and-type entries are resolved first, possibly appending them. Any
     * interface method entry in the pool, including one loaded by `read`, can then be reused.
     */
    public short getInterfaceMethodPoolIndex(ByteString className,
                                             ByteString fieldName,
                                             ByteString args)
    {
        short classStringEntryIndex = getClassPoolIndex(className);
        short nameAndTypeEntryIndex = getNameAndTypePoolIndex(fieldName, args);

        for (int i = constantPoolCount - 1; i >= 0; i--)
        {
            if (!(constantPool[i] instanceof InterfaceMethodPoolEntry))
                continue;

            InterfaceMethodPoolEntry entry = (InterfaceMethodPoolEntry)constantPool[i];
                
            if ((entry.classDataIndex == classStringEntryIndex)
                && (entry.nameAndTypeIndex == nameAndTypeEntryIndex))
            {
                return (short)(i + 1);
            }
        }

        return addPoolEntry(new InterfaceMethodPoolEntry(classStringEntryIndex,
                                                         nameAndTypeEntryIndex));
    }

    /**
     * Only method entries created here since `init` are searched for reuse, through
     * `methodEntries`. Entries loaded by `read` are not among them.
     */
    public short getMethodPoolIndex(ByteString className,
                                    ByteString methodName, ByteString coded)
    {
        short classStringEntryIndex = getClassPoolIndex(className);
        short nameAndTypeEntryIndex = getNameAndTypePoolIndex(methodName, coded);

        for (int i = methodEntryCount - 1; i >= 0; i--)
        {
            MethodPoolEntry entry = methodEntries[i];

            if ((entry.classDataIndex == classStringEntryIndex)
                && (entry.nameAndTypeIndex == nameAndTypeEntryIndex))
            {
                return methodEntries[i].pos;
            }
        }

        // Takes an entry object from the method cache, allocating and doubling it as for UTF8
        // entries.
        MethodPoolEntry methodEntry;
        if (methodEntryCachePos >= methodEntryCacheSize)
        {
            if (methodEntryCacheSize >= methodEntryCache.length)
            {
                MethodPoolEntry[] newCache = new MethodPoolEntry[methodEntryCache.length * 2];
                System.arraycopy(methodEntryCache, 0, newCache, 0, methodEntryCacheSize);
                methodEntryCache = newCache;
            }
            
            methodEntry = methodEntryCache[methodEntryCachePos++] = new MethodPoolEntry();
            methodEntryCacheSize++;
        }
        else
            methodEntry = methodEntryCache[methodEntryCachePos++];

        methodEntry.classDataIndex = classStringEntryIndex;
        methodEntry.nameAndTypeIndex = nameAndTypeEntryIndex;
        
        short pos = addPoolEntry(methodEntry);
            
        if (methodEntryCount >= methodEntries.length)
        {
            MethodPoolEntry[] newEntries = new MethodPoolEntry[methodEntries.length * 2];
            System.arraycopy(methodEntries, 0, newEntries, 0, methodEntryCount);
            methodEntries = newEntries;
        }
        
        methodEntries[methodEntryCount++] = methodEntry;

        return pos;
    }
    
    /**
     * Both strings are resolved to UTF8 indexes first, so an existing pair can be matched by index
     * alone.
     */
    private short getNameAndTypePoolIndex(ByteString name, ByteString type)
    {
        short nameIndex = getPoolIndex(name);
        short typeIndex = getPoolIndex(type);
            
        for (int i = nameAndTypeEntryCount - 1; i >= 0; i--)
        {
            NameAndTypePoolEntry entry = nameAndTypeEntries[i];

            if ((entry.nameIndex == nameIndex)
                && (entry.typeIndex == typeIndex))
            {
                return nameAndTypeEntries[i].pos;
            }
        }

        NameAndTypePoolEntry nameAndTypeEntry;
        
        if (nameAndTypeCachePos >= nameAndTypeCacheSize)
        {
            if (nameAndTypeCacheSize >= nameAndTypeCache.length)
            {
                NameAndTypePoolEntry[] newCache = new NameAndTypePoolEntry[nameAndTypeCache.length * 2];
                System.arraycopy(nameAndTypeCache, 0, newCache, 0, nameAndTypeCacheSize);
                nameAndTypeCache = newCache;
            }
            
            nameAndTypeEntry = nameAndTypeCache[nameAndTypeCachePos++] = new NameAndTypePoolEntry();
            nameAndTypeCacheSize++;
        }
        else
            nameAndTypeEntry = nameAndTypeCache[nameAndTypeCachePos++];
        
        nameAndTypeEntry.nameIndex = nameIndex;
        nameAndTypeEntry.typeIndex = typeIndex;
            
        addPoolEntry(nameAndTypeEntry);

        if (nameAndTypeEntryCount >= nameAndTypeEntries.length)
        {
            NameAndTypePoolEntry[] newEntries = new NameAndTypePoolEntry[nameAndTypeEntries.length * 2];
            System.arraycopy(nameAndTypeEntries, 0, newEntries, 0, nameAndTypeEntryCount);
            nameAndTypeEntries = newEntries;
        }
        
        nameAndTypeEntries[nameAndTypeEntryCount++] = nameAndTypeEntry;
        
        return nameAndTypeEntry.pos;
    }

    /**
     * Same scheme as `getMethodPoolIndex`, applied to field references through `fieldEntries` and
     * its cache.
     */
    public short getFieldPoolIndex(ByteString className,
                                   ByteString fieldName, ByteString coded)
    {
        short classStringEntryIndex = getClassPoolIndex(className);
        short nameAndTypeEntryIndex = getNameAndTypePoolIndex(fieldName, coded);
            
        for (int i = fieldEntryCount - 1; i >= 0; i--)
        {
            FieldPoolEntry entry = fieldEntries[i];

            if ((entry.classDataIndex == classStringEntryIndex)
                && (entry.nameAndTypeIndex == nameAndTypeEntryIndex))
            {
                return fieldEntries[i].pos;
            }
        }

        FieldPoolEntry fieldEntry;
        
        if (fieldEntryCachePos >= fieldEntryCacheSize)
        {
            if (fieldEntryCacheSize >= fieldEntryCache.length)
            {
                FieldPoolEntry[] newCache = new FieldPoolEntry[fieldEntryCache.length * 2];
                System.arraycopy(fieldEntryCache, 0, newCache, 0, fieldEntryCacheSize);
                fieldEntryCache = newCache;
            }
            
            fieldEntry = fieldEntryCache[fieldEntryCachePos++] = new FieldPoolEntry();
            fieldEntryCacheSize++;
        }
        else
            fieldEntry = fieldEntryCache[fieldEntryCachePos++];

        fieldEntry.classDataIndex = classStringEntryIndex;
        fieldEntry.nameAndTypeIndex = nameAndTypeEntryIndex;
            
        addPoolEntry(fieldEntry);
        
        if (fieldEntryCount >= fieldEntries.length)
        {
            FieldPoolEntry[] newEntries = new FieldPoolEntry[fieldEntries.length * 2];
            System.arraycopy(fieldEntries, 0, newEntries, 0, fieldEntryCount);
            fieldEntries = newEntries;
        }
        
        fieldEntries[fieldEntryCount++] = fieldEntry;
        
        return fieldEntry.pos;
    }

    /**
     * Appends to the pool, doubling the array when it is full, and stamps the entry with its
     * 1-based index, which equals the new count. Adding an entry twice moves its `pos` to the
     * second slot.
     */
    public short addPoolEntry(PoolEntry entry)
    {
        if (constantPoolCount >= constantPool.length)
        {
            PoolEntry[] newEntries = new PoolEntry[constantPool.length * 2];
            System.arraycopy(constantPool, 0, newEntries, 0, constantPoolCount);
            constantPool = newEntries;
        }
        
        constantPool[constantPoolCount++] = entry;
        
        short pos = (short)constantPoolCount;
        entry.pos = pos;
        
        return pos;
    }

    /**
     * Writes the field count and then each field. A field's `write` may add pool entries, which is
     * why `write` sends this to the buffered body.
     */
    public void writeFieldData(InteractiveByteArrayOutputStream out)
        throws IOException, CompilationException
    {
        if (type.fields == null)
            out.writeShort(0);
        else
        {
            out.writeShort((short) type.fieldCount);
            for (int i = 0; i < type.fieldCount; i++)
                type.fields[i].write(this, out);
        }
    }

    /**
     * Same as `writeFieldData`, for methods.
     */
    public void writeMethodData(InteractiveByteArrayOutputStream out)
        throws IOException, CompilationException
    {
        if (type.methods == null)
            out.writeShort(0);
        else
        {
            out.writeShort((short) type.methodCount);
            for (int i = 0; i < type.methodCount; i++)
                type.methods[i].write(this, out);
        }
    }

    /**
     * Exercises UTF8 deduplication: nine lookups of seven distinct strings leave seven pool
     * entries, because "()V" is added once and found twice.
     */
    public static void main(String[] args)
    {
        ClassSerialization serialization = new ClassSerialization();

        serialization.init(new ClassData());
        
        serialization.getPoolEntry(new ByteString("A"));
        serialization.getPoolEntry(new ByteString("()V"));
        serialization.getPoolEntry(new ByteString("D"));
        serialization.getPoolEntry(new ByteString("C"));
        serialization.getPoolEntry(new ByteString("B"));
        serialization.getPoolEntry(new ByteString("()V"));
        
        serialization.getPoolEntry(new ByteString("F"));
        serialization.getPoolEntry(new ByteString("E"));
        serialization.getPoolEntry(new ByteString("()V"));
    }

    /**
     * Checks that each reference entry points at an entry of the expected kind. The `i` in each
     * message is the zero-based array index, one less than the pool index.
     */
    public void verifyConstantPool()
    {
        for (int i = 0; i < constantPoolCount; i++)
        {
            PoolEntry entry = constantPool[i];
            
            if (entry instanceof MethodPoolEntry)
            {
                if (!(constantPool[((MethodPoolEntry) entry).classDataIndex
                                   - 1] instanceof ClassPoolEntry)
                    || !(constantPool[((MethodPoolEntry) entry).nameAndTypeIndex
                                      - 1] instanceof NameAndTypePoolEntry))
                {
                    throw new VerifyError
                        ("Corrupt method entry: " + i);
                }
            }
            else if (entry instanceof InterfaceMethodPoolEntry)
            {
                if (!(constantPool[((InterfaceMethodPoolEntry) entry).classDataIndex
                                   - 1] instanceof ClassPoolEntry)
                    || !(constantPool[((InterfaceMethodPoolEntry) entry).nameAndTypeIndex
                                      - 1] instanceof NameAndTypePoolEntry))
                    throw new VerifyError("Corrupt interface method entry: "
                                          + i);
            }
            else if (entry instanceof FieldPoolEntry)
            {
                if (!((constantPool[((FieldPoolEntry) entry).classDataIndex
                                    - 1] instanceof ClassPoolEntry))
                    || !(constantPool[((FieldPoolEntry) entry).nameAndTypeIndex
                                      - 1] instanceof NameAndTypePoolEntry))
                    throw new VerifyError("Corrupt field entry: " + i);
            }
            else if (entry instanceof ClassPoolEntry)
            {
                if (!(constantPool[((ClassPoolEntry) entry).classNameIndex
                                   - 1] instanceof UTF8PoolEntry))
                    throw new VerifyError("Corrupt class entry: " + i);
            }
            else if (entry instanceof StringPoolEntry)
            {
                if (!(constantPool[((StringPoolEntry) entry).index
                                   - 1] instanceof UTF8PoolEntry))

                    throw new VerifyError("Corrupt string entry: " + i);
            }
            else if (entry instanceof NameAndTypePoolEntry)
            {
                if (!(constantPool[((NameAndTypePoolEntry) entry).nameIndex
                                   - 1] instanceof UTF8PoolEntry)
                    || !(constantPool[((NameAndTypePoolEntry) entry).typeIndex
                                      - 1] instanceof UTF8PoolEntry))

                    throw new VerifyError("Corrupt name and type entry: " + i);
            }
        }
    }

    /**
     * Returns the first class name in pool order that starts with `packageName`, or null if no
     * class entry matches.
     */
    public ByteString accessesPackage(ByteString packageName)
    {
        for (int i = 0; i < constantPoolCount; i++)
        {
            if (constantPool[i] instanceof ClassPoolEntry)
            {
                ClassPoolEntry entry = (ClassPoolEntry) constantPool[i];

                ByteString targetName
                    = getUTF8Entry(entry.classNameIndex);
                
                if (targetName.startsWith(packageName))
                    return targetName;
            }
        }
        return null;
    }

    /**
     * Returns the backing array itself, which can be longer than the pool. Only the first
     * `getConstantPoolCount()` slots belong to the current class.
     */
    public PoolEntry[] getConstantPool()
    {
        return constantPool;
    }

    public int getConstantPoolCount()
    {
        return constantPoolCount;
    }

    /**
     * Rebuilds the UTF8 buckets and class-entry memos for a pool filled by `read`. This lets the
     * `get...PoolIndex` methods reuse loaded strings and class entries instead of appending
     * duplicates. It should be called once after `read`, whose `init` left the buckets empty.
     */
    public void initUTF8EntryTable()
    {
        
        for (int i = 0; i < constantPoolCount; i++)
        {
            if (constantPool[i] instanceof UTF8PoolEntry)
            {
                UTF8PoolEntry entry = (UTF8PoolEntry)constantPool[i];
                
                ByteString value = entry.getValue();
                
                int hashCode = value.hashCode();
                int category = hashCode & 0x1f;
                UTF8PoolEntry next = firstUTF8Entry[category];
                UTF8PoolEntry current = null;
                
                // first find a entry in the linked list
                while (next != null)
                {
                    if (next.value.hashCode() < hashCode)
                    {
                        current = next;
                        next = next.next;
                    }
                    else
                        break;
                }

                if (next != null)
                    entry.next = next;
                
                if (current == null)
                {
                    firstUTF8Entry[category] = entry;
                }
                else
                {
                    current.next = entry;
                }
            }
        }
        

        // Records each class entry's 1-based index on its name string, so `getClassPoolIndex`
        // returns the loaded class entry. The cast assumes every class entry names a UTF8 entry,
        // the same condition `verifyConstantPool` checks.
        for (int i = 0; i < constantPoolCount; i++)
        {
            if (constantPool[i] instanceof ClassPoolEntry)
            {
                ClassPoolEntry classEntry = (ClassPoolEntry)constantPool[i];

                UTF8PoolEntry entry = (UTF8PoolEntry)constantPool[classEntry.classNameIndex - 1];
                
                entry.classEntryPos = (short)(i + 1);
            }
        }
    }
}
