package com.getui.gtc.a;

/** A scheduled report task. */
interface b extends Runnable {
}
