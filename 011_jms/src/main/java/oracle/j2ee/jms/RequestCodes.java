/*
 * Declares integer codes that name each request kind. All of them are even and they fall in bands:
 * 2–6, 50–56, 82–116, 144–168 and 194–198. They are followed by per-request flag bits that are
 * powers of two, so several can be ORed into one flags value. Each flag group ends with a RESERVED
 * mask that holds every bit of a byte not assigned in that group.
 */
package oracle.j2ee.jms;

final class RequestCodes {

    // 'rcodes'

    static final int ALLOCATE_IDS = 2;
    static final int CREATE_CONNECTION = 4;
    static final int PING = 6;
    static final int CREATE_SESSION = 50;
    static final int DELETE_TEMP_QUEUE = 52;
    static final int DELETE_TEMP_TOPIC = 54;
    static final int SET_CLIENT_ID = 56;
    static final int ACKNOWLEDGE = 82;
    static final int BROWSE = 84;
    static final int CLOSE_BROWSER = 86;
    static final int CLOSE_RECEIVER = 88;
    static final int CLOSE_SUBSCRIBER = 90;
    static final int CREATE_BROWSER = 92;
    static final int CREATE_RECEIVER = 94;
    static final int CREATE_TEMP_QUEUE = 96;
    static final int CREATE_TEMP_TOPIC = 98;
    static final int END_RECEIVE = 100;
    static final int FLUSH = 102;
    static final int RECEIVE = 104;
    static final int SEND = 106;
    static final int SESSION_COMMIT = 108;
    static final int SESSION_RECOVER = 110;
    static final int SESSION_ROLLBACK = 112;
    static final int SUBSCRIBE = 114;
    static final int UNSUBSCRIBE = 116;
    /**
     * The XA codes step by two from 144, giving each start, end and commit variant its own code
     * instead of a separate flag.
     */
    static final int XA_COMMIT_ONE_PHASE = 144;
    static final int XA_COMMIT_TWO_PHASE = 146;
    static final int XA_END_SUCCEED = 148;
    static final int XA_END_FAIL = 150;
    static final int XA_END_SUSPEND = 152;
    static final int XA_FORGET = 154;
    static final int XA_PREPARE = 156;
    static final int XA_RECOVER = 158;
    static final int XA_ROLLBACK = 160;
    static final int XA_SET_TXN_TIMEOUT = 162;
    static final int XA_START_CREATE = 164;
    static final int XA_START_JOIN = 166;
    static final int XA_START_RESUME = 168;
    static final int CREATE_NAMING_CONTEXT = 194;
    static final int CLONE_NAMING_CONTEXT = 196;
    static final int LOOKUP = 198;
    
    // 'rargflags'

    // BROWSE >> 
    static final int BROWSE_FROM_POS = 1;
    /**
     * 254 is 0xFE, the byte with every bit set except BROWSE_FROM_POS, so ANDing a flags byte with
     * it is nonzero only when an unassigned bit is present.
     */
    static final int BROWSE_RESERVED = 254;
    // <<

    // CREATE_BROWSER >> 
    static final int CREATE_BROWSER_SELECTOR_INCLUDED = 1;
    static final int CREATE_BROWSER_RESERVED = 254;
    // <<

    // CREATE_CONNECTION >> 
    static final int CREATE_CONNECTION_USERNAME_INCLUDED = 1;
    static final int CREATE_CONNECTION_PASSWORD_INCLUDED = 2;
    static final int CREATE_CONNECTION_CLIENTID_INCLUDED = 4;
    /**
     * 248 is 0xF8: the low three bits 1, 2 and 4 are the username, password and client-id flags,
     * and the rest of the byte is reserved.
     */
    static final int CREATE_CONNECTION_RESERVED = 248;
    // <<

    // CREATE_RECEIVER >> 
    static final int CREATE_RECEIVER_SELECTOR_INCLUDED = 1;
    static final int CREATE_RECEIVER_RESERVED = 254;
    // <<

    // CREATE_SESSION >> 
    static final int CREATE_SESSION_XA = 4;
    // <<

    // RECEIVE >> 
    static final int RECEIVE_REGISTER = 1;
    static final int RECEIVE_QUEUE_CONSUMERS = 2;
    static final int RECEIVE_TOPIC_CONSUMERS = 4;
    /**
     * This is the same 248 mask as CREATE_CONNECTION, here reserving every bit above the three
     * receive flags.
     */
    static final int RECEIVE_RESERVED = 248;
    // <<

    // SEND >> 
    static final int SEND_REPLYTO_INCLUDED = 1;
    static final int SEND_RESERVED = 254;
    // <<

    // SUBSCRIBE >> 
    static final int SUBSCRIBE_SELECTOR_INCLUDED = 1;
    static final int SUBSCRIBE_NAME_INCLUDED = 2;
    static final int SUBSCRIBE_NO_LOCAL = 4;
    static final int SUBSCRIBE_RESERVED = 248;
    // <<
}
