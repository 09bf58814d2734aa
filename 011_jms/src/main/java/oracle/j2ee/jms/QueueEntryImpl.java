package oracle.j2ee.jms;

/**
 * Doubly linked node that pairs a message with the name of its queue.
 */
final class QueueEntryImpl
{
  QueueEntryImpl prev;
  QueueEntryImpl next;
  String queueName;
  MessageImpl message;
}
