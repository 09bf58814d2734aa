/*
 * Declares the integer codes carried back in responses. They cover per-request acknowledgements,
 * where an ACK is usually followed by NACK codes one apart for each failure reason. They also
 * cover reply flag bits for browse and receive results, XA error numbers counted from zero, and
 * naming lookup and exception codes. Values repeat across these groups, so a code only has meaning
 * together with the request it answers or the field it is read from.
 */
package oracle.j2ee.jms;

final class ResponseCodes {

    // 'rcodes' - see RequestCodes.java

    // 'racodes'

    static final int ALLOCATE_IDS_ACK = 1;
    static final int CREATE_CONNECTION_ACK = 8;
    static final int PING_ACK = 2;
    static final int ACKNOWLEDGE_ACK = 16;
    static final int BROWSE_ACK = 32;
    static final int BROWSE_NACK_NO_SUCH_DESTINATION = 33;
    /**
     * BROWSE_REPLYTO_INCLUDED and BROWSE_RESERVED are flag bits, not response codes. 1 is also the
     * value of ALLOCATE_IDS_ACK, and 254 is 0xFE, every bit of the byte but the reply-to flag.
     */
    static final int BROWSE_REPLYTO_INCLUDED = 1;
    static final int BROWSE_RESERVED = 254;
    static final int CLOSE_BROWSER_ACK = 39;
    static final int CLOSE_RECEIVER_ACK = 40;
    static final int CLOSE_SUBSCRIBER_ACK = 41;
    static final int CREATE_BROWSER_ACK = 48;
    static final int CREATE_BROWSER_NACK_NO_SUCH_DESTINATION = 49;
    static final int CREATE_BROWSER_NACK_INVALID_SELECTOR = 50;
    /**
     * Non-XA acknowledgements put the ACK on its own value and the NACK reasons on the next
     * integers, for example CREATE_RECEIVER_ACK 64 with NACKs 65 and 66.
     */
    static final int CREATE_RECEIVER_ACK = 64;
    static final int CREATE_RECEIVER_NACK_NO_SUCH_DESTINATION = 65;
    static final int CREATE_RECEIVER_NACK_INVALID_SELECTOR = 66;
    static final int CREATE_TEMP_QUEUE_ACK = 68;
    static final int CREATE_TEMP_TOPIC_ACK = 70;
    static final int DELETE_TEMP_QUEUE_ACK = 72;
    static final int DELETE_TEMP_QUEUE_NACK_ACTIVE = 73;
    static final int DELETE_TEMP_TOPIC_ACK = 76;
    static final int DELETE_TEMP_TOPIC_NACK_ACTIVE = 77;
    static final int FLUSH_ACK = 79;
    static final int RECEIVE_ACK = 80;
    static final int RECEIVE_NACK = 81;
    static final int RECEIVE_NACK_NO_SUCH_DESTINATION = 82;
    static final int RECEIVE_NACK_NOT_ENLISTED = 83;
    /**
     * Receive reply flags define bits 1 and 2, and 252 (0xFC) is the rest of the byte, reserved.
     */
    static final int RECEIVE_REPLYTO_INCLUDED = 1;
    static final int RECEIVE_FROM_SUBSCRIPTION = 2;
    static final int RECEIVE_RESERVED = 252;
    static final int SEND_ACK = 96;
    static final int SEND_NACK_NO_SUCH_DESTINATION = 97;
    static final int SEND_NACK_NO_SUCH_DESTINATION_REPLY_TO = 98;
    static final int SEND_NACK_NOT_ENLISTED = 99;
    static final int SESSION_COMMIT_ACK = 112;
    static final int SUBSCRIBE_ACK = 128;
    static final int SUBSCRIBE_NACK_NO_SUCH_DESTINATION = 129;
    static final int SUBSCRIBE_NACK_INVALID_SELECTOR = 130;
    static final int SUBSCRIBE_NACK_ACTIVE = 131;
    static final int SUBSCRIBE_NACK_MULTIPLE_SUBSCRIBERS = 132;
    static final int SUBSCRIBE_NACK_PENDING_MESSAGES = 133;
    static final int SUBSCRIBE_NACK_MULTIPLE_CONNECTIONS = 134;
    static final int SUBSCRIBE_NACK_CLIENT_ID_NOT_SET = 135;
    static final int UNSUBSCRIBE_ACK = 144;
    static final int UNSUBSCRIBE_NACK_ACTIVE = 145;
    static final int UNSUBSCRIBE_NACK_NO_SUCH_SUBSCRIPTION = 146;
    static final int UNSUBSCRIBE_NACK_PENDING_MESSAGES = 147;
    /**
     * Each XA operation owns a block of 16 values: the block base is ERROR, base+1 is the ACK, and
     * further ACK or NACK variants follow. For example, commit uses 160 through 167 and start uses
     * 240 through 248.
     */
    static final int XA_COMMIT_ERROR = 160;
    static final int XA_COMMIT_ACK = 161;
    static final int XA_COMMIT_NACK_NO_SUCH_XID = 162;
    static final int XA_COMMIT_NACK_PREPARED = 163;
    static final int XA_COMMIT_NACK_NOT_PREPARED = 164;
    static final int XA_COMMIT_NACK_CONCURRENT = 165;
    static final int XA_COMMIT_NACK_ACTIVE = 166;
    static final int XA_COMMIT_NACK_SUSPENDED = 167;
    static final int XA_END_ERROR = 176;
    static final int XA_END_ACK = 177;
    static final int XA_END_ROLLBACK_ONLY = 178;
    static final int XA_END_NACK_NO_SUCH_XID = 179;
    static final int XA_END_NACK_NOT_ASSOCIATED = 180;
    static final int XA_END_NACK_NO_RELATION = 181;
    static final int XA_PREPARE_ERROR = 192;
    static final int XA_PREPARE_ACK_OK = 193;
    static final int XA_PREPARE_ACK_EMPTY = 194;
    static final int XA_PREPARE_NACK_NO_SUCH_XID = 195;
    static final int XA_PREPARE_NACK_PREPARED = 196;
    static final int XA_PREPARE_NACK_CONCURRENT = 197;
    static final int XA_PREPARE_NACK_ACTIVE = 198;
    static final int XA_PREPARE_NACK_SUSPENDED = 199;
    static final int XA_RECOVER_ERROR = 208;
    static final int XA_RECOVER_ACK = 209;
    static final int XA_ROLLBACK_ERROR = 224;
    static final int XA_ROLLBACK_ACK = 225;
    static final int XA_ROLLBACK_NACK_NO_SUCH_XID = 226;
    static final int XA_ROLLBACK_NACK_CONCURRENT = 227;
    static final int XA_ROLLBACK_NACK_ALREADY_CALLED = 228;
    static final int XA_START_ERROR = 240;
    static final int XA_START_ACK = 241;
    static final int XA_START_NACK_DUPLICATE_XID = 242;
    static final int XA_START_NACK_ALREADY_ASSOCIATED = 243;
    static final int XA_START_NACK_SUSPENDED = 244;
    static final int XA_START_NACK_NO_SUCH_XID = 245;
    static final int XA_START_NACK_NOT_SUSPENDED = 246;
    static final int XA_START_NACK_ROLLBACK_ONLY = 247;
    static final int XA_START_NACK_NO_NEW_WORK = 248;
    /**
     * 255 is the top value of the byte range, above every XA block.
     */
    static final int XA_ERROR_RESERVED = 255;

