/*
 * Turns simulation model changes for passengers, flights, bags and containers into JMS messages. A
 * constructor supplies the configuration, either from a classpath resource or a caller's
 * Properties. It then runs init, which builds a DatatypeFactory, checks the required keys, creates
 * the JAXB context and opens one JMS connection with one session and two non-persistent producers.
 * postEvent picks a handleEvent overload by runtime type, and that overload branches on the
 * model's event state. Most branches send a marshalled JAXB or EPCIS object as a BytesMessage to
 * the XML destination; one sends a MapMessage to the map destination. release closes the shared
 * connection.
 */
package com.bea.wlevs.demo.airline.client.simulation;

import com.bea.wlevs.demo.airline.client.model.Bag;
import com.bea.wlevs.demo.airline.client.model.Container;
import com.bea.wlevs.demo.airline.client.model.Flight;
import com.bea.wlevs.demo.airline.client.model.ModelState;
import com.bea.wlevs.demo.airline.client.model.People;
import com.bea.wlevs.demo.airline.events.BagCheckEvent;
import com.bea.wlevs.demo.airline.events.FlightBoardingEvent;
import com.bea.wlevs.demo.airline.events.FlightBoardingFinalEvent;
import com.bea.wlevs.demo.airline.events.FlightCloseEvent;
import com.bea.wlevs.demo.airline.events.FlightDepartureEvent;
import com.bea.wlevs.demo.airline.events.FlightOpenEvent;
import com.bea.wlevs.demo.airline.events.FlightScheduleEvent;
import com.bea.wlevs.demo.airline.events.FlightTakeOffEvent;
import com.bea.wlevs.demo.airline.events.PassengerCheckInEvent;
import com.bea.wlevs.demo.airline.events.PassengerEnterSecurityEvent;
import com.bea.wlevs.demo.airline.events.PassengerExitSecurityEvent;
import com.bea.wlevs.demo.airline.events.PassengerOnPlaneEvent;
import com.bea.wlevs.demo.epcglobal.xml.ActionType;
import com.bea.wlevs.demo.epcglobal.xml.AggregationEventType;
import com.bea.wlevs.demo.epcglobal.xml.EPC;
import com.bea.wlevs.demo.epcglobal.xml.EPCISDocumentType;
import com.bea.wlevs.demo.epcglobal.xml.EPCListType;
import com.bea.wlevs.demo.epcglobal.xml.EventListType;
import com.bea.wlevs.demo.epcglobal.xml.ObjectEventType;
import com.bea.wlevs.demo.epcglobal.xml.ObjectFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class JmsEventPublisher
{
   /**
    * String property set on each MapMessage, holding the event type name such as
    * "ContainerOnPlaneEvent"; only sendMapMessage sets it, so bytes messages don't carry it.
    */
   private static String EVENT_TYPE_PROPERTY_NAME = "WLEVS_EVENT_TYPE";
   
   /**
    * Fixed values written into outgoing events for fields the model objects don't supply.
    * RESERVATION_LOCATOR_PREFIX is put in front of a passenger ID, so passenger 42 becomes
    * "RSV42".
    */
   private String DEFAULT_FLIGHT_SEGMENT = "SEGMENT/01";
   private String DEFAULT_LOCATION = "LOCATION/01";
   private String DEFAULT_GATE = "GATE/01";
   private String DEFAULT_SECURITY_LOCATION = "TSA/01";
   private String RESERVATION_LOCATOR_PREFIX = "RSV";
   /**
    * Schema version that createEmptyEpcisDocType writes into each EPCIS document header.
    */
   private BigDecimal DEFAULT_EPCIC_DOCUMENT_VERSION = new BigDecimal("1.0");
   
   /**
    * Has no leading slash, so getResourceAsStream resolves it relative to this class's package.
    */
   private static final String PROPERTY_FILE = "JmsEventPublisher.properties";
   /**
    * Keys read from configProperties_. The user name and password keys are optional; the others
    * are listed in REQUIRED_CONFIG_PROPS.
    */
   public static String JNDI_CTX_FACTORY = "jndiCtxFactory";
   public static String JNDI_USERNAME = "jndiCtxUserName";
   public static String JNDI_CREDENTIAL = "jndiCtxPassword";
   public static String JMS_CONNECTION_FACTORY = "jmsConnectionFactory";
   public static String JMS_PROVIDER_URL = "jmsProviderUrl";
   public static String XML_EVENT_DEST_JNDI_NAME = "xmlEventDestinationJndiName";
   public static String MAP_EVENT_DEST_JNDI_NAME = "mapEventDestinationJndiName";
   /**
    * checkConfig fails on the first of these keys that is absent. Only presence is tested, so a
    * key with an empty value passes.
    */
   private static String [] REQUIRED_CONFIG_PROPS =
   {
      JNDI_CTX_FACTORY,
      JMS_CONNECTION_FACTORY,
      JMS_PROVIDER_URL,
      MAP_EVENT_DEST_JNDI_NAME,
      XML_EVENT_DEST_JNDI_NAME
   };
   
   /**
    * Filled by the default constructor, or replaced outright by the Properties constructor. It is
    * read during init.
    */
   private Properties configProperties_ = new Properties();

   private JAXBContext jaxbContext_;
   /**
    * Created once in initJaxb and reused by every sendXmlObject call.
    */
   private Marshaller marshaller_;

   private ObjectFactory epcisObjectFactory_;

   /**
    * Both producers come from jmsSession_. Map messages go to the map destination and marshalled
    * XML bytes go to the XML destination.
    */
   private MessageProducer mapEventMessageProducer_;
   private MessageProducer xmlEventMessageProducer_;

   private DatatypeFactory xmlDatatypeFactory_;

   /**
    * Kept so release can close it; closing a JMS connection also closes its session and producers.
    */
   private Connection jmsConnection_;
   private Session jmsSession_;
   
   boolean printedBag = false;
   boolean printedContainer = false;
   
   
   /**
    * Loads the configuration from the classpath resource. A missing resource or a failed load
    * throws IllegalStateException before any JAXB or JMS work is done.
    */
   public JmsEventPublisher()
   {
	   final InputStream is = this.getClass().getResourceAsStream(PROPERTY_FILE);
	   
	   if(is == null)
	   {
		   throw new IllegalStateException("Could not load properties from:" + PROPERTY_FILE);
       }
	   
	   try
      {
         configProperties_.load(is);
      }
      catch(Exception e)
      {
         throw new IllegalStateException("Could not load properties from:" + PROPERTY_FILE, e);
      }
      finally
      {
         // A failure to close is ignored so it can't replace the load result or its exception.
         try { is.close(); } catch(Exception e) { }
      }
	   
	   init();
   }

   /**
    * Stores the given Properties instance as is. It must already hold the required keys, because
    * init checks and uses them at once.
    */
   public JmsEventPublisher(Properties props)
   {
      configProperties_ = props;
      init();
   }

   /**
    * The order matters. checkConfig runs before initJms, so a missing key fails with a named
    * message instead of a lookup on null. initJaxb runs before initJms, so a JAXB failure leaves
    * no JMS connection open.
    */
   private void init()
   {
      try
      {
         xmlDatatypeFactory_ = DatatypeFactory.newInstance();
      }
      catch(Exception e)
      {
         // Only the exception text goes into the message; the cause is not chained.
         throw new RuntimeException("Could not construct DatatypeFactory. Error:" + e);
      }
	   
	   checkConfig();
      initJaxb();
      initJms();
   }

   private void checkConfig()
   {
      for(final String propertyName : REQUIRED_CONFIG_PROPS)
      {
         if(!configProperties_.containsKey(propertyName))
         {
            throw new IllegalStateException("Missing Configuration Property:" + propertyName);
         }
         
         // Only the required keys are echoed, so the optional user name and password are not
         // printed here.
         System.out.println("JmsEventPublisher.checkConfig() property:" + propertyName 
                            + " value:" + configProperties_.getProperty(propertyName));
      }
   }   
   
   /**
    * Any other ModelState subtype throws IllegalArgumentException. A null event also reaches the
    * else branch and fails with NullPointerException on getClass.
    */
   public void postEvent(ModelState event)
   {
		if(event instanceof People)
		{
			handleEvent((People) event);
		}
		else if(event instanceof Flight)
		{
			handleEvent((Flight) event);
		}
		else if(event instanceof Bag)
		{
			handleEvent((Bag) event);
		}
		else if(event instanceof Container)
		{
			handleEvent((Container) event);
		}
		else
		{
			throw new IllegalArgumentException("Unexpected event type:" + event.getClass().getName());
		}
   }
   
   /**
    * Bag state 1 sends a check-in event. State 2 sends an EPCIS object (observe) event unless the
    * bag scan is skipped. State 3 loads the bag into the flight's container and sends an EPCIS
    * aggregation event unless that step is skipped. Any other state throws.
    */
   private void handleEvent(Bag event)
   {
	   final int eventState = event.getEventState();
	   final int bagId = event.getID();
	   final Calendar eventTime = event.getEventTime();
	   
	   if(eventState == 1)
	   {
		   final BagCheckEvent bagCheckEvent = new BagCheckEvent();
		   // Concatenating with "" turns the int ID into a String, so 17 becomes "17".
		   bagCheckEvent.setBagId("" + bagId);
		   bagCheckEvent.setFlightNumber(event.getFlight().getID());
		   bagCheckEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   bagCheckEvent.setLocation(DEFAULT_LOCATION);
		   // Built from the owner's ID in the same way as the People handler, so the bag and
		   // passenger events for one person share a locator such as "RSV42".
		   bagCheckEvent.setReservationLocator(RESERVATION_LOCATOR_PREFIX + event.getOwner().getID());
		   bagCheckEvent.setTimestamp(eventTime.getTimeInMillis());
		   
		   sendXmlObject(bagCheckEvent, xmlEventMessageProducer_);
	   }
	   else if(eventState == 2)
	   {
		   // A skipped scan sends nothing, so consumers see no scan for this bag.
		   if(event.getSkipBagScan())
		   {
		      return;
		   }
		   
		   final ObjectEventType objectEvent = new ObjectEventType();
		   objectEvent.setEventTime(getXmlCalendar(event.getEventTime()));
		   // The record time is the same XMLGregorianCalendar object as the event time.
		   objectEvent.setRecordTime(objectEvent.getEventTime());
		   
		   final EPCListType list = new EPCListType();
		   final EPC epc = new EPC();
		   epc.setValue("" + event.getID());
		   list.getEpc().add(epc);
		   objectEvent.setEpcList(list);
		   objectEvent.setAction(ActionType.OBSERVE);
		   objectEvent.setBizStep("urn:airline:bizStep:bagTrack");
		   objectEvent.setDisposition("urn:airline:disposition:inTransit");
		   objectEvent.setReadPoint("urn:airline:readPoint:terminal-1.conveyor-1.scanpoint-1");
		   objectEvent.setBizLocation("urn:airline:bizLocation:terminal-1");
		   // The flight number is put into a URN; flight 101 gives "urn:airline:flightNumber:101".
		   objectEvent.setBizTransaction("urn:airline:flightNumber:" + event.getFlight().getID());
		   
		   // The ObjectFactory wrapper turns the document type into a root element that the
		   // marshaller can write.
		   sendXmlObject(epcisObjectFactory_.createEPCISDocument(createEpcisDocType(objectEvent)), xmlEventMessageProducer_);
	   }
	   else if(eventState == 3)
	   {
		   if(event.getSkipAddToContainer())
		   {
		      return;
		   }
		   
		   // Changes the model before the message is built. If building or sending then fails, the
		   // bag stays loaded.
		   event.getFlight().getContainer().loadBag(event);
		   
		   final AggregationEventType aggregationEvent = new AggregationEventType();
		   aggregationEvent.setEventTime(getXmlCalendar(event.getEventTime()));
		   aggregationEvent.setRecordTime(aggregationEvent.getEventTime());
		   aggregationEvent.setBizStep("urn:airline:bizStep:bagInContainer");
		   aggregationEvent.setDisposition("urn:airline:disposition:inContainer");
		   aggregationEvent.setReadPoint("urn:airline:readPoint:terminal-1.conveyor-3.scanpoint-2");
		   aggregationEvent.setBizLocation("urn:airline:bizLocation:container-" + event.getFlight().getContainer().getID());
		   // Here the business transaction is the bare flight number, for example "101", not the
		   // URN used in state 2.
		   aggregationEvent.setBizTransaction("" + event.getFlight().getID());
		   // The container ID also forms the business location; container 7 gives parent "7" and
		   // location "urn:airline:bizLocation:container-7".
		   aggregationEvent.setParentID("" + event.getFlight().getContainer().getID());
		   
		   final EPCListType list = new EPCListType();
		   final EPC epc = new EPC();
		   epc.setValue("" + event.getID());
		   list.getEpc().add(epc);
		   aggregationEvent.setChildEPCs(list);

		   sendXmlObject(epcisObjectFactory_.createEPCISDocument(createEpcisDocType(aggregationEvent)), xmlEventMessageProducer_);
	   }
	   else
	   {
		   throw new IllegalArgumentException("Unexpected event state:" + eventState + " for event:" + event.getClass().getName() + " stage ");
	   }
   }

   /**
    * Container state 1 sends nothing, state 2 sends a ContainerOnPlaneEvent map message, and other
    * states throw. The flight is read before the branch, so it must be non-null even in state 1.
    */
   private void handleEvent(Container event)
   {
	   final int eventState = event.getEventState();
	   final Calendar eventTime = event.getEventTime();
	   final int containerId = event.getID();
	   final int flightId = event.getFlight().getID();
	   
	   if(eventState == 1)
	   {
		   // State 1 publishes no event
	   }
	   else if(eventState == 2)
	   {
		   Map<String, Object> containerOnPlaneEvent = new HashMap<String,Object>();
		   // Values keep their Java types in the map: timestamp is a Long, flightNumber an
		   // Integer, and the rest are Strings. sendMapMessage passes each one to setObject.
		   containerOnPlaneEvent.put("timestamp", eventTime.getTimeInMillis());
		   containerOnPlaneEvent.put("location", DEFAULT_LOCATION);
		   containerOnPlaneEvent.put("containerId", "" + containerId);
		   containerOnPlaneEvent.put("flightNumber", flightId);
		   containerOnPlaneEvent.put("flightSegment", DEFAULT_FLIGHT_SEGMENT);
		   
		   sendMapMessage("ContainerOnPlaneEvent", containerOnPlaneEvent, mapEventMessageProducer_);
	   }
	   else
	   {
		   throw new IllegalArgumentException("Unexpected event state:" + eventState + " for event:" + event.getClass().getName());
	   }
   }
   
   /**
    * People states 1 to 4 send check-in, enter-security, exit-security and on-plane events; any
    * other state throws. The event time and flight are read before the branch, so both must be
    * non-null even for an unknown state.
    */
   private void handleEvent(People event)
   {
	   final int eventState = event.getEventState();
	   // First and last name are joined with one space, so "Ann" and "Lee" give "Ann Lee".
	   final String passengerName = event.getFirstName() + " " + event.getLastName();
	   final String locator = RESERVATION_LOCATOR_PREFIX + event.getID();
	   Long eventTime = event.getEventTime().getTimeInMillis();
	   int flightId = event.getFlight().getID();
	   
	   if(eventState == 1)
	   {
		   final PassengerCheckInEvent checkInEvent = new PassengerCheckInEvent();
		   checkInEvent.setPassengerName(passengerName);
		   checkInEvent.setReservationLocator(locator);
		   checkInEvent.setFlightNumber(flightId);
		   checkInEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   checkInEvent.setLocation(DEFAULT_LOCATION);
		   checkInEvent.setTimestamp(eventTime);
		   
		   sendXmlObject(checkInEvent, xmlEventMessageProducer_);
	   }
	   else if(eventState == 2)
	   {
		   final PassengerEnterSecurityEvent enterSecurityEvent = new PassengerEnterSecurityEvent();
		   enterSecurityEvent.setFlightNumber(flightId);
		   enterSecurityEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   // Enter and exit both use getSecurityLocation, so one passenger's pair of events names
		   // the same checkpoint.
		   enterSecurityEvent.setLocation(getSecurityLocation(event));
		   enterSecurityEvent.setReservationLocator(locator);
		   enterSecurityEvent.setTimestamp(eventTime);
		   
		   sendXmlObject(enterSecurityEvent, xmlEventMessageProducer_);
	   }
	   else if(eventState == 3)
	   {
		   // A passenger delayed in security gets no exit event, so consumers see them still
		   // inside security.
		   if(event.isDelayInSecurity())
		   {
		      return;
		   }
		   
		   final PassengerExitSecurityEvent exitSecurityEvent = new PassengerExitSecurityEvent();
		   exitSecurityEvent.setFlightNumber(flightId);
		   exitSecurityEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   exitSecurityEvent.setLocation(getSecurityLocation(event));
		   exitSecurityEvent.setReservationLocator(locator);
		   exitSecurityEvent.setTimestamp(eventTime);
		   
		   sendXmlObject(exitSecurityEvent, xmlEventMessageProducer_);
	   }
	   else if(eventState == 4)
	   {
		   final PassengerOnPlaneEvent boardedEvent = new PassengerOnPlaneEvent();
		   boardedEvent.setFlightNumber(flightId);
		   boardedEvent.setReservationLocator(locator);
		   boardedEvent.setFlightNumber(flightId);
		   boardedEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   boardedEvent.setLocation(DEFAULT_LOCATION);
		   boardedEvent.setTimestamp(eventTime);
		   
		   sendXmlObject(boardedEvent, xmlEventMessageProducer_);
	   }
	   else
	   {
		   throw new IllegalArgumentException("Unexpected People Event:" + event.getClass().getName() + " State:" + eventState);
	   }
   }
   
   /**
    * Maps each Flight.FLIGHTEVENT_* state to one event; the created state sends a schedule event
    * and then an open event. The trace flag is set only when flight tracking is on; otherwise each
    * event keeps its own default.
    */
   private void handleEvent(Flight event)
   {
	   final int eventState = event.getEventState();
	   final int flightID = event.getID();
	   Long eventTime = event.getEventTime().getTimeInMillis();
	   
	   if(eventState == Flight.FLIGHTEVENT_CREATED)
	   {
		   // The departure time is read only in this branch, so other states don't need it.
		   Long departureTime = event.getDepartureTime().getTimeInMillis();
		   FlightScheduleEvent flightScheduleEvent = new FlightScheduleEvent();
		   flightScheduleEvent.setFlightNumber(flightID);
		   flightScheduleEvent.setTimestamp(eventTime);
		   flightScheduleEvent.setDepartureTime(departureTime);
		   flightScheduleEvent.setDepartureGate(DEFAULT_GATE);
		   flightScheduleEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   
		   sendXmlObject(flightScheduleEvent, xmlEventMessageProducer_);

		   FlightOpenEvent flightOpenEvent = new FlightOpenEvent();
		   flightOpenEvent.setFlightNumber(flightID);
		   flightOpenEvent.setTimestamp(eventTime);
		   flightOpenEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   // The open event uses a fixed counter location instead of DEFAULT_LOCATION.
		   flightOpenEvent.setLocation("Terminal1/Counter5");
		   if(event.isTrackFlightDetails())
		   {
			   flightOpenEvent.setTraceEnabled(true);
		   }
		
		   sendXmlObject(flightOpenEvent, xmlEventMessageProducer_);
	   }
	   else if(eventState == Flight.FLIGHTEVENT_BOARDING)
	   {
		   FlightBoardingEvent flightBoardingevent = new FlightBoardingEvent();
		   flightBoardingevent.setTimestamp(eventTime);
		   flightBoardingevent.setFlightNumber(event.getID());
		   flightBoardingevent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   flightBoardingevent.setLocation(DEFAULT_LOCATION);
		   if(event.isTrackFlightDetails())
	       {
			   flightBoardingevent.setTraceEnabled(true);
	       }
		
		   sendXmlObject(flightBoardingevent, xmlEventMessageProducer_);
	   }
	   else if(eventState == Flight.FLIGHTEVENT_BOARDINGFINAL)
	   {
		   FlightBoardingFinalEvent boardingFinalEvent = new FlightBoardingFinalEvent();
		   boardingFinalEvent.setTimestamp(eventTime);
		   boardingFinalEvent.setFlightNumber(event.getID());
		   boardingFinalEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   boardingFinalEvent.setLocation(DEFAULT_LOCATION);
		   if(event.isTrackFlightDetails())
	       {
			   boardingFinalEvent.setTraceEnabled(true);
	       }
		
		   sendXmlObject(boardingFinalEvent, xmlEventMessageProducer_);
	   }
	   else if(eventState == Flight.FLIGHTEVENT_BOARDINGCLOSED)
	   {
		   FlightCloseEvent flightCloseEvent = new FlightCloseEvent();
		   flightCloseEvent.setTimestamp(eventTime);
		   flightCloseEvent.setFlightNumber(event.getID());
		   flightCloseEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   flightCloseEvent.setLocation(DEFAULT_LOCATION);
		   if(event.isTrackFlightDetails())
	       {
			   flightCloseEvent.setTraceEnabled(true);
	       }
		
		   sendXmlObject(flightCloseEvent, xmlEventMessageProducer_);
	   }
	   else if(eventState == Flight.FLIGHTEVENT_DEPARTED)
	   {
		   FlightDepartureEvent flightDepartureEvent = new FlightDepartureEvent();
		   flightDepartureEvent.setTimestamp(eventTime);
		   flightDepartureEvent.setFlightNumber(event.getID());
		   flightDepartureEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   flightDepartureEvent.setLocation(DEFAULT_LOCATION);
		   if(event.isTrackFlightDetails())
	       {
			   flightDepartureEvent.setTraceEnabled(true);
	       }
		
		   sendXmlObject(flightDepartureEvent, xmlEventMessageProducer_);
	   }
	   else if(eventState == Flight.FLIGHTEVENT_WHEELSUP)
	   {
		   FlightTakeOffEvent flightTakeOffEvent = new FlightTakeOffEvent();
		   flightTakeOffEvent.setTimestamp(eventTime);
		   flightTakeOffEvent.setFlightNumber(event.getID());
		   flightTakeOffEvent.setFlightSegment(DEFAULT_FLIGHT_SEGMENT);
		   flightTakeOffEvent.setLocation(DEFAULT_LOCATION);
		   if(event.isTrackFlightDetails())
	       {
			   flightTakeOffEvent.setTraceEnabled(true);
	       }
		
		   sendXmlObject(flightTakeOffEvent, xmlEventMessageProducer_);
	   }
	   else
	   {
		   // The message gives the class name but not the state value.
		   throw new IllegalArgumentException("Unexpected Flight:" + event.getClass().getName());
	   }
   }
   
   /**
    * Each map entry is copied with setObject, which in JMS accepts only primitive wrappers, String
    * and byte[]; any other value raises a JMSException. A JMSException here is printed and
    * swallowed, so the caller carries on, unlike sendXmlObject, which throws.
    */
   private void sendMapMessage(String eventType, Map<String, Object> eventProperties, MessageProducer producer)
   {
	   try
	   {
		   final MapMessage message = jmsSession_.createMapMessage();
		   // The event type travels as a message property, not as a map entry, so receivers can
		   // read it without opening the body.
		   message.setStringProperty(EVENT_TYPE_PROPERTY_NAME, eventType);
		   
		   for(final Iterator<Map.Entry<String, Object>> properties = eventProperties.entrySet().iterator(); properties.hasNext(); )
		   {
			   final Map.Entry<String, Object> entry = properties.next();
			   message.setObject(entry.getKey(), entry.getValue());
		   }

		   producer.send(message);
	   }
	   catch (JMSException e)
	   {
		   e.printStackTrace();
	   }
	}
   
   /**
    * Marshals the whole object into memory and sends it as one BytesMessage. The object must be a
    * type from the two packages in the JAXB context, or a JAXBElement of one. Any marshalling or
    * JMS failure is wrapped in RuntimeException and reaches the caller of postEvent.
    */
   private void sendXmlObject(Object event, MessageProducer producer)
   {
      try
      {
		
		   final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		   marshaller_.marshal(event, bos);
	
		   final BytesMessage jmsMessage = jmsSession_.createBytesMessage();
		   jmsMessage.writeBytes(bos.toByteArray());
		
		   producer.send(jmsMessage);
		
      }
      catch (Exception e)
      {
		   throw new RuntimeException("Failure in marshallAndSend", e);
	   }
   }
   
   private void initJaxb()
   {
	   try
	   {
		   // In a JAXB context path a colon separates packages, so one marshaller handles both the
		   // airline event classes and the EPCIS document classes.
		   jaxbContext_ = JAXBContext.newInstance("com.bea.wlevs.demo.airline.events"     + ":" +
		                                          "com.bea.wlevs.demo.epcglobal.xml");
		   epcisObjectFactory_ = new ObjectFactory();
		   marshaller_ = jaxbContext_.createMarshaller();
	   }
	   catch (JAXBException e)
	   {
	      throw new RuntimeException("Could not construct JAXBContext:" + e.getMessage(), e);
	   }
   }
   
   /**
    * Looks up both destinations and the connection factory, then creates a non-transacted,
    * auto-acknowledge session. The connection is not started; JMS needs that only for receiving,
    * not for sending.
    */
   private void initJms()
   {
	   final InitialContext ctx = getInitialContext();
	   
	   try
	   {
		   final String xmlJndi = configProperties_.getProperty(XML_EVENT_DEST_JNDI_NAME);
		   final String mapJndi = configProperties_.getProperty(MAP_EVENT_DEST_JNDI_NAME);
		   final String connectionFactoryJndi = configProperties_.getProperty(JMS_CONNECTION_FACTORY);
		   final Destination xmlEventDestination = (Destination) ctx.lookup(xmlJndi);
		   final Destination mapEventDestination = (Destination) ctx.lookup(mapJndi);
		   
		   final ConnectionFactory cf = (ConnectionFactory) ctx.lookup(connectionFactoryJndi);
		   final Connection connection = cf.createConnection();
		   jmsConnection_ = connection;
		   jmsSession_ = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		   
		   xmlEventMessageProducer_ = jmsSession_.createProducer(xmlEventDestination);
		   // With NON_PERSISTENT delivery the provider need not store messages durably, so a
		   // provider failure can drop them.
		   xmlEventMessageProducer_.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

		   mapEventMessageProducer_ = jmsSession_.createProducer(mapEventDestination);
		   mapEventMessageProducer_.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
	   }
	   catch (Exception e)
	   {
		   // Closes any connection already created before rethrowing. If a lookup failed first,
		   // jmsConnection_ is still null, which release handles.
		   release();
		   throw new RuntimeException("Could not initialise JMS:" + e.getMessage(), e);
	   }
	   finally
	   {
		   try
		   {
			   // The naming context is needed only for the lookups, so it is closed on both
			   // success and failure; close errors are ignored.
			   ctx.close();
		   }
		   catch (NamingException e)
		   {
		   }
	   }
   }

   /**
    * The principal is added only when the user name is non-blank, and the credential is added only
    * alongside a principal.
    */
   private InitialContext getInitialContext()
   {
	   // These properties are used to connect to JMS server.
	   // They can be set in the JmsEventPublisher.properties file.
	   final String ctxFactory = configProperties_.getProperty(JNDI_CTX_FACTORY);
	   final String jmsUrl = configProperties_.getProperty(JMS_PROVIDER_URL);
	   final String userName = configProperties_.getProperty(JNDI_USERNAME);
	   final String password = configProperties_.getProperty(JNDI_CREDENTIAL);
	   final Hashtable<String, String> env = new Hashtable<String, String>();
	   env.put("java.naming.factory.initial", ctxFactory);
	   env.put("java.naming.provider.url", jmsUrl);
	   if (userName != null && userName.trim().length() > 0)
	   {
	      env.put("java.naming.security.principal", userName);
	      if (password != null)
	      {
	         env.put("java.naming.security.credentials", password);
	      }
	   }
	   
	   // Mask the credentials before logging
	   final Hashtable<String, String> loggedEnv = new Hashtable<String, String>(env);
	   // The credential is masked only in a copy, so the env passed to InitialContext keeps the
	   // real value.
	   if (loggedEnv.containsKey("java.naming.security.credentials"))
	   {
	      loggedEnv.put("java.naming.security.credentials", "****");
	   }
	   System.out.println("JmsEventPublisher.getInitialContext() using properties:" + loggedEnv);
	   
	   try
	   {
		   return new InitialContext(env);
	   }
	   catch (NamingException e)
	   {
		   throw new RuntimeException("Could not construct InitialContext using URL"+ jmsUrl, e);
	   }
   }  
   
   /**
    * The cast needs a GregorianCalendar; any other Calendar subclass throws ClassCastException.
    */
   private XMLGregorianCalendar getXmlCalendar(Calendar calendar)
   {
	   return xmlDatatypeFactory_.newXMLGregorianCalendar((GregorianCalendar)calendar);
   }

   /**
    * Sets the field to null after closing, so a second call does nothing; close errors are
    * ignored. Sending after release is not supported, because the session closes with the
    * connection.
    */
   public void release()
   {
	   if (jmsConnection_ != null)
	   {
		   try
		   {
			   jmsConnection_.close();
		   }
		   catch (JMSException e)
		   {
		   }
		   jmsConnection_ = null;
	   }
   }

   /**
    * Wraps a single object event in a new document whose header comes from
    * createEmptyEpcisDocType.
    */
   private EPCISDocumentType createEpcisDocType(ObjectEventType objectEventType)
   {
      final EPCISDocumentType doc = createEmptyEpcisDocType();
      final EventListType eventList = new EventListType();
      eventList.getObjectEventOrAggregationEventOrQuantityEvent().add(
        epcisObjectFactory_.createObjectEvent(objectEventType));
      doc.setEventList(eventList);
      return doc;
   }
   
   /**
    * Same as the object-event overload, but the list holds one aggregation event.
    */
   private EPCISDocumentType createEpcisDocType(AggregationEventType aggregationEvent)
   {
	   final EPCISDocumentType doc = createEmptyEpcisDocType();
	   final EventListType eventList = new EventListType();
	   eventList.getObjectEventOrAggregationEventOrQuantityEvent().add(
	     epcisObjectFactory_.createAggregationEvent(aggregationEvent));
	   doc.setEventList(eventList);
	   return doc;   
   }

   private EPCISDocumentType createEmptyEpcisDocType()
   {
      // The creation date is the current time when the document is built, not the event time.
      final EPCISDocumentType doc = new EPCISDocumentType();
      doc.setCreationDate(getXmlCalendar(Calendar.getInstance()));
      doc.setSchemaVersion(DEFAULT_EPCIC_DOCUMENT_VERSION);
      return doc;
   }
  
	// Hack to split the passengers between the two security locations
	private String getSecurityLocation(People passenger)
	{
	   // Both branches overwrite this starting value. Even IDs go to TSA/01 and odd IDs to TSA/02,
	   // so passenger 7 gets TSA/02; a negative odd ID gives remainder -1 and also gets TSA/02.
	   String securityLocation = DEFAULT_SECURITY_LOCATION;
	
	   if(passenger.getID()% 2 == 0)
	   {
	      securityLocation = "TSA/01";
	   }
	   else
	   {
	   	securityLocation = "TSA/02";
	   }
	   
	   return securityLocation;
	}
}
