/*
 * Turns an exception and an optional error code into a flat key/value array for reporting. Up to
 * four named entries are collected as Pairs and then copied into an Object array, with keys at
 * even indexes and values at odd ones. The description value is whatever getMessage returns, which
 * can be null.
 */
package app.report;

import android.text.TextUtils;
import android.util.Pair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import k5.ErrorCode;

/**
 * 异常上报器
 * 负责将异常信息封装为上报数据格式
 */
public final class ErrorReporter {

    /**
     * 将异常对象和附加信息构建为上报所需的参数键值对数组
     *
     * @param error 抛出的异常对象
     * @param extra 附加信息（如错误码等），可选
     * @return Object数组，格式为 ["key1","value1","key2","value2",...]
     */
    public static Object[] buildErrorParams(Exception error, ErrorCode extra) {
        // 收集所有错误信息条目
        ArrayList<Pair<String, Object>> entries = new ArrayList<>(3);

        // 异常类名
        entries.add(new Pair<>("exception_name", error.getClass().getSimpleName()));

        // 异常描述
        entries.add(new Pair<>("description", error.getMessage()));

        // 堆栈追踪信息
        StringWriter sw = new StringWriter();
        // printStackTrace writes the exception's class, message and frames into the StringWriter,
        // which is then read back as one string.
        error.printStackTrace(new PrintWriter(sw));
        String stackTrace = sw.getBuffer().toString();
        if (!TextUtils.isEmpty(stackTrace)) {
            entries.add(new Pair<>("stack_trace", stackTrace));
        }

        // 额外信息
        if (extra != null) {
            entries.add(new Pair<>("error_code", extra.getCode()));
        }

        // 转换为 Object[] 格式：键/值 交替排列
        Object[] result = new Object[entries.size() * 2];
        // For example, with an error code and a stack trace, four entries give an array of eight,
        // with keys at 0, 2, 4 and 6 and values at 1, 3, 5 and 7.
        int ki = 0, vi = 1;
        for (Pair<String, Object> entry : entries) {
            result[ki] = entry.first;
            result[vi] = entry.second;
            ki += 2;
            vi += 2;
        }

        return result;
    }
}
