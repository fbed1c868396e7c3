/*
 * Tests the message filter and the strategy config using messages built from single-key JSON. A
 * rule matches only when the message carries its value and the rule has not expired; an empty rule
 * matches nothing. The value extractor follows nested objects down to the innermost string. The
 * strategy config reads a count of 3, reports itself disabled and still builds an action.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import static org.junit.Assert.*;

import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule's keys and the message's keys are hidden (all the same empty key): one value stands for every field. */
@RunWith(RobolectricTestRunner.class)
public class MessageFilterTest {
    /**
     * One value serves both as the rule's content and as every message field, so a match depends
     * on the two texts being equal.
     */
    private static final String V = "1999999999";

    private static MessageV3 message(String every) {
        return MessageParser.parse("{\"\":'" + every + "'}");
    }

    @Test
    public void filterMatchesOnlyUnexpiredRulesWhoseFieldsTheMessageCarries() {
        String rule = "{\"\":" + V + "}";
        assertTrue(MessageFilter.matchesMessage(rule, message(V)));
        assertFalse(MessageFilter.matchesMessage(rule, message("other")));
        // An empty rule object matches nothing, even a message that carries the value.
        assertFalse(MessageFilter.matchesMessage("{}", message(V)));
        // Three nested objects share the same key; extractValue returns the string at the
        // innermost level.
        assertEquals("deep", MessageFilter.extractValue(message("{\"\":{\"\":{\"\":\"deep\"}}}")));
    }

    @Test
    public void strategyReadsItsCountAndKeepsItsAction() {
        StrategyConfig config = new StrategyConfig("{\"\":3}", "pkg", "reg", "kit");
        assertEquals(3, config.getCount());
        assertFalse(config.isEnabled());
        assertNotNull(config.getAction());
    }
}
