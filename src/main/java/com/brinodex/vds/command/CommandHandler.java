package com.brinodex.vds.command;

import com.brinodex.vds.function.Consumer;

import java.util.List;

/**
 * A setting read back from the instrument: the command (queried with "?") and what to do with the
 * reply. further() may add queries that depend on this reply.
 */
public class CommandHandler {
    private final String command;
    private final Consumer<String> consumer;

    public CommandHandler(String command, Consumer<String> consumer) {
        this.command = command;
        this.consumer = consumer;
    }

    public String getCommand() {
        return command;
    }

    public void accept(String reply) {
        if (consumer != null) consumer.accept(reply);
    }

    public List<CommandHandler> further() {
        return null;
    }
}
