/*
 * Each test drives one encoding concern through roundTrip, which sizes a buffer from sizeofMisc
 * plus sizeofBody. It writes misc then body, checks that the writes fill the buffer exactly, and
 * decodes misc before body. Together the tests cover headers, many typed properties, every message
 * body kind, the JMS conversion table of StreamMessage, the names and encoding of temporary
 * destinations, empty byte ranges, and byte arrays given to MapMessage.setObject.
 */
package oracle.j2ee.jms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.jms.MessageFormatException;

import org.junit.Test;

import oracle.j2ee.jms.util.Codec;

/**
 * Messages go through the encoding a send writes (putMisc, putBody) and the decoding a receive
 * reads (getMisc, getBody).
 */
public class MessageEncodingTest
{
    private static MessageImpl roundTrip(MessageImpl m)
    {
        byte[] b = new byte[m.sizeofMisc() + m.sizeofBody()];
        int pos = m.putMisc(b, 0);
        // The two put calls must return sizes that add up to exactly the precomputed total, or the
        // sizeof and put methods disagree.
        assertEquals(b.length, pos + m.putBody(b, pos));
        Codec.GetTarget target = new Codec.GetTarget();
        MessageImpl r = MessageImpl.getMisc(b, 0, b.length, target);
        // The body starts at target.size, the number of bytes getMisc consumed, and getBody must
        // report success.
        assertTrue(r.getBody(b, target.size, b.length));
        return r;
    }

    @Test
    public void headersAndPropertiesSurvive() throws Exception
    {
        MessageImpl m = new MessageImpl();
        m.setJMSRedelivered(true);
        m.setJMSTimestamp(1234);
        m.setJMSCorrelationID("corr");
        // p0 hashes to slot 0 once the properties outgrow a chain
        for (int i = 0; i < 20; i++)
            m.setIntProperty("p" + i, i * 1000);
        m.setBooleanProperty("b", true);
        m.setByteProperty("y", (byte)-3);
        m.setShortProperty("s", (short)300);
        m.setLongProperty("l", 1L << 40);
        m.setFloatProperty("f", 1.5f);
        m.setDoubleProperty("d", -2.25);
        m.setStringProperty("t", "text");
        m.setStringProperty("JMSXGroupID", "group");
        m.setIntProperty("JMSXGroupSeq", 7);
        assertTrue(m.getJMSRedelivered());

        MessageImpl r = roundTrip(m);
        assertEquals(1234, r.getJMSTimestamp());
        assertEquals("corr", r.getJMSCorrelationID());
        for (int i = 0; i < 20; i++)
            assertEquals(i * 1000, r.getIntProperty("p" + i));
        assertEquals(true, r.getObjectProperty("b"));
        assertEquals((byte)-3, r.getObjectProperty("y"));
        assertEquals((short)300, r.getObjectProperty("s"));
        assertEquals(1L << 40, r.getObjectProperty("l"));
        assertEquals(1.5f, r.getObjectProperty("f"));
        assertEquals(-2.25, r.getObjectProperty("d"));
        assertEquals("text", r.getStringProperty("t"));
        assertEquals("group", r.getStringProperty("JMSXGroupID"));
        assertEquals(7, r.getIntProperty("JMSXGroupSeq"));
        // property conversions
        assertEquals(300L, r.getLongProperty("s"));
        // A float value reads as String through String.valueOf((float)...), giving "1.5".
        assertEquals("1.5", r.getStringProperty("f"));
        assertNull(r.getStringProperty("absent"));
    }

    @Test
    public void everyBodySurvives() throws Exception
    {
        TextMessageImpl text = new TextMessageImpl();
        text.setText("hello");
        assertEquals("hello", ((TextMessageImpl)roundTrip(text)).getText());

        BytesMessageImpl bytes = new BytesMessageImpl();
        bytes.writeInt(42);
        bytes.writeUTF("utf");
        BytesMessageImpl rb = (BytesMessageImpl)roundTrip(bytes);
        assertEquals(42, rb.readInt());
        assertEquals("utf", rb.readUTF());

        ObjectMessageImpl object = new ObjectMessageImpl();
        object.setObject(new java.util.ArrayList<String>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), ((ObjectMessageImpl)roundTrip(object)).getObject());

