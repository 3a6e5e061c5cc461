package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** Stand-in for a Xiaomi push command result, such as a registration or an alias being set. */
public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final long resultCode;

    public MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }
}
