/*
 * Runnable that carries one batch of records to ConfigManager2; run logs the batch when verbose
 * logging is on and then writes it through saveRecords on whichever thread executes it.
 */
package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;

public class SaveTask implements Runnable {
    public final ConfigManager2 manager;
    public final ArrayList records;

    public SaveTask(ConfigManager2 manager, ArrayList records) {
        this.manager = manager;
        this.records = records;
    }

    @Override
    public void run() {
        if (Logger.verbose) {
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + this.records);
        }
        ConfigManager2.saveRecords(manager, this.records);
    }
}
