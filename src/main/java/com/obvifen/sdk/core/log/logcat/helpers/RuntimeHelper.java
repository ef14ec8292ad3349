/*
 * Starts an external process from a list of command words and converts a list into a typed array.
 * exec passes each list element as one argument through toArray, and destroy just terminates the
 * process.
 */
package com.obvifen.sdk.core.log.logcat.helpers;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.List;

/**
 * @Description:    帮助类
 */

public class RuntimeHelper {

    public static Process exec(List<String> commands) throws IOException {
        return Runtime.getRuntime().exec(toArray(commands, String.class));
    }

    public static void destroy(final Process process) {
        process.destroy();
    }

    public static <T> T[] toArray(List<T> listData, Class<T> clazz) {
        // Array.newInstance creates a real array of the given runtime class, e.g. a String[] of
        // length 3 for three commands; a plain generic array could not be created here.
        @SuppressWarnings("unchecked") final T[] array = (T[]) Array
                .newInstance(clazz, listData.size());
        for (int i = 0; i < listData.size(); i++) {
            array[i] = listData.get(i);
        }
        return array;
    }
}
