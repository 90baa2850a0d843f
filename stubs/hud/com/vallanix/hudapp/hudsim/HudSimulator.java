// Stand-in for the HUD device (can't be had), for the tests and the start only: it plays the HUD at the far end of
// the Bluetooth RFCOMM socket, behind Robolectric's Bluetooth shadows (with ShadowHudDevice, which hands it the socket
// the app creates and completes the pairing).
//
// What it does: it decodes the frames the app writes (5B A4, length, seq, type, sender, receiver, opcode, payload,
// checksum), keeps each good one (decoded, acks included) for the tests to read, acknowledges each with 0xFEFE, answers
// the queries from the state it keeps (model, versions, brightness, volume, switches, FM presets, speed compensation,
// OBD car, combiner angle and firmware upgrade) and changes that state on the set commands, reporting the new value as
// the HUD does for the levels and the simulation (brightness, volume, close-simulate); other set commands are just
// taken. Navigation frames (0x5006-0x5020) are only kept.
//
// API (tests run with @Config(shadows = ShadowHudDevice.class)):
//   HudSimulator hud = HudSimulator.install();   // a HUD named "VALLANIX HUD" at ADDRESS, not yet paired (PIN 1234)
//   hud.appear()          discovery finds the HUD (ACTION_FOUND) while the phone is discovering; false if it is not
//   hud.isLinked()        an RFCOMM link is up;  hud.drop()  the link is lost (ACL_DISCONNECTED, streams closed)
//   hud.reachable         false: connects to it fail
//   hud.received() / received(opcode)           every frame received so far / those with that opcode
//   hud.await(opcode) / await(opcode, n, ms)    waits (bounded) for the first / for n frames with that opcode,
//                         running the main looper meanwhile when called on the test's main thread
//   hud.clear()           forgets the frames received so far
//   hud.noAck             opcodes it leaves unanswered, no ack and no reply (to see the app resend)
//   hud.send(type, opcode, payload...) / sendRaw(bytes)   a frame / raw bytes from the HUD to the app
//   HudSimulator.frame(seq, type, sender, receiver, opcode, payload)   builds a frame (checksum included)
//   hud.firmware() / firmwareLength()   the combiner firmware received in the last upgrade (0x5206 packets placed
//                         by address) / the size announced for it (0x5204); the packets themselves: received(0x5206)
//   hud.uninstall()       ends it (call in @After): drops the link and stops its thread
//   State fields (model, brightness, volume, ...) are public: set them before the app asks, read them after it sets.
package com.vallanix.hudapp.hudsim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HudSimulator {
    public static final String NAME = "VALLANIX HUD";
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final String PIN = "1234";
    public static final int ACK = 0xFEFE;
    /** Sender byte of the HUD's frames, by type (HUD, OBD, COMBINER, I_DRIVE, DVR, ADAS, RADAR, TPMS). */
    private static final int[] SENDER = {4, 3, 1, 2, 5, 7, 4, 9};
    private static final Map<String, HudSimulator> sHuds = new ConcurrentHashMap<>();

    // The HUD's state.
    public volatile int model = 0;                       // 0 H6, 1 H6S
    public volatile String hudVersion = "X1.HUD.2.0.5", dvrVersion = "DVR.1.0.2", obdVersion = "OBD.1.1.0",
            combinerVersion = "CMB.1.0.0";
    public volatile int brightness = 10, volume = 20;
    public volatile boolean yunDog, dvr, radar, navi, adas, btPhone, adasVoice, demo, simulate, fm;
    public volatile byte[] fmFrequencies = {0x26, 0x7A, 0x27, 0x10, 0x27, (byte) 0xA6, 0x28, 0x3C, 0x28, (byte) 0xD2, 0x29, 0x68};
    public volatile int fmCurrent = 1;                   // 1-based preset
    public volatile byte[] speedCompensation = new byte[6];
    public volatile int angle = 0;                       // combiner angle steps (+1 up, -1 down)
    public volatile int carId = 0;
    public volatile String carName = "";
    public volatile int factoryResets = 0;
    /** What the HUD reports for the navigation app's licence check (0x4056); the navigation app decides. */
    public volatile String kldDeviceId = "HUDSIM-0001", kldLicenseId = "UNLICENSED", kldProgramVersion = "2.0.5";
    public volatile boolean reachable = true;
    public final Set<Integer> noAck = java.util.Collections.synchronizedSet(new HashSet<Integer>());

    public final String name, address;
    private final List<Frame> mReceived = new CopyOnWriteArrayList<>();
    /** Link timing as on a phone: pairing and the RFCOMM connect take this long (ms). */
    public static final int PAIR_TIME = 100, CONNECT_TIME = 200;
    private final ScheduledExecutorService mOut = Executors.newSingleThreadScheduledExecutor();
    private final ByteArrayOutputStream mParse = new ByteArrayOutputStream();
    private volatile PipedOutputStream mFeeder;
    private volatile Tap mTap;
    private int mSeq = 0;
    private int mFirmwareLength;
    private byte[] mFirmware = new byte[0];

    private HudSimulator(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public static HudSimulator install() {
        return install(NAME, ADDRESS);
    }

    /** A HUD with that name at that address, in range and not yet paired. */
    public static HudSimulator install(String name, String address) {
        HudSimulator hud = new HudSimulator(name, address);
        sHuds.put(address, hud);
        ShadowBluetoothDevice device = Shadow.extract(hud.device());
        device.setName(name);
        device.setBondState(BluetoothDevice.BOND_NONE);
        return hud;
    }

    static HudSimulator at(String address) {
        return sHuds.get(address);
    }

    public void uninstall() {
        sHuds.remove(address, this);
        drop();
        mOut.shutdownNow();
        try {
            mOut.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** Discovery finds the HUD, as the system reports it while the phone is discovering. */
    public boolean appear() {
        if (!BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            return false;
        }
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_NAME, name)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        return true;
    }

    /** Pairing: the HUD accepts the app's PIN if it is 1234; the system then reports the bond state. */
    void pair(final ShadowBluetoothDevice device, byte[] pin) {
        final boolean ok = pin != null && Arrays.equals(pin, PIN.getBytes(StandardCharsets.US_ASCII));
        mOut.schedule(new Runnable() {
            public void run() {
                device.setBondState(ok ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
                broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            }
        }, PAIR_TIME, TimeUnit.MILLISECONDS);
    }

    /** The app's RFCOMM socket to this HUD: its reads come from the HUD, its writes go to the HUD. */
    void attach(BluetoothSocket socket) throws IOException {
        final ShadowBluetoothSocket shadow = Shadow.extract(socket);
        if (!reachable) {
            shadow.setConnectException(new IOException("HUD out of reach"));
            socket.close();
            return;
        }
        synchronized (mParse) {
            mParse.reset();
        }
        mTap = new Tap();
        shadow.setOutputStream(mTap);
        mFeeder = shadow.getInputStreamFeeder();
        shadow.blockConnect();
        mOut.schedule(new Runnable() {
            public void run() {
                shadow.unblockConnect();
            }
        }, CONNECT_TIME, TimeUnit.MILLISECONDS);
    }

    public boolean isLinked() {
        return mTap != null;
    }

    /** The link is lost: the HUD stops talking and the system reports the ACL link down. */
    public void drop() {
        Tap tap = mTap;
        if (tap != null) {
            linkDown(tap);
        }
    }

    private void linkDown(Tap tap) {
        synchronized (this) {
            if (mTap != tap) {
                return;
            }
            mTap = null;
            mFeeder = null;
        }
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device()));
    }

    public List<Frame> received() {
        return new ArrayList<>(mReceived);
    }

    public List<Frame> received(int opcode) {
        List<Frame> frames = new ArrayList<>();
        for (Frame f : mReceived) {
            if (f.opcode == opcode) {
                frames.add(f);
            }
        }
        return frames;
    }

    public void clear() {
        mReceived.clear();
    }

    /** The first frame with that opcode, waiting up to 10 s for it; null if none came. */
    public Frame await(int opcode) {
        List<Frame> frames = await(opcode, 1, 10000);
        return frames.isEmpty() ? null : frames.get(0);
    }

    /** The frames with that opcode once there are n of them, or what came within the time. */
    public List<Frame> await(int opcode, int n, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        List<Frame> frames = received(opcode);
        while (frames.size() < n && System.currentTimeMillis() < end) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowLooper.idleMainLooper();   // the app's main thread goes on while the test waits
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            frames = received(opcode);
        }
        return frames;
    }

    public byte[] firmware() {
        return mFirmware.clone();
    }

    /** The firmware size announced in the last upgrade (0x5204). */
    public int firmwareLength() {
        return mFirmwareLength;
    }

    /** A frame from the HUD to the app, with the HUD's next sequence number. */
    public void send(int type, int opcode, byte... payload) {
        int seq;
        synchronized (this) {
            mSeq = (mSeq + 1) % 0x7F;
            seq = mSeq;
        }
        sendRaw(frame(seq, type, SENDER[type], 0, opcode, payload));
    }

    public void sendRaw(final byte[] bytes) {
        final PipedOutputStream feeder = mFeeder;
        if (feeder == null) {
            return;
        }
        mOut.execute(new Runnable() {
            public void run() {
                try {
                    feeder.write(bytes);
                    feeder.flush();
                } catch (IOException ignored) {
                    // the app's side is closed
                }
            }
        });
    }

    public static byte[] frame(int seq, int type, int sender, int receiver, int opcode, byte... payload) {
        int len = 7 + payload.length;
        byte[] f = new byte[len + 4];
        f[0] = 0x5B;
        f[1] = (byte) 0xA4;
        f[2] = (byte) (len >> 8);
        f[3] = (byte) len;
        f[4] = (byte) seq;
        f[5] = (byte) type;
        f[6] = (byte) sender;
        f[7] = (byte) receiver;
        f[8] = (byte) (opcode >> 8);
        f[9] = (byte) opcode;
        System.arraycopy(payload, 0, f, 10, payload.length);
        byte sum = 0;
        for (int i = 2; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[f.length - 1] = sum;
        return f;
    }

    /** The app's output: bytes are decoded into frames as they arrive. */
    private class Tap extends PipedOutputStream {
        private volatile boolean closed;

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (closed || mTap != this) {
                throw new IOException("link down");
            }
            onBytes(b, off, len);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
            closed = true;
            linkDown(this);
        }
    }

    private void onBytes(byte[] b, int off, int len) {
        List<Frame> frames = new ArrayList<>();
        synchronized (mParse) {
            mParse.write(b, off, len);
            byte[] buf = mParse.toByteArray();
            int i = 0;
            while (i + 4 <= buf.length) {
                if (buf[i] != 0x5B || buf[i + 1] != (byte) 0xA4) {
                    i++;
                    continue;
                }
                int flen = ((buf[i + 2] & 0xFF) << 8 | (buf[i + 3] & 0xFF)) + 4;
                if (flen < 11) {
                    i++;
                    continue;
                }
                if (i + flen > buf.length) {
                    break;
                }
                byte[] raw = Arrays.copyOfRange(buf, i, i + flen);
                byte sum = 0;
                for (int k = 2; k < flen - 1; k++) {
                    sum += raw[k];
                }
                if (sum == raw[flen - 1]) {
                    frames.add(new Frame(raw));
                    i += flen;
                } else {
                    i++;
                }
            }
            mParse.reset();
            mParse.write(buf, i, buf.length - i);
        }
        for (Frame f : frames) {
            mReceived.add(f);
            if (f.opcode != ACK && !noAck.contains(f.opcode)) {
                sendRaw(frame(f.seq, f.type, SENDER[f.type & 7], 0, ACK, (byte) f.seq));
                answer(f);
            }
        }
    }

    /** What the HUD does with each command: answers a query, or sets its state and reports it. */
    private void answer(Frame f) {
        byte[] p = f.payload;
        switch (f.type) {
            case 0:
                switch (f.opcode) {
                    case 0x0002: send(0, 0x4002, text(hudVersion)); break;
                    case 0x0003: send(0, 0x4003, (byte) 0, (byte) switchWord()); break;
                    case 0x0005: navi = p[0] == 1; break;
                    case 0x0020: send(0, 0x4021, bit(btPhone)); break;
                    case 0x0021: btPhone = p[0] == 1; break;
                    case 0x0030: send(0, 0x4031, bit(fm)); break;
                    case 0x0031: fm = p[0] == 1; break;
                    case 0x0032: fmFrequencies = Arrays.copyOf(p, 12); break;
                    case 0x0033: send(0, 0x4033, fmFrequencies); break;
                    case 0x0034: fmCurrent = p[0]; break;
                    case 0x0035: send(0, 0x4035, (byte) fmCurrent); break;
                    case 0x0040: send(0, 0x4040, (byte) brightness); break;
                    case 0x0041: brightness = p[1]; send(0, 0x4040, (byte) brightness); break;
                    case 0x0042: volume = p[1]; send(0, 0x4043, (byte) volume); break;
                    case 0x0043: send(0, 0x4043, (byte) volume); break;
                    case 0x0050: send(0, 0x4050, speedCompensation); break;
                    case 0x0051: speedCompensation[p[0]] = p[1]; break;
                    case 0x0052: send(0, 0x4052, bit(simulate)); break;
                    case 0x0053: simulate = p[0] == 1; break;
                    case 0x0054: simulate = false; send(0, 0x4052, bit(false)); break;
                    case 0x0057: send(0, 0x4056, concat(new byte[]{1}, concat(field(kldDeviceId), concat(field(kldLicenseId), field(kldProgramVersion))))); break;
                    case 0x0082: send(0, 0x4082, text(dvrVersion)); break;
                    case 0x4081: factoryReset(); break;
                    default: break;
                }
                break;
            case 1:
                switch (f.opcode) {
                    case 0x0100: send(1, 0x4100, text(obdVersion)); break;
                    case 0x0101: carId = u16(p, 0); carName = new String(p, 3, p[2], StandardCharsets.UTF_8); break;
                    case 0x0102: send(1, 0x4102, concat(new byte[]{(byte) (carId >> 8), (byte) carId}, text(carName))); break;
                    default: break;
                }
                break;
            case 2:
                switch (f.opcode) {
                    case 0x0001: send(2, 0x4001, (byte) model); break;
                    case 0x0200: send(2, 0x4200, text(combinerVersion + "\0")); break;   // the length counts a closing 0
                    case 0x0201: angle += p[0] == 0 ? 1 : -1; break;
                    case 0x0202: send(2, 0x4203); break;
                    case 0x5204: mFirmwareLength = u16(p, 0); mFirmware = new byte[0]; send(2, 0x4205); break;
                    case 0x5206: firmwarePacket(p); send(2, 0x4206, (byte) 0); break;
                    case 0x5207: send(2, 0x4208, (byte) (mFirmware.length == mFirmwareLength ? 0 : 2)); break;
                    case 0x0209: mFirmware = new byte[0]; break;
                    case 0x020A: send(2, 0x420B, bit(demo)); break;
                    case 0x020B: demo = p[0] == 1; break;
                    default: break;
                }
                break;
            case 4:
                if (f.opcode == 0x0400) {
                    dvr = p[0] == 1;
                }
                break;
            case 5:
                switch (f.opcode) {
                    case 0x0500: send(5, 0x4501, bit(adas)); break;
                    case 0x0501: adas = p[0] == 1; break;
                    case 0x0503: send(5, 0x4504, bit(adasVoice)); break;
                    case 0x0504: adasVoice = p[0] == 1; break;
                    default: break;
                }
                break;
            case 6:
                if (f.opcode == 0x0600) {
                    send(6, 0x4601, bit(radar));
                } else if (f.opcode == 0x0601) {
                    radar = p[0] == 1;
                }
                break;
            default:
                break;
        }
    }

    private int switchWord() {
        return (yunDog ? 0x01 : 0) | (dvr ? 0x02 : 0) | (radar ? 0x04 : 0) | (navi ? 0x08 : 0) | (adas ? 0x10 : 0)
                | (btPhone ? 0x20 : 0);
    }

    private void factoryReset() {
        factoryResets++;
        brightness = 10;
        volume = 20;
        yunDog = dvr = radar = navi = adas = btPhone = adasVoice = demo = simulate = fm = false;
        speedCompensation = new byte[6];
        fmCurrent = 1;
        angle = 0;
    }

    private void firmwarePacket(byte[] p) {
        int addr = (p[4] & 0xFF) << 24 | (p[5] & 0xFF) << 16 | (p[6] & 0xFF) << 8 | (p[7] & 0xFF);
        int len = u16(p, 8);
        if (mFirmware.length < addr + len) {
            mFirmware = Arrays.copyOf(mFirmware, addr + len);
        }
        System.arraycopy(p, 10, mFirmware, addr, len);
    }

    private static byte bit(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    private static int u16(byte[] p, int at) {
        return (p[at] & 0xFF) << 8 | (p[at + 1] & 0xFF);
    }

    private static byte[] text(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return concat(new byte[]{(byte) b.length}, b);
    }

    /** A zero-padded 32-byte UTF-8 field. */
    private static byte[] field(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 32);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /** One frame as the HUD received it. */
    public static class Frame {
        public final byte[] raw;
        public final int seq, type, sender, receiver, opcode;
        public final byte[] payload;
        public final long time = System.currentTimeMillis();

        Frame(byte[] raw) {
            this.raw = raw;
            seq = raw[4];
            type = raw[5];
            sender = raw[6];
            receiver = raw[7];
            opcode = HudSimulator.u16(raw, 8);
            payload = Arrays.copyOfRange(raw, 10, raw.length - 1);
        }

        public int u8(int at) {
            return payload[at] & 0xFF;
        }

        public int u16(int at) {
            return HudSimulator.u16(payload, at);
        }

        public int u32(int at) {
            return u16(at) << 16 | u16(at + 2);
        }

        /** Little-endian double (coordinates). */
        public double f64(int at) {
            long l = 0;
            for (int i = 7; i >= 0; i--) {
                l = l << 8 | (payload[at + i] & 0xFF);
            }
            return Double.longBitsToDouble(l);
        }

        /** A string with a 1-byte length before it. */
        public String text(int at) {
            return new String(payload, at + 1, payload[at] & 0xFF, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return String.format("seq %d type %d op %04X %s", seq, type, opcode, Arrays.toString(payload));
        }
    }
}
