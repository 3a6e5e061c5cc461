package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** Stand-in for a Xiaomi push command result, such as a registration or an alias being set. */
public class MiPushCommandMessage implements Serializable {
    private final String command;

    public MiPushCommandMessage(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
