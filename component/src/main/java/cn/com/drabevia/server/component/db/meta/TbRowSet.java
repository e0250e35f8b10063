/*
 * Holds rows of one table as object arrays laid out by a TbMeta, where value i of a row belongs to
 * column i of the meta. fillData appends one Record per result-set row, copying values by
 * position. Records can also be read and written by column name through the meta's index lookup.
 * Each Record renders itself either as fixed-width bytes, padding every field to its column's fill
 * length, or as separator-joined text with dates formatted as yyyyMMddHHmmss. The meta reference
 * is shared, so changing its columns after rows exist leaves older arrays at their old size.
 */
package cn.com.drabevia.server.component.db.meta;

import cn.com.drabevia.server.util.StringTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TbRowSet对某一数据按照TbMeta的行以及列格式来进行存储。<br>
 */
public class TbRowSet
{
    private TbMeta tbMeta;

    /**
     * Rows in the order they were added; fillData appends to it and only clearData empties it.
     */
    private List rcdlst = new ArrayList();


    public TbRowSet(TbMeta tbMeta)
    {
        super();
        this.tbMeta = tbMeta;
    }


    public Iterator iterator()
    {
        return rcdlst.iterator();
    }


    public List getRcdlst()
    {
        return rcdlst;
    }


    public int columnCount()
    {
        return tbMeta.columnCount();
    }


    public int rowCount()
    {
        return rcdlst.size();
    }


    /**
     * The new Record is not added to the row list; only fillData, through addRecord, stores rows.
     */
    public Record createRecord()
    {
        return new Record();
    }


    public String content()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(tbMeta.content()).append("\n");
        for (Iterator itr = rcdlst.iterator(); itr.hasNext();)
        {
            Record rcd = (Record) itr.next();
            sb.append(rcd.content()).append("\n");
        }

