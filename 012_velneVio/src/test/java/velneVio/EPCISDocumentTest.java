/*
 * Round-trips an EPCIS document built through the generated XMLBeans types. build() fills in one
 * event of each of the four kinds, and save() serializes a document to bytes. The tests parse the
 * result back through typed and untyped factories, validate it, check its values, and check that
 * removing a required element makes validation fail. Each test builds its own document, so no
 * state is shared between them.
 */
package velneVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.junit.Test;

public class EPCISDocumentTest {

    /**
     * Creates the document root, then one event of each kind under a single event list. Each event
     * gets the current time plus the fields the tests later read back, so changing a value here
     * means changing the matching assertion.
     */
    private static EPCISDocumentDocument1 build() {
        EPCISDocumentDocument1 doc = EPCISDocumentDocument1.Factory.newInstance();
        EPCISDocumentType epcis = doc.addNewEPCISDocument();
        epcis.setSchemaVersion(new BigDecimal("1.0"));
        epcis.setCreationDate(Calendar.getInstance());
        EventListType events = epcis.addNewEventList();

        ObjectEventType object = events.addNewObjectEvent();
        object.setEventTime(Calendar.getInstance());
        // Each add call appends an empty element and returns it, so the string lands in the only
        // epc entry, which is index 0 when read back.
        object.addNewEpcList().addNewEpc().setStringValue("urn:epc:id:sgtin:1.2.3");
        object.setAction(ActionType.OBSERVE);
        object.setBizStep("urn:epcglobal:epcis:bizstep:fmcg:shipped");

        AggregationEventType aggregation = events.addNewAggregationEvent();
        aggregation.setEventTime(Calendar.getInstance());
        aggregation.setParentID("urn:epc:id:sscc:1.2");
        aggregation.addNewChildEPCs().addNewEpc().setStringValue("urn:epc:id:sgtin:4.5.6");
        aggregation.setAction(ActionType.ADD);

        QuantityEventType quantity = events.addNewQuantityEvent();
        quantity.setEventTime(Calendar.getInstance());
        quantity.setEpcClass("urn:epc:idpat:sgtin:1.2.*");
        quantity.setQuantity(7);

        TransactionEventType transaction = events.addNewTransactionEvent();
        transaction.setEventTime(Calendar.getInstance());
        transaction.setBizTransaction("urn:epcglobal:cbv:bt:po:42");
        transaction.addNewEpcList().addNewEpc().setStringValue("urn:epc:id:sgtin:7.8.9");
        transaction.setAction(ActionType.DELETE);
        return doc;
    }

    /**
     * Serializes through a byte array so the tests parse fresh bytes instead of reusing the
     * in-memory tree.
     */
    private static byte[] save(XmlObject doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }

    @Test
    public void eachEventKindSurvivesSaveAndParse() throws Exception {
        // Parsing the saved bytes, rather than using build() directly, means every value checked
        // below has passed through serialization.
        EPCISDocumentDocument1 doc = EPCISDocumentDocument1.Factory.parse(new ByteArrayInputStream(save(build())));
        assertTrue(doc.validate());
        EPCISDocumentType epcis = doc.getEPCISDocument();
        assertEquals(new BigDecimal("1.0"), epcis.getSchemaVersion());
        EventListType events = epcis.getEventList();

        ObjectEventType object = events.getObjectEventArray(0);
        assertEquals("urn:epc:id:sgtin:1.2.3", object.getEpcList().getEpcArray(0).getStringValue());
        assertEquals(ActionType.OBSERVE, object.getAction());
        assertEquals("urn:epcglobal:epcis:bizstep:fmcg:shipped", object.getBizStep());
        // build() never sets a disposition, so it must still be absent after the round trip.
        assertFalse(object.isSetDisposition());

        AggregationEventType aggregation = events.getAggregationEventArray(0);
        assertEquals("urn:epc:id:sscc:1.2", aggregation.getParentID());
        assertEquals("urn:epc:id:sgtin:4.5.6", aggregation.getChildEPCs().getEpcArray(0).getStringValue());
        assertEquals(ActionType.ADD, aggregation.getAction());

        QuantityEventType quantity = events.getQuantityEventArray(0);
        assertEquals("urn:epc:idpat:sgtin:1.2.*", quantity.getEpcClass());
        assertEquals(7, quantity.getQuantity());

        TransactionEventType transaction = events.getTransactionEventArray(0);
        assertEquals("urn:epcglobal:cbv:bt:po:42", transaction.getBizTransaction());
        // Counting the entries checks that exactly the one epc added in build() came back.
        assertEquals(1, transaction.getEpcList().sizeOfEpcArray());
        assertEquals(ActionType.DELETE, transaction.getAction());
    }

    @Test
    public void validateRefusesAMissingRequiredElement() throws Exception {
        // The first assertion guards the replacement: OBSERVE is set only on the object event, and
        // if the serialized form differed, replace would remove nothing and the test would fail
        // for an unclear reason.
        String xml = build().xmlText();
        assertTrue(xml.contains("<action>OBSERVE</action>"));
        EPCISDocumentDocument1 doc = EPCISDocumentDocument1.Factory.parse(xml.replace("<action>OBSERVE</action>", ""));
        // The error listener makes validate add each problem it finds to this list, so the
        // assertion can check that a message names the missing element.
        List errors = new ArrayList();
        assertFalse(doc.validate(new XmlOptions().setErrorListener(errors)));
        assertTrue(errors.toString(), errors.toString().contains("action"));
    }

    @Test
    public void untypedParseFindsTheDocumentType() throws Exception {
        // XmlObject.Factory is given no expected type, so the instanceof check shows the loader
        // picked the generated document type from the parsed XML itself.
        XmlObject parsed = XmlObject.Factory.parse(new ByteArrayInputStream(save(build())));
        assertTrue(parsed.getClass().getName(), parsed instanceof EPCISDocumentDocument1);
        assertEquals(1, ((EPCISDocumentDocument1) parsed).getEPCISDocument().getEventList().sizeOfQuantityEventArray());
    }
}
