package com.igexin.push.core.handler2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.dispatch.action.FeedbackAction;
import com.igexin.push.protocol.ExtendedMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

// Server JSON commands (command 26) through FeedbackAction to the handlers; the hidden keys are "" at run time.
@RunWith(RobolectricTestRunner.class)
public class ServerCommandsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreConfig.context = app;
        // the connectivity service under the name the code asks for (hidden, "" at run time)
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("",
                app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void commandsReachTheirHandlers() throws Exception {
        ExtendedMessage message = new ExtendedMessage();
        message.content = new JSONObject().put("", "").toString();
        CoreConfig.clientId = null;
        assertTrue(new FeedbackAction().handle(message));
        Intent bind = Shadows.shadowOf(app).getNextStartedService();
        Intent unbind = Shadows.shadowOf(app).getNextStartedService();
        // bind and unbind each start the app's service; the action code and the alias go under hidden (empty)
        // keys, so the last value put overwrites the code
        assertEquals(1, bind.getExtras().size());
        assertEquals(1, unbind.getExtras().size());
        assertEquals(0, bind.getIntExtra("", 0));
        assertEquals("", CoreConfig.alias);
    }

    @Test
    public void onlyJsonCommandsAreTaken() {
        ExtendedMessage message = new ExtendedMessage();
        message.content = "not json";
        assertFalse(new FeedbackAction().handle(message));
        assertFalse(new FeedbackAction().handle(new com.igexin.push.protocol.TimeSyncMessage()));
    }
}
