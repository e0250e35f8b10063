package com.ctrip.framework.clogging.agent.log;

import java.util.Map;

/**
 * Agent Log Interface
 */
public interface ILog {


    /**
     * Writes a debug message
     *
     * @param category the log category
     * @param format   a message format
     */
    void debug(String category, String format);

    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     */

    void debug(String category, Throwable e);

    /**
     * Writes a debug message
     *
     * @param category the log category
     * @param format   a message format
     * @param tags     tags to specified more info of current write operations
     */
    void debug(String category, String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     * @param tags     tags to specified more info of current write operations
     */
    void debug(String category, Throwable e, Map<String, String> tags);


    /**
     * Writes a debug message
     *
     * @param data data to be written to the log
     */
    void debug(String data);

    /**
     * Writes an exception
     *
     * @param e An exception
     */

    void debug(Throwable e);

    /**
     * Writes a debug message
     *
     * @param format a message format
     * @param tags   tags to specified more info of current write operations
     */
    void debug(String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param e    An exception
     * @param tags tags to specified more info of current write operations
     */
    void debug(Throwable e, Map<String, String> tags);


    /**
     * Writes a error message
     *
     * @param category the log category
     * @param format   a message format
     */
    void error(String category, String format);

    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     */

    void error(String category, Throwable e);

    /**
     * Writes a error message
     *
     * @param category the log category
     * @param format   a message format
     * @param tags     tags to specified more info of current write operations
     */
    void error(String category, String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     * @param tags     tags to specified more info of current write operations
     */
    void error(String category, Throwable e, Map<String, String> tags);


    /**
     * Writes a error message
     *
     * @param data data to be written to the log
     */
    void error(String data);

    /**
     * Writes an exception
     *
     * @param e An exception
     */

    void error(Throwable e);

    /**
     * Writes a error message
     *
     * @param format a message format
     * @param tags   tags to specified more info of current write operations
     */
    void error(String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param e    An exception
     * @param tags tags to specified more info of current write operations
     */
    void error(Throwable e, Map<String, String> tags);


    /**
     * Writes a fatal message
     *
     * @param category the log category
     * @param format   a message format
     */
    void fatal(String category, String format);

    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     */

    void fatal(String category, Throwable e);

    /**
     * Writes a fatal message
     *
     * @param category the log category
     * @param format   a message format
     * @param tags     tags to specified more info of current write operations
     */
    void fatal(String category, String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     * @param tags     tags to specified more info of current write operations
     */
    void fatal(String category, Throwable e, Map<String, String> tags);


    /**
     * Writes a fatal message
     *
     * @param data data to be written to the log
     */
    void fatal(String data);

    /**
     * Writes an exception
     *
     * @param e An exception
     */

    void fatal(Throwable e);

    /**
     * Writes a fatal message
     *
     * @param format a message format
     * @param tags   tags to specified more info of current write operations
     */
    void fatal(String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param e    An exception
     * @param tags tags to specified more info of current write operations
     */
    void fatal(Throwable e, Map<String, String> tags);


    /**
     * Writes a info message
     *
     * @param category the log category
     * @param format   a message format
     */
    void info(String category, String format);

    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     */

    void info(String category, Throwable e);

    /**
     * Writes a info message
     *
     * @param category the log category
     * @param format   a message format
     * @param tags     tags to specified more info of current write operations
     */
    void info(String category, String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     * @param tags     tags to specified more info of current write operations
     */
    void info(String category, Throwable e, Map<String, String> tags);


    /**
     * Writes a info message
     *
     * @param data data to be written to the log
     */
    void info(String data);

    /**
     * Writes an exception
     *
     * @param e An exception
     */

    void info(Throwable e);

    /**
     * Writes a info message
     *
     * @param format a message format
     * @param tags   tags to specified more info of current write operations
     */
    void info(String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param e    An exception
     * @param tags tags to specified more info of current write operations
     */
    void info(Throwable e, Map<String, String> tags);


    /**
     * Writes a warning message
     *
     * @param category the log category
     * @param format   a message format
     */
    void warn(String category, String format);

    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     */

    void warn(String category, Throwable e);

    /**
     * Writes a warning message
     *
     * @param category the log category
     * @param format   a message format
     * @param tags     tags to specified more info of current write operations
     */
    void warn(String category, String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param category the log category
     * @param e        An exception
     * @param tags     tags to specified more info of current write operations
     */
    void warn(String category, Throwable e, Map<String, String> tags);


    /**
     * Writes a warning message
     *
     * @param data data to be written to the log
     */
    void warn(String data);

    /**
     * Writes an exception
     *
     * @param e An exception
     */

    void warn(Throwable e);

    /**
     * Writes a warning message
     *
     * @param format a message format
     * @param tags   tags to specified more info of current write operations
     */
    void warn(String format, Map<String, String> tags);


    /**
     * Writes an exception
     *
     * @param e    An exception
     * @param tags tags to specified more info of current write operations
     */
    void warn(Throwable e, Map<String, String> tags);


}
