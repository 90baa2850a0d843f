/*
 * Checks the byte layout of the navigation app's KBT packets against HUDProtocolData, both ways.
 * The set packet's builder output is compared byte for byte with a hand-written array. The
 * guidance packet is written by hand with a little-endian ByteBuffer, then read back through the
 * ProtocolHead, DataPakHead, KGuideType, KNaviGuide and KCameraInfo readers at their offsets.
 * Nothing here needs Android or Robolectric.
 */
package com.vallanix.hudapp.navi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vallanix.hudapp.h6.model.HUDProtocolData;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The navigation app's KBT packets (HUDProtocolData over CldSerializer): little-endian C structs. */
public class NaviKbtTest {

    /** The "set" packet BtSppService sends the navigation app when the HUD opens phone navigation. */
    @Test
    public void setPacket() {
        // The 28 bytes are a 16-byte protocol head (flag KBT, int length 24, two zero bytes, short
        // version 1, a zero int) and an 8-byte data-packet head (int 8, short type 1, short 0).
        // The value 63 follows as a little-endian int.
        byte[] expected = {'K', 'B', 'T', 0, 24, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 8, 0, 0, 0, 1, 0, 0, 0, 63, 0, 0, 0};
        assertArrayEquals(expected, HUDProtocolData.getSetData(63));
    }

    /** A guidance packet as the navigation app lays it out: heads, guide type, KNaviGuide, KCameraInfo. */
    @Test
    public void guidancePacket() throws Exception {
        // The 124 bytes are 24 of heads, a 4-byte guide type, an 80-byte KNaviGuide and a 16-byte
        // KCameraInfo.
        ByteBuffer b = ByteBuffer.allocate(24 + 4 + 80 + 16).order(ByteOrder.LITTLE_ENDIAN);
        // The protocol head's length counts both heads plus the 100 payload bytes (4 + 80 + 16),
        // giving the 124 asserted below.
        b.put(new byte[]{'K', 'B', 'T', 0}).putInt(24 + 100).put((byte) 0).put((byte) 0).putShort((short) 1).putInt(0);
        b.putInt(8 + 100).putShort((short) 11).putShort((short) 0);
        b.putInt(0x03);
        b.putInt(300).putInt(5000).putInt(600);
        // The road name fills a fixed 40-byte field in UTF-16LE, so it holds up to 20 characters;
        // the rest stays zero.
        byte[] road = new byte[40];
        byte[] name = "深南大道".getBytes("UTF-16LE");
        System.arraycopy(name, 0, road, 0, name.length);
        // The 80-byte guide is 12 bytes of distance and remaining distance and time, 40 of name,
        // two ints, two shorts, one byte and 15 bytes of padding.
        b.put(road).putInt(48).putInt(1234).putShort((short) 2).putShort((short) 90).put((byte) 0).put(new byte[15]);
        b.putShort((short) 3).putShort((short) 60).putInt(200).putInt(80).putInt(1500);
        byte[] packet = b.array();

        HUDProtocolData.ProtocolHead head = new HUDProtocolData.ProtocolHead();
        head.setData(packet);
        assertEquals("KBT", head.getDataFlag());
        assertEquals(124, head.getDataLen());
        assertEquals(1, head.getProtVer());
        HUDProtocolData.DataPakHead pak = new HUDProtocolData.DataPakHead();
        pak.setData(packet);
        assertEquals(11, pak.getDataType());
        HUDProtocolData.KGuideType type = new HUDProtocolData.KGuideType();
        type.setData(packet, 24);
        assertEquals(3, type.getType());
        HUDProtocolData.KNaviGuide guide = new HUDProtocolData.KNaviGuide();
        guide.setData(packet, 28);
        assertEquals(300, guide.getDistance());
        assertEquals(5000, guide.getRemDistance());
        assertEquals(600, guide.getRemTime());
        assertEquals("深南大道", guide.getRoadName());
        // the guide packet the app builds carries the name in the same byte order
        HUDProtocolData.KNaviGuide built = new HUDProtocolData.KNaviGuide();
        built.setData(HUDProtocolData.getKNaviGuideData(300, 5000, 600, "深南大道", 48, 1234, 2, (short) 90), 0);
        assertEquals("深南大道", built.getRoadName());
        assertEquals(48, guide.getSpeed());
        assertEquals(2, guide.getDirection());
        assertEquals(90, guide.getAngle());
        HUDProtocolData.KCameraInfo camera = new HUDProtocolData.KCameraInfo();
        // The camera is read where the guide struct ends; with the 80 bytes written above, that is
        // offset 108.
        camera.setData(packet, 28 + guide.getData().length);
        assertEquals(3, camera.getType());
        assertEquals(60, camera.getSpeed());
        assertEquals(200, camera.getDistance());
        assertEquals(80, camera.getRangeSpeed());
        assertEquals(1500, camera.getRangeDistance());
    }
}
