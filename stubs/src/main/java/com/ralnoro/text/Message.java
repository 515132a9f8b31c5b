/* Stand-in for the platform's message formatter: fills {0}, {1} ... of a pattern. */
package com.ralnoro.text;

import java.text.MessageFormat;

public class Message {
    public static String format(String pattern, Object[] arguments) {
        return MessageFormat.format(pattern, arguments);
    }
}
