/*
 * Tests the permission checks of PAD_PZ_QX_Util against rule rows stored in TB_PDA_COMMON_QX, and
 * two small table and config lookups. setUp takes the DBInitializeHelper singleton and then runs
 * tearDown, so each test starts with empty rule, survey-object and guide tables and a
 * RESET_TEXTSIZE setting of false. Rules are inserted with rule(). Their QXSQL holds @-named
 * placeholders, such as @DCDXXTM and @ZT, which the utility fills from the ContentValues built by
 * object(). In the cases shown, a rule query giving 1 allows the operation and one giving 0 denies
 * it.
 */
package com.jalroria.android.commonlibrary.db;

import static org.junit.Assert.*;

import android.content.ContentValues;

import com.jalroria.android.host.TestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the permission rules of TB_PDA_COMMON_QX, the text size reset flag and the guide picture, read from the app database. */
@RunWith(RobolectricTestRunner.class)
public class PAD_PZ_QX_UtilTest {

    private DBInitializeHelper helper;

    @Before
    public void setUp() {
        TestData.db().close();
        helper = DBInitializeHelper.getInstance();
        // Running the cleanup first also clears rows left behind by a test that failed before its
        // own tearDown ran.
        tearDown();
    }

    @After
    public void tearDown() {
        helper.delete("TB_PDA_COMMON_QX", null, null);
        helper.delete("D2020_000000_R101_1", null, null);
        helper.delete("TB_PDA_COMMON_GUIDE", null, null);
        TestData.setConfig("RESET_TEXTSIZE", "false");
        // Clears the cached answer, so the next getIsResetTextsize call reads the config row
        // again.
        IS_RESET_TEXTSIZE_Util.is_search = false;
    }

    private void rule(int pxm, String dctype, String type, String message, String sql) {
        // PXM is the evaluation order, DCTYPE is a survey type or ALLTYPE, QXTYPE is the operation
        // name, TSXX is the message for a failed rule, and QXSQL is the check query.
        helper.execSQL("INSERT INTO TB_PDA_COMMON_QX (PXM, DCTYPE, QXTYPE, TSXX, QXSQL) VALUES (?, ?, ?, ?, ?)",
                new Object[]{pxm, dctype, type, message, sql});
    }

    private static ContentValues object(String code, String state) {
        ContentValues values = new ContentValues();
        values.put("DCDXXTM", code);
        values.put("ZT", state);
        return values;
    }

    @Test
    public void rulesAllowOnlyWhenEveryRuleOfTheOperationPasses() {
        // The rules are evaluated in PXM order and stop at the first failure. Tracing X with ZT 1:
        // the PXM 1 rule gives '0', so its message is returned. Tracing X with ZT 0: PXM 1 passes,
        // then PXM 2 counts 0 rows and fails. When every rule passes, the message is that of the
        // last rule checked (PXM 2).
        rule(2, "D2020", "INST", "调查对象不存在", "SELECT COUNT(1) FROM D2020_000000_R101_1 WHERE DCDXXTM = @DCDXXTM");
        rule(1, PAD_PZ_QX_Util.ALLTYPE, "INST", "已拆除，不能安装", "SELECT CASE WHEN @ZT = '1' THEN '0' ELSE '1' END");
        // The code contains a quote and a dollar sign, so the test checks that these characters
        // survive being placed into the rule SQL.
        helper.execSQL("INSERT INTO D2020_000000_R101_1 (DCDXXTM) VALUES (?)", new Object[]{"O'K$1"});
        // QXTYPE holds the enum constant's name, so rules are looked up by QX_TYPE.name().
        String inst = PAD_PZ_QX_Util.QX_TYPE.INST.name();

        QxDto allowed = PAD_PZ_QX_Util.getHandLimitExt(object("O'K$1", "0"), inst, "D2020");
        assertTrue(allowed.isAllow());
        assertEquals("调查对象不存在", allowed.getMessage());
        QxDto missing = PAD_PZ_QX_Util.getHandLimitExt(object("X", "0"), inst, "D2020");
        assertFalse(missing.isAllow());
        assertEquals("调查对象不存在", missing.getMessage());
        QxDto removed = PAD_PZ_QX_Util.getHandLimitExt(object("X", "1"), inst, "D2020");
        assertFalse(removed.isAllow());
        assertEquals("已拆除，不能安装", removed.getMessage());
        // Another survey type meets only the ALL_TYPE rule; getHandLimit checks only the first rule.
        assertTrue(PAD_PZ_QX_Util.getHandLimitExt(object("X", "0"), inst, "D2021").isAllow());
        // With ZT 0 the PXM 1 rule gives '1', so the result is true even though the PXM 2 rule
        // would deny X. With ZT 1 it gives '0' and the result is false.
        assertTrue(PAD_PZ_QX_Util.getHandLimit(object("X", "0"), inst, "D2020"));
        assertFalse(PAD_PZ_QX_Util.getHandLimit(object("X", "1"), inst, "D2020"));

        // No rule for the operation: allowed, or the caller's default.
        String del = PAD_PZ_QX_Util.QX_TYPE.DEL.name();
        assertTrue(PAD_PZ_QX_Util.getHandLimitExt(object("X", "1"), del, "D2020").isAllow());
        // The fourth and fifth arguments are the result and message returned when the operation
        // has no rule at all.
        QxDto byDefault = PAD_PZ_QX_Util.getHandLimitExt_dar(object("X", "1"), del, "D2020", false, "无权限");
        assertFalse(byDefault.isAllow());
        assertEquals("无权限", byDefault.getMessage());
    }

    @Test
    public void textSizeResetFollowsTheConfigRow() {
        assertFalse(IS_RESET_TEXTSIZE_Util.getIsResetTextsize());
        TestData.setConfig("RESET_TEXTSIZE", "true");
        // Without this reset, the false value cached by the first call would be returned instead
        // of the new row's value.
        IS_RESET_TEXTSIZE_Util.is_search = false;
        assertTrue(IS_RESET_TEXTSIZE_Util.getIsResetTextsize());
    }

    @Test
    public void guidePictureNameOfAModule() {
        helper.execSQL("INSERT INTO TB_PDA_COMMON_GUIDE (MODULE, PICTURE_NAME) VALUES ('HOST', 'guide_home.png')");
        assertEquals("guide_home.png", TB_PDA_COMMON_GUIDE_Util.getGuidePictureName("HOST").getAsString("PICTURE_NAME"));
        // A module without a row gives empty ContentValues rather than null.
        assertEquals(0, TB_PDA_COMMON_GUIDE_Util.getGuidePictureName("REPORT").size());
    }
}
