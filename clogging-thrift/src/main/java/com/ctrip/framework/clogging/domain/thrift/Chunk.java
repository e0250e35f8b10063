/*
 * Holds one record of host identity (host IP, host name, app id), an optional process id, sequence
 * number and route, and four lists of LogEvent, Span, MetricEvent and Event structs, and converts
 * it to and from Thrift encodings. read and write look up a scheme factory in the static schemes
 * map by the protocol's scheme class. The standard scheme writes tagged fields with ids and types;
 * the tuple scheme writes a 10-bit presence mask followed by bare values in a fixed order. Object
 * fields count as present when non-null, while the two longs keep presence in issetBitfield. Every
 * setter, isSet check, equals, hashCode, compareTo and both schemes rely on that rule. Java
 * serialization uses the same path, with the object stream wrapped in a compact protocol.
 */
package com.ctrip.framework.clogging.domain.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase so that Thrift code can read, write, compare and copy it generically through
 * _Fields. It implements Serializable by sending Java serialization through the compact Thrift
 * encoding.
 */
public class Chunk implements TBase<Chunk, Chunk._Fields>, Serializable, Cloneable {
    /**
     * Struct descriptor passed to writeStructBegin by the standard scheme.
     */
    private static final TStruct STRUCT_DESC = new TStruct("Chunk");
    /**
     * Wire descriptors give each field's name, Thrift type and id. The ids run 1, 2 and 4 through
     * 11, and the same ids appear in the read switch, _Fields and findByThriftId, so changing one
     * means changing all of them.
     */
    private static final TField HOST_IP_FIELD_DESC = new TField("hostIp", TType.STRING, (short) 1);
    private static final TField HOST_NAME_FIELD_DESC = new TField("hostName", TType.STRING, (short) 2);
    private static final TField APP_ID_FIELD_DESC = new TField("appId", TType.STRING, (short) 4);
    private static final TField PROCESS_ID_FIELD_DESC = new TField("processId", TType.I64, (short) 5);
    private static final TField LOG_EVENTS_FIELD_DESC = new TField("logEvents", TType.LIST, (short) 6);
    private static final TField SPANS_FIELD_DESC = new TField("spans", TType.LIST, (short) 7);
    private static final TField METRICS_FIELD_DESC = new TField("metrics", TType.LIST, (short) 8);
    private static final TField EVENTS_FIELD_DESC = new TField("events", TType.LIST, (short) 9);
    private static final TField SEQUENCE_NO_FIELD_DESC = new TField("sequenceNo", TType.I64, (short) 10);
    private static final TField ROUTE_FIELD_DESC = new TField("route", TType.STRING, (short) 11);
    /**
     * Maps a protocol's scheme class to the factory for the matching scheme. The static block at
     * the end fills it with StandardScheme and TupleScheme only, and read and write look it up on
     * every call.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();
    private String hostIp;
    private String hostName;
    private String appId;
    /**
     * A long cannot be null, so the presence of processId lives in bit 0 of issetBitfield. A value
     * of 0 with the bit clear means unset, not zero.
     */
    private long processId;
    /**
     * For this and every other object field, presence is simply non-null. An empty list counts as
     * set and is written as a zero-length list.
     */
    private List<LogEvent> logEvents;
    private List<Span> spans;
    private List<MetricEvent> metrics;
    private List<Event> events;
    private long sequenceNo;
    private String route;
    /**
     * Bit positions inside issetBitfield for processId and sequenceNo; the accessors use the same
     * positions as the literals 0 and 1.
     */
    private static final int PROCESS_ID_ISSET_ID = 0;
    private static final int SEQUENCE_NO_ISSET_ID = 1;
    /**
     * Presence bits for the two long fields: bit 0 for processId, bit 1 for sequenceNo. The copy
     * constructor copies it whole and readObject resets it.
     */
    private byte issetBitfield = 0;
    private _Fields[] optionals = { _Fields.PROCESS_ID, _Fields.SEQUENCE_NO, _Fields.ROUTE };

    /**
     * Hands out a new ChunkStandardScheme on every getScheme call, so the scheme keeps no state
     * from one read or write to the next.
     */
    private static class ChunkStandardSchemeFactory implements SchemeFactory {

        public ChunkStandardScheme getScheme() {
            return new ChunkStandardScheme();
        }
    }

    /**
     * Field-tagged encoding: each present field goes out with its id and type, so a reader can
     * skip ids it does not know and fields may arrive in any order.
     */
    private static class ChunkStandardScheme extends StandardScheme<Chunk> {