        return sb.toString();
    }


    /**
     * Builds a column-oriented view: each column name maps to a list of that column's values in
     * row order. For example, rows (1,"a") and (2,"b") give {ID=[1,2], NAME=[a,b]}. All keys are
     * created first, then each list is filled in a second pass.
     */
    public Map contentOnColumn()
    {
        Map ret = new LinkedHashMap();
        for (Iterator itr = tbMeta.iterator(); itr.hasNext();)
            ret.put(itr.next(), new ArrayList());

        for (Iterator itr = tbMeta.iterator(); itr.hasNext();)
        {
            String cname = (String) itr.next();
            List clumlst = (List) ret.get(cname);

            for (Iterator rcdItr = rcdlst.iterator(); rcdItr.hasNext();)
            {
                Record rcd = (Record) rcdItr.next();
                clumlst.add(rcd.getValue(cname));
            }
        }

        return ret;
    }


    /**
     * 填充数据
     * 
     * @param rs
     * @return
     * @throws SQLException
     */
    public int fillData(ResultSet rs) throws SQLException
    {
        // The result set must have exactly as many columns as the meta, in the same order, since
        // values are copied by position. A mismatch throws before any row is added.
        int clmNum = rs.getMetaData().getColumnCount();
        if (clmNum != columnCount())
        {
            throw new RuntimeException("unexpected error");
        }
        int count = 0;
        while (rs.next())
        {
            Record record = addRecord();
            for (int i = 0; i < clmNum; i++)
            {
                Object value = rs.getObject(i + 1);
                record.setValue(i, value);
            }

            ++count;
        }

        // Counts only the rows read in this call. Earlier rows are kept, so rowCount() can exceed
        // the returned value.
        return count;
    }


    private Record addRecord()
    {
        Record rcd = new Record();
        rcdlst.add(rcd);

        return rcd;
    }


    /**
     * 清除缓存中的数据。
     */
    public void clearData()
    {
        this.rcdlst.clear();
    }


    public TbMeta getTbMeta()
    {
        return tbMeta;
    }


    public void setTbMeta(TbMeta tbMeta)
    {
        this.tbMeta = tbMeta;
    }

    public class Record
    {
        private Object[] data;


        private Record()
        {
            // The array length is fixed to the column count at the moment of creation.
            data = new Object[columnCount()];
        }

        public Object getValue(int i)
        {
            return data[i];
        }


        /**
         * An unknown name gives index -1, which makes the array access throw
         * ArrayIndexOutOfBoundsException.
         */
        public Object getValue(String fieldName)
        {
            int index = tbMeta.indexOf(fieldName);
            return getValue(index);
        }


        public void setValue(int index, Object value)
        {
            data[index] = value;
        }


        public void setValue(String fieldName, Object value)
        {
            int index = tbMeta.indexOf(fieldName);
            setValue(index, value);
        }


        public String content()
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; ++i)
            {
                sb.append(data[i]).append(";");
            }

            return sb.toString();
        }


        public TbMeta getTbMeta()
        {
            return tbMeta;
        }


        /**
         * The output has no separators, so readers depend on each field's width: the fill length
         * for plain values and the pattern length for dates.
         */
        public byte[] contentFixLength(String encoding)
        {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try
            {
                for (int i = 0; i < data.length; ++i)
                {
                    Object o = data[i];
                    if (o == null)
                    {
                        byte[] fill = FillNvl(i);
                        bo.write(fill);
                    } else if (o instanceof Date)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat(getDateFmt(tbMeta.columnSqlType(i)));
                        String date = sdf.format((Date) o);
                        // Date text is encoded with the platform default charset rather than the
                        // encoding argument, and is written without padding.
                        bo.write(date.getBytes());
                    } else
                    {
                        byte[] value = StringTool.getBytes(o, encoding);

                        int maxLength = tbMeta.columnFillLen(i);
                        // A value longer than its column's fill length aborts the whole record
                        // with a RuntimeException naming the column and carrying a hex dump of the
                        // bytes.
                        if (maxLength < value.length)
                        {
                            StringBuffer sb = new StringBuffer();
                            sb.append("字段[").append(tbMeta.columnName(i)).append("]值长度[").append(value.length).append("]超过字段值最大长度[").append(maxLength).append("]:\n").append(
                                StringTool.toHexTable(value));
                            throw new RuntimeException(sb.toString());

                        }

                        // The padding size cannot be negative here, since longer values were
                        // rejected above. With fill length 5, a Number encoding to "42" becomes
                        // "00042", while "AB" becomes "AB" plus three spaces.
                        byte[] fill = new byte[maxLength - value.length];
                        // 数字右对齐
                        if (o instanceof Number)
                        {
                            Arrays.fill(fill, (byte) '0');
                            bo.write(fill);
                            bo.write(value);
                        } else
                        {
                            Arrays.fill(fill, (byte) ' ');
                            bo.write(value);
                            bo.write(fill);
                        }
                    }
                }
            } catch (IOException e)
            {
                // write(byte[]) is declared to throw IOException, so it is wrapped unchecked here.
                throw new RuntimeException(e);
            }
            return bo.toByteArray();
        }


        /**
         * Date, time and timestamp columns get as many spaces as the date pattern has characters
         * (14 for yyyyMMddHHmmss), and other columns get their fill length. This way a null takes
         * the same width as a filled value.
         */
        protected byte[] FillNvl(int index)
        {
            int maxLen = 0;
            int ftype = tbMeta.columnSqlType(index);
            if (isCommDateType(ftype))
            {
                maxLen = getDateFmt(ftype).length();
            } else
            {
                maxLen = tbMeta.columnFillLen(index);
            }

            byte[] fill = new byte[maxLen];
            Arrays.fill(fill, (byte) ' ');
            return fill;
        }


        /**
         * 返回缺省的日期格式。
         * 
         * @param dateType
         * @return
         */
        protected String getDateFmt(int dateType)
        {
            // The type argument is not consulted; every date column uses the same 14-character
            // pattern, which FillNvl relies on for blank widths.
            return "yyyyMMddHHmmss";
        }


        protected boolean isCommDateType(int ftype)
        {
            if (ftype == Types.TIMESTAMP || ftype == Types.TIME || ftype == Types.DATE)
                return true;

            return false;
        }


        /**
         * Every value is followed by the separator, so the text ends with it. For example, text
         * "a", null and "b" with "|" give "a||b|". Non-date values are trimmed, and a null becomes
         * an empty field.
         */
        public String contentSplit(String split)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; ++i)
            {
                Object o = data[i];
                String value = "";
                if (o != null)
                {
                    if (o instanceof Date)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String date = sdf.format((Date) o);
                        value = date;
                    } else
                    {
                        value = StringTool.getString(o).trim();
                    }
                }
                sb.append(value).append(split);
            }

            return sb.toString();
        }


        /**
         * fillMode "1" adds the separator at both ends, "2" only at the end, "3" only at the
         * start, and any other value adds none. For example, "a" and "b" with "," and mode "1"
         * give ",a,b,". Separators go only between values, unlike contentSplit(String).
         */
        public String contentSplit(String split, String fillMode)
        {
            StringBuffer sb = new StringBuffer();
            if ("1".equals(fillMode) || "3".equals(fillMode))
                sb.append(split);
            if (data.length > 0)
                sb.append(data[0]);
            for (int i = 1; i < data.length; ++i)
            {
                Object o = data[i];
                String value = "";
                if (o != null)
                {
                    if (o instanceof Date)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String date = sdf.format((Date) o);
                        value = date;
                    } else
                    {
                        value = StringTool.getString(o).trim();
                    }
                }
                sb.append(split).append(value);
            }
            if ("1".equals(fillMode) || "2".equals(fillMode))
                sb.append(split);

            return sb.toString();
        }


    }

}
