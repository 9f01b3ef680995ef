package com.jalroria.android.commonlibrary.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * Only the execSQL methods declare SQLException; in DBOperImple the other methods report failure
 * through return values.
 */
public interface DBOperInterface
{

    /**
     * 插入单条记录，执行记录insert语句
     *
     * @param table          表名
     * @param nullColumnHack 当values参数为空或者里面没有内容的时候，我们在进行数据库的insert时就必须将某一行设置为null,
     *                       可这并不代表该行所有列的值都为null，而是当插入一个空行（所有列都为空）时必要的一个设定。
     *                       一旦我们在values中设置了值，就是直接insert values中的值了，
     *                       而这个字段（nullColumnHack）就不会起作用。就像Google API的解释是说，
     *                       nullColumnHack is just a hack to get around the fact that SQLite has no syntax to allow inserting completely empty rows without naming at least one column name.
     *                       不过只是个SQLite的一个hack用来允许对空行（没有name且至少一列）insert操作的语法支持而已。
     * @param values         表示键值对列名和数据值
     * @return 执行insert操作的结果是否成功
     */
    long insert(String table, String nullColumnHack, ContentValues values);

    /**
     * 插入多条记录，执行多条insert语句
     *
     * @param table              表名
     * @param nullColumnHack     当values参数为空或者里面没有内容的时候，我们在进行数据库的insert时就必须将某一行设置为null,
     *                           可这并不代表该行所有列的值都为null，而是当插入一个空行（所有列都为空）时必要的一个设定。
     *                           一旦我们在values中设置了值，就是直接insert values中的值了，
     *                           而这个字段（nullColumnHack）就不会起作用。就像Google API的解释是说，
     *                           nullColumnHack is just a hack to get around the fact that SQLite has no syntax to allow inserting completely empty rows without naming at least one column name.
     *                           不过只是个SQLite的一个hack用来允许对空行（没有name且至少一列）insert操作的语法支持而已。
     * @param contentValuesList  表示键值对列名和数据值
     * @return 返回执行结果-1执行失败，0执行成功但值为空，其他正值一般为主键id
     */
    long insert(String table, String nullColumnHack, List<ContentValues> contentValuesList);

    /**
     * 执行多条replace语句
     *
     * @param table              表名
     * @param nullColumnHack     当values参数为空或者里面没有内容的时候，我们在进行数据库的insert时就必须将某一行设置为null,
     *                           可这并不代表该行所有列的值都为null，而是当插入一个空行（所有列都为空）时必要的一个设定。
     *                           一旦我们在values中设置了值，就是直接insert values中的值了，
     *                           而这个字段（nullColumnHack）就不会起作用。就像Google API的解释是说，
     *                           nullColumnHack is just a hack to get around the fact that SQLite has no syntax to allow inserting completely empty rows without naming at least one column name.
     *                           不过只是个SQLite的一个hack用来允许对空行（没有name且至少一列）insert操作的语法支持而已。
     * @param contentValuesList  表示键值对列名和数据值
     * @return 返回执行结果是否成功
     */
    long replace(String table, String nullColumnHack, List<ContentValues> contentValuesList);

    /**
     * 执行单条replace语句
     *
     * @param table              表名
     * @param nullColumnHack     当values参数为空或者里面没有内容的时候，我们在进行数据库的insert时就必须将某一行设置为null,
     *                           可这并不代表该行所有列的值都为null，而是当插入一个空行（所有列都为空）时必要的一个设定。
     *                           一旦我们在values中设置了值，就是直接insert values中的值了，
     *                           而这个字段（nullColumnHack）就不会起作用。就像Google API的解释是说，
     *                           nullColumnHack is just a hack to get around the fact that SQLite has no syntax to allow inserting completely empty rows without naming at least one column name.
     *                           不过只是个SQLite的一个hack用来允许对空行（没有name且至少一列）insert操作的语法支持而已。
     * @param values             表示键值对列名和数据值
     * @return 返回执行结果是否成功
     */
    long replace(String table, String nullColumnHack, ContentValues values);

    /**
     * 执行多条replace语句
     *
     * @param tableWithContentValue 表名与对应数据的映射
     * @param nullColumnHack        当values参数为空或者里面没有内容的时候，我们在进行数据库的insert时就必须将某一行设置为null,
     *                              可这并不代表该行所有列的值都为null，而是当插入一个空行（所有列都为空）时必要的一个设定。
     *                              一旦我们在values中设置了值，就是直接insert values中的值了，
     *                              而这个字段（nullColumnHack）就不会起作用。就像Google API的解释是说，
     *                              nullColumnHack is just a hack to get around the fact that SQLite has no syntax to allow inserting completely empty rows without naming at least one column name.
     *                              不过只是个SQLite的一个hack用来允许对空行（没有name且至少一列）insert操作的语法支持而已。
     * @return 返回执行结果是否成功
     */
    long replace(Map<String, ContentValues> tableWithContentValue, String nullColumnHack);

