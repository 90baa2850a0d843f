// Stand-in for the SDK maker's position service (can't be had): other users' positions come from a plain text file in the SDK's data folder; no file means no server (-1); no user is known by road.
package com.belbetra.ols.module.position;

import com.belbetra.ols.env.base.CldOlsEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CldKPositionAPI {
    /** The position server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;
    /** Users, one a line, TAB-separated: duid (a number), name, longitude, latitude (degrees); # starts a comment line. */
    public static final String FELLOW_FILE = "kfellows.txt";

    private static CldKPositionAPI instance = null;

    public interface ICldViewKFellowListener {
        void onGetViewKFellowsResult(int errCode, List<CldSapKPositionParm.CldKFellow> fellows);
    }

    public interface ICldRoadKFellowListener {
        void onGetRoadKFellowsResult(int errCode, List<CldSapKPositionParm.CldKFellow> fellows);
    }

    public static synchronized CldKPositionAPI getInstance() {
        if (instance == null) {
            instance = new CldKPositionAPI();
        }
        return instance;
    }

    /** All users of the file, points in world units; null when there is no file. */
    private static List<CldSapKPositionParm.CldKFellow> read() {
        File file = new File(CldOlsEnv.getInstance().getAppPath(), FELLOW_FILE);
        List<CldSapKPositionParm.CldKFellow> list = new ArrayList<CldSapKPositionParm.CldKFellow>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String text;
                while ((text = reader.readLine()) != null) {
                    String[] f = text.split("\t");
                    if (text.startsWith("#") || f.length < 4) {
                        continue;
                    }
                    CldSapKPositionParm.CldKFellow fellow = new CldSapKPositionParm.CldKFellow();
                    fellow.duid = Long.parseLong(f[0].trim());
                    fellow.kuName = f[1].trim();
                    fellow.x = Math.round(Double.parseDouble(f[2].trim()) * 3600000);
                    fellow.y = Math.round(Double.parseDouble(f[3].trim()) * 3600000);
                    list.add(fellow);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
        return list;
    }

    /** Users inside the world rectangle left/top - right/bottom at map scale zoom. */
    public void getViewKFellows(long left, long top, long right, long bottom, int zoom, int type,
            ICldViewKFellowListener listener) {
        List<CldSapKPositionParm.CldKFellow> all = read();
        if (all == null) {
            listener.onGetViewKFellowsResult(ERR_NO_SERVER, null);
            return;
        }
        List<CldSapKPositionParm.CldKFellow> in = new ArrayList<CldSapKPositionParm.CldKFellow>();
        for (CldSapKPositionParm.CldKFellow f : all) {
            if (f.x >= Math.min(left, right) && f.x <= Math.max(left, right)
                    && f.y >= Math.min(top, bottom) && f.y <= Math.max(top, bottom)) {
                in.add(f);
            }
        }
        listener.onGetViewKFellowsResult(0, in);
    }

    /** Users on the num roads whose UIDs are joined by "-" in uids: the file knows no roads, so none. */
    public void getRoadKFellows(int num, String uids, ICldRoadKFellowListener listener) {
        listener.onGetRoadKFellowsResult(read() == null ? ERR_NO_SERVER : 0,
                new ArrayList<CldSapKPositionParm.CldKFellow>());
    }
}
