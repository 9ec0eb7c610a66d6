package com.netease.money.i.common.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.netease.money.i.common.util.db.WhereStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseContentProviderTest {

    @Test
    public void readNewsAreStoredAndFoundThroughTheProvider() {
        Robolectric.setupContentProvider(BaseContentProvider.class, BaseContentProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = BaseContentProvider.getTableUri(TableCreator._TABLE_READED_INFO);

        ContentValues values = new ContentValues();
        values.put("readed_docid", "BHABCDEF00253B0H");
        resolver.insert(uri, values);
        values.put("readed_docid", "OTHER00000000000");
        resolver.insert(uri, values);

        String where = new WhereStringBuilder().append("readed_docid").toString();
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, where, new String[]{"BHABCDEF00253B0H"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();

        assertEquals(1, resolver.delete(uri, where, new String[]{"OTHER00000000000"}));
    }
}
