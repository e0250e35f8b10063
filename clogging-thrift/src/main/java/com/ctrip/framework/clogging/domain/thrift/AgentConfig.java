/*
 * Holds a ten-field settings record and moves it to and from Thrift protocols. The ten fields are
 * five booleans, two LogLevel values, two shorts, a double sample rate and an optional config
 * string. The seven primitive fields record whether they were assigned in one shared byte,
 * __isset_bitfield, while the two LogLevel fields and config count as set only when non-null. read
 * and write look up the protocol's scheme class in the static schemes map and hand off either to a
 * field-tagged standard scheme or to a tuple scheme that sends a presence bitset and then bare
 * values. Java serialization goes through the same write and read over a compact protocol, and
 * equals, hashCode and compareTo all walk the fields in id order, 1 to 10.
 */
package com.ctrip.framework.clogging.domain.thrift;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Implementing TBase lets Thrift's generic code read, write, copy, compare and reflect over this
 * struct through the _Fields enum. Serializable is met by the private writeObject and readObject
 * below, which replace default field-by-field serialization with the Thrift compact encoding.
 */
public class AgentConfig implements org.apache.thrift.TBase<AgentConfig, AgentConfig._Fields>, java.io.Serializable, Cloneable {
    /**
     * Struct descriptor handed to writeStructBegin by the standard scheme; it is the only place
     * the struct name "AgentConfig" reaches the protocol.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("AgentConfig");

    /**
     * Each descriptor pairs a wire name, a TType and a field id. The id is what the standard
     * scheme's read switch matches on, so an id here must agree with the matching _Fields constant
     * and case label, or a written field will be read back into the wrong slot or skipped.
     */
    private static final org.apache.thrift.protocol.TField APP_LOG_ENABLED_FIELD_DESC = new org.apache.thrift.protocol.TField("appLogEnabled", org.apache.thrift.protocol.TType.BOOL, (short) 1);
    private static final org.apache.thrift.protocol.TField APP_LOG_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("appLogLevel", org.apache.thrift.protocol.TType.I32, (short) 2);
    private static final org.apache.thrift.protocol.TField TRACE_ENABLED_FIELD_DESC = new org.apache.thrift.protocol.TField("traceEnabled", org.apache.thrift.protocol.TType.BOOL, (short) 3);
    private static final org.apache.thrift.protocol.TField TRACE_LOG_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("traceLogLevel", org.apache.thrift.protocol.TType.I32, (short) 4);
    /**
     * flushPeriod and maxMessageSize travel as 16-bit integers (I16), so their values must fit a
     * Java short, from -32768 to 32767; a period of 40000, for example, cannot be represented.
     */
    private static final org.apache.thrift.protocol.TField FLUSH_PERIOD_FIELD_DESC = new org.apache.thrift.protocol.TField("flushPeriod", org.apache.thrift.protocol.TType.I16, (short) 5);
    private static final org.apache.thrift.protocol.TField METRIC_LOG_ENABLED_FIELD_DESC = new org.apache.thrift.protocol.TField("metricLogEnabled", org.apache.thrift.protocol.TType.BOOL, (short) 6);
    /**
     * The sample rate is sent as a full 64-bit DOUBLE, so fractional values such as 0.25 survive
     * the round trip unchanged.
     */
    private static final org.apache.thrift.protocol.TField URL_LOG_SAMPLE_RATE_FIELD_DESC = new org.apache.thrift.protocol.TField("urlLogSampleRate", org.apache.thrift.protocol.TType.DOUBLE, (short) 7);
    private static final org.apache.thrift.protocol.TField MAX_MESSAGE_SIZE_FIELD_DESC = new org.apache.thrift.protocol.TField("maxMessageSize", org.apache.thrift.protocol.TType.I16, (short) 8);
    private static final org.apache.thrift.protocol.TField EVENT_ENABLED_FIELD_DESC = new org.apache.thrift.protocol.TField("eventEnabled", org.apache.thrift.protocol.TType.BOOL, (short) 9);
    /**
     * config is the only field typed STRING and the only one declared OPTIONAL in metaDataMap
     * below.
     */
    private static final org.apache.thrift.protocol.TField CONFIG_FIELD_DESC = new org.apache.thrift.protocol.TField("config", org.apache.thrift.protocol.TType.STRING, (short) 10);

    /**
     * Maps a protocol's scheme class to the factory that builds the matching reader and writer.
     * read and write index it with the protocol's getScheme() result, and only StandardScheme and
     * TupleScheme are registered.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();

    static {
        // The standard scheme writes a type and id before every value, so a reader can skip ids it
        // does not know; the tuple scheme writes a presence bitset followed by bare values, so
        // both sides must agree on field order.
        schemes.put(StandardScheme.class, new AgentConfigStandardSchemeFactory());
        schemes.put(TupleScheme.class, new AgentConfigTupleSchemeFactory());
    }

    /**
     * Primitive fields cannot be null, so whether they were assigned lives in __isset_bitfield,
     * not in the value. A false or 0 here may mean either an explicit assignment or no assignment
     * at all.
     */
    private boolean appLogEnabled;
    /**
     * Reference fields such as this one have no presence bit; null means unset and any non-null
     * value means set.
     */
    private LogLevel appLogLevel;
    private boolean traceEnabled;
    private LogLevel traceLogLevel;
    private short flushPeriod;
    private boolean metricLogEnabled;
    private double urlLogSampleRate;
    private short maxMessageSize;
    private boolean eventEnabled;
    /**
     * config has neither a bit nor a default; toString and both schemes leave it out entirely
     * while it is null.
     */
    private String config; // optional

    /**
     * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
     */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        /**
         * Each constant carries the numeric field id and the camel-case wire name. EnumSet.allOf
         * in the static block below visits them in this declaration order when filling byName.
         */
        APP_LOG_ENABLED((short) 1, "appLogEnabled"),
        APP_LOG_LEVEL((short) 2, "appLogLevel"),
        TRACE_ENABLED((short) 3, "traceEnabled"),
        TRACE_LOG_LEVEL((short) 4, "traceLogLevel"),
        FLUSH_PERIOD((short) 5, "flushPeriod"),
        METRIC_LOG_ENABLED((short) 6, "metricLogEnabled"),
        URL_LOG_SAMPLE_RATE((short) 7, "urlLogSampleRate"),
        MAX_MESSAGE_SIZE((short) 8, "maxMessageSize"),
        EVENT_ENABLED((short) 9, "eventEnabled"),
        CONFIG((short) 10, "config");