        /**
         * Decodes fields into the given struct until the STOP marker. Fields absent from the input
         * keep whatever value struct already held, so reading into a reused instance mixes old and
         * new data unless clear is called first.
         */
        public void read(TProtocol iprot, Chunk struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                // A STOP field type marks the end of the struct; apart from an exception thrown by
                // the protocol, this is the loop's only exit.
                if (schemeField.type == TType.STOP) {
                    break;
                }
                // Dispatch is on the numeric id, not the name. An id with the expected number but
                // a different wire type is skipped rather than misread: id 5 arriving as a STRING
                // leaves processId untouched.
                switch (schemeField.id) {
                    // HOST_IP
                    case 1:
                        if (schemeField.type == TType.STRING) {
                            struct.hostIp = iprot.readString();
                            // For object fields, passing true does nothing, since presence is
                            // already the non-null value just assigned.
                            struct.setHostIpIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // HOST_NAME
                    case 2:
                        if (schemeField.type == TType.STRING) {
                            struct.hostName = iprot.readString();
                            struct.setHostNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // APP_ID
                    case 4:
                        if (schemeField.type == TType.STRING) {
                            struct.appId = iprot.readString();
                            struct.setAppIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // PROCESS_ID
                    case 5:
                        if (schemeField.type == TType.I64) {
                            struct.processId = iprot.readI64();
                            // Unlike the string fields, the long needs its presence bit set
                            // explicitly; otherwise write, equals and hashCode would treat the
                            // value just read as absent.
                            struct.setProcessIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // LOG_EVENTS
                    case 6:
                        if (schemeField.type == TType.LIST) {
                            // The list header gives the element type and count. The count sizes
                            // the ArrayList up front and bounds the loop: a header of size 3 reads
                            // exactly three LogEvent structs.
                            TList logEventList = iprot.readListBegin();
                            struct.logEvents = new ArrayList<>(logEventList.size);
                            for (int _i0 = 0; _i0 < logEventList.size; ++_i0) {
                                LogEvent _elem1;
                                _elem1 = new LogEvent();
                                // Each element decodes itself from the same protocol and consumes
                                // only its own fields, so the next element starts where this one
                                // ends.
                                _elem1.read(iprot);
                                struct.logEvents.add(_elem1);
                            }
                            // readListEnd follows the last element so that protocols which frame
                            // lists close the frame before the next field.
                            iprot.readListEnd();
                            struct.setLogEventsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // SPANS
                    case 7:
                        // Same header, loop and end pattern as logEvents, with Span elements.
                        if (schemeField.type == TType.LIST) {
                            TList spanList = iprot.readListBegin();
                            struct.spans = new ArrayList<>(spanList.size);
                            for (int _i3 = 0; _i3 < spanList.size; ++_i3) {
                                Span _elem4;
                                _elem4 = new Span();
                                _elem4.read(iprot);
                                struct.spans.add(_elem4);
                            }
                            iprot.readListEnd();
                            struct.setSpansIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // METRICS
                    case 8:
                        // Same pattern with MetricEvent elements.
                        if (schemeField.type == TType.LIST) {
                            TList metricList = iprot.readListBegin();
                            struct.metrics = new ArrayList<>(metricList.size);
                            for (int _i6 = 0; _i6 < metricList.size; ++_i6) {
                                MetricEvent _elem7;
                                _elem7 = new MetricEvent();
                                _elem7.read(iprot);
                                struct.metrics.add(_elem7);
                            }
                            iprot.readListEnd();
                            struct.setMetricsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // EVENTS
                    case 9:
                        // Same pattern with Event elements.
                        if (schemeField.type == TType.LIST) {
                            TList eventList = iprot.readListBegin();
                            struct.events = new ArrayList<>(eventList.size);
                            for (int _i9 = 0; _i9 < eventList.size; ++_i9) {
                                Event _elem10;
                                _elem10 = new Event();
                                _elem10.read(iprot);
                                struct.events.add(_elem10);
                            }
                            iprot.readListEnd();
                            struct.setEventsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // SEQUENCE_NO
                    case 10:
                        // Like processId, sequenceNo needs its bit (bit 1) set explicitly after
                        // reading.
                        if (schemeField.type == TType.I64) {
                            struct.sequenceNo = iprot.readI64();
                            struct.setSequenceNoIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // ROUTE
                    case 11:
                        if (schemeField.type == TType.STRING) {
                            struct.route = iprot.readString();
                            struct.setRouteIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // Unknown ids, such as 3 or anything above 11, are skipped whole, including
                    // any nested content, so input carrying extra fields can still be read.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                // Each field is closed before the next readFieldBegin, skipped ones included.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // Runs after every field has been read. validate performs no checks, so any
            // combination of present and absent fields is accepted.
            struct.validate();
        }

        /**
         * Writes fields in ascending id order, and only those that are present. validate runs
         * first, so a failing check would stop the write before any field is written.
         */
        public void write(TProtocol oprot, Chunk struct) throws TException {
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // Null object fields are left out entirely rather than written as empty values, so a
            // reader sees them as unset.
            if (struct.hostIp != null) {
                oprot.writeFieldBegin(HOST_IP_FIELD_DESC);
                oprot.writeString(struct.hostIp);
                oprot.writeFieldEnd();
            }
            if (struct.hostName != null) {
                oprot.writeFieldBegin(HOST_NAME_FIELD_DESC);
                oprot.writeString(struct.hostName);
                oprot.writeFieldEnd();
            }
            if (struct.appId != null) {
                oprot.writeFieldBegin(APP_ID_FIELD_DESC);
                oprot.writeString(struct.appId);
                oprot.writeFieldEnd();
            }
            // Long fields go out only when their presence bit is set, so a processId of 0 with the
            // bit clear produces no field at all.
            if (struct.isSetProcessId()) {
                oprot.writeFieldBegin(PROCESS_ID_FIELD_DESC);
                oprot.writeI64(struct.processId);
                oprot.writeFieldEnd();
            }
            if (struct.logEvents != null) {
                oprot.writeFieldBegin(LOG_EVENTS_FIELD_DESC);
                {
                    // The list header declares STRUCT elements and the current size. The list must
                    // keep that size while the loop writes it, or the count would disagree with
                    // the elements that follow.
                    oprot.writeListBegin(new TList(TType.STRUCT, struct.logEvents.size()));
                    LogEvent _iter11;
                    for (Iterator logEventIterator = struct.logEvents.iterator(); logEventIterator.hasNext();) {
                        _iter11 = (LogEvent) logEventIterator.next();
                        // Each element writes its own nested struct, including its own field stop.
                        _iter11.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (struct.spans != null) {
                oprot.writeFieldBegin(SPANS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList(TType.STRUCT, struct.spans.size()));
                    Span _iter12;
                    for (Iterator spanIterator = struct.spans.iterator(); spanIterator.hasNext();) {
                        _iter12 = (Span) spanIterator.next();
                        _iter12.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (struct.metrics != null) {
                oprot.writeFieldBegin(METRICS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList(TType.STRUCT, struct.metrics.size()));
                    MetricEvent _iter13;
                    for (Iterator metricIterator = struct.metrics.iterator(); metricIterator.hasNext();) {
                        _iter13 = (MetricEvent) metricIterator.next();
                        _iter13.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (struct.events != null) {
                oprot.writeFieldBegin(EVENTS_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList(TType.STRUCT, struct.events.size()));
                    Event _iter14;
                    for (Iterator eventIterator = struct.events.iterator(); eventIterator.hasNext();) {
                        _iter14 = (Event) eventIterator.next();
                        _iter14.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            // Same bit test as processId, on bit 1.
            if (struct.isSetSequenceNo()) {
                oprot.writeFieldBegin(SEQUENCE_NO_FIELD_DESC);
                oprot.writeI64(struct.sequenceNo);
                oprot.writeFieldEnd();
            }
            // route is checked both for non-null and with isSetRoute; both reduce to the same
            // non-null test.
            if (struct.route != null && struct.isSetRoute()) {
                oprot.writeFieldBegin(ROUTE_FIELD_DESC);
                oprot.writeString(struct.route);
                oprot.writeFieldEnd();
            }
            // The field stop marker ends the struct; the standard read loop depends on it to exit.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Like the standard factory, hands out a fresh scheme on each call.
     */
    private static class ChunkTupleSchemeFactory implements SchemeFactory {

        public ChunkTupleScheme getScheme() {
            return new ChunkTupleScheme();
        }
    }

    /**
     * Compact positional encoding with no field ids or types: a presence mask followed by values
     * in a fixed order. Reader and writer must share the exact field order and count, because
     * nothing on the wire lets a value be identified or skipped.
     */
    private static class ChunkTupleScheme extends TupleScheme<Chunk> {

        /**
         * The cast requires a TTupleProtocol; any other protocol that reports TupleScheme would
         * fail here with ClassCastException.
         */
        public void write(TProtocol prot, Chunk struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Presence mask with one bit per field in id order, from bit 0 for hostIp through bit
            // 9 for route.
            BitSet optionals = new BitSet();
            if (struct.isSetHostIp()) {
                optionals.set(0);
            }
            if (struct.isSetHostName()) {
                optionals.set(1);
            }
            if (struct.isSetAppId()) {
                optionals.set(2);
            }
            if (struct.isSetProcessId()) {
                optionals.set(3);
            }
            if (struct.isSetLogEvents()) {
                optionals.set(4);
            }
            if (struct.isSetSpans()) {
                optionals.set(5);
            }
            if (struct.isSetMetrics()) {
                optionals.set(6);
            }
            if (struct.isSetEvents()) {
                optionals.set(7);
            }
            if (struct.isSetSequenceNo()) {
                optionals.set(8);
            }
            if (struct.isSetRoute()) {
                optionals.set(9);
            }
            // Writes exactly 10 bits. With only hostIp and route present, bits 0 and 9 are set and
            // only those two strings follow.
            oprot.writeBitSet(optionals, 10);
            // Values follow in the same order as the mask bits, each behind the same presence
            // test, so the reader can rely on the mask alone.
            if (struct.isSetHostIp()) {
                oprot.writeString(struct.hostIp);
            }
            if (struct.isSetHostName()) {
                oprot.writeString(struct.hostName);
            }
            if (struct.isSetAppId()) {
                oprot.writeString(struct.appId);
            }
            if (struct.isSetProcessId()) {
                oprot.writeI64(struct.processId);
            }
            if (struct.isSetLogEvents()) {
                // Lists carry only an element count and no element type, because both sides
                // already know each list holds structs.
                oprot.writeI32(struct.logEvents.size());
                LogEvent _iter15;
                for (Iterator logEventIterator = struct.logEvents.iterator(); logEventIterator.hasNext();) {
                    _iter15 = (LogEvent) logEventIterator.next();
                    _iter15.write(oprot);
                }
            }
            if (struct.isSetSpans()) {
                oprot.writeI32(struct.spans.size());
                Span _iter16;
                for (Iterator spanIterator = struct.spans.iterator(); spanIterator.hasNext();) {
                    _iter16 = (Span) spanIterator.next();
                    _iter16.write(oprot);
                }
            }
            if (struct.isSetMetrics()) {
                oprot.writeI32(struct.metrics.size());
                MetricEvent _iter17;
                for (Iterator metricIterator = struct.metrics.iterator(); metricIterator.hasNext();) {
                    _iter17 = (MetricEvent) metricIterator.next();
                    _iter17.write(oprot);
                }
            }
            if (struct.isSetEvents()) {
                oprot.writeI32(struct.events.size());
                Event _iter18;
                for (Iterator eventIterator = struct.events.iterator(); eventIterator.hasNext();) {
                    _iter18 = (Event) eventIterator.next();
                    _iter18.write(oprot);
                }
            }
            // Bit 8 position: sequenceNo comes after all four lists, matching the reader's order.
            if (struct.isSetSequenceNo()) {
                oprot.writeI64(struct.sequenceNo);
            }
            if (struct.isSetRoute()) {
                oprot.writeString(struct.route);
            }
        }

        /**
         * Mirrors write: reads the 10-bit mask, then each present value in the same order. Any
         * difference in order or count would shift every later value.
         */
        public void read(TProtocol prot, Chunk struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // The width must be 10 to match writeBitSet, because the bit count determines how many
            // bytes the mask takes.
            BitSet incoming = iprot.readBitSet(10);
            if (incoming.get(0)) {
                struct.hostIp = iprot.readString();
                struct.setHostIpIsSet(true);
            }
            if (incoming.get(1)) {
                struct.hostName = iprot.readString();
                struct.setHostNameIsSet(true);
            }
            if (incoming.get(2)) {
                struct.appId = iprot.readString();
                struct.setAppIdIsSet(true);
            }
            if (incoming.get(3)) {
                struct.processId = iprot.readI64();
                struct.setProcessIdIsSet(true);
            }
            if (incoming.get(4)) {
                // Builds a TList locally only to hold the count read from the wire; the element
                // type is fixed to STRUCT because the tuple form never sends it.
                TList _list19 = new TList(TType.STRUCT, iprot.readI32());
                struct.logEvents = new ArrayList<>(_list19.size);
                for (int _i20 = 0; _i20 < _list19.size; ++_i20) {
                    LogEvent _elem21;
                    _elem21 = new LogEvent();
                    _elem21.read(iprot);
                    struct.logEvents.add(_elem21);
                }
                struct.setLogEventsIsSet(true);
            }
            if (incoming.get(5)) {
                TList _list22 = new TList(TType.STRUCT, iprot.readI32());
                struct.spans = new ArrayList<>(_list22.size);
                for (int _i23 = 0; _i23 < _list22.size; ++_i23) {
                    Span _elem24;
                    _elem24 = new Span();
                    _elem24.read(iprot);
                    struct.spans.add(_elem24);
                }
                struct.setSpansIsSet(true);
            }
            if (incoming.get(6)) {
                TList _list25 = new TList(TType.STRUCT, iprot.readI32());
                struct.metrics = new ArrayList<>(_list25.size);
                for (int _i26 = 0; _i26 < _list25.size; ++_i26) {
                    MetricEvent _elem27;
                    _elem27 = new MetricEvent();
                    _elem27.read(iprot);
                    struct.metrics.add(_elem27);
                }
                struct.setMetricsIsSet(true);
            }
            if (incoming.get(7)) {
                TList _list28 = new TList(TType.STRUCT, iprot.readI32());
                struct.events = new ArrayList<>(_list28.size);
                for (int _i29 = 0; _i29 < _list28.size; ++_i29) {
                    Event _elem30;
                    _elem30 = new Event();
                    _elem30.read(iprot);
                    struct.events.add(_elem30);
                }
                struct.setEventsIsSet(true);
            }
            if (incoming.get(8)) {
                struct.sequenceNo = iprot.readI64();
                struct.setSequenceNoIsSet(true);
            }
            // Fields whose bits are clear keep their previous values in struct, as in the standard
            // read; unlike that read, no validate call follows.
            if (incoming.get(9)) {
                struct.route = iprot.readString();
                struct.setRouteIsSet(true);
            }
        }
    }

    /**
     * The fields
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Each constant pairs a Thrift field id with the field name used in the wire descriptors
         * and the metadata; id 3 has no constant.
         */
        HOST_IP((short) 1, "hostIp"),
        HOST_NAME((short) 2, "hostName"),
        APP_ID((short) 4, "appId"),
        PROCESS_ID((short) 5, "processId"),
        LOG_EVENTS((short) 6, "logEvents"),
        SPANS((short) 7, "spans"),
        METRICS((short) 8, "metrics"),
        EVENTS((short) 9, "events"),
        SEQUENCE_NO((short) 10, "sequenceNo"),
        ROUTE((short) 11, "route");

        /**
         * Name-to-field index filled once in the static block below.
         */
        private static final Map<String, _Fields> byName;
        private final short _thriftId;
        private final String _fieldName;

        static {
            // Built from EnumSet.allOf, so every constant is indexed under its getFieldName value.
            byName = new HashMap<>();
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Returns the constant for a wire id, or null for 3 and for any id outside 1 to 11. For
         * example, 10 gives SEQUENCE_NO and 12 gives null.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return HOST_IP;
                case 2:
                    return HOST_NAME;
                case 3:
                default:
                    return null;
                case 4:
                    return APP_ID;
                case 5:
                    return PROCESS_ID;
                case 6:
                    return LOG_EVENTS;
                case 7:
                    return SPANS;
                case 8:
                    return METRICS;
                case 9:
                    return EVENTS;
                case 10:
                    return SEQUENCE_NO;
                case 11:
                    return ROUTE;
            }
        }

        /**
         * Same lookup, but a null result becomes an IllegalArgumentException naming the id; 3
         * gives the message Field 3 doesn't exist!.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        /**
         * Exact, case-sensitive match on the camelCase field name, such as hostIp, not the
         * constant name HOST_IP; unknown names return null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }
    }

    /**
     * Per-field metadata, read-only once the static block finishes and registered with
     * FieldMetaData under Chunk.class.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    /**
     * Leaves every object field null and both presence bits clear, so a new instance has no field
     * set.
     */
    public Chunk() {
    }

    /**
     * Stores the seven object arguments by reference, so the lists stay shared with the caller;
     * processId, sequenceNo and route stay unset.
     */
    public Chunk(String hostIp, String hostName, String appId, List<LogEvent> logEvents, List<Span> spans, List<MetricEvent> metrics, List<Event> events) {
        this();
        this.hostIp = hostIp;
        this.hostName = hostName;
        this.appId = appId;
        this.logEvents = logEvents;
        this.spans = spans;
        this.metrics = metrics;
        this.events = events;
    }

    /**
     * Copies the presence bits first and shares the immutable strings. Each present list is
     * rebuilt as a new ArrayList of elements made by the element type's copy constructor, so
     * adding to or removing from the copy's list never changes the original's list.
     */
    public Chunk(Chunk other) {
        this.issetBitfield = other.issetBitfield;
        if (other.isSetHostIp()) {
            this.hostIp = other.hostIp;
        }
        if (other.isSetHostName()) {
            this.hostName = other.hostName;
        }
        if (other.isSetAppId()) {
            this.appId = other.appId;
        }
        // The longs are copied whether set or not; their presence already came across with
        // issetBitfield, so an unset field's value comes along but stays unset.
        this.processId = other.processId;
        Iterator iterator;
        LogEvent other_element;
        // A null list stays null here, so the copy has exactly the same presence as the original.
        if (other.isSetLogEvents()) {
            List<LogEvent> __this__logEvents = new ArrayList<>();
            for (iterator = other.logEvents.iterator(); iterator.hasNext();) {
                other_element = (LogEvent) iterator.next();
                __this__logEvents.add(new LogEvent(other_element));
            }
            this.logEvents = __this__logEvents;
        }
        Span other_element1;
        if (other.isSetSpans()) {
            List<Span> __this__spans = new ArrayList<>();
            for (iterator = other.spans.iterator(); iterator.hasNext();) {
                other_element1 = (Span) iterator.next();
                __this__spans.add(new Span(other_element1));
            }
            this.spans = __this__spans;
        }
        MetricEvent other_element2;
        if (other.isSetMetrics()) {
            List<MetricEvent> __this__metrics = new ArrayList<>();
            for (iterator = other.metrics.iterator(); iterator.hasNext();) {
                other_element2 = (MetricEvent) iterator.next();
                __this__metrics.add(new MetricEvent(other_element2));
            }
            this.metrics = __this__metrics;
        }
        Event other_element3;
        if (other.isSetEvents()) {
            List<Event> __this__events = new ArrayList<>();
            for (iterator = other.events.iterator(); iterator.hasNext();) {
                other_element3 = (Event) iterator.next();
                __this__events.add(new Event(other_element3));
            }
            this.events = __this__events;
        }
        // Same unconditional copy as processId; bit 1 decides whether the value counts.
        this.sequenceNo = other.sequenceNo;
        if (other.isSetRoute()) {
            this.route = other.route;
        }
    }

    /**
     * Delegates to the copy constructor, which defines what is shared and what is rebuilt.
     */
    public Chunk deepCopy() {
        return new Chunk(this);
    }

    /**
     * Returns the instance to the state of a new Chunk: object fields null, both presence bits
     * cleared and both longs zeroed.
     */
    public void clear() {
        this.hostIp = null;
        this.hostName = null;
        this.appId = null;
        this.setProcessIdIsSet(false);
        this.processId = 0L;
        this.logEvents = null;
        this.spans = null;
        this.metrics = null;
        this.events = null;
        this.setSequenceNoIsSet(false);
        this.sequenceNo = 0L;
        this.route = null;
    }

    public String getHostIp() {
        return this.hostIp;
    }

    /**
     * Passing null here has the same effect as unsetHostIp, since presence is just non-null.
     */
    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    public void unsetHostIp() {
        this.hostIp = null;
    }

    public boolean isSetHostIp() {
        return this.hostIp != null;
    }

    /**
     * Only false has an effect, nulling the field. True cannot mark a null field present, because
     * there would be no value to write.
     */
    public void setHostIpIsSet(boolean value) {
        if (!value) {
            this.hostIp = null;
        }
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void unsetHostName() {
        this.hostName = null;
    }

    public boolean isSetHostName() {
        return this.hostName != null;
    }

    public void setHostNameIsSet(boolean value) {
        if (!value) {
            this.hostName = null;
        }
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void unsetAppId() {
        this.appId = null;
    }

    public boolean isSetAppId() {
        return this.appId != null;
    }

    public void setAppIdIsSet(boolean value) {
        if (!value) {
            this.appId = null;
        }
    }

    public long getProcessId() {
        return this.processId;
    }

    /**
     * Sets the value and marks it present in one step. Assigning processId without the bit would
     * leave it invisible to write, equals, hashCode and compareTo.
     */
    public void setProcessId(long processId) {
        this.processId = processId;
        this.setProcessIdIsSet(true);
    }

    /**
     * Clears bit 0 only. processId keeps its old value, which getProcessId still returns but every
     * presence-aware path ignores.
     */
    public void unsetProcessId() {
        this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 0);
    }

    /**
     * Reads bit 0 of issetBitfield; the value itself plays no part.
     */
    public boolean isSetProcessId() {
        return EncodingUtils.testBit(this.issetBitfield, 0);
    }

    /**
     * setBit with false clears bit 0 and with true sets it, leaving bit 1 for sequenceNo
     * untouched.
     */
    public void setProcessIdIsSet(boolean value) {
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, 0, value);
    }

    /**
     * Returns 0 for both an absent list and an empty one; use isSetLogEvents to tell them apart.
     */
    public int getLogEventsSize() {
        return this.logEvents == null ? 0 : this.logEvents.size();
    }

    /**
     * Returns null rather than an empty iterator when the list is absent, so callers must check
     * before iterating.
     */
    public Iterator<LogEvent> getLogEventsIterator() {
        return this.logEvents == null ? null : this.logEvents.iterator();
    }

    /**
     * Creates the list on first use, so adding one element makes the field present.
     */
    public void addToLogEvents(LogEvent elem) {
        if (this.logEvents == null) {
            this.logEvents = new ArrayList<>();
        }
        this.logEvents.add(elem);
    }

    public List<LogEvent> getLogEvents() {
        return this.logEvents;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up in this
     * Chunk and in anything written from it.
     */
    public void setLogEvents(List<LogEvent> logEvents) {
        this.logEvents = logEvents;
    }

    public void unsetLogEvents() {
        this.logEvents = null;
    }

    public boolean isSetLogEvents() {
        return this.logEvents != null;
    }

    public void setLogEventsIsSet(boolean value) {
        if (!value) {
            this.logEvents = null;
        }
    }

    public int getSpansSize() {
        return this.spans == null ? 0 : this.spans.size();
    }

    public Iterator<Span> getSpansIterator() {
        return this.spans == null ? null : this.spans.iterator();
    }

    public void addToSpans(Span elem) {
        if (this.spans == null) {
            this.spans = new ArrayList<>();
        }
        this.spans.add(elem);
    }

    public List<Span> getSpans() {
        return this.spans;
    }

    public void setSpans(List<Span> spans) {
        this.spans = spans;
    }

    public void unsetSpans() {
        this.spans = null;
    }

    public boolean isSetSpans() {
        return this.spans != null;
    }

    public void setSpansIsSet(boolean value) {
        if (!value) {
            this.spans = null;
        }
    }

    public int getMetricsSize() {
        return this.metrics == null ? 0 : this.metrics.size();
    }

    public Iterator<MetricEvent> getMetricsIterator() {
        return this.metrics == null ? null : this.metrics.iterator();
    }

    public void addToMetrics(MetricEvent elem) {
        if (this.metrics == null) {
            this.metrics = new ArrayList<>();
        }
        this.metrics.add(elem);
    }

    public List<MetricEvent> getMetrics() {
        return this.metrics;
    }

    public void setMetrics(List<MetricEvent> metrics) {
        this.metrics = metrics;
    }

    public void unsetMetrics() {
        this.metrics = null;
    }

    public boolean isSetMetrics() {
        return this.metrics != null;
    }

    public void setMetricsIsSet(boolean value) {
        if (!value) {
            this.metrics = null;
        }
    }

    public int getEventsSize() {
        return this.events == null ? 0 : this.events.size();
    }

    public Iterator<Event> getEventsIterator() {
        return this.events == null ? null : this.events.iterator();
    }

    public void addToEvents(Event elem) {
        if (this.events == null) {
            this.events = new ArrayList<>();
        }
        this.events.add(elem);
    }

    public List<Event> getEvents() {
        return this.events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void unsetEvents() {
        this.events = null;
    }

    public boolean isSetEvents() {
        return this.events != null;
    }

    public void setEventsIsSet(boolean value) {
        if (!value) {
            this.events = null;
        }
    }

    public long getSequenceNo() {
        return this.sequenceNo;
    }

    /**
     * Same pattern as setProcessId, but on bit 1.
     */
    public void setSequenceNo(long sequenceNo) {
        this.sequenceNo = sequenceNo;
        this.setSequenceNoIsSet(true);
    }

    /**
     * Clears bit 1 without zeroing sequenceNo.
     */
    public void unsetSequenceNo() {
        this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 1);
    }

    public boolean isSetSequenceNo() {
        return EncodingUtils.testBit(this.issetBitfield, 1);
    }

    public void setSequenceNoIsSet(boolean value) {
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, 1, value);
    }

    public String getRoute() {
        return this.route;
    }

    /**
     * Passing null unsets route, because its presence is also non-null.
     */
    public void setRoute(String route) {
        this.route = route;
    }

    public void unsetRoute() {
        this.route = null;
    }

    public boolean isSetRoute() {
        return this.route != null;
    }

    public void setRouteIsSet(boolean value) {
        if (!value) {
            this.route = null;
        }
    }

    /**
     * Generic setter keyed by _Fields. Null unsets the field; any other value goes through the
     * typed setter after a cast. The value must already have the field's exact type, such as a
     * Long for PROCESS_ID; an Integer would throw ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case HOST_IP:
                if (value == null) {
                    this.unsetHostIp();
                } else {
                    this.setHostIp((String) value);
                }
                break;
            case HOST_NAME:
                if (value == null) {
                    this.unsetHostName();
                } else {
                    this.setHostName((String) value);
                }
                break;
            case APP_ID:
                if (value == null) {
                    this.unsetAppId();
                } else {
                    this.setAppId((String) value);
                }
                break;
            case PROCESS_ID:
                if (value == null) {
                    this.unsetProcessId();
                } else {
                    this.setProcessId((Long) value);
                }
                break;
            case LOG_EVENTS:
                if (value == null) {
                    this.unsetLogEvents();
                } else {
                    // The cast is unchecked, so a list with other element types is accepted here
                    // and fails only when an element is used as LogEvent, for example during
                    // write.
                    this.setLogEvents((List<LogEvent>) value);
                }
                break;
            case SPANS:
                if (value == null) {
                    this.unsetSpans();
                } else {
                    this.setSpans((List<Span>) value);
                }
                break;
            case METRICS:
                if (value == null) {
                    this.unsetMetrics();
                } else {
                    this.setMetrics((List<MetricEvent>) value);
                }
                break;
            case EVENTS:
                if (value == null) {
                    this.unsetEvents();
                } else {
                    this.setEvents((List<Event>) value);
                }
                break;
            case SEQUENCE_NO:
                if (value == null) {
                    this.unsetSequenceNo();
                } else {
                    this.setSequenceNo((Long) value);
                }
                break;
            case ROUTE:
                if (value == null) {
                    this.unsetRoute();
                } else {
                    this.setRoute((String) value);
                }
        }
    }

    /**
     * Returns the raw field value. For PROCESS_ID and SEQUENCE_NO it autoboxes the long and
     * returns it even when unset (0L for a new Chunk), so check isSet first.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case HOST_IP:
                return this.getHostIp();
            case HOST_NAME:
                return this.getHostName();
            case APP_ID:
                return this.getAppId();
            case PROCESS_ID:
                return this.getProcessId();
            case LOG_EVENTS:
                return this.getLogEvents();
            case SPANS:
                return this.getSpans();
            case METRICS:
                return this.getMetrics();
            case EVENTS:
                return this.getEvents();
            case SEQUENCE_NO:
                return this.getSequenceNo();
            case ROUTE:
                return this.getRoute();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Generic presence check; a null field argument is rejected with IllegalArgumentException
     * before the switch is reached.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case HOST_IP:
                    return this.isSetHostIp();
                case HOST_NAME:
                    return this.isSetHostName();
                case APP_ID:
                    return this.isSetAppId();
                case PROCESS_ID:
                    return this.isSetProcessId();
                case LOG_EVENTS:
                    return this.isSetLogEvents();
                case SPANS:
                    return this.isSetSpans();
                case METRICS:
                    return this.isSetMetrics();
                case EVENTS:
                    return this.isSetEvents();
                case SEQUENCE_NO:
                    return this.isSetSequenceNo();
                case ROUTE:
                    return this.isSetRoute();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * A null or non-Chunk argument is unequal; anything else goes to the typed overload.
     */
    public boolean equals(Object that) {
        if (null == that) {
            return false;
        } else {
            return that instanceof Chunk ? this.equals((Chunk) that) : false;
        }
    }

    /**
     * Compares field by field in id order and stops at the first difference. A field counts as
     * equal when both sides lack it, or both have it with equal values, so an unset processId
     * holding 5 equals an unset processId holding 0.
     */
    public boolean equals(Chunk that) {
        if (null == that) {
            return false;
        } else {
            boolean this_present_hostIp = this.isSetHostIp();
            boolean that_present_hostIp = that.isSetHostIp();
            if (this_present_hostIp || that_present_hostIp) {
                // Exactly one side present means unequal; this also keeps the equals call below
                // from running on a null field.
                if (!this_present_hostIp || !that_present_hostIp) {
                    return false;
                }
                if (!this.hostIp.equals(that.hostIp)) {
                    return false;
                }
            }
            boolean this_present_hostName = this.isSetHostName();
            boolean that_present_hostName = that.isSetHostName();
            if (this_present_hostName || that_present_hostName) {
                if (!this_present_hostName || !that_present_hostName) {
                    return false;
                }
                if (!this.hostName.equals(that.hostName)) {
                    return false;
                }
            }
            boolean this_present_appId = this.isSetAppId();
            boolean that_present_appId = that.isSetAppId();
            if (this_present_appId || that_present_appId) {
                if (!this_present_appId || !that_present_appId) {
                    return false;
                }
                if (!this.appId.equals(that.appId)) {
                    return false;
                }
            }
            boolean this_present_processId = this.isSetProcessId();
            boolean that_present_processId = that.isSetProcessId();
            if (this_present_processId || that_present_processId) {
                if (!this_present_processId || !that_present_processId) {
                    return false;
                }
                if (this.processId != that.processId) {
                    return false;
                }
            }
            boolean this_present_logEvents = this.isSetLogEvents();
            boolean that_present_logEvents = that.isSetLogEvents();
            if (this_present_logEvents || that_present_logEvents) {
                if (!this_present_logEvents || !that_present_logEvents) {
                    return false;
                }
                // List equality is List.equals: same size and pairwise equal elements in the same
                // order.
                if (!this.logEvents.equals(that.logEvents)) {
                    return false;
                }
            }
            boolean this_present_spans = this.isSetSpans();
            boolean that_present_spans = that.isSetSpans();
            if (this_present_spans || that_present_spans) {
                if (!this_present_spans || !that_present_spans) {
                    return false;
                }
                if (!this.spans.equals(that.spans)) {
                    return false;
                }
            }
            boolean this_present_metrics = this.isSetMetrics();
            boolean that_present_metrics = that.isSetMetrics();
            if (this_present_metrics || that_present_metrics) {
                if (!this_present_metrics || !that_present_metrics) {
                    return false;
                }
                if (!this.metrics.equals(that.metrics)) {
                    return false;
                }
            }
            boolean this_present_events = this.isSetEvents();
            boolean that_present_events = that.isSetEvents();
            if (this_present_events || that_present_events) {
                if (!this_present_events || !that_present_events) {
                    return false;
                }
                if (!this.events.equals(that.events)) {
                    return false;
                }
            }
            boolean this_present_sequenceNo = this.isSetSequenceNo();
            boolean that_present_sequenceNo = that.isSetSequenceNo();
            if (this_present_sequenceNo || that_present_sequenceNo) {
                if (!this_present_sequenceNo || !that_present_sequenceNo) {
                    return false;
                }
                if (this.sequenceNo != that.sequenceNo) {
                    return false;
                }
            }
            boolean this_present_route = this.isSetRoute();
            boolean that_present_route = that.isSetRoute();
            if (this_present_route || that_present_route) {
                if (!this_present_route || !that_present_route) {
                    return false;
                }
                if (!this.route.equals(that.route)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * For each field in id order, mixes in a presence flag, then the value only when present. This
     * matches equals, so equal instances hash alike even when their unset longs hold different
     * values.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_hostIp = this.isSetHostIp();
        // The flag goes in even when false, so a Chunk with only hostName feeds the builder a
        // different sequence than one with only appId holding the same string.
        builder.append(present_hostIp);
        if (present_hostIp) {
            builder.append(this.hostIp);
        }
        boolean present_hostName = this.isSetHostName();
        builder.append(present_hostName);
        if (present_hostName) {
            builder.append(this.hostName);
        }
        boolean present_appId = this.isSetAppId();
        builder.append(present_appId);
        if (present_appId) {
            builder.append(this.appId);
        }
        boolean present_processId = this.isSetProcessId();
        builder.append(present_processId);
        if (present_processId) {
            builder.append(this.processId);
        }
        boolean present_logEvents = this.isSetLogEvents();
        builder.append(present_logEvents);
        if (present_logEvents) {
            builder.append(this.logEvents);
        }
        boolean present_spans = this.isSetSpans();
        builder.append(present_spans);
        if (present_spans) {
            builder.append(this.spans);
        }
        boolean present_metrics = this.isSetMetrics();
        builder.append(present_metrics);
        if (present_metrics) {
            builder.append(this.metrics);
        }
        boolean present_events = this.isSetEvents();
        builder.append(present_events);
        if (present_events) {
            builder.append(this.events);
        }
        boolean present_sequenceNo = this.isSetSequenceNo();
        builder.append(present_sequenceNo);
        if (present_sequenceNo) {
            builder.append(this.sequenceNo);
        }
        boolean present_route = this.isSetRoute();
        builder.append(present_route);
        if (present_route) {
            builder.append(this.route);
        }
        return builder.toHashCode();
    }

    /**
     * Orders other classes by class name. For Chunks it compares field by field in id order: an
     * absent value sorts before a present one, and two present values compare with
     * TBaseHelper.compareTo.
     */
    public int compareTo(Chunk other) {
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = 0;
            Chunk typedOther = other;
            // Boolean ordering puts false before true, so a Chunk without hostIp sorts before one
            // with it, and that comparison gives a negative result.
            lastComparison = Boolean.valueOf(this.isSetHostIp()).compareTo(typedOther.isSetHostIp());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                // Presence is equal on both sides at this point, so testing this side alone tells
                // whether there are values to compare.
                if (this.isSetHostIp()) {
                    lastComparison = TBaseHelper.compareTo(this.hostIp, typedOther.hostIp);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }
                lastComparison = Boolean.valueOf(this.isSetHostName()).compareTo(typedOther.isSetHostName());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetHostName()) {
                        lastComparison = TBaseHelper.compareTo(this.hostName, typedOther.hostName);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }
                    lastComparison = Boolean.valueOf(this.isSetAppId()).compareTo(typedOther.isSetAppId());
                    if (lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if (this.isSetAppId()) {
                            lastComparison = TBaseHelper.compareTo(this.appId, typedOther.appId);
                            if (lastComparison != 0) {
                                return lastComparison;
                            }
                        }
                        lastComparison = Boolean.valueOf(this.isSetProcessId()).compareTo(typedOther.isSetProcessId());
                        if (lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if (this.isSetProcessId()) {
                                // Longs compare numerically, so processId 3 sorts before processId
                                // 10.
                                lastComparison = TBaseHelper.compareTo(this.processId, typedOther.processId);
                                if (lastComparison != 0) {
                                    return lastComparison;
                                }
                            }
                            lastComparison = Boolean.valueOf(this.isSetLogEvents()).compareTo(typedOther.isSetLogEvents());
                            if (lastComparison != 0) {
                                return lastComparison;
                            } else {
                                if (this.isSetLogEvents()) {
                                    lastComparison = TBaseHelper.compareTo(this.logEvents, typedOther.logEvents);
                                    if (lastComparison != 0) {
                                        return lastComparison;
                                    }
                                }
                                lastComparison = Boolean.valueOf(this.isSetSpans()).compareTo(typedOther.isSetSpans());
                                if (lastComparison != 0) {
                                    return lastComparison;
                                } else {
                                    if (this.isSetSpans()) {
                                        lastComparison = TBaseHelper.compareTo(this.spans, typedOther.spans);
                                        if (lastComparison != 0) {
                                            return lastComparison;
                                        }
                                    }
                                    lastComparison = Boolean.valueOf(this.isSetMetrics()).compareTo(typedOther.isSetMetrics());
                                    if (lastComparison != 0) {
                                        return lastComparison;
                                    } else {
                                        if (this.isSetMetrics()) {
                                            lastComparison = TBaseHelper.compareTo(this.metrics, typedOther.metrics);
                                            if (lastComparison != 0) {
                                                return lastComparison;
                                            }
                                        }
                                        lastComparison = Boolean.valueOf(this.isSetEvents()).compareTo(typedOther.isSetEvents());
                                        if (lastComparison != 0) {
                                            return lastComparison;
                                        } else {
                                            if (this.isSetEvents()) {
                                                lastComparison = TBaseHelper.compareTo(this.events, typedOther.events);
                                                if (lastComparison != 0) {
                                                    return lastComparison;
                                                }
                                            }
                                            lastComparison = Boolean.valueOf(this.isSetSequenceNo()).compareTo(typedOther.isSetSequenceNo());
                                            if (lastComparison != 0) {
                                                return lastComparison;
                                            } else {
                                                if (this.isSetSequenceNo()) {
                                                    lastComparison = TBaseHelper.compareTo(this.sequenceNo, typedOther.sequenceNo);
                                                    if (lastComparison != 0) {
                                                        return lastComparison;
                                                    }
                                                }
                                                lastComparison = Boolean.valueOf(this.isSetRoute()).compareTo(typedOther.isSetRoute());
                                                if (lastComparison != 0) {
                                                    return lastComparison;
                                                } else {
                                                    if (this.isSetRoute()) {
                                                        lastComparison = TBaseHelper.compareTo(this.route, typedOther.route);
                                                        if (lastComparison != 0) {
                                                            return lastComparison;
                                                        }
                                                    }
                                                    // Reached only when every field matched in presence
                                                    // and value, which agrees with equals returning
                                                    // true.
                                                    return 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates to the enum lookup; unknown ids give null.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Picks the scheme by the protocol's scheme class, gets a fresh scheme from the factory and
     * decodes into this instance. Only StandardScheme and TupleScheme are registered.
     */
    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * Same lookup as read, so a given protocol always writes and reads with the same scheme.
     */
    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Always lists hostIp, hostName, appId and the four lists, printing null for absent ones;
     * processId, sequenceNo and route appear only when set. A new Chunk prints Chunk(hostIp:null,
     * hostName:null, appId:null, logEvents:null, spans:null, metrics:null, events:null).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("Chunk(");
        boolean first = true;
        sb.append("hostIp:");
        if (this.hostIp == null) {
            sb.append("null");
        } else {
            sb.append(this.hostIp);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("hostName:");
        if (this.hostName == null) {
            sb.append("null");
        } else {
            sb.append(this.hostName);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("appId:");
        if (this.appId == null) {
            sb.append("null");
        } else {
            sb.append(this.appId);
        }
        first = false;
        // processId is printed only when its bit is set, so an unset value never appears as 0.
        if (this.isSetProcessId()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("processId:");
            sb.append(this.processId);
            first = false;
        }
        if (!first) {
            sb.append(", ");
        }
        sb.append("logEvents:");
        if (this.logEvents == null) {
            sb.append("null");
        } else {
            sb.append(this.logEvents);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("spans:");
        if (this.spans == null) {
            sb.append("null");
        } else {
            sb.append(this.spans);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("metrics:");
        if (this.metrics == null) {
            sb.append("null");
        } else {
            sb.append(this.metrics);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("events:");
        if (this.events == null) {
            sb.append("null");
        } else {
            sb.append(this.events);
        }
        first = false;
        // sequenceNo follows the same bit-guarded rule as processId.
        if (this.isSetSequenceNo()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("sequenceNo:");
            sb.append(this.sequenceNo);
            first = false;
        }
        // route is printed only when present.
        if (this.isSetRoute()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("route:");
            if (this.route == null) {
                sb.append("null");
            } else {
                sb.append(this.route);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Performs no checks, so read and write accept any mix of present fields; the standard read
     * and write both call it.
     */
    public void validate() throws TException {
    }

    /**
     * Java serialization writes the Thrift compact encoding through the standard scheme path, with
     * the object stream as the transport, instead of the default field serialization. A Thrift
     * failure surfaces as an IOException with the TException as its cause.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Must mirror writeObject exactly, reading the compact encoding back from the same stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Starts with both longs marked absent, so only fields found in the stream become
            // present.
            this.issetBitfield = 0;
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        // Registers the two factories that read and write look up by scheme class; this runs when
        // the class initializes, before any instance can be read or written.
        schemes.put(StandardScheme.class, new ChunkStandardSchemeFactory());
        schemes.put(TupleScheme.class, new ChunkTupleSchemeFactory());
        // An EnumMap keeps its entries in _Fields declaration order.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        // The bytes follow Thrift's constants: requirement 3 is default and 2 is optional; value
        // type 11 is STRING, 10 is I64, 15 is LIST and 12 is STRUCT, matching the TType values in
        // the field descriptors at the top.
        tmpMap.put(_Fields.HOST_IP, new FieldMetaData("hostIp", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.HOST_NAME, new FieldMetaData("hostName", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.APP_ID, new FieldMetaData("appId", (byte) 3, new FieldValueMetaData((byte) 11)));
        // processId, sequenceNo and route are the only fields marked optional.
        tmpMap.put(_Fields.PROCESS_ID, new FieldMetaData("processId", (byte) 2, new FieldValueMetaData((byte) 10)));
        tmpMap.put(_Fields.LOG_EVENTS, new FieldMetaData("logEvents", (byte) 3, new ListMetaData((byte) 15, new StructMetaData((byte) 12, LogEvent.class))));
        tmpMap.put(_Fields.SPANS, new FieldMetaData("spans", (byte) 3, new ListMetaData((byte) 15, new StructMetaData((byte) 12, Span.class))));
        tmpMap.put(_Fields.METRICS, new FieldMetaData("metrics", (byte) 3, new ListMetaData((byte) 15, new StructMetaData((byte) 12, MetricEvent.class))));
        tmpMap.put(_Fields.EVENTS, new FieldMetaData("events", (byte) 3, new ListMetaData((byte) 15, new StructMetaData((byte) 12, Event.class))));
        tmpMap.put(_Fields.SEQUENCE_NO, new FieldMetaData("sequenceNo", (byte) 2, new FieldValueMetaData((byte) 10)));
        tmpMap.put(_Fields.ROUTE, new FieldMetaData("route", (byte) 2, new FieldValueMetaData((byte) 11)));
        // Wrapped read-only, so callers of metaDataMap cannot change the shared metadata.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Publishes the map in Thrift's global registry, so generic code can look up Chunk's field
        // metadata by class.
        FieldMetaData.addStructMetaDataMap(Chunk.class, metaDataMap);
    }
}
