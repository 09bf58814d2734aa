/*
 * A signal value node, chained through next and aimed at one consumer.
 */
package oracle.j2ee.jms;

final class Signal extends SignalBase {

    Signal next;

    MessageConsumerImpl consumer;
}
