/*
 * Runs push-message actions under Robolectric the way the core runs them and checks what the
 * shadowed application records. setUp registers a PushTaskBean in the static CoreConfig.tasks map
 * under the key PushActionHandler.combine builds from task id t1 and message id m1. Each test then
 * fills that task's action chain and calls PushService.dispatchAction with the same pair plus an
 * action id. Actions are linked by doActionId naming the next action's actionId, so one dispatch
 * can run several actions in order.
 */
package com.igexin.push.core.action.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.PushService;
import com.igexin.push.core.config.CancelNotifyBean;
import com.igexin.push.core.config.UrlBuilder;
import com.igexin.push.core.config.UrlParts;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

// The actions of a push message of our own, run the way the core runs them (PushService.dispatchAction).
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {
    /**
     * Robolectric's application; its shadow queues the activities and services that the actions
     * start.
     */
    private Application app;
    private PushTaskBean task;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Handlers read the static CoreConfig.context, so it must be set before any action runs.
        CoreConfig.context = app;
        // MessageHandler is a process-wide singleton, so its pending work is flushed before this
        // test's state is built.
        com.igexin.push.core.MessageHandler.getInstance().flushPending();
        task = new PushTaskBean();
        task.setTaskId("t1");
        task.setMessageId("m1");
        // The key must match the pair each test passes to dispatchAction ("t1", "m1") or the
        // dispatched action has no task to belong to.
        CoreConfig.tasks.put(PushActionHandler.combine("t1", "m1"), task);
    }

    @Test
    public void intentUriActionStartsTheActivityAndChains() throws Exception {
        // The URI's component is the package name plus ".MainActivity", so the started activity's
        // short class name comes out as .MainActivity.
        JSONObject json = new JSONObject().put("",
                "intent:#Intent;component=" + app.getPackageName() + "/.MainActivity;end");
        com.igexin.push.core.config.IntentActionBean bean =
                (com.igexin.push.core.config.IntentActionBean) new IntentUriAction().parseAction(json);
        // a1 is the entry action; its doActionId a2 names the UrlParts start action added after
        // it, so dispatching a1 runs both.
        bean.setActionId("a1");
        bean.setDoActionId("a2");
        UrlParts start = new UrlParts();
        start.setActionId("a2");
        task.getActionChains().add(bean);
        task.getActionChains().add(start);
        assertTrue(PushService.getInstance().dispatchAction("t1", "m1", "a1"));
        // Started activities are queued in order; the first one is the one the intent action
        // started.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(".MainActivity", started.getComponent().getShortClassName());
        // the chained start-app action starts the app's service; the message's fields go under hidden (empty)
        // keys, so they overwrite one another and one entry arrives
        Intent toApp = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(com.igexin.sdk.GTIntentService.class.getName(), toApp.getComponent().getClassName());
        assertEquals(1, toApp.getExtras().size());
    }

    @Test
    public void cancelAllClearsTheNotifications() {
        // The same manager is also registered on the base context under an empty service name, so
        // a lookup by that name returns the instance the test inspects.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("", nm);
        nm.notify(3, new Notification());
        CancelNotifyBean bean = new CancelNotifyBean();
        bean.setActionId("c1");
        bean.setDoActionId("");
        bean.notifyKey = "k";
        // With cancelAll set, the test expects every notification gone, including id 3 posted
        // above, not just one matching notifyKey k.
        bean.cancelAll = true;
        task.getActionChains().add(bean);
        // ClientSession is initialised before dispatching the cancel action.
        ClientSession.Holder.getInstance().init();
        PushService.getInstance().dispatchAction("t1", "m1", "c1");
        assertEquals(0, Shadows.shadowOf(nm).size());
    }

    @Test
    public void webUrlActionReadsItsUrl() throws Exception {
        // The parsed bean is cast to UrlBuilder, so build() yields the URL read from the JSON.
        UrlBuilder bean = (UrlBuilder) new WebUrlAction().parseAction(new JSONObject().put("", "http://127.0.0.1/p"));
        assertNotNull(bean);
        assertEquals("http://127.0.0.1/p", bean.build());
        CoreConfig.urlSuffix = "s";
        bean.useSuffix = true;
        assertEquals("http://127.0.0.1/ps", bean.build());
    }
}
