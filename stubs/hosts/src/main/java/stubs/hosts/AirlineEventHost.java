/*
 * Stands in for the event-processing host that loads 002_airline's beans: it sets their
 * properties, calls afterPropertiesSet, tells the cluster-aware beans that this single server is
 * the coordinator, and feeds them the demo's two destinations from the JMS server.
 * The JNDI settings come from jndi.properties (in 009_actions); -Djava.naming.provider.url=... overrides the URL.
 */
package stubs.hosts;

import com.bea.wlevs.demo.airline.adapter.ClusterAwareOutboundMessageConverter;
import com.bea.wlevs.demo.airline.adapter.InboundJmsDynamicMapMessageConverter;
import com.bea.wlevs.demo.airline.adapter.InboundJmsJaxbMessageConverter;
import com.bea.wlevs.demo.airline.adapter.OutboundJmsBeanMessageConverter;
import com.bea.wlevs.demo.airline.util.CacheEntryProcessorEventFilter;
import com.bea.wlevs.demo.airline.util.ClusterAwareEventFilter;
import com.bea.wlevs.ede.api.EventType;
import com.bea.wlevs.ede.api.EventTypeRepository;
import com.bea.wlevs.ede.api.MapEventObject;
import com.bea.wlevs.ede.api.cluster.Server;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.InitialContext;

import stubs.cache.InMemoryCache;

public class AirlineEventHost {

    public static void main(String[] args) throws Exception {
        InboundJmsJaxbMessageConverter xmlConverter = new InboundJmsJaxbMessageConverter();
        xmlConverter.setJaxbContextPackageList("com.bea.wlevs.demo.airline.events:com.bea.wlevs.demo.epcglobal.xml");
        xmlConverter.afterPropertiesSet();
        EventTypeRepository types = new EventTypeRepository();
        types.registerEventType(new EventType("ContainerOnPlaneEvent"));
        InboundJmsDynamicMapMessageConverter mapConverter = new InboundJmsDynamicMapMessageConverter();
        mapConverter.setEventTypeRepository(types);
        mapConverter.setEventTypeJmsPropertyName("WLEVS_EVENT_TYPE");
        mapConverter.afterPropertiesSet();

        ClusterAwareEventFilter clusterFilter = new ClusterAwareEventFilter();
        CacheEntryProcessorEventFilter cacheFilter = new CacheEntryProcessorEventFilter();
        cacheFilter.setProcessedEventsCache(new InMemoryCache());
        cacheFilter.afterPropertiesSet();
        ClusterAwareOutboundMessageConverter outConverter = new ClusterAwareOutboundMessageConverter();
        outConverter.setConverterBean(new OutboundJmsBeanMessageConverter());
        outConverter.afterPropertiesSet();
        Server self = new Server("host", 1);
        clusterFilter.onMembershipChange(self, () -> self);
        outConverter.onMembershipChange(self, () -> self);

        InitialContext ctx = new InitialContext();
        Connection connection = ((ConnectionFactory) ctx.lookup("jms/ConnectionFactory")).createConnection();
        // One session: its listener thread runs every stage, and the outbound sends, one message at a time.
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer out = session.createProducer((Destination) ctx.lookup("jms/demos/cep/airline/outboundMapEvents"));
        clusterFilter.setEventSender((newEvents, oldEvents) -> cacheFilter.onEvent(newEvents));
        cacheFilter.setEventSender((newEvents, oldEvents) -> {
            try {
                for (Object event : newEvents) {
                    for (Message message : outConverter.convert(session, event)) {
                        out.send(message);
                        System.out.println("sent: " + message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        session.createConsumer((Destination) ctx.lookup("jms/demos/cep/airline/xmlEvents")).setMessageListener(message -> {
            try {
                received(xmlConverter.convert(message), clusterFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        session.createConsumer((Destination) ctx.lookup("jms/demos/cep/airline/mapEvents")).setMessageListener(
            message -> received(mapConverter.convert(message), clusterFilter));
        connection.start();
        System.out.println("listening to the demo's xml and map events");
        Thread.currentThread().join();
    }

    private static void received(List events, ClusterAwareEventFilter clusterFilter) {
        for (Object event : events) {
            System.out.println("event: " + describe(event));
        }
        clusterFilter.onEvent(events);
    }

    /** The event's type and properties: the airline events print no fields of their own. */
    static String describe(Object event) {
        if (event instanceof MapEventObject) {
            return ((MapEventObject) event).getEventType().getTypeName() + " " + event;
        }
        StringBuilder text = new StringBuilder(event.getClass().getSimpleName());
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(event.getClass(), Object.class).getPropertyDescriptors()) {
                if (property.getReadMethod() != null) {
                    text.append(' ').append(property.getName()).append('=').append(property.getReadMethod().invoke(event));
                }
            }
        } catch (Exception e) {
            text.append(' ').append(e);
        }
        return text.toString();
    }
}
