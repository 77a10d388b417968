package com.brinodex.vds.submit;

import com.brinodex.vds.function.Consumer;
import com.brinodex.vds.function.Function;

/**
 * Queues work for the instrument's job thread.
 */
public interface Submitable {
    /**
     * Queues one command; with args, the command is format filled in with them.
     */
    void command(String format, Object... args);

    /**
     * Queues cmd, then polls progressQuery (an integer 0 to 100) into onProgress until it reaches 100,
     * then hands onFinish a querier (command to reply) that runs on the job thread.
     */
    void exeProgressAndQuerys(String cmd, String progressQuery, Consumer<Integer> onProgress,
            Consumer<Function<String, String>> onFinish);

    /**
     * Sends the file's bytes, then reports progressQuery as exeProgressAndQuerys does.
     */
    void upgradeAndQuerys(String filePath, String progressQuery, Consumer<Integer> onProgress,
            Consumer<Function<String, String>> onFinish);

    /**
     * Hands onFinish a querier (command to reply) on the job thread, after the work queued before.
     */
    void querys(Consumer<Function<String, String>> onFinish);
}
