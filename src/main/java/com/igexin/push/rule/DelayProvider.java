package com.igexin.push.rule;

// Gives the delay before the next reconnect attempt.
public interface DelayProvider {
    long getDelay();
}
