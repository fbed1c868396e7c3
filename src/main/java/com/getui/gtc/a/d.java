package com.getui.gtc.a;

/** The second scheduled task: nothing in the code tells its work, so it does none. */
final class d implements b {
    @Override
    public void run() {
    }
}