    // 'xacodes'

    static final int XA_HEURHAZ = 0;
    static final int XA_HEURMIX = 1;
    static final int XA_HEURRB = 2;
    static final int XA_NOMIGRATE = 3;
    static final int XA_RBBASE = 4;
    static final int XA_RBCOMMFAIL = 5;
    static final int XA_RBDEADLOCK = 6;
    static final int XA_RBEND = 7;
    static final int XA_RBINTEGRITY = 8;
    static final int XA_RBOTHER = 9;
    static final int XA_RBPROTO = 10;
    static final int XA_RBROLLBACK = 11;
    static final int XA_RBTIMEOUT = 12;
    static final int XA_RBTRANSIENT = 13;
    static final int XA_RDONLY = 14;
    static final int XA_RETRY = 15;
    static final int XAER_ASYNC = 16;
    static final int XAER_DUPID = 17;
    static final int XAER_INVAL = 18;
    static final int XAER_NOTA = 19;
    static final int XAER_OUTSIDE = 20;
    static final int XAER_PROTO = 21;
    static final int XAER_RMERR = 22;
    static final int XAER_RMFAIL = 23;
    /**
     * The XA error numbers run densely from XA_HEURHAZ at 0 to XAER_RMFAIL at 23, so 24 counts
     * them and they can index an array of NUM_XA_ERRORS entries.
     */
    static final int NUM_XA_ERRORS = 24;

    // naming

    static final int LOOKUP_ACK = 208;
    /**
     * The naming codes reuse values from the XA blocks. LOOKUP_ACK and LOOKUP_NACK equal
     * XA_RECOVER_ERROR and XA_RECOVER_ACK, and the JNDI exception codes equal 224 through 228 of
     * the rollback block, so the request type decides which table applies.
     */
    static final int LOOKUP_NACK = 209;
    static final int JNDI_EXCEPTION_NAMING = 224;
    static final int JNDI_EXCEPTION_AUTHENTICATION = 225;
    static final int JNDI_EXCEPTION_COMMUNICATION = 226;
    static final int JNDI_EXCEPTION_NAME_NOT_FOUND = 227;
    static final int JNDI_EXCEPTION_SERVICE_UNAVAILABLE = 228;

}
