package com.norlano.updriving.activity.student;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norlano.updriving.setting.DbSetting;

import org.robolectric.RuntimeEnvironment;

/** What the subject-one and subject-four tests both read: a question's page, and the question bank. */
final class TheroyTestSupport {

    /** The answer page of the pager showing the given QuestionID. */
    static Fragment page(FragmentActivity a, Class<?> cls, int questionId) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getArguments().getInt("QuestionID") == questionId) {
                return f;
            }
        }
        throw new AssertionError("no page " + questionId);
    }

    static int count(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DbSetting.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