        /**
         * Name-to-constant index, filled once in the static block below from each constant's field
         * name and read by findByName.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        public static _Fields findByThriftId(int fieldId) {
            // The switch mirrors the ids given to the constructors. For example, 7 returns
            // URL_LOG_SAMPLE_RATE, while 0 or 11 fall through to default and yield null.
            switch (fieldId) {
                case 1: // APP_LOG_ENABLED
                    return APP_LOG_ENABLED;
                case 2: // APP_LOG_LEVEL
                    return APP_LOG_LEVEL;
                case 3: // TRACE_ENABLED
                    return TRACE_ENABLED;
                case 4: // TRACE_LOG_LEVEL
                    return TRACE_LOG_LEVEL;
                case 5: // FLUSH_PERIOD
                    return FLUSH_PERIOD;
                case 6: // METRIC_LOG_ENABLED
                    return METRIC_LOG_ENABLED;
                case 7: // URL_LOG_SAMPLE_RATE
                    return URL_LOG_SAMPLE_RATE;
                case 8: // MAX_MESSAGE_SIZE
                    return MAX_MESSAGE_SIZE;
                case 9: // EVENT_ENABLED
                    return EVENT_ENABLED;
                case 10: // CONFIG
                    return CONFIG;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception
         * if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            // Wraps findByThriftId for callers that need a hard failure. For example, fieldId 42
            // throws IllegalArgumentException with the message "Field 42 doesn't exist!".
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        public static _Fields findByName(String name) {
            // The lookup is an exact, case-sensitive HashMap get on the wire name. "flushPeriod"
            // matches, but "FLUSH_PERIOD" returns null, and so does a null name, since no null key
            // is stored.
            return byName.get(name);
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    // isset id assignments
    private static final int __APPLOGENABLED_ISSET_ID = 0;
    /**
     * Bit positions inside __isset_bitfield, one for each primitive field. appLogEnabled takes bit
     * 0 and eventEnabled bit 6, so all seven flags fit in the single byte.
     */
    private static final int __TRACEENABLED_ISSET_ID = 1;
    private static final int __FLUSHPERIOD_ISSET_ID = 2;
    private static final int __METRICLOGENABLED_ISSET_ID = 3;
    private static final int __URLLOGSAMPLERATE_ISSET_ID = 4;
    private static final int __MAXMESSAGESIZE_ISSET_ID = 5;
    private static final int __EVENTENABLED_ISSET_ID = 6;
    /**
     * One presence bit per primitive field. It starts at 0, so a new instance reports every
     * primitive as unset until a setter, the all-values constructor or a read assigns it.
     */
    private byte __isset_bitfield = 0;
    private _Fields optionals[] = {_Fields.CONFIG};
    /**
     * Per-field metadata keyed by _Fields. It is exposed read-only and registered with
     * FieldMetaData so that Thrift reflection helpers can find it by the class alone.
     */
    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

