/*
 * Queues pending log, span and metric objects in arrival order while keeping a separate weighted
 * count. add appends and raises the count, first peeks at the head, and removeFirst takes the head
 * and lowers the count by the same weight.
 */
package com.ctrip.framework.clogging.agent.util;

import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.MetricEvent;
import com.ctrip.framework.clogging.domain.thrift.Span;

import java.util.ArrayList;
import java.util.List;

public class MessageList {

    private List<Object> _messages = new ArrayList<Object>();
    /**
     * A Span adds its number of log events, which may be zero; every other object adds one. So
     * this can differ from innerListSize.
     */
    private int _count = 0;

    private static long MAX_SIZE_LIMIT = 1000000;

    /**
     * Because the check uses >, the list can hold MAX_SIZE_LIMIT + 1 entries. Later objects are
     * dropped silently and leave the count unchanged.
     */
    public void add(Object obj) {

        // 有可能另外一个线程一直往里塞消息，让外面线程没有清空的机会
        // 这里设定一个很大的值（如一百万条），超过这个数量就不再添加消息
        if (_messages.size() > MAX_SIZE_LIMIT)
            return;


        _messages.add(obj);
        if (obj instanceof LogEvent) {
            _count++;
        } else if (obj instanceof Span) {
            Span span = (Span) obj;
            _count += span.getLogEventsSize();
        } else if (obj instanceof MetricEvent) {
            _count++;
        } else {
            _count++;
        }
    }

    public Object first() {
        do {

            // size() can be zero while spans without events are still queued, so innerListSize is
            // the test that avoids this exception.
            if (_messages.size() == 0)
                throw new IllegalStateException("The message list is empty");

            return _messages.get(0);
        } while (false);

    }

    public int size() {
        return _count;
    }

    public int innerListSize() {
        return _messages.size();
    }

    public Object removeFirst() {
        do {

            if (_messages.size() == 0)
                throw new IllegalStateException("The message list is empty");

            Object obj = _messages.remove(0);
            if (obj instanceof LogEvent) {
                _count--;
            } else if (obj instanceof Span) {
                Span span = (Span) obj;
                // This subtracts the span's current event count, so the count stays right only if
                // the span's events do not change between add and removal.
                _count -= span.getLogEventsSize();
            } else if (obj instanceof MetricEvent) {
                _count--;
            } else {
                _count--;
            }

            return obj;
        } while (false);

    }

}
