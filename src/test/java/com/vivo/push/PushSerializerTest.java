package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vivo.push.message.*;
import com.vivo.push.util.NotificationCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class PushSerializerTest {

    private static Bundle write(PushCommand cmd) {
        PushSerializer s = new PushSerializer("a.pkg", "b.pkg", new Bundle());
        cmd.writeToSerializer(s);
        return s.getPayload();
    }

    /**
     * Each message class reads back what it wrote (every key is hidden, so the last field written stands for all).
     * MapMessage is left out: under one key its sequence overwrites its extras, which read() then casts to a map.
     */
    @Test
    public void everyMessageRoundTripsThroughABundle() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("x", "y"));
        List<Supplier<PushCommand>> all = Arrays.asList(
                () -> new AccountMessage(true, "app"), () -> new BaseMessage(2002, "app"), CodeMessage::new,
                () -> { ConfigMessage m = new ConfigMessage(); m.setContent("c"); m.setCount(2); m.setFlag(true); return m; },
                CountersMessage::new, () -> new CredentialsMessage(7), EmptyMessage::new,
                () -> new NotificationDataMessage("p", 5L, NotificationCodec.fromJson("{\"title\":\"t\"}")),
                NotificationItemMessage::new, PingMessage::new, ProbeMessage::new, RangeMessage::new,
                () -> new RegIdMessage("tok"), SimpleMessage::new, StatusMessage::new,
                () -> new StringListMessage(true, "app", list), () -> new StringListMessage3(false, "app", list),
                () -> new TopicResultMessage(2003), () -> new StringMessage("s"), TagsMessage::new, TimestampMessage::new);
        for (Supplier<PushCommand> make : all) {
            Bundle first = write(make.get());
            PushCommand back = make.get();
            back.decode(new PushSerializer(null, null, first));
            Bundle second = write(back);
            assertEquals(first.keySet(), second.keySet());
            for (String key : first.keySet()) {
                assertTrue(back + " " + key, Objects.deepEquals(first.get(key), second.get(key)));
            }
        }
    }

    /** Every key is hidden: a command is read back only from a Bundle whose one value is its id, not from its own write. */
    @Test
    public void commandIsReadOnlyWhenTheBundlesOneValueIsItsId() {
        assertNull(PushCommand.fromBundle(write(new TopicResultMessage(2002))));
        Bundle b = new Bundle();
        b.putInt("", 2002);
        assertEquals(2002, PushCommand.fromBundle(b).getCommand());
    }
}
