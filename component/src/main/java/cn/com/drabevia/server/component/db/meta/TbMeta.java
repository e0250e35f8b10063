/*
 * Describes the columns of one table (name, JDBC type, Java class, precision, scale and a fill
 * length) in column order, keyed by name. init runs a query that returns no rows against the table
 * to read its ResultSetMetaData. It adds each column through addColumn, then caches a comma-joined
 * column list in sqlClause. Names are case-normalized by namePolicy before they are stored, so
 * lookups by name must use the same case. TbRowSet relies on the position each column gets here to
 * place values in its row arrays.
 */
package cn.com.drabevia.server.component.db.meta;

import cn.com.drabevia.server.component.db.DBAccess;
import cn.com.drabevia.server.util.StringTool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TbMeta
{
    private static final Log log = LogFactory.getLog(TbMeta.class);

    /** 名称策略：大写 */
    public static final int NAMECASE_UPPER = 0;
    /** 名称策略：小写 */
    public static final int NAMECASE_LOWER = 1;
    /** 名称策略：维持原样 */
    public static final int NAMECASE_AS = 2;
    private String id;
    private String tableName;
    private String sqlClause;
    /**
     * Must be set before init, since init applies it to each column name as the name is read.
     */
    private int namePolicy = NAMECASE_UPPER;

    /**
     * Maps column name to ColumnMeta. The LinkedHashMap keeps insertion order, which is the column
     * order used by iterator, content and the positional getters.
     */
    private LinkedHashMap names = new LinkedHashMap();


    public TbMeta()
    {
    }


    public TbMeta(String id, String tableName)
    {
        this.id = id;
        this.tableName = tableName;
    }


    /**
     * Yields column names in column order.
     */
    public Iterator iterator()
    {
        return names.keySet().iterator();
    }


    /**
     * Returns -1 for an unknown name, including a name whose case differs from the one namePolicy
     * stored.
     */
    public int indexOf(String cname)
    {
        ColumnMeta chead = (ColumnMeta) names.get(cname);
        return (chead != null) ? chead.index : -1;
    }


    public int columnCount()
    {
        return names.size();
    }


    public String columnName(int index)
    {
        return getColumHeader(index).name;
    }


    public int columnSqlType(int index)
    {
        return getColumHeader(index).sqltype;
    }


    public String columnJavaType(int index)
    {
        return getColumHeader(index).jclz;
    }


    public int columnPrecision(int index)
    {
        return getColumHeader(index).precision;
    }


    public int columnScale(int index)
    {
        return getColumHeader(index).scale;
    }


    /**
     * 填充到缓存中的字节数
     * 
     * @param index
     * @return
     */
    public int columnFillLen(int index)
    {
        return getColumHeader(index).fillLen;
    }


    /**
     * Walks the entries index steps from the start, so cost grows with the index. For example,
     * index 2 skips two entries and returns the third. An index at or past columnCount() makes
     * Iterator.next throw NoSuchElementException.
     */
    public ColumnMeta getColumHeader(int index)
    {
        Iterator itr = names.entrySet().iterator();
        while (index-- > 0)
        {
            itr.next();
        }
        Map.Entry entry = (Map.Entry) itr.next();

        return (ColumnMeta) entry.getValue();
    }


    public ColumnMeta getColumHeader(String cname)
    {
        return (ColumnMeta) names.get(cname);
    }


    /**
     * Joins each ColumnMeta.toString with a trailing "|", e.g. "ID_4_10_0_10|NAME_12_20_0_20|".
     */
    public String content()
    {
        StringBuffer sb = new StringBuffer();
        Iterator itr = names.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry entry = (Map.Entry) itr.next();
            sb.append(entry.getValue()).append("|");
        }

        return sb.toString();
    }


    public void init(Connection conn) throws SQLException
    {
        // The where 1=2 condition matches no row, so the query returns only metadata.
        String sql = "select * from " + tableName + " where 1=2";

        if (log.isDebugEnabled())
        {
            log.debug(sql);
        }

        Statement stm = null;
        ResultSet rs = null;
        try
        {
            stm = conn.createStatement();
            rs = stm.executeQuery(sql);

            ResultSetMetaData meta = rs.getMetaData();
            int clumnCount = meta.getColumnCount();
            // JDBC columns are numbered from 1; addColumn assigns positions from 0 in the same
            // order.
            for (int i = 1; i <= clumnCount; ++i)
            {
                String fdname = formatFieldName(meta.getColumnName(i), namePolicy);
                String jclz = meta.getColumnClassName(i);
                int sqltype = meta.getColumnType(i);
                int scale = meta.getScale(i);
                int precision = meta.getPrecision(i);

                addColumn(fdname, jclz, sqltype, precision, scale);
            }

        } finally
        {
            // Runs even when the query fails, closing the statement and result set; the connection
            // is left open for the caller.
            DBAccess.close(null, stm, rs);
        }
        // Reached only on success, so a failed init leaves sqlClause unchanged while any columns
        // added before the failure stay.
        this.sqlClause = genSqlClause();
    }


    /**
     * fields must hold at least one name, since fields[0] is read unconditionally. fillLen, when
     * given, is matched to result columns by position.
     */
    public void init(Connection conn, String[] fields, int[] fillLen) throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append(fields[0]);
        for (int i = 1; i < fields.length; i++)
        {
            sb.append(",").append(fields[i]);
        }

        String sql = "select " + sb.toString() + " from " + tableName + " where 1=2";

        if (log.isDebugEnabled())
        {
            log.debug(sql);
        }

        Statement stm = null;
        ResultSet rs = null;
        try
        {
            stm = conn.createStatement();
            rs = stm.executeQuery(sql);

            ResultSetMetaData meta = rs.getMetaData();
            int clumnCount = meta.getColumnCount();
            for (int i = 1; i <= clumnCount; ++i)
            {
                String fdname = formatFieldName(meta.getColumnName(i), namePolicy);

                String jclz = meta.getColumnClassName(i);
                int sqltype = meta.getColumnType(i);
                int scale = meta.getScale(i);
                int precision = meta.getPrecision(i);
                // The fill length defaults to precision, and a positive fillLen entry overrides
                // it. For example, precision 10 with fillLen[i-1]=4 gives 4, while 0 or a negative
                // entry keeps 10.
                int fill = precision;
                if (fillLen != null && fillLen[i - 1] > 0)
                {
                    fill = fillLen[i - 1];
                }

                addColumn(fdname, jclz, sqltype, precision, scale, fill);
            }

        } finally
        {
            DBAccess.close(null, stm, rs);
        }
        this.sqlClause = genSqlClause();
    }


    /**
     * A null name is returned as null; an unknown policy value is treated like NAMECASE_UPPER.
     */
    public static String formatFieldName(String name, int namePolicy)
    {
        if (name == null)
        {
            return name;
        }
        switch (namePolicy)
        {
            case NAMECASE_AS:
            {
                return name;
            }
            case NAMECASE_LOWER:
            {
                return name.toLowerCase();
            }
            case NAMECASE_UPPER:
            {
                return name.toUpperCase();
            }
            default:
            {
                return name.toUpperCase();
            }
        }
    }


    /**
     * Produces names in column order separated by commas, e.g. "ID,NAME,AMT", with no trailing
     * comma; a table with no columns gives "".
     */
    private String genSqlClause()
    {
        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        Iterator itr = iterator();
        while (itr.hasNext())
        {
            if (!isFirst)
            {
                sb.append(",");
            } else
            {
                isFirst = false;
            }
            String fdname = (String) itr.next();
            sb.append(fdname);
        }

        return sb.toString();
    }


    /**
     * Without an explicit fill length, the precision is used as the fill length.
     */
    public void addColumn(String cname, String jclz, int sqltype, int precision, int scale)
    {
        addColumn(cname, jclz, sqltype, precision, scale, precision);
    }


    public void addColumn(String cname, String jclz, int sqltype, int precision, int scale, int fillLen)
    {
        ColumnMeta chead = new ColumnMeta(cname);
        chead.jclz = jclz;
        chead.sqltype = sqltype;
        chead.precision = precision;
        chead.scale = scale;
        // The index is the map size before the put, so columns get 0, 1, 2 in the order added;
        // a column added again keeps its index.
        ColumnMeta old = (ColumnMeta) names.get(cname);
        chead.index = old != null ? old.index : names.size();
        chead.fillLen = fillLen;

        // Putting an existing key into a LinkedHashMap replaces its value but keeps its place in
        // the order, so the column's position and its index stay consistent.
        names.put(cname, chead);
    }

    /**
     * Plain holder filled field by field by addColumn; the fields are package-visible so TbMeta
     * reads them directly.
     */
    static class ColumnMeta
    {
        /** 索引 */
        int index; // index记录该field的位置，以计量顺序的偏移
        /** 字段名称 */
        String name;
        /** java类型*/
        String jclz;
        /** 数据库字段类型(jdbc) */
        int sqltype;
        /** 精度 */
        int precision;
        /** 标度 */
        int scale;
        /** 填充到缓存中的字节数*/
        int fillLen;


        public ColumnMeta(String name)
        {
            super();
            this.name = name;
        }


        /**
         * Renders name_sqltype_precision_scale_fillLen, the form TbMeta.content joins.
         */
        public String toString()
        {
            StringBuffer sb = new StringBuffer(25);

            sb.append(name).append("_").append(sqltype).append("_");
            sb.append(precision).append("_").append(scale);
            sb.append("_").append(fillLen);

            return sb.toString();
        }
    }


    public String getTableName()
    {
        return tableName;
    }


    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }


    public String getSqlClause()
    {
        return sqlClause;
    }


    public void setSqlClause(String sqlClause)
    {
        this.sqlClause = sqlClause;
    }


    public int getNamePolicy()
    {
        return namePolicy;
    }


    public void setNamePolicy(int namePolicy)
    {
        this.namePolicy = namePolicy;
    }


    public String getId()
    {
        return id;
    }


    public void setId(String id)
    {
        this.id = id;
    }


    public String toString()
    {
        return StringTool.printObject(this).toString();
    }
}
