package com.meizu.cloud.pushsdk.platform.message;

/** Outcome of a tag subscription. */
public class SubTagsStatus extends BasicPushStatus {
}
