/*
 * Tests reflective lookup and invocation through ClassReflector and MethodInvoker on a nested
 * Target class. Given declared parameter types, a private static method is found and called.
 * Without declared types, the method is chosen anew on each call from the runtime types of the
 * arguments, and a null argument matches any parameter type. Results come back as a ReflectResult
 * holding a success flag and a value.
 */
package com.meizu.cloud.pushsdk.reflect;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MethodInvokerTest {

    /**
     * Gives a private static method, an echo overloaded on String and Integer, and a two-argument
     * join, so lookup by declared types and by argument types can both be checked.
     */
    static class Target {
        private static String secret(String s) { return "secret " + s; }
        public String echo(String s) { return "text " + s; }
        public String echo(Integer i) { return "number " + i; }
        public String join(String a, String b) { return a + "+" + b; }
    }

    private static ClassReflector target() {
        return ClassReflector.forName(Target.class.getName());
    }

    @Test
    public void invokesANonPublicMethodByItsDeclaredTypes() {
        ReflectResult<String> r = target().method("secret", String.class).invokeStatic("x");
        assertTrue(r.success);
        assertEquals("secret x", r.value);
    }

    /** Without declared types the method is found by the arguments of each call; a null argument matches any type. */
    @Test
    public void findsTheMethodByEachCallsArguments() {
        MethodInvoker echo = target().method("echo");
        Target t = new Target();
        // The same invoker picks echo(String) for "a" and echo(Integer) for the boxed 1, so the
        // choice is made per call.
        assertEquals("text a", echo.<String>invoke(t, "a").value);
        assertEquals("number 1", echo.<String>invoke(t, 1).value);
        // join is found although its second argument is null, and the null reaches the method,
        // giving a+null.
        ReflectResult<String> r = target().method("join").invoke(t, "a", null);
        assertTrue(r.success);
        assertEquals("a+null", r.value);
    }
}
