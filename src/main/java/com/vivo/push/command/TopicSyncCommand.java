/*
 * Reconciles topic subscriptions after a sync reply. Items and extras are each split, by a
 * subscribe or unsubscribe prefix, into topic names with that prefix removed. Topics from items
 * update PushManager's stored set, while topics from extras are only passed on as differing
 * topics. The subscribe group is finished and reported before the unsubscribe group, and each
 * group runs only when it has at least one topic.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.message.TopicResultMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签同步处理类
 */

final class TopicSyncCommand extends BaseNotifyHandler {
    TopicSyncCommand(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        TopicResultMessage resultMessage = (TopicResultMessage) pushCommand;
        List<String> oldTopics = resultMessage.getItems();
        List<String> newTopics = resultMessage.getExtras();
        List<String> subTopics = new ArrayList<>();
        List<String> unSubTopics = new ArrayList<>();
        List<String> subDiffTopics = new ArrayList<>();
        List<String> unSubDiffTopics = new ArrayList<>();
        int resultCode = resultMessage.getCode();
        String requestId = resultMessage.getRequestId();
        String subTopicPre = StringDecoder._se_v1("").intern();
        String unSubTopicPre = StringDecoder._se_v1("").intern();

        //获取订阅的旧集合
        if (oldTopics != null) {
            for (String topic : oldTopics) {
                // The unsubscribe prefix is checked first, so a topic that starts with both
                // prefixes counts as an unsubscribe. replace strips every occurrence of the
                // prefix, not just the leading one. Topics with neither prefix are dropped.
                if (topic.startsWith(unSubTopicPre)) {
                    unSubTopics.add(topic.replace(unSubTopicPre, ""));
                } else if (topic.startsWith(subTopicPre)) {
                    subTopics.add(topic.replace(subTopicPre, ""));
                }
            }
        }

        //获取设置的新集合
        if (newTopics != null) {
            for (String topic : newTopics) {
                if (topic.startsWith(unSubTopicPre)) {
                    unSubDiffTopics.add(topic.replace(unSubTopicPre, ""));
                } else if (topic.startsWith(subTopicPre)) {
                    subDiffTopics.add(topic.replace(subTopicPre, ""));
                }
            }
        }

        if (subTopics.size() > 0 || subDiffTopics.size() > 0) {
            if (subTopics.size() > 0) {
                PushManager.getInstance().addTopics(subTopics);
            }

            // Any differing subscribe topic makes the request finish with 10000 instead of the
            // reply's code. For example, one subscribe entry in extras turns a reply code of 0
            // into 10000.
            PushManager.getInstance().finishRequest(resultMessage.getRequestId(), subDiffTopics
                    .size() > 0 ? 10000 : resultCode);

            TaskExecutor.post(new SubscribeResultTask(this,
                    resultCode, subTopics, subDiffTopics, requestId));
        }


        if (unSubTopics.size() > 0 || unSubDiffTopics.size() > 0) {
            if (unSubTopics.size() > 0) {
                PushManager.getInstance().removeTopics(unSubTopics);
            }
            // When both groups are present, finishRequest runs twice for the same request id, and
            // this second call always uses the reply's own code.
            PushManager.getInstance().finishRequest(resultMessage.getRequestId(), resultCode);
            TaskExecutor.post(new UnsubscribeResultTask(this,
                    resultCode, unSubTopics, unSubDiffTopics, requestId));
        }
    }
}
