package com.vallanix.hudapp.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belbetra.mapapi.search.poi.PoiSearch;
import com.iflytek.cloud.SpeechUnderstander;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

/** What the speech service's answer leads to, by its JSON (telephone, unknown service, no answer). */
@RunWith(RobolectricTestRunner.class)
public class NaviVoiceAnswersTest {
    private Navi.Bus bus;

    @After
    public void tearDown() {
        if (bus != null) {
            bus.close();
        }
        SpeechUnderstander.answerFile = null;
        Host.exit();
    }

    @Test
    public void answers() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        H6ActivityMain main = Navi.preview();
        main.findViewById(R.id.rb_tab_voice).performClick();
        Host.settle();
        bus = new Navi.Bus();

        // A call by name: the number comes from the phone book and is dialled.
        say(main, "{\"text\":\"打电话给张三\",\"rc\":0,\"service\":\"telephone\",\"operation\":\"CALL\",\"semantic\":{\"slots\":{\"name\":\"张三\"}}}");
        assertEquals("tel:13800138000", call().getDataString());
        // A name the phone book doesn't have: no call.
        say(main, "{\"text\":\"打电话给李四\",\"rc\":0,\"service\":\"telephone\",\"operation\":\"CALL\",\"semantic\":{\"slots\":{\"name\":\"李四\"}}}");
        assertNull(call());

        // Not understood by a service (rc 4): the first voice command its text holds.
        say(main, "{\"text\":\"第二个\",\"rc\":4}");
        assertEquals("Sel_2", ((Intent) bus.find(32778).obj).getStringExtra("VCMD"));

        // A route to a place with no match posts no POI list (the POI screen would open empty); the next route's does.
        Navi.pois("深圳市世界之窗\t深南大道9037号\t深圳市\t114.0\t22.51");
        say(main, route("无此地"));
        say(main, route("世界之窗"));
        Navi.waitFor(() -> PoiSearch.getInstance().getTotalCount() == 1);
        assertEquals(1, bus.got.stream().filter(m -> m.what == 32779).count());

        // No answer from the service: the session only ends, at the end of speech and again at the error.
        bus.got.clear();
        SpeechUnderstander.answerFile = null;
        main.findViewById(R.id.iv_voice).performClick();
        Navi.waitFor(() -> bus.got.size() == 3);
        assertEquals(Arrays.asList(32768, 32772, 32772), bus.got.stream().map(m -> m.what).collect(Collectors.toList()));
    }

    private static void say(H6ActivityMain main, String json) throws Exception {
        File answer = new File(Navi.app().getFilesDir(), "understood.json");
        Files.write(answer.toPath(), json.getBytes("UTF-8"));
        SpeechUnderstander.answerFile = answer.getPath();
        main.findViewById(R.id.iv_voice).performClick();
        Host.settle();
    }

    /** The speech service's answer: a route from here to the poi in 深圳市. */
    private static String route(String poi) {
        return "{\"text\":\"导航到" + poi + "\",\"rc\":0,\"service\":\"map\",\"operation\":\"ROUTE\",\"semantic\":{\"slots\":"
                + "{\"startLoc\":{\"city\":\"CURRENT_CITY\",\"poi\":\"CURRENT_POI\"},\"endLoc\":{\"city\":\"深圳市\",\"poi\":\"" + poi + "\"}}}}";
    }

    /** The call placed since the last look, or null. */
    private static Intent call() {
        Intent call = null;
        for (Intent i; (i = shadowOf(Navi.app()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) {
                call = i;
            }
        }
        return call;
    }

    /** The phone's contacts: 张三 has a number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args != null && "张三".equals(args[0])) {
                cursor.addRow(new Object[]{"13800138000"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
