/*
 * Converts between message objects and push packets as one node of a codec chain, with the
 * downstream handler linked when the node is built. process encodes outgoing BaseMessage objects,
 * or arrays of them, into PushMessage packets. processReverse picks a message class by the
 * packet's body type and decodes the packet bytes into it. It returns the result only for packet
 * types 1 and 7, and type 1 packets, plus type 7 packets with encryption 32, must also pass the
 * JSON content check in hasExpectedValue.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.ChainNode;
import com.igexin.log.DebugLog;
import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.push.protocol.ActionPayload;
import com.igexin.push.protocol.BaseMessage;
import com.igexin.push.protocol.ClientPacket;
import com.igexin.push.protocol.ConfigPayload;
import com.igexin.push.protocol.ExtendedMessage;
import com.igexin.push.protocol.HeartbeatPayload;
import com.igexin.push.protocol.PushMessage;
import com.igexin.push.protocol.ReportPayload;
import com.igexin.push.protocol.TimeSyncMessage;

import org.json.JSONObject;

public final class MessageCodec extends ChainNode {

    private static final String EMPTY = "";

    /**
     * Passes the name and a zero byte to the parent, then links the given handler as the next
     * node, so the chain is wired once the constructor returns.
     */
    public MessageCodec(String name, ChainNode handler) {
        super(name, (byte) 0);
        link(handler);
    }

    // Only command 26 messages whose JSON content holds the expected value pass.
    private static boolean hasExpectedValue(com.igexin.push.protocol.PushMessage pushMessage, BaseMessage baseMessage) {
        String key = StringDecoder._se_v1("").intern();
        // The body-type test runs first, so the cast to ExtendedMessage below is reached only for
        // body type 26, which processReverse maps to ExtendedMessage.
        if (pushMessage.bodyType != 26) {
            return false;
        }
        ExtendedMessage extendedMessage = (ExtendedMessage) baseMessage;
        // A message without flag 80, or with null content, falls through to false without parsing.
        if (extendedMessage.isFlag80()) {
            if (extendedMessage.content != null) {
                try {
                    // The content must be a String holding a JSON object; a parse failure or a
                    // non-String content throws, is caught and logged, and the method returns
                    // false instead of propagating the error.
                    JSONObject object = new JSONObject((String) extendedMessage.content);
                    if (object.has(key)) {
                        String value = object.getString(key);
                        if (value != null && value.equals(StringDecoder._se_v1("").intern())) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
                }
            }
        }
        return false;
    }

    private static SchedulableTask toMessage(Object message) {
        if (message == null)
            return null;

        com.igexin.push.protocol.PushMessage pushMessage = (com.igexin.push.protocol.PushMessage) message;
        BaseMessage baseMessage = null;

        switch (pushMessage.bodyType) {
        case 0:
            baseMessage = new ActionPayload();
            break;
        case 5:
            baseMessage = new TimeSyncMessage();
            break;
        case 9:
            baseMessage = new ClientPacket();
            break;
        case 20:
            baseMessage = new ConfigPayload();
            break;
        case 26:
            baseMessage = new ExtendedMessage();
            break;
        case 37:
            baseMessage = new HeartbeatPayload();
            break;
        case 97:
            baseMessage = new ReportPayload();
            break;
        default:
            break;
        }

        if (pushMessage.type == 1 || pushMessage.type == 7) {
            if (baseMessage == null) {
                return null;
            }

            baseMessage.decode(pushMessage.data);
            if (pushMessage.type == 7) {
                if (pushMessage.encryption == 32) {
                    if (!hasExpectedValue(pushMessage, baseMessage)) {
                        return null;
                    }
                }
                return baseMessage;
            }
            else {
                if (!hasExpectedValue(pushMessage, baseMessage))
                    return null;
                return baseMessage;
            }
        }

        return null;
    }

    /**
     * A single message also carries its flags, and its headerSize goes into options; array
     * elements get only body type and data. Any other input, including null, returns null. The
     * command type is narrowed to a byte, so a value above 127 wraps, e.g. 200 becomes -56.
     */
    @Override
    public final Object process(Object message) {
        if (message instanceof BaseMessage) {
            BaseMessage msg = (BaseMessage) message;
            PushMessage pushMsgBack = new PushMessage();
            pushMsgBack.bodyType = (byte) msg.commandType;
            pushMsgBack.setData(msg.encode());
            pushMsgBack.flags = msg.flags;
            pushMsgBack.options = msg.headerSize;
            return pushMsgBack;
        } else if (message instanceof BaseMessage[]) {
            BaseMessage msg[] = (BaseMessage[]) message;
            // One packet per input element, in the same order; an empty input array yields an
            // empty packet array.
            PushMessage[] messageArr = new PushMessage[msg.length];

            for (int i = 0; i < msg.length; i++) {
                messageArr[i] = new PushMessage();
                messageArr[i].bodyType = (byte) msg[i].commandType;
                messageArr[i].setData(msg[i].encode());
            }

            return messageArr;
        }

        return null;
    }

    /**
     * Null yields null; any input that is not a PushMessage throws ClassCastException at the cast
     * below.
     */
    @Override
    public final Object processReverse(Object message) {
        if (message == null)
            return null;

        com.igexin.push.protocol.PushMessage pushMessage = (com.igexin.push.protocol.PushMessage) message;
        BaseMessage baseMessage = null;

        // Body types 0, 5, 9, 20, 26, 37 and 97 each map to one message class; any other body type
        // leaves baseMessage null, and the method then returns null.
        switch (pushMessage.bodyType) {
        case 0:
            baseMessage = new ActionPayload();
            break;
        case 5:
            baseMessage = new TimeSyncMessage();
            break;
        case 9:
            baseMessage = new ClientPacket();
            break;
        case 20:
            baseMessage = new ConfigPayload();
            break;
        case 26:
            baseMessage = new ExtendedMessage();
            break;
        case 37:
            baseMessage = new HeartbeatPayload();
            break;
        case 97:
            baseMessage = new ReportPayload();
            break;
        default:
            break;
        }

        // Packet types other than 1 and 7 return null without decoding.
        if (pushMessage.type == 1 || pushMessage.type == 7) {
            if (baseMessage == null) {
                return null;
            }

            // Decoding must come before the content check, because hasExpectedValue reads the
            // decoded content.
            baseMessage.decode(pushMessage.data);
            if (pushMessage.type == 7) {
                // A type 7 packet is checked only when encryption is 32; e.g. type 7, encryption
                // 0, body type 5 returns the decoded TimeSyncMessage unchecked.
                if (pushMessage.encryption == 32) {
                    if (!hasExpectedValue(pushMessage, baseMessage)) {
                        return null;
                    }
                }

                return baseMessage;
            }
            else {
                // Type 1 packets are checked in every case, so only body type 26 can pass; a type
                // 1 packet with body type 0 is decoded and then dropped.
                if (!hasExpectedValue(pushMessage, baseMessage))
                    return null;

                return baseMessage;
            }
        }

        return null;
    }

}
