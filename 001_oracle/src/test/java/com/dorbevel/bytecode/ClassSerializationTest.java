/*
 * Tests the class file writer and reader. One test builds a class with a constructor and a long
 * constant field, writes it, defines it through a dynamic class loader, checks the constant by
 * reflection and reads the bytes back. The other checks that the constant pool gives a repeated
 * string the same index.
 */
package com.dorbevel.bytecode;

import static org.junit.Assert.assertEquals;

import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.net.DynamicClassLoader;
import com.dorbevel.util.ByteString;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class ClassSerializationTest
{
    /**
     * A ConstantValue attribute whose value is a long pool entry, which takes two pool slots.
     */
    static class LongConstant extends BasicAttribute
    {
        LongConstant()
        {
            super( new ByteString( "ConstantValue" ) );
        }

        /**
         * The attribute body is only the pool index of the long, written as a short.
         */
        protected void writeContent( ClassSerialization ctx, InteractiveByteArrayOutputStream out ) throws java.io.IOException
        {
            out.writeShort( ctx.getPoolIndex( 1234567890123L ) );
        }
    }

    @Test
    public void writesAClassThatALoaderDefines() throws Exception
    {
        ClassData data = new ClassData( new ByteString( "gen/Written" ), new ByteString( "java/lang/Object" ) );
        data.addMethod( new ConstructorMethodData( Object.class.getConstructor() ) );
        // 0x19 is 0x01 + 0x08 + 0x10.
        FieldData field = new FieldData( new ByteString( "VALUE" ), new ByteString( "J" ), 0x19 /* public static final */ );
        field.add( new LongConstant() );
        data.addField( field );
        data.sourceFile = new ByteString( "Written.java" );

        ByteString binary = data.getBinary( new ClassSerialization() );

        DynamicClassLoader loader = new DynamicClassLoader( getClass().getClassLoader() );
        loader.addClass( "gen.Written", binary );
        // Initializing the class and calling its constructor makes the JVM load and verify the
        // written bytes, so a bad pool index or attribute layout fails here.
        Class c = Class.forName( "gen.Written", true, loader );
        c.getConstructor().newInstance();
        // Reading VALUE by reflection shows the ConstantValue attribute points at the right long
        // entry.
        assertEquals( 1234567890123L, c.getField( "VALUE" ).getLong( null ) );

        // The stream starts at the ByteString's offset and length, because its data array may hold
        // more bytes than the class.
        ClassData read = new ClassSerialization().read( "gen.Written",
            new DataInputStream( new ByteArrayInputStream( binary.data, binary.offset, binary.length ) ),
            null, ClassSerialization.READ_FULLY, false );
        assertEquals( "gen.Written", read.toString() );
        assertEquals( 1, read.methodCount );
        assertEquals( 1, read.fields[0].attributeCount );
    }

    @Test
    public void internsEachStringOnce()
    {
        ClassSerialization.main( new String[0] );

        ClassSerialization ctx = new ClassSerialization();
        ctx.init( new ClassData() );
        short first = ctx.getPoolIndex( new ByteString( "()V" ) );
        ctx.getPoolIndex( new ByteString( "A" ) );
        ctx.getPoolIndex( new ByteString( "a" ) );
        assertEquals( first, ctx.getPoolIndex( new ByteString( "()V" ) ) );
        // The second lookup of "()V" added nothing, and "A" and "a" count separately, so three
        // distinct texts give 3.
        assertEquals( 3, ctx.getConstantPoolCount() );
    }
}
