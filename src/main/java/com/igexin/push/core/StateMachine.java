/*
 * Holds the connection's current state, which PushController sets to CHECK or RECONNECT.
 */
package com.igexin.push.core;

// The connection's state as the controller last set it.
public class StateMachine {
    private static final StateMachine instance = new StateMachine();
    /**
     * Volatile so that a transition on one thread is seen by readers on others.
     */
    private volatile State state = State.IDLE;

    public enum State {
        IDLE, CHECK, RECONNECT
    }

    public static StateMachine getInstance() {
        return instance;
    }

    public void transition(State next) {
        state = next;
    }

    public State getState() {
        return state;
    }
}
