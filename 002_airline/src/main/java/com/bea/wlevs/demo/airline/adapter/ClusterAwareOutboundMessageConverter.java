package com.bea.wlevs.demo.airline.adapter;

import com.bea.wlevs.adapters.jms.api.MessageConverterException;
import com.bea.wlevs.adapters.jms.api.OutboundMessageConverter;
import com.bea.wlevs.ede.api.InitializingBean;
import com.bea.wlevs.ede.api.cluster.Configuration;
import com.bea.wlevs.ede.api.cluster.GroupMembershipListener;
import com.bea.wlevs.ede.api.cluster.Server;

import java.util.Collections;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This message converter delegates to another 
 * OutboundMessageConverter passed in via the converterBean 
 * property.  However, it will only invoke the convert()
 * method on the delegate if the local cluster node is
 * the cluster coordinator.  Otherwise a zero 
 * length list is returned.
 *
 */
public class ClusterAwareOutboundMessageConverter 
         implements OutboundMessageConverter, InitializingBean,
                    GroupMembershipListener {

    Log log_ = 
      LogFactory.getLog(ClusterAwareOutboundMessageConverter.class);
    /**
     * This starts as true, so every event goes to the delegate until the first membership change
     * names a different coordinator.
     */
    private volatile boolean isCoordinator_ = true;
    private OutboundMessageConverter delegate_;

    /**
     * This property is used to set the delegate.
     */
    public void setConverterBean(OutboundMessageConverter converter) {
       this.delegate_ = converter; 
    }

    public List<Message> convert(Session jmsSession, Object event)
           throws MessageConverterException, JMSException {

        // A node that is not the coordinator returns an empty list, so only one node in the
        // cluster sends each outbound message.
        if (!isCoordinator_) {
            return Collections.EMPTY_LIST;
        }

        return delegate_.convert(jmsSession, event);
    }

    /**
     * On change, check to see if coordinator is this
     * server instance.  If it is, then this node will
     * invoke the convert method on the delegate 
     * OutboundMessageConverter.
     */
    public void onMembershipChange(Server localServer, 
                                   Configuration currentConfig){
        boolean wasCoordinator = isCoordinator_;
        // The role is recomputed on every change, so a node can gain or lose it any number of
        // times.
        isCoordinator_ = currentConfig.getCoordinator().equals(localServer);
        String serverName = localServer.getName();
        int    serverId = localServer.getIdentity();
        if (log_.isInfoEnabled()) {
            StringBuilder strbuf = new StringBuilder();
            strbuf.append("onMembershipChange()[serverName:");
            strbuf.append(serverName).append("][serverId:").append(serverId).
                   append("][wasCoordinator:");
            strbuf.append(wasCoordinator).append("[isCoordinator:");
            strbuf.append(isCoordinator_).append("]");
            log_.info(strbuf.toString());
        }
    }

    public void afterPropertiesSet() throws Exception {
        // This fails at startup rather than with a NullPointerException on the first convert.
        if (delegate_ == null) {
            throw new IllegalStateException(
                  "Delegate Message Converter not set");
        }
    }

}
