package com.vallanix.hudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vallanix.hudapp.h6.H6ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The start: the launcher screen, then preview into the main screen. */
    @Test
    public void start() {
        ActivityConnect connect = Host.launch();
        Host.print(connect);
        connect.findViewById(R.id.btn_preview).performClick();
        Activity main = Host.follow(connect);
        Host.print(main);
        assertTrue(main instanceof H6ActivityMain);
    }
}
