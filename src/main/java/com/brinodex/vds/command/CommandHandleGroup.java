package com.brinodex.vds.command;

import com.brinodex.vds.function.Consumer;
import com.brinodex.vds.function.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-back handlers, queried in the order they were added.
 */
public class CommandHandleGroup {
    private final List<CommandHandler> commands = new ArrayList<>();

    public void add(String command, Consumer<String> consumer) {
        commands.add(new CommandHandler(command, consumer));
    }

    public void add(CommandHandler handler) {
        commands.add(handler);
    }

    public List<CommandHandler> getCommands() {
        return commands;
    }

    /**
     * Queries each command with "?" through querier and hands a non-empty reply to its handler,
     * then does the same for the handler's further commands. A reply that fails to parse is
     * reported and skipped.
     */
    public void applyQuerier(Function<String, String> querier) {
        apply(commands, querier);
    }

    private static void apply(List<CommandHandler> handlers, Function<String, String> querier) {
        for (CommandHandler handler : handlers) {
            try {
                String reply = querier.apply(handler.getCommand() + "?");
                if (reply != null && !reply.isEmpty()) handler.accept(reply);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<CommandHandler> further = handler.further();
            if (further != null) apply(further, querier);
        }
    }
}