        MapMessageImpl map = new MapMessageImpl();
        map.setChar("c", 'x');
        map.setBytes("bytes", new byte[] { 1, 2 });
        map.setString("null", null);
        map.setObject("i", 5);
        MapMessageImpl rm = (MapMessageImpl)roundTrip(map);
        assertEquals('x', rm.getChar("c"));
        assertArrayEquals(new byte[] { 1, 2 }, rm.getBytes("bytes"));
        assertTrue(rm.itemExists("null"));
        // The name exists with a null String value, which reads back as null rather than being
        // absent.
        assertNull(rm.getString("null"));
        // setObject with an Integer keeps the int type, and reading it as String converts 5 to
        // "5".
        assertEquals("5", rm.getString("i"));

        StreamMessageImpl stream = new StreamMessageImpl();
        stream.writeShort((short)-7);
        stream.writeBytes(new byte[] { 9 });
        stream.writeString("s");
        StreamMessageImpl rs = (StreamMessageImpl)roundTrip(stream);
        assertEquals((short)-7, rs.readObject());
        assertArrayEquals(new byte[] { 9 }, (byte[])rs.readObject());
        assertEquals("s", rs.readString());
    }

    @Test
    public void streamMessageConvertsByTheJmsTable() throws Exception
    {
        StreamMessageImpl m = new StreamMessageImpl();
        m.writeInt(70000);
        m.writeString("12");
        m.writeFloat(0.5f);
        m.reset();
        try
        {
            // An int reads only as int, long or String, so asking for a short must throw
            // MessageFormatException.
            m.readShort();
            fail("an int read as short");
        }
        catch (MessageFormatException expected)
        {
        }
        // the refused read leaves the field to be read again
        assertEquals(70000L, m.readLong());
        // The String "12" parses to the byte 12.
        assertEquals((byte)12, m.readByte());
        // A float widens to double, and 0.5 is exact in both.
        assertEquals(0.5, m.readDouble(), 0);
    }

    @Test
    public void temporaryDestinationNamesAndEncodingsGoBothWays()
    {
        TempQueue queue = new TempQueue(0x12345L, 42);
        String name = queue.toString();
        assertEquals('$', name.charAt(0));
        assertEquals(queue, DestinationBase.createTemp(name, 'Q'));
        // The same name asked for as a topic must give null.
        assertNull(DestinationBase.createTemp(name, 'T'));
        // A name with an extra character must not parse as a temporary queue.
        assertNull(DestinationBase.createTemp(name + "0", 'Q'));

        // A negative and a zero argument must survive both the name form and the binary form.
        TempTopic topic = new TempTopic(-1L, 0);
        assertEquals(topic, DestinationBase.createTemp(topic.toString(), 'T'));
        byte[] b = new byte[topic.sizeof()];
        topic.put(b, 0);
        Codec.GetTarget target = new Codec.GetTarget();
        assertEquals(topic, DestinationBase.get(b, 0, b.length, target));
        // target.size must report every byte of b as consumed.
        assertEquals(b.length, target.size);
    }

    @Test
    public void emptyByteRangesAreWritten() throws Exception
    {
        BytesMessageImpl bytes = new BytesMessageImpl();
        // Zero-length ranges, including one starting at the end of a two-byte array, must write
        // nothing and throw nothing, so the int after them still decodes as 7.
        bytes.writeBytes(new byte[0], 0, 0);
        bytes.writeBytes(new byte[] { 1, 2 }, 2, 0);
        bytes.writeInt(7);
        assertEquals(7, ((BytesMessageImpl)roundTrip(bytes)).readInt());
    }

    @Test
    public void mapSetObjectKeepsTheBytesItWasGiven() throws Exception
    {
        MapMessageImpl map = new MapMessageImpl();
        byte[] value = { 1, 2 };
        map.setObject("b", value);
        value[0] = 9;
        // The test requires the message to keep its own copy, so writing 9 into value after
        // setObject must not show in the received bytes.
        assertArrayEquals(new byte[] { 1, 2 }, ((MapMessageImpl)roundTrip(map)).getBytes("b"));
    }
}
