/*
 * Handles a command of type t by sorting the entries of its two string lists into two groups by
 * prefix, with the prefix stripped. For each group that ends up non-empty, it updates the e_2
 * singleton and passes the code, the group's lists and the label to an ab or ac instance through
 * m.b.
 */
package com.vivo.push.d;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.e_2;

import java.util.ArrayList;
import java.util.List;

final class aa extends z {
    aa(com.vivo.push.o pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void a(com.vivo.push.o pushCommand) {
        // The cast assumes the command is a t; any other type throws ClassCastException.
        com.vivo.push.b.t message = (com.vivo.push.b.t) pushCommand;
        List<String> items = message.d();
        List<String> extras = message.e();
        List<String> firstItems = new ArrayList<>();
        List<String> secondItems = new ArrayList<>();
        List<String> firstExtras = new ArrayList<>();
        List<String> secondExtras = new ArrayList<>();
        int code = message.h();
        String label = message.g();
        String firstPrefix = StringDecoder._se_v1("").intern();
        String secondPrefix = StringDecoder._se_v1("").intern();
        // Entries are sorted by their prefix, which is stripped before they are stored
        if (items != null) {
            for (String item : items) {
                // The second prefix is tested first, so an entry starting with both prefixes joins
                // the second group. Entries matching neither are dropped. replace removes every
                // occurrence of the prefix, not only the leading one.
                if (item.startsWith(secondPrefix)) {
                    secondItems.add(item.replace(secondPrefix, ""));
                } else {
                    if (item.startsWith(firstPrefix)) {
                        firstItems.add(item.replace(firstPrefix, ""));
                    }
                }
            }
        }
        if (extras != null) {
            for (String item : extras) {
                if (item.startsWith(secondPrefix)) {
                    secondExtras.add(item.replace(secondPrefix, ""));
                } else {
                    if (item.startsWith(firstPrefix)) {
                        firstExtras.add(item.replace(firstPrefix, ""));
                    }
                }
            }
        }
        // A group is handled when either of its lists is non-empty.
        if (firstItems.size() > 0 || firstExtras.size() > 0) {
            if (firstItems.size() > 0) {
                e_2.a().a(firstItems);
            }
            // When the first group has extras, 10000 replaces the message code. For example, code
            // 3 with one extra sends 10000.
            e_2.a().a(message.g(), firstExtras.size() > 0 ? 10000 : code);
            com.vivo.push.m.b(new ab(this, code, firstItems, firstExtras, label));
        }
        if (secondItems.size() > 0 || secondExtras.size() > 0) {
            if (secondItems.size() > 0) {
                // Only the first stripped entry of the second group is passed to b.
                e_2.a().b(secondItems.get(0));
            }
            // Unlike the first group, the message code is passed unchanged here.
            e_2.a().a(message.g(), code);
            com.vivo.push.m.b(new ac(this, code, secondItems, secondExtras, label));
        }
    }
}
