/*
 * Carries a topic result (code, topics, failed topics and request id) from a TopicSyncCommand to
 * the app callback's onSubscribeResult. It runs as a Runnable, and the callback and context are
 * read from the handler only when run executes.
 */
package com.vivo.push.command;

import java.util.List;

/** Tells the app's callback the result of a topic request. */
final class SubscribeResultTask implements Runnable {

    private final TopicSyncCommand handler;
    private final int code;
    private final List<String> topics;
    private final List<String> failedTopics;
    private final String requestId;

    SubscribeResultTask(TopicSyncCommand handler, int code, List<String> topics, List<String> failedTopics, String requestId) {
        this.handler = handler;
        this.code = code;
        this.topics = topics;
        this.failedTopics = failedTopics;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        handler.callback.onSubscribeResult(handler.context, code, topics, failedTopics, requestId);
    }
}