    /**
     * 删除记录，执行delete语句
     *
     * @param table       表名
     * @param whereClause 用于进行删除的where子句
     * @param whereArgs   用于进行删除的参数，where子句中的占位符，传递的值们
     * @return 删除记录的影响条数
     */
    int delete(String table, String whereClause, String[] whereArgs);

    /**
     * 更新记录，执行update语句
     *
     * @param table       表名
     * @param values      ContentValues用于存放写入更新的数据所对应的列名和值
     * @param whereClause 进行更新的where子句
     * @param whereArgs   用于进行更新的参数，where子句中的占位符，传递的值们
     * @return 更新影响的行数
     */
    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    /**
     * 执行一条SQL语句。
     * <p/>
     * 注意： 该方法适用于单条非查询语句的调用，因为：
     * <ul>
     * <li>它没有返回值；</li>
     * <li>它没有抽取数据的方法；</li>
     * <li>当你执行一个INSERT，UPDATE 或者 DELETE语句的时候使用 dbInterface insert()、replace()、update()和delete()件方法更容易；</li>
     * <li>当你执行SELECT语句的时候使用query() or rawQuery()；</li>
     * </ul>
     *
     * @param sql 要执行的sql语句
     * @throws SQLException 失败的时候抛出异常
     */
    void execSQL(String sql) throws SQLException;

    /**
     * 执行一条SQL语句。
     * <p/>
     * 注意： 该方法适用于单条非查询语句的调用，因为：
     * <ul>
     * <li>它没有返回值；</li>
     * <li>它没有抽取数据的方法；</li>
     * <li>当你执行一个INSERT，UPDATE 或者 DELETE语句的时候使用 dbInterface insert()、replace()、update()和delete()件方法更容易；</li>
     * <li>当你执行SELECT语句的时候使用query() or rawQuery()；</li>
     * </ul>
     *
     * @param sql      要执行的sql语句
     * @param bindArgs 绑定到sql语句中占位符 ('?' 字符) 上的参数，不能为null
     * @throws SQLException 失败的时候抛出异常
     */
    void execSQL(String sql, Object[] bindArgs) throws SQLException;

    /**
     * @param sql 执行的sql语句
     * @return 返回查询结果中的第一条记录
     */
    ContentValues rawQueryFirst(String sql, String[] selectionArgs);

    /**
     * 获取第一列的所有数据
     *
     * @param sql sql语句
     * @return 返回查询结果的第一列
     */
    <T> List<String> rawQueryFirstColumn(String sql, String[] selectionArgs);


    /**
     * Each row as a ContentValues; in DBOperImple, NULL and BLOB columns are omitted and floats
     * become strings.
     */
    List<ContentValues> rawQuery(String sql, String[] selectionArgs);

    <T> T rawQuery(String sql, String[] args, QueryCallBack<T> queryCallBack);

    /**
     * Pages the query by appending LIMIT/OFFSET to sql, so sql must not contain its own LIMIT, and
     * the page size must be non-zero.
     */
    ResultRowSet rawQueryByPageInfo(String sql, String[] selectionArgs, PageInfo pageInfo);

    /**
     * Counts the rows of any SELECT by wrapping it as a subquery; 0 on failure.
     */
    int queryCount(String sql, String[] selectionArgs);

    /**
     * Column names of the table, or null if it cannot be queried.
     */
    String[] getFields(String tableName);

    /**
     * True for any schema object with this name, not only tables.
     */
    boolean existsTable(String tableName);

    String getDbPath();

    /**
     * DBOperImple always answers false.
     */
    boolean checkIsEncrpt();

    List<Pair<String, String>> getAttachedDbs();

    /**
     * Manual transaction control on the writable handle. The insert, replace, update and delete
     * methods join a transaction opened here instead of committing on their own.
     */
    boolean inTransaction();

    /**
     * Pair with setTransactionSuccessful and endTransaction in a finally block. Without
     * setTransactionSuccessful, endTransaction rolls back everything since this call, joined
     * writes included.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    /**
     * Closing is not final: in DBInitializeHelper, the next getWritableDatabase or
     * getReadableDatabase reopens the file.
     */
    void closeDb();

    /**
     * Every read and write in DBOperImple goes through this handle.
     */
    SQLiteDatabase getWritableDatabase();

    SQLiteDatabase getReadableDatabase();
}
