// Stand-in for the dash-cam itself (can't be had): one camera on its own Wi-Fi that answers the SDK's requests from the
// state it keeps and from a media folder on this machine (its card, root /mnt/extsd), the folder its HTTP server serves.
package com.meltelin.un.tool.util;

import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UNCamera {

    /** The camera on the network; a new instance is a camera with its factory state. */
    public static UNCamera sCamera = new UNCamera();

    /** Root of the card in the camera's paths and HTTP addresses. */
    public static final String CARD_ROOT = "/mnt/extsd";
    /** Characters of the file list text per 40998 reply. */
    static final int LIST_CHUNK = 512;

    public String ssid = "CDR_8C3A21";
    public String uid = "AWCDR-0000-8C3A21";
    public String ip = "192.168.100.1";
    /** Password of a camera session (the SDK connect), not of the Wi-Fi. */
    public String sessionPassword = "";
    /** Another phone holds the camera: connects are refused with 12291. */
    public boolean heldByOtherPhone;
    /** The card: a folder on this machine; null when no card is in. */
    public File mediaDir;
    public int cardTotalMb = 30000;
    public String wifiPassword = "12345678";
    public int recordQuality = 1;
    public int recordDuration = 0;
    public int smartDetect = 1;
    public int gSensor = 2;
    public int crash = 1;
    public int mute;
    public int recording;
    public int lens;
    public String firmware = "FW-2.1.0";
    public String buildTime = "20240115";
    public String manufacturer = "AWCDR";
    public String otaVersion = "V2.1-20240115";
    /** Bytes of the last firmware package fetched after a 41067, -1 before any. */
    public volatile long otaReceived = -1;
    public boolean adasDownloaded;
    /** The open session, 0 when none. */
    int sid;
    private int lastSid;

    /** Ends the open session, as when the link to the phone drops: the SDK reports 841, the session's requests go nowhere. */
    public void loseSession() {
        int lost = sid;
        sid = 0;
        UNTool.getInstance().deliver(new IOCtrlReturnMsg(lost, 841, null));
    }

    IOCtrlReturnMsg search() {
        byte[] data = new byte[36];
        UNIOCtrlDefs.putBytes(data, 0, uid.getBytes(StandardCharsets.UTF_8), 20);
        UNIOCtrlDefs.putBytes(data, 20, ip.getBytes(StandardCharsets.UTF_8), 16);
        return new IOCtrlReturnMsg(0, 12322, data);
    }

    IOCtrlReturnMsg connect(String uid, String password) {
        if (heldByOtherPhone) {
            return new IOCtrlReturnMsg(0, 12291, null);
        }
        if (!this.uid.equals(uid) || !sessionPassword.equals(password)) {
            return new IOCtrlReturnMsg(0, 12290, null);
        }
        sid = ++lastSid;
        return new IOCtrlReturnMsg(sid, 12289, null);
    }

    boolean isSession(int sid) {
        return sid != 0 && sid == this.sid;
    }

    /** The replies of the camera to one request, in order. */
    List<IOCtrlReturnMsg> handle(IOCtrlMessage msg) {
        List<IOCtrlReturnMsg> replies = new ArrayList<>();
        if (!isSession(msg.getSid())) {
            return replies;
        }
        int type = msg.getIOCTRLType();
        byte[] data = msg.getData();
        int value = UNIOCtrlDefs.readInt(data, 0);
        switch (type) {
            case 41012:
                replies.add(reply(41013, config()));
                break;
            case 41002:
                replies.add(reply(41003, ints(remainMb(), mediaDir == null ? 0 : cardTotalMb)));
                break;
            case 40961:
            case 40963:
            case 40981:
            case 40983:
            case 40985:
                replies.add(resp(type + 1, setting(type, value)));
                break;
            case 40973:
                mute = value;
                replies.add(resp(40974, true));
                break;
            case 41018:
                boolean card = mediaDir != null;
                if (card) {
                    recording = value;
                }
                replies.add(resp(41019, card));
                break;
            case 41014:
                lens = 1 - lens;
                replies.add(resp(41015, true));
                break;
            case 40977:
                replies.add(resp(40978, true));
                break;
            case 40997:
                replies.addAll(fileList(value));
                break;
            case 41004:
                replies.add(resp(41005, delete(text(data, 0, 256))));
                break;
            case 40991:
                replies.add(resp(40992, format()));
                break;
            case 41009:
                if (ssid.equals(text(data, 0, 32)) && wifiPassword.equals(text(data, 32, 64))) {
                    wifiPassword = text(data, 96, 64);
                }
                break;
            case 41067:
                fetchOta(text(data, 0, 16), text(data, 16, 8));
                break;
            case 41070:
                adasDownloaded = true;
                break;
            default:
                break;
        }
        return replies;
    }

    /** Stores a setting that is within its choices: 3 resolutions, 3 segment lengths, detection off/on, 4 sensitivities. */
    private boolean setting(int type, int value) {
        int count = type == 40981 ? 2 : type == 40961 || type == 40963 ? 3 : 4;
        if (value < 0 || value >= count) {
            return false;
        }
        if (type == 40961) {
            recordQuality = value;
        } else if (type == 40963) {
            recordDuration = value;
        } else if (type == 40981) {
            smartDetect = value;
        } else if (type == 40983) {
            crash = value;
        } else {
            gSensor = value;
        }
        return true;
    }

    private IOCtrlReturnMsg reply(int type, byte[] data) {
        return new IOCtrlReturnMsg(sid, type, data);
    }

    private IOCtrlReturnMsg resp(int type, boolean ok) {
        return reply(type, ints(ok ? 0 : -1));
    }

    private static byte[] ints(int... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            UNIOCtrlDefs.putInt(out, i * 4, values[i]);
        }
        return out;
    }

    private static String text(byte[] data, int offset, int len) {
        return new String(UNIOCtrlDefs.readBytes(data, offset, len), StandardCharsets.UTF_8).trim();
    }

    private byte[] config() {
        byte[] out = new byte[248];
        int[] values = {recordQuality, recordDuration, 0, 0, 0, 1, 0, 0, recording, mute, smartDetect, gSensor, crash, 0};
        System.arraycopy(ints(values), 0, out, 0, 56);
        String[] texts = {firmware, buildTime, manufacturer, otaVersion, wifiPassword};
        for (int i = 0; i < texts.length; i++) {
            UNIOCtrlDefs.putBytes(out, 56 + i * 32, texts[i].getBytes(StandardCharsets.UTF_8), i < 4 ? 32 : 64);
        }
        return out;
    }

    private int remainMb() {
        return mediaDir == null ? 0 : Math.max(0, cardTotalMb - (int) ((used(mediaDir) + 1048575) / 1048576));
    }

    private static long used(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            size += f.isDirectory() ? used(f) : f.length();
        }
        return size;
    }

    /** Entries "location:size:thumb:locked;" of category 3 (photos) or of all files, in 40998 chunks. */
    private List<IOCtrlReturnMsg> fileList(int category) {
        StringBuilder sb = new StringBuilder();
        List<File> files = new ArrayList<>();
        if (mediaDir != null) {
            collect(mediaDir, files);
        }
        for (File f : files) {
            String loc = CARD_ROOT + f.getPath().substring(mediaDir.getPath().length()).replace(File.separatorChar, '/');
            boolean photo = loc.toLowerCase().endsWith(".jpg");
            if (category == 3 && !photo) {
                continue;
            }
            String thumb = loc.substring(0, loc.lastIndexOf('.')) + "_net.jpg";
            if (photo && !new File(f.getPath().substring(0, f.getPath().lastIndexOf('.')) + "_net.jpg").exists()) {
                thumb = loc;
            }
            sb.append(loc).append(':').append(f.length()).append(':').append(thumb).append(':')
                    .append(loc.contains("SOS") ? 1 : 0).append(';');
        }
        int count = Math.max(1, (sb.length() + LIST_CHUNK - 1) / LIST_CHUNK);
        List<IOCtrlReturnMsg> replies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            byte[] chunk = sb.substring(i * LIST_CHUNK, Math.min(sb.length(), (i + 1) * LIST_CHUNK)).getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[8 + chunk.length];
            System.arraycopy(ints(i, count), 0, out, 0, 8);
            System.arraycopy(chunk, 0, out, 8, chunk.length);
            replies.add(reply(40998, out));
        }
        return replies;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (!f.getName().endsWith("_net.jpg")) {
                out.add(f);
            }
        }
    }

    /** The card file at a camera path, null when the path is not on the card. */
    public File cardFile(String location) {
        if (mediaDir == null || !location.startsWith(CARD_ROOT + "/") || location.contains("..")) {
            return null;
        }
        return new File(mediaDir, location.substring(CARD_ROOT.length() + 1));
    }

    private boolean delete(String location) {
        File file = cardFile(location);
        if (file == null || !file.isFile() || !file.delete()) {
            return false;
        }
        String path = file.getPath();
        new File(path.substring(0, path.lastIndexOf('.')) + "_net.jpg").delete();
        return true;
    }

    private boolean format() {
        if (mediaDir == null) {
            return false;
        }
        File[] files = mediaDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            deleteTree(f);
        }
        recording = 0;
        return true;
    }

    private static void deleteTree(File file) {
        File[] files = file.listFiles();
        for (File f : files == null ? new File[0] : files) {
            deleteTree(f);
        }
        file.delete();
    }

    /** Fetches the firmware package from the phone's address, as the camera does after a 41067. */
    private void fetchOta(final String host, final String port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long count = 0;
                try (Socket socket = new Socket(host, Integer.parseInt(port))) {
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        count += len;
                    }
                } catch (Exception e) {
                    count = -1;
                }
                otaReceived = count;
            }
        }, "UNCamera-ota").start();
    }
}
