/*
 * Decides, from an address string, whether to build a socket connect task, whether a given task is
 * accepted, and which kind number it gets. The interface methods cast their arguments to String,
 * ChainNode or NetworkTask and pass them to private static helpers, so an argument of the wrong
 * type throws ClassCastException. Task creation also depends on the shared
 * CoreConfig.networkAvailable flag, which ReconnectBackoff refreshes.
 */
package com.igexin.push.rule;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;
import com.igexin.codec.ChainNode;
import com.igexin.base.kit.codec.NetworkTask;
import com.igexin.base.kit.codec.socket.task.SocketConnectTask;
import com.igexin.base.kit.scheduler.BaseTask;
import com.igexin.base.kit.scheduler.contract.TaskFactory;
import com.igexin.push.core.CoreConfig;

public final class ProtocolFilter implements TaskFactory {

    public Context context;

    private static final byte KIND_ONE = 1;

    private static final byte KIND_TWO = 2;

    private static final byte KIND_THREE = 3;

    public ProtocolFilter(Context context) {
        this.context = context;
    }

    // Only creates a task for a matching address while the network is connected.
    private static NetworkTask createTask(String s, ChainNode handler) {
        // A null address throws NullPointerException at startsWith before the network flag is
        // read; otherwise a prefix mismatch or no network both give null.
        if (s.startsWith(StringDecoder._se_v1("").intern()) && CoreConfig.networkAvailable) {
            return new SocketConnectTask(s, handler);
        } else {
            return null;
        }
    }

    private static boolean isSupported(NetworkTask protocolPacket) {
        // A task is accepted if its address starts with either of two prefixes; a null address
        // throws NullPointerException.
        return protocolPacket.address.startsWith(StringDecoder._se_v1("").intern())
                || protocolPacket.address.startsWith(StringDecoder._se_v1("").intern());
    }

    // Task kind by the first part of the address.
    private static byte classifyAddress(NetworkTask protocolPacket) {
        // Only the first element of the parsed address decides the kind, so the result is 3, 2 or
        // 0; a first part matching neither string gives 0.
        String parts[] = AddressParser.parse(protocolPacket.address);
        if (parts[0].equals(StringDecoder._se_v1("").intern()))
            return KIND_THREE;
        if (parts[0].equals(StringDecoder._se_v1("").intern()))
            return KIND_TWO;
        else
            return 0;
    }

    @Override
    public final byte classify(BaseTask schedulableTask) {
        return classifyAddress((NetworkTask) schedulableTask);
    }

    /**
     * param is the address and param1 the chain handler given to the new SocketConnectTask;
     * callers must handle a null result.
     */
    @Override
    public final BaseTask create(Object param, Object param1) {
        return createTask((String) param, (ChainNode) param1);
    }

    @Override
    public final boolean accepts(BaseTask task) {
        return isSupported((NetworkTask) task);
    }

}
