package com.igexin.b.socket.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.codec.ChainNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.d.PushController;
import com.igexin.push.packet.PacketCodec;
import com.igexin.push.protocol.event.DisconnectedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    /** A frame is one length byte and the text. */
    static final class FrameCodec extends ChainNode {
        FrameCodec() {
            super("frame", (byte) 0);
        }

        @Override
        public Object process(Object input) {
            byte[] text = ((String) input).getBytes();
            byte[] frame = new byte[text.length + 1];
            frame[0] = (byte) text.length;
            System.arraycopy(text, 0, frame, 1, text.length);
            return frame;
        }

        @Override
        public Object processReverse(Object input) throws java.io.IOException {
            StreamReader reader = (StreamReader) input;
            byte[] len = new byte[1];
            reader.readFully(len);
            byte[] text = new byte[len[0]];
            reader.readFully(text);
            return new Text(new String(text));
        }
    }

    static final class Text implements SchedulableTask {
        final String value;
        boolean queued;

        Text(String value) {
            this.value = value;
        }

        public int getMode() { return 1; }
        public boolean isQueued() { return queued; }
        public void setQueued(boolean q) { queued = q; }
        public long getTargetId() { return 0L; }
    }

    /** The engine's events, seen by one handler (the engine keeps it for the sandbox's later tests). */
    static final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    static final TaskHandler EVENTS_TAKER = new TaskHandler() {
        public long getId() { return 77L; }
        public boolean handle(SchedulableTask task) {
            events.add(task);
            return false;
        }
    };

    @Test(timeout = 60000)
    public void writesAndReadsFramesAndClosesOnFailure() throws Exception {
        CoreConfig.context = RuntimeEnvironment.getApplication();
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.init(CoreConfig.context);
        executor.registerTask(EVENTS_TAKER);
        events.clear();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            SDKUrlConfig.setXfrAddress("tcp://127.0.0.1:" + server.getLocalPort());
            ConnectionManager manager = ConnectionManager.getInstance();
            manager.setConfig(new FrameCodec());
            CoreConfig.pushEnabled = true;
            // The connect task stops before its connect at the hidden service names (XfrManager's network check);
            // the test connects and hands the socket on as the task's listener does.
            Socket client = new Socket("127.0.0.1", server.getLocalPort());
            ConnectionStateListener listener = new ConnectionStateListener(manager);
            manager.currentTask = new SocketConnectTask(listener);
            manager.currentTask.finished = true;
            manager.paused = false; // as the START before a connect leaves it
            listener.onSocketReady(client);
            Socket peer = server.accept();
            peer.setSoTimeout(10000);

            assertNotNull(executor.send(SDKUrlConfig.getConnectAddress(), null, "ping"));
            DataInputStream in = new DataInputStream(peer.getInputStream());
            byte[] got = new byte[in.readByte()];
            in.readFully(got);
            assertEquals("ping", new String(got));

            OutputStream out = peer.getOutputStream();
            out.write(new byte[]{4, 'p', 'o', 'n', 'g'});
            out.flush();
            Object reply;
            do {
                reply = events.poll(10, TimeUnit.SECONDS);
            } while (reply != null && !(reply instanceof Text));
            assertTrue(reply instanceof Text);
            assertEquals("pong", ((Text) reply).value);

            events.clear();
            manager.onFailure();
            assertEquals(-1, in.read());
            Object next;
            do {
                next = events.poll(10, TimeUnit.SECONDS);
            } while (next != null && !(next instanceof DisconnectedEvent));
            assertTrue(next instanceof DisconnectedEvent);
        }
    }

    @Test(timeout = 30000)
    public void theBackoffsRetryMakesANewConnectAttempt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreConfig.context = app;
        TaskExecutor.getInstance().init(app);
        TaskExecutor.getInstance().registerTask(EVENTS_TAKER);
        // the connectivity service under the name the code asks for (hidden, "" at run time)
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("",
                app.getSystemService(Context.CONNECTIVITY_SERVICE));
        ConnectionManager manager = ConnectionManager.getInstance();
        manager.setConfig(PacketCodec.defaultValue());
        CoreConfig.sdkStarted = true;
        CoreConfig.pushEnabled = true;
        CoreConfig.running = false;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The address's scheme separator is a hidden name: the parse takes "://127.0.0.1" for the host, so each
            // attempt stops at its connect (none reaches the server) and the manager reports it stopped.
            SDKUrlConfig.setXfrAddress("tcp://127.0.0.1:" + server.getLocalPort());
            PushController controller = ClientSession.Holder.getInstance().pushController;
            controller.connected = false;
            events.clear();
            controller.start(); // the service's connect: its close, then the attempt
            assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof DisconnectedEvent);
            assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof DisconnectedEvent);
            // The disconnect handler starts the back-off only with the native crypto library (a stand-in here,
            // never ready): the test starts it as that handler does. The retry closes, then makes a new attempt.
            PushController.scheduleHeartbeat();
            assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof DisconnectedEvent);
            assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof DisconnectedEvent);
            server.setSoTimeout(100);
            assertThrows(SocketTimeoutException.class, server::accept);
        } finally {
            CoreConfig.sdkStarted = false;
            CoreConfig.pushEnabled = false;
        }
    }
}