    static {
        // EnumMap keeps entries in _Fields declaration order, which is the same id order the rest
        // of the class uses.
        Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new java.util.EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
        // Every field except config is given DEFAULT requirement. The two LogLevel fields are
        // described as ENUM together with their Java class, so reflective code can map the wire
        // integer back to a constant.
        tmpMap.put(_Fields.APP_LOG_ENABLED, new org.apache.thrift.meta_data.FieldMetaData("appLogEnabled", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
        tmpMap.put(_Fields.APP_LOG_LEVEL, new org.apache.thrift.meta_data.FieldMetaData("appLogLevel", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, LogLevel.class)));
        tmpMap.put(_Fields.TRACE_ENABLED, new org.apache.thrift.meta_data.FieldMetaData("traceEnabled", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
        tmpMap.put(_Fields.TRACE_LOG_LEVEL, new org.apache.thrift.meta_data.FieldMetaData("traceLogLevel", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, LogLevel.class)));
        tmpMap.put(_Fields.FLUSH_PERIOD, new org.apache.thrift.meta_data.FieldMetaData("flushPeriod", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I16)));
        tmpMap.put(_Fields.METRIC_LOG_ENABLED, new org.apache.thrift.meta_data.FieldMetaData("metricLogEnabled", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
        tmpMap.put(_Fields.URL_LOG_SAMPLE_RATE, new org.apache.thrift.meta_data.FieldMetaData("urlLogSampleRate", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
        tmpMap.put(_Fields.MAX_MESSAGE_SIZE, new org.apache.thrift.meta_data.FieldMetaData("maxMessageSize", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I16)));
        tmpMap.put(_Fields.EVENT_ENABLED, new org.apache.thrift.meta_data.FieldMetaData("eventEnabled", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
        // OPTIONAL marks config as the one field that may be absent on the wire without that being
        // treated as a default value.
        tmpMap.put(_Fields.CONFIG, new org.apache.thrift.meta_data.FieldMetaData("config", org.apache.thrift.TFieldRequirementType.OPTIONAL,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
        // Callers receive an unmodifiable view. addStructMetaDataMap then registers that same map
        // against AgentConfig.class.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(AgentConfig.class, metaDataMap);
    }

    /**
     * Leaves every field at its Java default: booleans false, numbers 0, references null, and
     * every isset bit clear.
     */
    public AgentConfig() {
    }

    /**
     * Assigns all nine non-optional fields. Each primitive assignment is paired with its isset
     * call, so isSet reports true even for values such as false or 0. The LogLevel arguments count
     * as set only if non-null, and config stays null, which means unset.
     */
    public AgentConfig(
            boolean appLogEnabled,
            LogLevel appLogLevel,
            boolean traceEnabled,
            LogLevel traceLogLevel,
            short flushPeriod,
            boolean metricLogEnabled,
            double urlLogSampleRate,
            short maxMessageSize,
            boolean eventEnabled) {
        this();
        this.appLogEnabled = appLogEnabled;
        setAppLogEnabledIsSet(true);
        this.appLogLevel = appLogLevel;
        this.traceEnabled = traceEnabled;
        setTraceEnabledIsSet(true);
        this.traceLogLevel = traceLogLevel;
        this.flushPeriod = flushPeriod;
        setFlushPeriodIsSet(true);
        this.metricLogEnabled = metricLogEnabled;
        setMetricLogEnabledIsSet(true);
        this.urlLogSampleRate = urlLogSampleRate;
        setUrlLogSampleRateIsSet(true);
        this.maxMessageSize = maxMessageSize;
        setMaxMessageSizeIsSet(true);
        this.eventEnabled = eventEnabled;
        setEventEnabledIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public AgentConfig(AgentConfig other) {
        // The whole presence byte is copied first, so every primitive keeps its set or unset state
        // even when its value is the default. For example, an explicitly set flushPeriod of 0
        // stays set in the copy.
        __isset_bitfield = other.__isset_bitfield;
        this.appLogEnabled = other.appLogEnabled;
        // A reference field is copied only when set; otherwise it keeps its null initial value.
        // The assignment shares the same object with other rather than creating a new one.
        if (other.isSetAppLogLevel()) {
            this.appLogLevel = other.appLogLevel;
        }
        this.traceEnabled = other.traceEnabled;
        if (other.isSetTraceLogLevel()) {
            this.traceLogLevel = other.traceLogLevel;
        }
        this.flushPeriod = other.flushPeriod;
        this.metricLogEnabled = other.metricLogEnabled;
        this.urlLogSampleRate = other.urlLogSampleRate;
        this.maxMessageSize = other.maxMessageSize;
        this.eventEnabled = other.eventEnabled;
        if (other.isSetConfig()) {
            this.config = other.config;
        }
    }

    @Override
    public AgentConfig deepCopy() {
        // Delegates to the copy constructor, so a copy keeps the presence state exactly as that
        // constructor does.
        return new AgentConfig(this);
    }

    @Override
    public void clear() {
        // Resets each primitive to its zero value and clears its bit, and nulls each reference.
        // This returns the instance to the state of the no-arg constructor, which matters before
        // reusing it for another read, because read only overwrites the fields it finds.
        setAppLogEnabledIsSet(false);
        this.appLogEnabled = false;
        this.appLogLevel = null;
        setTraceEnabledIsSet(false);
        this.traceEnabled = false;
        this.traceLogLevel = null;
        setFlushPeriodIsSet(false);
        this.flushPeriod = 0;
        setMetricLogEnabledIsSet(false);
        this.metricLogEnabled = false;
        setUrlLogSampleRateIsSet(false);
        this.urlLogSampleRate = 0;
        setMaxMessageSizeIsSet(false);
        this.maxMessageSize = 0;
        setEventEnabledIsSet(false);
        this.eventEnabled = false;
        this.config = null;
    }

    /**
     * Returns false both when false was assigned and when nothing was ever assigned; use
     * isSetAppLogEnabled to tell the two apart.
     */
    public boolean isAppLogEnabled() {
        return this.appLogEnabled;
    }

    /**
     * Assigning through the setter also raises bit 0, so even an explicit false counts as set.
     */
    public void setAppLogEnabled(boolean appLogEnabled) {
        this.appLogEnabled = appLogEnabled;
        setAppLogEnabledIsSet(true);
    }

    /**
     * Clears only the presence bit and leaves the stored boolean as it is, so isAppLogEnabled
     * keeps returning the last value.
     */
    public void unsetAppLogEnabled() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __APPLOGENABLED_ISSET_ID);
    }

    /**
     * Returns true if field appLogEnabled is set (has been assigned a value) and false otherwise
     */
    public boolean isSetAppLogEnabled() {
        // testBit reads bit 0 of the shared byte and does not look at the boolean value itself.
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __APPLOGENABLED_ISSET_ID);
    }

    public void setAppLogEnabledIsSet(boolean value) {
        // setBit returns a new byte with bit 0 set or cleared. The result must be stored back,
        // because the byte is passed by value and is never changed in place.
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __APPLOGENABLED_ISSET_ID, value);
    }

    public LogLevel getAppLogLevel() {
        return this.appLogLevel;
    }

    /**
     * Passing null here makes the field unset, since presence is judged only by a null check.
     */
    public void setAppLogLevel(LogLevel appLogLevel) {
        this.appLogLevel = appLogLevel;
    }

    public void unsetAppLogLevel() {
        this.appLogLevel = null;
    }

    /**
     * Returns true if field appLogLevel is set (has been assigned a value) and false otherwise
     */
    public boolean isSetAppLogLevel() {
        // A level has no bit in __isset_bitfield; presence is a non-null check on the reference.
        return this.appLogLevel != null;
    }

    /**
     * Only the false case has an effect. A value of true cannot invent a level, so a null
     * appLogLevel stays unset after setAppLogLevelIsSet(true).
     */
    public void setAppLogLevelIsSet(boolean value) {
        if (!value) {
            this.appLogLevel = null;
        }
    }

    /**
     * Same false-versus-unset ambiguity as isAppLogEnabled; check isSetTraceEnabled to tell them
     * apart.
     */
    public boolean isTraceEnabled() {
        return this.traceEnabled;
    }

    /**
     * Stores the value and raises bit 1 in the shared byte.
     */
    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
        setTraceEnabledIsSet(true);
    }

    /**
     * Clears bit 1 and leaves traceEnabled holding its last value.
     */
    public void unsetTraceEnabled() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __TRACEENABLED_ISSET_ID);
    }

    /**
     * Returns true if field traceEnabled is set (has been assigned a value) and false otherwise
     */
    public boolean isSetTraceEnabled() {
        // Tests bit 1 of __isset_bitfield.
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __TRACEENABLED_ISSET_ID);
    }

    public void setTraceEnabledIsSet(boolean value) {
        // As with the other primitives, the updated byte has to be assigned back to the field.
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __TRACEENABLED_ISSET_ID, value);
    }

    public LogLevel getTraceLogLevel() {
        return this.traceLogLevel;
    }

    /**
     * A null argument leaves the trace level unset.
     */
    public void setTraceLogLevel(LogLevel traceLogLevel) {
        this.traceLogLevel = traceLogLevel;
    }

    public void unsetTraceLogLevel() {
        this.traceLogLevel = null;
    }

    /**
     * Returns true if field traceLogLevel is set (has been assigned a value) and false otherwise
     */
    public boolean isSetTraceLogLevel() {
        // Presence is a null check, the same as for appLogLevel.
        return this.traceLogLevel != null;
    }

    /**
     * Only false has an effect: it clears the trace level to null.
     */
    public void setTraceLogLevelIsSet(boolean value) {
        if (!value) {
            this.traceLogLevel = null;
        }
    }

    /**
     * Returns 0 when nothing was assigned, the same as an explicit 0; check isSetFlushPeriod to
     * tell them apart.
     */
    public short getFlushPeriod() {
        return this.flushPeriod;
    }

    /**
     * Stores the period and raises bit 2.
     */
    public void setFlushPeriod(short flushPeriod) {
        this.flushPeriod = flushPeriod;
        setFlushPeriodIsSet(true);
    }

