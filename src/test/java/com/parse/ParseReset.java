package com.parse;

/** Each test is a new app process for Parse: what the last one initialized is dropped. */
public class ParseReset {
    /**
     * Placed in com.parse so it can reach ParseCorePlugins and ParsePlugins; without it the next
     * test's Parse.initialize would meet this test's state.
     */
    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