    public void unsetFlushPeriod() {
        // Clears bit 2 and leaves the stored period as it is.
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __FLUSHPERIOD_ISSET_ID);
    }

    /**
     * Returns true if field flushPeriod is set (has been assigned a value) and false otherwise
     */
    public boolean isSetFlushPeriod() {
        // Tests bit 2 of __isset_bitfield.
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __FLUSHPERIOD_ISSET_ID);
    }

    public void setFlushPeriodIsSet(boolean value) {
        // Writes bit 2 and assigns the new byte back to the field.
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __FLUSHPERIOD_ISSET_ID, value);
    }

    /**
     * Returns false both when nothing was assigned and when false was assigned.
     */
    public boolean isMetricLogEnabled() {
        return this.metricLogEnabled;
    }

    /**
     * Stores the value and raises bit 3.
     */
    public void setMetricLogEnabled(boolean metricLogEnabled) {
        this.metricLogEnabled = metricLogEnabled;
        setMetricLogEnabledIsSet(true);
    }

    /**
     * Clears bit 3 and leaves the value unchanged.
     */
    public void unsetMetricLogEnabled() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __METRICLOGENABLED_ISSET_ID);
    }

    /**
     * Returns true if field metricLogEnabled is set (has been assigned a value) and false otherwise
     */
    public boolean isSetMetricLogEnabled() {
        // Tests bit 3 of __isset_bitfield.
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __METRICLOGENABLED_ISSET_ID);
    }

    public void setMetricLogEnabledIsSet(boolean value) {
        // Writes bit 3 and assigns the new byte back to the field.
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __METRICLOGENABLED_ISSET_ID, value);
    }

    /**
     * Returns 0.0 when nothing was assigned; isSetUrlLogSampleRate tells that case apart.
     */
    public double getUrlLogSampleRate() {
        return this.urlLogSampleRate;
    }

    /**
     * No range check is made: any double, including negatives, values above 1 or NaN, is stored
     * and later sent as given. Bit 4 is raised.
     */
    public void setUrlLogSampleRate(double urlLogSampleRate) {
        this.urlLogSampleRate = urlLogSampleRate;
        setUrlLogSampleRateIsSet(true);
    }

    public void unsetUrlLogSampleRate() {
        // Clears bit 4 and leaves the rate as it is.
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __URLLOGSAMPLERATE_ISSET_ID);
    }

    /**
     * Returns true if field urlLogSampleRate is set (has been assigned a value) and false otherwise
     */
    public boolean isSetUrlLogSampleRate() {
        // Tests bit 4 of __isset_bitfield.
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __URLLOGSAMPLERATE_ISSET_ID);
    }

    public void setUrlLogSampleRateIsSet(boolean value) {
        // Writes bit 4 and assigns the new byte back to the field.
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __URLLOGSAMPLERATE_ISSET_ID, value);
    }

    /**
     * Returns 0 when nothing was assigned, the same as an explicit 0.
     */
    public short getMaxMessageSize() {
        return this.maxMessageSize;
    }

    /**
     * The parameter is a short, so callers holding an int must cast it; for example, (short) 70000
     * wraps to 4464 before it is stored. Bit 5 is raised.
     */
    public void setMaxMessageSize(short maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
        setMaxMessageSizeIsSet(true);
    }

    public void unsetMaxMessageSize() {
        // Clears bit 5 and leaves the size as it is.
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __MAXMESSAGESIZE_ISSET_ID);
    }

    /**
     * Returns true if field maxMessageSize is set (has been assigned a value) and false otherwise
     */
    public boolean isSetMaxMessageSize() {
        // Tests bit 5 of __isset_bitfield.
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MAXMESSAGESIZE_ISSET_ID);
    }

    public void setMaxMessageSizeIsSet(boolean value) {
        // Writes bit 5 and assigns the new byte back to the field.
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MAXMESSAGESIZE_ISSET_ID, value);
    }

    /**
     * Returns false both when nothing was assigned and when false was assigned.
     */
    public boolean isEventEnabled() {
        return this.eventEnabled;
    }

    /**
     * Stores the value and raises bit 6, the highest bit used in the byte.
     */
    public void setEventEnabled(boolean eventEnabled) {
        this.eventEnabled = eventEnabled;
        setEventEnabledIsSet(true);
    }

    public void unsetEventEnabled() {
        // Clears bit 6 and leaves the value unchanged.
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __EVENTENABLED_ISSET_ID);
    }

    /**
     * Returns true if field eventEnabled is set (has been assigned a value) and false otherwise
     */
    public boolean isSetEventEnabled() {
        // Tests bit 6 of __isset_bitfield.
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __EVENTENABLED_ISSET_ID);
    }

    public void setEventEnabledIsSet(boolean value) {
        // Writes bit 6 and assigns the new byte back to the field.
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __EVENTENABLED_ISSET_ID, value);
    }

    /**
     * Returns null when config was never assigned, was unset, or was absent from the input that
     * was read.
     */
    public String getConfig() {
        return this.config;
    }

    /**
     * A null argument makes the field unset, so it is then left out of toString and of both
     * schemes' output.
     */
    public void setConfig(String config) {
        this.config = config;
    }

    public void unsetConfig() {
        this.config = null;
    }

    /**
     * Returns true if field config is set (has been assigned a value) and false otherwise
     */
    public boolean isSetConfig() {
        // Any non-null string counts as set, the empty string included.
        return this.config != null;
    }

    /**
     * Only false has an effect: it clears config to null.
     */
    public void setConfigIsSet(boolean value) {
        if (!value) {
            this.config = null;
        }
    }

    /**
     * Generic setter used by reflective Thrift code. A null value unsets the field; otherwise the
     * Object is cast to the field's wrapper type and passed to the typed setter. For example,
     * (FLUSH_PERIOD, Short.valueOf((short) 5)) sets flushPeriod to 5 and raises its bit, while
     * passing an Integer 5 instead throws ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case APP_LOG_ENABLED:
                if (value == null) {
                    unsetAppLogEnabled();
                } else {
                    // The Boolean is cast and then auto-unboxed into the typed setter, which also
                    // raises the isset bit.
                    setAppLogEnabled((Boolean) value);
                }
                break;

            case APP_LOG_LEVEL:
                if (value == null) {
                    unsetAppLogLevel();
                } else {
                    // The value must already be a LogLevel; a raw integer is not converted here.
                    setAppLogLevel((LogLevel) value);
                }
                break;

            case TRACE_ENABLED:
                if (value == null) {
                    unsetTraceEnabled();
                } else {
                    setTraceEnabled((Boolean) value);
                }
                break;

            case TRACE_LOG_LEVEL:
                if (value == null) {
                    unsetTraceLogLevel();
                } else {
                    setTraceLogLevel((LogLevel) value);
                }
                break;

            case FLUSH_PERIOD:
                if (value == null) {
                    unsetFlushPeriod();
                } else {
                    // The cast requires a Short exactly; an Integer or Long fails even when its
                    // value fits in a short.
                    setFlushPeriod((Short)value);
                }
                break;

            case METRIC_LOG_ENABLED:
                if (value == null) {
                    unsetMetricLogEnabled();
                } else {
                    setMetricLogEnabled((Boolean)value);
                }
                break;

            case URL_LOG_SAMPLE_RATE:
                if (value == null) {
                    unsetUrlLogSampleRate();
                } else {
                    // The cast requires a Double; a Float or Integer value fails the cast.
                    setUrlLogSampleRate((Double)value);
                }
                break;

            case MAX_MESSAGE_SIZE:
                if (value == null) {
                    unsetMaxMessageSize();
                } else {
                    setMaxMessageSize((Short)value);
                }
                break;

            case EVENT_ENABLED:
                if (value == null) {
                    unsetEventEnabled();
                } else {
                    setEventEnabled((Boolean) value);
                }
                break;

            case CONFIG:
                if (value == null) {
                    unsetConfig();
                } else {
                    setConfig((String) value);
                }
                break;

        }
    }

    /**
     * Boxes primitives so callers get an Object back. Unlike isSet, it returns the stored value
     * even when a field is unset; for example, an unassigned flushPeriod comes back as Short 0.
     * Reference fields come back null when unset.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case APP_LOG_ENABLED:
                return Boolean.valueOf(isAppLogEnabled());
            case APP_LOG_LEVEL:
                return getAppLogLevel();
            case TRACE_ENABLED:
                return Boolean.valueOf(isTraceEnabled());
            case TRACE_LOG_LEVEL:
                return getTraceLogLevel();
            case FLUSH_PERIOD:
                return Short.valueOf(getFlushPeriod());
            case METRIC_LOG_ENABLED:
                return Boolean.valueOf(isMetricLogEnabled());
            case URL_LOG_SAMPLE_RATE:
                return Double.valueOf((getUrlLogSampleRate()));
            case MAX_MESSAGE_SIZE:
                return Short.valueOf(getMaxMessageSize());
            case EVENT_ENABLED:
                // The boolean is boxed implicitly by the Object return type, which gives the same
                // result as the explicit Boolean.valueOf used above.
                return isEventEnabled();
            case CONFIG:
                return getConfig();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
     */
    public boolean isSet(_Fields field) {
        // Null is rejected before the switch, because switching on a null enum would throw
        // NullPointerException rather than this exception.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        // Delegates to the per-field isSet methods, so primitives answer from their bit and
        // references from a null check.
        switch (field) {
            case APP_LOG_ENABLED:
                return isSetAppLogEnabled();
            case APP_LOG_LEVEL:
                return isSetAppLogLevel();
            case TRACE_ENABLED:
                return isSetTraceEnabled();
            case TRACE_LOG_LEVEL:
                return isSetTraceLogLevel();
            case FLUSH_PERIOD:
                return isSetFlushPeriod();
            case METRIC_LOG_ENABLED:
                return isSetMetricLogEnabled();
            case URL_LOG_SAMPLE_RATE:
                return isSetUrlLogSampleRate();
            case MAX_MESSAGE_SIZE:
                return isSetMaxMessageSize();
            case EVENT_ENABLED:
                return isSetEventEnabled();
            case CONFIG:
                return isSetConfig();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        // Any non-AgentConfig argument, null included, is unequal; otherwise the typed overload
        // does the work.
        if (that == null)
            return false;
        if (that instanceof AgentConfig)
            return this.equals((AgentConfig)that);
        return false;
    }

    /**
     * Compares field by field in id order and returns at the first difference. Primitive fields
     * are compared by value whatever their isset bits say, so an instance with flushPeriod unset
     * and one with flushPeriod explicitly 0 are equal. Reference fields must be both null, or both
     * non-null and equal.
     */
    public boolean equals(AgentConfig that) {
        if (that == null)
            return false;

        // For primitives both presence flags are the constant true, so the outer test always
        // passes and only the value comparison decides.
        boolean this_present_appLogEnabled = true;
        boolean that_present_appLogEnabled = true;
        if (this_present_appLogEnabled || that_present_appLogEnabled) {
            if (!(this_present_appLogEnabled && that_present_appLogEnabled))
                return false;
            if (this.appLogEnabled != that.appLogEnabled)
                return false;
        }

        // For references, presence means non-null. If one side is null and the other is not, the
        // result is false; if both are null, the check moves on to the next field.
        boolean this_present_appLogLevel = true && this.isSetAppLogLevel();
        boolean that_present_appLogLevel = true && that.isSetAppLogLevel();
        if (this_present_appLogLevel || that_present_appLogLevel) {
            if (!(this_present_appLogLevel && that_present_appLogLevel))
                return false;
            // By this point both levels are non-null, so calling equals on this side cannot hit a
            // null reference.
            if (!this.appLogLevel.equals(that.appLogLevel))
                return false;
        }

        boolean this_present_traceEnabled = true;
        boolean that_present_traceEnabled = true;
        if (this_present_traceEnabled || that_present_traceEnabled) {
            if (!(this_present_traceEnabled && that_present_traceEnabled))
                return false;
            if (this.traceEnabled != that.traceEnabled)
                return false;
        }

        boolean this_present_traceLogLevel = true && this.isSetTraceLogLevel();
        boolean that_present_traceLogLevel = true && that.isSetTraceLogLevel();
        if (this_present_traceLogLevel || that_present_traceLogLevel) {
            if (!(this_present_traceLogLevel && that_present_traceLogLevel))
                return false;
            if (!this.traceLogLevel.equals(that.traceLogLevel))
                return false;
        }

        boolean this_present_flushPeriod = true;
        boolean that_present_flushPeriod = true;
        if (this_present_flushPeriod || that_present_flushPeriod) {
            if (!(this_present_flushPeriod && that_present_flushPeriod))
                return false;
            if (this.flushPeriod != that.flushPeriod)
                return false;
        }

        boolean this_present_metricLogEnabled = true;
        boolean that_present_metricLogEnabled = true;
        if (this_present_metricLogEnabled || that_present_metricLogEnabled) {
            if (!(this_present_metricLogEnabled && that_present_metricLogEnabled))
                return false;
            if (this.metricLogEnabled != that.metricLogEnabled)
                return false;
        }

        boolean this_present_urlLogSampleRate = true;
        boolean that_present_urlLogSampleRate = true;
        if (this_present_urlLogSampleRate || that_present_urlLogSampleRate) {
            if (!(this_present_urlLogSampleRate && that_present_urlLogSampleRate))
                return false;
            // Doubles are compared with !=, so by Java rules NaN never matches NaN, while 0.0 and
            // -0.0 count as equal.
            if (this.urlLogSampleRate != that.urlLogSampleRate)
                return false;
        }

        boolean this_present_maxMessageSize = true;
        boolean that_present_maxMessageSize = true;
        if (this_present_maxMessageSize || that_present_maxMessageSize) {
            if (!(this_present_maxMessageSize && that_present_maxMessageSize))
                return false;
            if (this.maxMessageSize != that.maxMessageSize)
                return false;
        }

        boolean this_present_eventEnabled = true;
        boolean that_present_eventEnabled = true;
        if (this_present_eventEnabled || that_present_eventEnabled) {
            if (!(this_present_eventEnabled && that_present_eventEnabled))
                return false;
            if (this.eventEnabled != that.eventEnabled)
                return false;
        }

        boolean this_present_config = true && this.isSetConfig();
        boolean that_present_config = true && that.isSetConfig();
        if (this_present_config || that_present_config) {
            if (!(this_present_config && that_present_config))
                return false;
            // config strings are compared by content, and both sides are known to be non-null
            // here.
            if (!this.config.equals(that.config))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Feeds the same presence flags and values that equals checks into commons-lang
        // HashCodeBuilder, in the same field order. Each field contributes its flag first and
        // then, when present, its value.
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_appLogEnabled = true;
        builder.append(present_appLogEnabled);
        if (present_appLogEnabled)
            builder.append(appLogEnabled);

        // An absent reference contributes only a false flag, so two instances with a null
        // appLogLevel agree at this step. A present level contributes its integer from getValue
        // rather than the object itself.
        boolean present_appLogLevel = true && (isSetAppLogLevel());
        builder.append(present_appLogLevel);
        if (present_appLogLevel)
            builder.append(appLogLevel.getValue());

        boolean present_traceEnabled = true;
        builder.append(present_traceEnabled);
        if (present_traceEnabled)
            builder.append(traceEnabled);

        boolean present_traceLogLevel = true && (isSetTraceLogLevel());
        builder.append(present_traceLogLevel);
        if (present_traceLogLevel)
            builder.append(traceLogLevel.getValue());

        boolean present_flushPeriod = true;
        builder.append(present_flushPeriod);
        if (present_flushPeriod)
            builder.append(flushPeriod);

        boolean present_metricLogEnabled = true;
        builder.append(present_metricLogEnabled);
        if (present_metricLogEnabled)
            builder.append(metricLogEnabled);

        boolean present_urlLogSampleRate = true;
        builder.append(present_urlLogSampleRate);
        if (present_urlLogSampleRate)
            builder.append(urlLogSampleRate);

        boolean present_maxMessageSize = true;
        builder.append(present_maxMessageSize);
        if (present_maxMessageSize)
            builder.append(maxMessageSize);

        boolean present_eventEnabled = true;
        builder.append(present_eventEnabled);
        if (present_eventEnabled)
            builder.append(eventEnabled);

        // A set config contributes its string content to the hash.
        boolean present_config = true && (isSetConfig());
        builder.append(present_config);
        if (present_config)
            builder.append(config);

        return builder.toHashCode();
    }

    /**
     * Orders first by class name when the classes differ, then field by field in id order. For
     * each field, an unset field sorts before a set one, and when both are set their values are
     * compared through TBaseHelper. Unlike equals, this consults the primitives' isset bits, so
     * flushPeriod unset versus explicitly 0 compares as nonzero.
     */
    @Override
    public int compareTo(AgentConfig other) {
        // A null other fails on other.getClass() with NullPointerException.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        AgentConfig typedOther = other;

        // For example, if this has appLogEnabled set and other does not, Boolean true compared
        // with false gives 1, which is returned at once without looking at any later field.
        lastComparison = Boolean.valueOf(isSetAppLogEnabled()).compareTo(typedOther.isSetAppLogEnabled());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAppLogEnabled()) {
            // Reached only when this side is set; other is then set too, because the presence
            // comparison above returned 0.
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.appLogEnabled, typedOther.appLogEnabled);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetAppLogLevel()).compareTo(typedOther.isSetAppLogLevel());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAppLogLevel()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.appLogLevel, typedOther.appLogLevel);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTraceEnabled()).compareTo(typedOther.isSetTraceEnabled());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTraceEnabled()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.traceEnabled, typedOther.traceEnabled);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTraceLogLevel()).compareTo(typedOther.isSetTraceLogLevel());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTraceLogLevel()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.traceLogLevel, typedOther.traceLogLevel);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetFlushPeriod()).compareTo(typedOther.isSetFlushPeriod());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetFlushPeriod()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.flushPeriod, typedOther.flushPeriod);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMetricLogEnabled()).compareTo(typedOther.isSetMetricLogEnabled());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMetricLogEnabled()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.metricLogEnabled, typedOther.metricLogEnabled);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetUrlLogSampleRate()).compareTo(typedOther.isSetUrlLogSampleRate());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUrlLogSampleRate()) {
            // TBaseHelper compares the two doubles numerically, so 0.1 sorts before 0.5.
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.urlLogSampleRate, typedOther.urlLogSampleRate);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMaxMessageSize()).compareTo(typedOther.isSetMaxMessageSize());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaxMessageSize()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.maxMessageSize, typedOther.maxMessageSize);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetEventEnabled()).compareTo(typedOther.isSetEventEnabled());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEventEnabled()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.eventEnabled, typedOther.eventEnabled);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetConfig()).compareTo(typedOther.isSetConfig());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetConfig()) {
            // A set config is ordered by String comparison of the two values.
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.config, typedOther.config);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public _Fields fieldForId(int fieldId) {
        // Returns null for an id outside 1 to 10 instead of throwing.
        return _Fields.findByThriftId(fieldId);
    }

    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        // Chooses the reader from the protocol's scheme class: the standard scheme for ordinary
        // protocols, the tuple scheme for a tuple protocol. The struct is filled in place, and
        // fields missing from the input keep their earlier values and bits, so call clear first
        // when reusing an instance.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        // Uses the same scheme lookup as read; a struct written with one scheme must be read back
        // with the same one.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        // Lists every field as name:value, separated by ", ", printing null for unset levels;
        // config appears only when set. For example, a fresh instance prints
        // AgentConfig(appLogEnabled:false, appLogLevel:null, traceEnabled:false,
        // traceLogLevel:null, flushPeriod:0, metricLogEnabled:false, urlLogSampleRate:0.0,
        // maxMessageSize:0, eventEnabled:false).
        StringBuilder sb = new StringBuilder("AgentConfig(");
        boolean first = true;

        sb.append("appLogEnabled:");
        sb.append(this.appLogEnabled);
        // first turns false after the opening field, so a separator is placed before every later
        // field.
        first = false;
        if (!first) sb.append(", ");
        sb.append("appLogLevel:");
        if (this.appLogLevel == null) {
            sb.append("null");
        } else {
            sb.append(this.appLogLevel);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("traceEnabled:");
        sb.append(this.traceEnabled);
        first = false;
        if (!first) sb.append(", ");
        sb.append("traceLogLevel:");
        if (this.traceLogLevel == null) {
            sb.append("null");
        } else {
            sb.append(this.traceLogLevel);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("flushPeriod:");
        sb.append(this.flushPeriod);
        first = false;
        if (!first) sb.append(", ");
        sb.append("metricLogEnabled:");
        sb.append(this.metricLogEnabled);
        first = false;
        if (!first) sb.append(", ");
        sb.append("urlLogSampleRate:");
        sb.append(this.urlLogSampleRate);
        first = false;
        if (!first) sb.append(", ");
        sb.append("maxMessageSize:");
        sb.append(this.maxMessageSize);
        first = false;
        if (!first) sb.append(", ");
        sb.append("eventEnabled:");
        sb.append(this.eventEnabled);
        first = false;
        // config gets a separator and a label only when it is non-null; otherwise nothing is
        // printed for it.
        if (isSetConfig()) {
            if (!first) sb.append(", ");
            sb.append("config:");
            if (this.config == null) {
                sb.append("null");
            } else {
                sb.append(this.config);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * The body is empty: no field is required, so neither read nor write rejects any combination
     * of values, null levels included.
     */
    public void validate() throws org.apache.thrift.TException {
    }

    /**
     * Java serialization emits the struct in Thrift compact form onto the object stream. Any
     * TException is wrapped in IOException, since that is the only checked exception writeObject
     * may throw.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Reads back the compact form produced by writeObject; both methods must use the same
     * protocol, or the bytes will not parse.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            // java serialization doesn't call the default constructor, so the isset bits are reset here
            __isset_bitfield = 0;
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    private static class AgentConfigStandardSchemeFactory implements SchemeFactory {
        /**
         * Builds a new scheme object on every call rather than caching one.
         */
        public AgentConfigStandardScheme getScheme() {
            return new AgentConfigStandardScheme();
        }
    }

    /**
     * Field-tagged encoding: every value is preceded by its type and id, and the struct ends with
     * a STOP marker. This lets the reader accept fields in any order and skip ids or types it does
     * not expect.
     */
    private static class AgentConfigStandardScheme extends StandardScheme<AgentConfig> {

        public void read(org.apache.thrift.protocol.TProtocol iprot, AgentConfig struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TField schemeField;
            iprot.readStructBegin();
            // Keeps consuming field headers until the STOP marker written by writeFieldStop.
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == org.apache.thrift.protocol.TType.STOP) {
                    break;
                }
                // Dispatches on the field id. Each case also checks the wire type, so a value is
                // read only when both id and type match.
                switch (schemeField.id) {
                    case 1: // APP_LOG_ENABLED
                        // A field 1 that arrives with some other type, such as I32, is skipped
                        // rather than misread, and its bit stays as it was.
                        if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
                            struct.appLogEnabled = iprot.readBool();
                            struct.setAppLogEnabledIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // APP_LOG_LEVEL
                        if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
                            // The wire carries the level as an I32, and findByValue maps that
                            // integer back to a LogLevel.
                            struct.appLogLevel = LogLevel.findByValue(iprot.readI32());
                            // For a reference field this call has no effect; presence already
                            // follows from the assignment above.
                            struct.setAppLogLevelIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // TRACE_ENABLED
                        if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
                            struct.traceEnabled = iprot.readBool();
                            struct.setTraceEnabledIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // TRACE_LOG_LEVEL
                        if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
                            struct.traceLogLevel = LogLevel.findByValue(iprot.readI32());
                            struct.setTraceLogLevelIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5: // FLUSH_PERIOD
                        if (schemeField.type == org.apache.thrift.protocol.TType.I16) {
                            // The 16-bit value from the wire fills the short directly, with no
                            // conversion.
                            struct.flushPeriod = iprot.readI16();
                            struct.setFlushPeriodIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6: // METRIC_LOG_ENABLED
                        if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
                            struct.metricLogEnabled = iprot.readBool();
                            struct.setMetricLogEnabledIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 7: // URL_LOG_SAMPLE_RATE
                        if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
                            // The sample rate is read as a full double, and bit 4 is raised even
                            // when the value is 0.0.
                            struct.urlLogSampleRate = iprot.readDouble();
                            struct.setUrlLogSampleRateIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 8: // MAX_MESSAGE_SIZE
                        if (schemeField.type == org.apache.thrift.protocol.TType.I16) {
                            struct.maxMessageSize = iprot.readI16();
                            struct.setMaxMessageSizeIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 9: // EVENT_ENABLED
                        if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
                            struct.eventEnabled = iprot.readBool();
                            struct.setEventEnabledIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 10: // CONFIG
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
                            struct.config = iprot.readString();
                            // As with the levels, this call does nothing; config counts as set
                            // because it was just assigned.
                            struct.setConfigIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        // Ids outside 1 to 10 are skipped as a whole value, so the fields after
                        // them still parse.
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                }
                // readFieldEnd runs after every field, whether it was read or skipped, to keep the
                // protocol's framing aligned.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // Runs the check with an empty body, so no combination of fields that were read or
            // missing is rejected.
            struct.validate();
        }

        /**
         * Writes the seven primitives unconditionally, whatever their bits say, so an unset
         * flushPeriod goes out as 0 and is read back as set. The two levels are written only when
         * non-null, config only when set, and fields go out in id order.
         */
        public void write(org.apache.thrift.protocol.TProtocol oprot, AgentConfig struct) throws org.apache.thrift.TException {
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            oprot.writeFieldBegin(APP_LOG_ENABLED_FIELD_DESC);
            oprot.writeBool(struct.appLogEnabled);
            oprot.writeFieldEnd();
            if (struct.appLogLevel != null) {
                oprot.writeFieldBegin(APP_LOG_LEVEL_FIELD_DESC);
                // A level is sent as the integer from getValue, which the reader turns back into a
                // constant with findByValue.
                oprot.writeI32(struct.appLogLevel.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(TRACE_ENABLED_FIELD_DESC);
            oprot.writeBool(struct.traceEnabled);
            oprot.writeFieldEnd();
            if (struct.traceLogLevel != null) {
                oprot.writeFieldBegin(TRACE_LOG_LEVEL_FIELD_DESC);
                oprot.writeI32(struct.traceLogLevel.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(FLUSH_PERIOD_FIELD_DESC);
            oprot.writeI16(struct.flushPeriod);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(METRIC_LOG_ENABLED_FIELD_DESC);
            oprot.writeBool(struct.metricLogEnabled);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(URL_LOG_SAMPLE_RATE_FIELD_DESC);
            oprot.writeDouble(struct.urlLogSampleRate);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(MAX_MESSAGE_SIZE_FIELD_DESC);
            oprot.writeI16(struct.maxMessageSize);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(EVENT_ENABLED_FIELD_DESC);
            oprot.writeBool(struct.eventEnabled);
            oprot.writeFieldEnd();
            // Both tests come down to config != null, because isSetConfig is itself a null check.
            if (struct.config != null && struct.isSetConfig()) {
                oprot.writeFieldBegin(CONFIG_FIELD_DESC);
                oprot.writeString(struct.config);
                oprot.writeFieldEnd();
            }
            // The STOP marker ends the read loop on the receiving side; without it, the reader
            // would keep reading field headers.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class AgentConfigTupleSchemeFactory implements SchemeFactory {
        /**
         * Builds a new tuple scheme object on every call.
         */
        public AgentConfigTupleScheme getScheme() {
            return new AgentConfigTupleScheme();
        }
    }

    /**
     * Compact encoding with no per-field headers: a 10-bit presence set comes first, then only the
     * present values in id order. Reader and writer must agree exactly on bit numbering and value
     * order, because nothing else identifies a value on the wire.
     */
    private static class AgentConfigTupleScheme extends TupleScheme<AgentConfig> {

        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, AgentConfig struct) throws org.apache.thrift.TException {
            // The cast is needed because writeBitSet and readBitSet are available only on
            // TTupleProtocol.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit i stands for field id i + 1; for example, bit 4 is flushPeriod (id 5).
            BitSet optionals = new BitSet();
            // Unlike the standard scheme, a primitive is sent only when its isset bit is on. For
            // example, with only appLogEnabled and config set, bits 0 and 9 are raised, followed
            // by one bool and one string.
            if (struct.isSetAppLogEnabled()) {
                optionals.set(0);
            }
            if (struct.isSetAppLogLevel()) {
                optionals.set(1);
            }
            if (struct.isSetTraceEnabled()) {
                optionals.set(2);
            }
            if (struct.isSetTraceLogLevel()) {
                optionals.set(3);
            }
            if (struct.isSetFlushPeriod()) {
                optionals.set(4);
            }
            if (struct.isSetMetricLogEnabled()) {
                optionals.set(5);
            }
            if (struct.isSetUrlLogSampleRate()) {
                optionals.set(6);
            }
            if (struct.isSetMaxMessageSize()) {
                optionals.set(7);
            }
            if (struct.isSetEventEnabled()) {
                optionals.set(8);
            }
            if (struct.isSetConfig()) {
                optionals.set(9);
            }
            // Width 10 covers the ten fields and must equal the width the reader passes to
            // readBitSet.
            oprot.writeBitSet(optionals, 10);
            // Values follow in the same order as the bits were assigned above, each guarded by the
            // same presence test.
            if (struct.isSetAppLogEnabled()) {
                oprot.writeBool(struct.appLogEnabled);
            }
            if (struct.isSetAppLogLevel()) {
                // A level is sent as its integer from getValue, with no type marker.
                oprot.writeI32(struct.appLogLevel.getValue());
            }
            if (struct.isSetTraceEnabled()) {
                oprot.writeBool(struct.traceEnabled);
            }
            if (struct.isSetTraceLogLevel()) {
                oprot.writeI32(struct.traceLogLevel.getValue());
            }
            if (struct.isSetFlushPeriod()) {
                oprot.writeI16(struct.flushPeriod);
            }
            if (struct.isSetMetricLogEnabled()) {
                oprot.writeBool(struct.metricLogEnabled);
            }
            if (struct.isSetUrlLogSampleRate()) {
                oprot.writeDouble(struct.urlLogSampleRate);
            }
            if (struct.isSetMaxMessageSize()) {
                oprot.writeI16(struct.maxMessageSize);
            }
            if (struct.isSetEventEnabled()) {
                oprot.writeBool(struct.eventEnabled);
            }
            if (struct.isSetConfig()) {
                oprot.writeString(struct.config);
            }
        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, AgentConfig struct) throws org.apache.thrift.TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads the 10-bit presence set first, then consumes values in exactly the order the
            // writer emitted them. Fields whose bits are off are left untouched on the struct.
            BitSet incoming = iprot.readBitSet(10);
            if (incoming.get(0)) {
                struct.appLogEnabled = iprot.readBool();
                struct.setAppLogEnabledIsSet(true);
            }
            if (incoming.get(1)) {
                // The I32 is mapped back to a LogLevel by findByValue, mirroring getValue on the
                // writing side.
                struct.appLogLevel = LogLevel.findByValue(iprot.readI32());
                struct.setAppLogLevelIsSet(true);
            }
            if (incoming.get(2)) {
                struct.traceEnabled = iprot.readBool();
                struct.setTraceEnabledIsSet(true);
            }
            if (incoming.get(3)) {
                struct.traceLogLevel = LogLevel.findByValue(iprot.readI32());
                struct.setTraceLogLevelIsSet(true);
            }
            if (incoming.get(4)) {
                struct.flushPeriod = iprot.readI16();
                struct.setFlushPeriodIsSet(true);
            }
            if (incoming.get(5)) {
                struct.metricLogEnabled = iprot.readBool();
                struct.setMetricLogEnabledIsSet(true);
            }
            if (incoming.get(6)) {
                struct.urlLogSampleRate = iprot.readDouble();
                struct.setUrlLogSampleRateIsSet(true);
            }
            if (incoming.get(7)) {
                struct.maxMessageSize = iprot.readI16();
                struct.setMaxMessageSizeIsSet(true);
            }
            if (incoming.get(8)) {
                struct.eventEnabled = iprot.readBool();
                struct.setEventEnabledIsSet(true);
            }
            if (incoming.get(9)) {
                // The string is read with no field header, so it must be the last value in the
                // stream, matching its bit 9 position.
                struct.config = iprot.readString();
                struct.setConfigIsSet(true);
            }
        }
    }

}
