/*
 * Builds and parses the fixed-size binary records of a HUD protocol. Each nested class keeps its
 * fields as raw byte arrays at their wire widths. Setters encode numbers into those arrays through
 * CldSerializer, getData joins the arrays in declaration order with no padding, and setData copies
 * them back from fixed offsets in a received buffer. A full frame is a 16-byte ProtocolHead, then
 * an 8-byte DataPakHead, then one payload, as getSetData assembles it. The static helpers build
 * only one piece each, so callers must join the heads and payload themselves in that order.
 */
package com.vallanix.hudapp.h6.model;

import com.belbetra.utils.CldSerializer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Holds no state of its own. It only groups the record classes and the static builders that fill a
 * fresh record and return its bytes.
 */
public class HUDProtocolData {

    // <editor-fold defaultstate="collapsed" desc="数据模型">
    /**各种数据模型*/
    public static class DataPakHead {/*协议子包头*/
        /**
         * Eight bytes on the wire, in this order: length (4), data type (2), packet count (2).
         * getData writes them in this order and both setData overloads read them in the same
         * order.
         */
        byte[] ulDataLen = new byte[4];/**数据长度						*/
        byte[] unDataType = new byte[2];/**数据类型*/
        byte[] unPakCount = new byte[2];/**包数量*/

        /**
         * 初始子包头内容
         */
        public DataPakHead() {
        }

        /**
         * Returns the 8 header bytes. The catch turns a write failure into a null result, and the
         * error is only printed.
         */
        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.ulDataLen);
                byteOutputStream.write(this.unDataType);
                byteOutputStream.write(this.unPakCount);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * Consumes exactly 8 bytes, so a stream holding a full frame is left at the first payload
         * byte. Fields read before a failure keep their new bytes.
         */
        public void setData(InputStream inputDataStream) {
            try {
                // Each field is read in full. A failed or truncated read throws
                // IllegalStateException.
                DataInputStream in = new DataInputStream(inputDataStream);
                in.readFully(this.ulDataLen);
                in.readFully(this.unDataType);
                in.readFully(this.unPakCount);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }

        }

        /**
         * Reads the sub-header out of a whole frame buffer. Offset 16 skips the 16-byte
         * ProtocolHead that comes first. A buffer shorter than 24 bytes throws
         * IndexOutOfBoundsException, and fields copied before the bad one stay changed.
         */
        public void setData(byte[] in_byteData) {
            System.arraycopy(in_byteData, 16 + 0, this.ulDataLen, 0, 4);
            System.arraycopy(in_byteData, 16 + 4, this.unDataType, 0, 2);
            System.arraycopy(in_byteData, 16 + 6, this.unPakCount, 0, 2);
        }

        /**
         * Only the first 4 bytes of the uintToBytes result are kept.
         */
        public void setDataLen(long in_dataLen) {
            System.arraycopy(CldSerializer.uintToBytes(in_dataLen), 0, this.ulDataLen, 0, 4);
        }

        /**
         * The cast keeps the low 32 bits of what bytesToUint returns, so a stored length needing
         * 32 bits reads back negative.
         */
        public int getDataLen() {
            return (int) CldSerializer.bytesToUint(this.ulDataLen);
        }

        /**
         * Only the first two bytes of the ushortToBytes result are copied into the field.
         */
        public void setDataType(Short in_dataType) {
            System.arraycopy(CldSerializer.ushortToBytes(in_dataType), 0, this.unDataType, 0, 2);
        }

        public int getDataType() {
            return CldSerializer.bytesToUshort(this.unDataType);
        }

        public void setPakCount(Short in_pakCount) {
            System.arraycopy(CldSerializer.ushortToBytes(in_pakCount), 0, this.unPakCount, 0, 2);
        }

        public int getPakCount() {
            return CldSerializer.bytesToUshort(this.unPakCount);
        }
    }

    /**
     * Sixteen bytes on the wire: flag at 0-3, length at 4-7, compression at 8, encoding at 9,
     * protocol version at 10-11, checksum at 12-15. setData(byte[]) and getData use this same
     * layout.
     */
    public static class ProtocolHead {
        byte[] ulDataFlag = new byte[4];
        byte[] ulDataLen = new byte[4];
        byte[] ucZip = new byte[1];
        byte[] ucEnCodeType = new byte[1];
        byte[] unProtVer = new byte[2];
        byte[] ulCheckSum = new byte[4];

        /**
         * 初始协议头内容
         */
        public ProtocolHead() {
            // Each new header starts with the characters K, B and T in its first three bytes. The
            // fourth flag byte stays zero.
            this.ulDataFlag[0] = 'K';
            this.ulDataFlag[1] = 'B';
            this.ulDataFlag[2] = 'T';
        }

        /**
         * Returns the 16 header bytes in layout order, or null if the catch is reached.
         */
        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.ulDataFlag);
                byteOutputStream.write(this.ulDataLen);
                byteOutputStream.write(this.ucZip);
                byteOutputStream.write(this.ucEnCodeType);
                byteOutputStream.write(this.unProtVer);
                byteOutputStream.write(this.ulCheckSum);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * Consumes exactly 16 bytes and replaces the flag set by the constructor with whatever the
         * stream holds. Nothing here checks the flag, so callers compare getDataFlag themselves.
         */
        public void setData(InputStream inputDataStream) {
            try {
                // Each field is read in full. A failed or truncated read throws
                // IllegalStateException.
                DataInputStream in = new DataInputStream(inputDataStream);
                in.readFully(this.ulDataFlag);
                in.readFully(this.ulDataLen);
                in.readFully(this.ucZip);
                in.readFully(this.ucEnCodeType);
                in.readFully(this.unProtVer);
                in.readFully(this.ulCheckSum);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Reads from offset 0 of the buffer, the same start that DataPakHead.setData(byte[])
         * assumes when it skips 16 bytes. A buffer needs at least 16 bytes.
         */
        public void setData(byte[] in_byteData) {
            System.arraycopy(in_byteData, 0, this.ulDataFlag, 0, 4);
            System.arraycopy(in_byteData, 0 + 4, this.ulDataLen, 0, 4);
            System.arraycopy(in_byteData, 0 + 8, this.ucZip, 0, 1);
            System.arraycopy(in_byteData, 0 + 9, this.ucEnCodeType, 0, 1);
            System.arraycopy(in_byteData, 0 + 10, this.unProtVer, 0, 2);
            System.arraycopy(in_byteData, 0 + 12, this.ulCheckSum, 0, 4);
        }

        public String getDataFlag() {
            return (new String(this.ulDataFlag)).trim();
        }

        /**
         * Stores the length as given. getProtocolHeadData passes 24 plus the payload size.
         */
        public void setDataLen(long indatalen) {
            System.arraycopy(CldSerializer.uintToBytes(indatalen), 0, this.ulDataLen, 0, 4);
        }

        public int getDataLen() {
            return (int) CldSerializer.bytesToUint(this.ulDataLen);
        }

        /**
         * Keeps only the low 8 bits of the argument: 257 is stored as 1 and then reads back as
         * compressed.
         */
        public void setisZip(int in_isZip) {
            this.ucZip[0] = (byte) in_isZip;
        }

        /**
         * Only a decoded value of exactly 1 gives true. Zero and every other value give false.
         */
        public boolean getIsZip() {
            int intZip = CldSerializer.bytesToUshort(this.ucZip);
            boolean result = false;
            switch (intZip) {
                case 1:
                    result = true;
                    break;
                case 0:
                default:
                    result = false;
                    break;
            }
            return result;
        }

        /**
         * Keeps only the low 8 bits, as setisZip does.
         */
        public void setEnCodeType(int in_enCodeType) {
            this.ucEnCodeType[0] = (byte) in_enCodeType;
        }

        public int getCodeType() {
            return CldSerializer.bytesToUshort(this.ucEnCodeType);
        }

        /**
         * Only the first two bytes of the encoded value are kept. getProtocolHeadData sets version
         * 1.
         */
        public void setProtVer(Short in_protVer) {
            System.arraycopy(CldSerializer.ushortToBytes(in_protVer), 0, this.unProtVer, 0, 2);
        }

        public int getProtVer() {
            return CldSerializer.bytesToUshort(this.unProtVer);
        }

        /**
         * Stores whatever checksum the caller passes. Nothing in this class computes it from the
         * payload.
         */
        public void setCheckSum(long in_checkSum) {
            System.arraycopy(CldSerializer.uintToBytes(in_checkSum), 0, this.ulCheckSum, 0, 4);
        }

        public long getCheckSum() {
            return CldSerializer.bytesToUint(this.ulCheckSum);
        }
    }

    /**
     * Eighty-byte guidance payload. Offsets: distance 0, remDistance 4, remTime 8, roadName 12-51,
     * speed 52, time 56, direction 60, angle 62, roadDescType 64, reserver 65-79.
     */
    public static class KNaviGuide {
        byte[] distance = new byte[4];// 当前道路剩余距离
        byte[] remDistance = new byte[4]; //当前道路剩余距离
        byte[] remTime = new byte[4];//剩余时间
        /**
         * Holds at most 20 UTF-16 units, little-endian and without a byte-order mark, as
         * setRoadName writes them and getRoadName expects.
         */
        byte[] roadName = new byte[40];//道路名称
        byte[] speed = new byte[4]; // 车辆速度
        byte[] time = new byte[4];//约合时间
        byte[] direction = new byte[2];//路口方向
        byte[] angle = new byte[2];// 路口的角度
        /**
         * Written only by setRoadDescType or setData. No getter reads it back.
         */
        byte[] roadDescType = new byte[1];//导航建议类型
        /**
         * Only setData fills these bytes. Otherwise they go out as zeros.
         */
        byte[] reserver = new byte[15];// 预留

        public KNaviGuide() {
        }

        /**
         * Returns the 80 bytes in the offset order used by setData.
         */
        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.distance);
                byteOutputStream.write(this.remDistance);
                byteOutputStream.write(this.remTime);
                byteOutputStream.write(this.roadName);
                byteOutputStream.write(this.speed);
                byteOutputStream.write(this.time);
                byteOutputStream.write(this.direction);
                byteOutputStream.write(this.angle);
                byteOutputStream.write(this.roadDescType);
                byteOutputStream.write(this.reserver);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 80 bytes. Otherwise arraycopy throws after
         * the fields before the short one are already copied.
         */
        public void setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.distance, 0, 4);
            System.arraycopy(in_byteData, 4 + in_byteOffset, this.remDistance, 0, 4);
            System.arraycopy(in_byteData, 8 + in_byteOffset, this.remTime, 0, 4);
            System.arraycopy(in_byteData, 12 + in_byteOffset, this.roadName, 0, 40);
            System.arraycopy(in_byteData, 52 + in_byteOffset, this.speed, 0, 4);
            System.arraycopy(in_byteData, 56 + in_byteOffset, this.time, 0, 4);
            System.arraycopy(in_byteData, 60 + in_byteOffset, this.direction, 0, 2);
            System.arraycopy(in_byteData, 62 + in_byteOffset, this.angle, 0, 2);
            System.arraycopy(in_byteData, 64 + in_byteOffset, this.roadDescType, 0, 1);
            System.arraycopy(in_byteData, 65 + in_byteOffset, this.reserver, 0, 15);
        }

        public void setDistance(long in_distance) {
            System.arraycopy(CldSerializer.uintToBytes(in_distance), 0, this.distance, 0, 4);
        }

        public int getDistance() {
            return (int) CldSerializer.bytesToUint(this.distance);
        }

        public void setRemDistance(long in_remDistance) {
            System.arraycopy(CldSerializer.uintToBytes(in_remDistance), 0, this.remDistance, 0, 4);
        }

        public int getRemDistance() {
            return (int) CldSerializer.bytesToUint(this.remDistance);
        }

        public void setRemTime(long in_remTime) {
            System.arraycopy(CldSerializer.uintToBytes(in_remTime), 0, this.remTime, 0, 4);
        }

        public int getRemTime() {
            return (int) CldSerializer.bytesToUint(this.remTime);
        }

        /**
         * 将字符串转为UNICODE编码的字节存储（去掉字节序标记，超出部分截断）
         * @param in_roadName 要转换的字符串
         */
        public void setRoadName(String in_roadName) {
            byte[] strBytes = null;
            try {
                strBytes = in_roadName.getBytes("UnicodeLittle");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Little-endian, as getRoadName reads it. Java's "UnicodeLittle" output starts with a
            // 2-byte byte-order mark, so copying starts at index 2. "AB" gives 6 bytes, and 4 of
            // them are copied. Anything past 40 bytes (20 UTF-16 units) is cut off. A shorter name overwrites only its own bytes,
            // and the rest keep what an earlier call left (zeros on a new instance). Only a result
            // of 2 bytes or fewer clears the whole field. A null name throws NullPointerException.
            if ((strBytes.length - 2) > 0) {
                System.arraycopy(strBytes, 2, this.roadName, 0, Math.min(strBytes.length - 2, this.roadName.length));
            }
            else
                Arrays.fill(this.roadName, (byte)0);

        }

        public String getRoadName() {
            String retStr = null;
            // The array is two bytes longer so that a byte-order mark can sit in front of the 40
            // stored bytes.
            byte[] unicodeBytes = new byte[this.roadName.length + 2];
            for(int i = 0; i < unicodeBytes.length; i ++) {
                // The values -1 and -2 are the bytes 0xFF 0xFE, the little-endian byte-order mark,
                // which makes the decoder read the stored bytes as little-endian, the order
                // setRoadName wrote.
                if(i == 0) { unicodeBytes[i] = -1; continue;}
                if(i == 1) { unicodeBytes[i] = -2; continue;}
                unicodeBytes[i] = this.roadName[i - 2];
            }
            try {
                retStr = (new String(unicodeBytes, "UNICODE")).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return retStr;
        }

        public void setSpeed(long in_speed) {
            System.arraycopy(CldSerializer.uintToBytes(in_speed), 0, this.speed, 0, 4);
        }

        public int getSpeed() {
            return (int) CldSerializer.bytesToUint(this.speed);
        }

        public void setTime(long in_time) {
            System.arraycopy(CldSerializer.uintToBytes(in_time), 0, this.time, 0, 4);
        }

        public int getTime() {
            return (int) CldSerializer.bytesToUint(this.time);
        }

        /**
         * Only the first two bytes of the ushortToBytes result are stored.
         */
        public void setDirection(short in_direction) {
            System.arraycopy(CldSerializer.ushortToBytes(in_direction), 0, this.direction, 0, 2);
        }

        /**
         * The cast to short makes large stored values negative: 40000 reads back as -25536 (40000
         * - 65536).
         */
        public short getDirection() {
            return (short) CldSerializer.bytesToUshort(this.direction);
        }

        public void setAngle(short in_angle) {
            System.arraycopy(CldSerializer.ushortToBytes(in_angle), 0, this.angle, 0, 2);
        }

        public short getAngle() {
            return (short) CldSerializer.bytesToUshort(this.angle);
        }

        /**
         * Keeps only the low 8 bits of the argument.
         */
        public void setRoadDescType(int in_roadDescType) {
            this.roadDescType[0] = (byte)in_roadDescType;
        }
    }

    /**
     * Sixteen-byte camera payload: type at 0-1, speed at 2-3, distance at 4-7, rangeSpeed at 8-11,
     * rangeDistance at 12-15.
     */
    public static class KCameraInfo {
        byte[] type = new byte[2];// 测速类型
        byte[] speed = new byte[2]; // 测速限速
        byte[] distance = new byte[4]; //测速距离
        byte[] rangeSpeed = new byte[4];//电子眼范围限速
        byte[] rangeDistance = new byte[4];//电子眼范围限速距离

        public KCameraInfo() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.type);
                byteOutputStream.write(this.speed);
                byteOutputStream.write(this.distance);
                byteOutputStream.write(this.rangeSpeed);
                byteOutputStream.write(this.rangeDistance);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 16 bytes.
         */
        public void setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.type, 0, 2);
            System.arraycopy(in_byteData, 2 + in_byteOffset, this.speed, 0, 2);
            System.arraycopy(in_byteData, 4 + in_byteOffset, this.distance, 0, 4);
            System.arraycopy(in_byteData, 8 + in_byteOffset, this.rangeSpeed, 0, 4);
            System.arraycopy(in_byteData, 12 + in_byteOffset, this.rangeDistance, 0, 4);

        }

        public void setType(int in_type) {
            System.arraycopy(CldSerializer.ushortToBytes(in_type), 0, this.type, 0, 2);
        }

        /**
         * Narrowed to short, so stored values above 32767 read back negative, as in
         * KNaviGuide.getDirection.
         */
        public short getType() {
            return (short) CldSerializer.bytesToUshort(this.type);
        }

        public void setSpeed(int in_speed) {
            System.arraycopy(CldSerializer.ushortToBytes(in_speed), 0, this.speed, 0, 2);
        }

        /**
         * Same narrowing to short as getType.
         */
        public short getSpeed() {
            return (short) CldSerializer.bytesToUshort(this.speed);
        }

        public void setDistance(long in_distance) {
            System.arraycopy(CldSerializer.uintToBytes(in_distance), 0, this.distance, 0, 4);
        }

        public int getDistance() {
            return (int) CldSerializer.bytesToUint(this.distance);
        }

        public void setRangeSpeed(long in_rangeSpeed) {
            System.arraycopy(CldSerializer.uintToBytes(in_rangeSpeed), 0, this.rangeSpeed, 0, 4);
        }

        public int getRangeSpeed() {
            return (int) CldSerializer.bytesToUint(this.rangeSpeed);
        }

        public void setRangeDistance(long in_rangeDistance) {
            System.arraycopy(CldSerializer.uintToBytes(in_rangeDistance), 0, this.rangeDistance, 0, 4);
        }

        public int getRangeDistance() {
            return (int) CldSerializer.bytesToUint(this.rangeDistance);
        }
    }

    /**
     * Twenty-byte lane payload: a 4-byte count followed by 16 lane bytes.
     */
    public static class KLaneInfo {
        byte[] count = new byte[4];
        byte[] laneList = new byte[16];

        public KLaneInfo() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.count);
                byteOutputStream.write(this.laneList);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 20 bytes.
         */
        public void setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.count, 0, 4);
            System.arraycopy(in_byteData, 4 + in_byteOffset, this.laneList, 0, 16);

        }

        public void setCount(int in_count) {
            System.arraycopy(CldSerializer.uintToBytes(in_count), 0, this.count, 0, 4);
        }

        public int getCount() {
            return (int) CldSerializer.bytesToUint(this.count);
        }

        /**
         * Copies as many bytes as the input has, starting at index 0. A longer input throws
         * ArrayIndexOutOfBoundsException after its first 16 bytes are already stored. A shorter
         * input leaves the remaining bytes as they were. A null input throws NullPointerException.
         */
        public void setLaneList(byte[] in_laneList) {
            for(int i = 0; i < in_laneList.length; i ++) {
                this.laneList[i] = in_laneList[i];
            }
        }

        /**
         * Returns the field itself rather than a copy, so writes through it change what getData
         * sends.
         */
        public byte[] getLaneList() {
            return this.laneList;
        }
    }

    /**
     * Thirty-two-byte position payload: eight 4-byte fields in declaration order. With only
     * setters and getData, the class is used to build outgoing data, never to parse it.
     */
    public static class KGPSInfo {
        byte[] x = new byte[4];                               //经度
        byte[] y = new byte[4];                             //纬度
        byte[] z = new byte[4];                              //高度
        byte[] speed = new byte[4];                          //速度
        byte[] course = new byte[4];                            //角度
        byte[] time = new byte[4];                              //时间
        byte[] satalitenum = new byte[4];               //卫星数
        byte[] date = new byte[4];                               //日期

        public KGPSInfo() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.x);
                byteOutputStream.write(this.y);
                byteOutputStream.write(this.z);
                byteOutputStream.write(this.speed);
                byteOutputStream.write(this.course);
                byteOutputStream.write(this.time);
                byteOutputStream.write(this.satalitenum);
                byteOutputStream.write(this.date);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        public void setX(long in_x) {
            System.arraycopy(CldSerializer.uintToBytes(in_x), 0, this.x, 0, 4);
        }

        public void setY(long in_y) {
            System.arraycopy(CldSerializer.uintToBytes(in_y), 0, this.y, 0, 4);
        }

        public void setZ(long in_z) {
            System.arraycopy(CldSerializer.uintToBytes(in_z), 0, this.z, 0, 4);
        }

        public void setSpeed(long in_speed) {
            System.arraycopy(CldSerializer.uintToBytes(in_speed), 0, this.speed, 0, 4);
        }

        public void setCourse(long in_course) {
            System.arraycopy(CldSerializer.uintToBytes(in_course), 0, this.course, 0, 4);
        }

        public void setTime(long in_time) {
            System.arraycopy(CldSerializer.uintToBytes(in_time), 0, this.time, 0, 4);
        }

        public void setSatalitenum(long in_satalitenum) {
            System.arraycopy(CldSerializer.uintToBytes(in_satalitenum), 0, this.satalitenum, 0, 4);
        }

        public void setDate(long in_date) {
            System.arraycopy(CldSerializer.uintToBytes(in_date), 0, this.date, 0, 4);
        }
    }

    /**
     * Payload of 140 bytes: count 0-3, name1 4-67, distance1 68-71, name2 72-135, distance2
     * 136-139. No setters exist, so its fields get content only from setData. A fresh instance's
     * getData returns 140 zeros.
     */
    public static class KSAInfo {
        byte[] count = new byte[4];
        byte[] name1 = new byte[64];
        byte[] distance1 = new byte[4];
        byte[] name2 = new byte[64];
        byte[] distance2 = new byte[4];

        public KSAInfo() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.count);
                byteOutputStream.write(this.name1);
                byteOutputStream.write(this.distance1);
                byteOutputStream.write(this.name2);
                byteOutputStream.write(this.distance2);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 140 bytes.
         */
        public void setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.count, 0, 4);
            System.arraycopy(in_byteData, 4 + in_byteOffset, this.name1, 0, 64);
            System.arraycopy(in_byteData, 68 + in_byteOffset, this.distance1, 0, 4);
            System.arraycopy(in_byteData, 72 + in_byteOffset, this.name2, 0, 64);
            System.arraycopy(in_byteData, 136 + in_byteOffset, this.distance2, 0, 4);
        }

        public int getDistance1() {
            return (int) CldSerializer.bytesToUint(this.distance1);
        }

        public int getDistance2() {
            return (int) CldSerializer.bytesToUint(this.distance2);
        }

        public int getCount() {
            return (int) CldSerializer.bytesToUint(this.count);
        }

        /**
         * Decodes the name the same way getRoadName does: a 0xFF 0xFE byte-order mark is put in
         * front, the bytes are read as little-endian UTF-16, and the result is trimmed. The 64
         * bytes hold up to 32 UTF-16 units.
         */
        public String getName1() {
            String retStr = null;
            byte[] unicodeBytes = new byte[this.name1.length + 2];
            for(int i = 0; i < unicodeBytes.length; i ++) {
                if(i == 0) { unicodeBytes[i] = -1; continue;}
                if(i == 1) { unicodeBytes[i] = -2; continue;}
                unicodeBytes[i] = this.name1[i - 2];
            }
            try {
                retStr = (new String(unicodeBytes, "UNICODE")).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return retStr;
        }

        /**
         * Repeats getName1 on the second 64-byte name field.
         */
        public String getName2() {
            String retStr = null;
            byte[] unicodeBytes = new byte[this.name2.length + 2];
            for(int i = 0; i < unicodeBytes.length; i ++) {
                if(i == 0) { unicodeBytes[i] = -1; continue;}
                if(i == 1) { unicodeBytes[i] = -2; continue;}
                unicodeBytes[i] = this.name2[i - 2];
            }
            try {
                retStr = (new String(unicodeBytes, "UNICODE")).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return retStr;
        }
    }

    /**
     * Four-byte payload holding a single encoded type value.
     */
    public static class KGuideType {
        byte[] type = new byte[4];

        public KGuideType() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.type);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 4 bytes.
         */
        public void setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.type, 0, 4);
        }

        public void setType(long in_type) {
            System.arraycopy(CldSerializer.uintToBytes(in_type), 0, this.type, 0, 4);
        }

        public int getType() {
            return (int) CldSerializer.bytesToUint(this.type);
        }
    }
    /**
     * Four-byte payload that is only built for sending. There is no setData or getter.
     */
    public static class KDevWifiCtrl {
        byte[] action = new byte[4];

        public KDevWifiCtrl() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.action);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        public void setAction(int in_action) {
            System.arraycopy(CldSerializer.uintToBytes(in_action), 0, this.action, 0, 4);
        }
    }

    /**
     * Payload of 92 bytes: status 0-3, account 4-35, password 36-67, ip 68-83, port 84-91. The
     * four text fields are single-byte-decoded strings, not UTF-16 like the name fields.
     */
    public static class KDevWifiInfo {
        byte[] status = new byte[4];//自行定义
        byte[] account = new byte[32];
        byte[] password = new byte[32];
        byte[] ip = new byte[16];
        byte[] port = new byte[8];

        public KDevWifiInfo() {
        }
        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.status);
                byteOutputStream.write(this.account);
                byteOutputStream.write(this.password);
                byteOutputStream.write(this.ip);
                byteOutputStream.write(this.port);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 92 bytes.
         */
        public  void  setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.status, 0, 4);
            System.arraycopy(in_byteData, 4 + in_byteOffset, this.account, 0, 32);
            System.arraycopy(in_byteData, 36 + in_byteOffset, this.password, 0, 32);
            System.arraycopy(in_byteData, 68 + in_byteOffset, this.ip, 0, 16);
            System.arraycopy(in_byteData, 84 + in_byteOffset, this.port, 0, 8);

        }
        public int getStatus() {

            return (int) CldSerializer.bytesToUint(this.status);
        }

        /**
         * new String(byte[]) uses the platform default charset, and trim removes the trailing zero
         * padding. getPassword, getIp and getPort decode their fields the same way.
         */
        public String getAccount() {

            return (new String(this.account)).trim();
        }

        public String getPassword() {

            return (new String(this.password)).trim();
        }

        public String getIp() {

            return (new String(this.ip)).trim();
        }

        /**
         * Returns the port as text exactly as stored. It is not parsed as a number.
         */
        public String getPort() {

            return (new String(this.port)).trim();
        }
    }

    /**
     * “jv版本信息”信息协议
     * 作用：jv版本信息
     */
    public static class KJVVersion {
        /**
         * Twelve-byte payload of three 4-byte numbers, built only for sending.
         */
        byte[] JVVersion = new byte[4];         //jv版本号
        byte[] JVDataCount = new byte[4];      //jv数据数

        byte[] dataFileSize = new byte[4];    //jv数据文件大小
        public KJVVersion() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.JVVersion);
                byteOutputStream.write(this.JVDataCount);
                byteOutputStream.write(this.dataFileSize);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        public void setJVVersion(long in_JVVersion) {
            System.arraycopy(CldSerializer.uintToBytes(in_JVVersion), 0, this.JVVersion, 0, 4);
        }

        public void setJVDataCount(long in_JVDataCount) {
            System.arraycopy(CldSerializer.uintToBytes(in_JVDataCount), 0, this.JVDataCount, 0, 4);
        }

        public void setDataFileSize(long in_dataFileSize) {
            System.arraycopy(CldSerializer.uintToBytes(in_dataFileSize), 0, this.dataFileSize, 0, 4);
        }
    }
    /**
     * “TTS信息”信息协议
     * 作用：推送tts信息到HUD
     */
    public static class KTTSInfo {
        /**
         * Payload of 68 bytes: a 4-byte type followed by a 64-byte UTF-16 text field.
         */
        byte[] type = new byte[4];         //优先级类型
        byte[] text = new byte[64];      //播报文字

        public KTTSInfo() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.type);
                byteOutputStream.write(this.text);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 68 bytes.
         */
        public void setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.type, 0, 4);
            System.arraycopy(in_byteData, 4 + in_byteOffset, this.text, 0, 64);
        }

        public void setType(long in_type) {
            System.arraycopy(CldSerializer.uintToBytes(in_type), 0, this.type, 0, 4);
        }

        public int getType() {
            return (int) CldSerializer.bytesToUint(this.type);
        }

        /**
         * Java's "UNICODE" charset encodes as UTF-16 with a leading 2-byte byte-order mark
         * followed by big-endian units. Unlike setRoadName, the mark is copied too, so 64 bytes
         * hold the mark plus up to 31 characters, and "AB" writes 6 bytes. Bytes beyond a shorter
         * text keep their earlier contents. A null text throws NullPointerException.
         */
        public void setText(String in_text) {
            byte[] strByte = null;
            try {
                strByte = in_text.getBytes("UNICODE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            System.arraycopy(strByte, 0, this.text, 0, Math.min(strByte.length, this.text.length));
        }

        public String getText() {
            String text = null;
            try {
                text = (new String(this.text, "UNICODE"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return text;
        }
    }
    /**
     * “jv信息”信息协议
     * 作用：推送jv信息到HUD
     */
    public static class KJVInfo {
        /**
         * Eight-byte payload: id at 0-3, index at 4-7.
         */
        byte[] id = new byte[4];         //jv类型id
        byte[] index = new byte[4];      //索引

        public KJVInfo() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.id);
                byteOutputStream.write(this.index);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 8 bytes.
         */
        public void setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.id, 0, 4);
            System.arraycopy(in_byteData, 4 + in_byteOffset, this.index, 0, 4);
        }

        public void setId(long in_id) {
            System.arraycopy(CldSerializer.uintToBytes(in_id), 0, this.id, 0, 4);
        }

        public int getId() {
            return (int) CldSerializer.bytesToUint(this.id);
        }

        public void setIndex(long in_index) {
            System.arraycopy(CldSerializer.uintToBytes(in_index), 0, this.index, 0, 4);
        }

        public int getIndex() {
            return (int) CldSerializer.bytesToUint(this.index);
        }
    }

    /**
     * “jv发送状态”信息协议
     * 作用：下发jv包发送状态给HUD
     */
    public static class KJVSendStatus {
        /**
         * Four-byte payload, built only for sending.
         */
        byte[] isEnd = new byte[4];

        public KJVSendStatus() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.isEnd);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        public void setIsEnd(int in_isEnd) {
            System.arraycopy(CldSerializer.uintToBytes(in_isEnd), 0, this.isEnd, 0, 4);
        }

    }

    /**
     * Eight-byte payload: a 1-byte status followed by 7 reserved bytes.
     */
    public static class KDeviceJVUpStatus {
        byte[] upStatus = new byte[1];
        byte[] reserver = new byte[7];

        public KDeviceJVUpStatus() {
        }

        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.upStatus);
                byteOutputStream.write(this.reserver);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 8 bytes.
         */
        public void setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.upStatus, 0, 1);
            System.arraycopy(in_byteData, 1 + in_byteOffset, this.reserver, 0, 7);

        }
        public int getUpStatus() {

            return (int) CldSerializer.bytesToUint(this.upStatus);
        }

        /**
         * Returns the live reserved array, not a copy.
         */
        public byte[] getReserver() {

            return this.reserver;
        }
    }
    /**
     * Payload of 44 bytes: hudType at 0-3, JVVersion at 4-11, szName at 12-43. Unlike KJVVersion's
     * 4-byte number, the version here is 8 bytes of text.
     */
    public static class KDeviceInfo {
        byte[] hudType = new byte[4];//自行定义
        byte[] JVVersion = new byte[8];
        byte[] szName = new byte[32];

        public KDeviceInfo() {
        }
        public byte[] getData() {
            byte[] resultBytes = null;
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try {
                byteOutputStream.write(this.hudType);
                byteOutputStream.write(this.JVVersion);
                byteOutputStream.write(this.szName);
                resultBytes = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                resultBytes = null;
            }
            return resultBytes;
        }

        /**
         * The buffer must hold at least in_byteOffset + 44 bytes.
         */
        public  void  setData(byte[] in_byteData, int in_byteOffset) {
            System.arraycopy(in_byteData, 0 + in_byteOffset, this.hudType, 0, 4);
            System.arraycopy(in_byteData, 4 + in_byteOffset, this.JVVersion, 0, 8);
            System.arraycopy(in_byteData, 12 + in_byteOffset, this.szName, 0, 32);

        }
        public int getHudType() {

            return (int) CldSerializer.bytesToUint(this.hudType);
        }

        /**
         * Decoded with the platform default charset and trimmed of zero padding, as szName is.
         */
        public String getJVVersion() {

            return (new String(this.JVVersion)).trim();
        }

        public String getSzName() {

            return (new String(this.szName)).trim();
        }
    }
    // </editor-fold>

    public static byte[] getProtocolHeadData(long dataLen, long checkSum) {
        // 28 - 4 gives 24, the 16-byte ProtocolHead plus the 8-byte DataPakHead, so the length
        // field covers both heads and the payload. A 68-byte payload gives 92. Compression and
        // encoding are 0, the version is 1 and the flag comes from the constructor.
        ProtocolHead protocolHead = new ProtocolHead();
        protocolHead.setDataLen(28 - 4 + dataLen);
        protocolHead.setisZip(0);
        protocolHead.setEnCodeType(0);
        protocolHead.setCheckSum(checkSum);
        protocolHead.setProtVer((short) 0x01);
        return protocolHead.getData();
    }

    public static byte[] getDataPakHeadData(long dataLen, short dataType) {
        DataPakHead dataPakHead = new DataPakHead();
        // 12 - 4 gives 8, the sub-header's own size, so a 68-byte payload gives a length of 76.
        // The packet count is 0.
        dataPakHead.setDataLen(12 - 4 + dataLen);
        dataPakHead.setPakCount((short) 0x00);
        dataPakHead.setDataType(dataType);
        return dataPakHead.getData();
    }

    /**
     * 下发导航数据
     * @param distance                  当前道路剩余距离
     * @param rem_distance              当前道路剩余距离
     * @param rem_time                  剩余时间
     * @param roadName                  下一个道路名称
     * @param speed                     当前速度
     * @param time                      预计时间
     * @param dircetion                 路口的方向
     * @param angle                     路口的角度
     * @return                          返回组成的数据
     */
    public static byte[] getKNaviGuideData(int distance, int rem_distance, int rem_time, String roadName, int speed, long time, int dircetion, short angle) {
        // Builds only the 80-byte payload, with no heads. roadDescType and the reserved bytes stay
        // zero because nothing here sets them.
        KNaviGuide naviGuide = new KNaviGuide();
        naviGuide.setDistance(distance);
        naviGuide.setRemDistance(rem_distance);
        naviGuide.setRemTime(rem_time);
        naviGuide.setRoadName(roadName);
        naviGuide.setSpeed(speed);
        naviGuide.setTime(time);
        // Narrowing to short keeps the low 16 bits: 70000 becomes 4464 (70000 - 65536).
        naviGuide.setDirection((short)dircetion);
        naviGuide.setAngle(angle);
        return naviGuide.getData();
    }

    /**
     * 下发测速数据包
     * @param type                      测速类型
     * @param speed                     测速限速
     * @param distance                  测速距离
     * @param rangeSpeed                电子眼限速
     * @param rangeDistance             电子限速的距离
     * @return                          返回组成的数据
     */
    public static byte[] getKCameraInfoData(short type, short speed, int distance, int rangeSpeed, int rangeDistance) {
        // Builds only the 16-byte camera payload. The short arguments widen to int for the
        // setters.
        KCameraInfo cameraInfo = new KCameraInfo();
        cameraInfo.setType(type);
        cameraInfo.setSpeed(speed);
        cameraInfo.setDistance(distance);
        cameraInfo.setRangeSpeed(rangeSpeed);
        cameraInfo.setRangeDistance(rangeDistance);
        return cameraInfo.getData();
    }

    /**
     * Builds the 20-byte lane payload. A str longer than 16 bytes throws in setLaneList. A shorter
     * one leaves the remaining lane bytes zero, since the instance is new.
     */
    public static byte[] getKLaneInfoData(int count, byte[] str) {
        KLaneInfo laneInfo = new KLaneInfo();
        laneInfo.setCount(count);
        laneInfo.setLaneList(str);
        return laneInfo.getData();
    }

    /**
     * Builds the 32-byte position payload. Each int widens to long before encoding.
     */
    public static byte[] getKGPSInfoData(int x, int y, int z, int speed, int course, int time, int satalitenum, int date) {
        KGPSInfo gpsInfo = new KGPSInfo();
        gpsInfo.setX(x);
        gpsInfo.setY(y);
        gpsInfo.setZ(z);
        gpsInfo.setSpeed(speed);
        gpsInfo.setCourse(course);
        gpsInfo.setTime(time);
        gpsInfo.setSatalitenum(satalitenum);
        gpsInfo.setDate(date);
        return gpsInfo.getData();
    }

    /**
     * Builds the 8-byte id and index payload.
     */
    public static byte[] getKJVInfoData(int id, int index) {
        KJVInfo jvInfo = new KJVInfo();
        jvInfo.setId(id);
        jvInfo.setIndex(index);

        return jvInfo.getData();
    }

    /**
     * Builds the 12-byte payload from three numbers.
     */
    public static byte[] getKJVVersionData(int version, int jvDataCount, int dataFileSize) {
        KJVVersion jvVersion = new KJVVersion();
        jvVersion.setJVVersion(version);
        jvVersion.setJVDataCount(jvDataCount);
        jvVersion.setDataFileSize(dataFileSize);

        return jvVersion.getData();
    }

    /**
     * Builds the 68-byte payload. Text beyond 31 characters is cut off by setText.
     */
    public static byte[] getKTTSInfoData(int type, String text) {
        KTTSInfo ttsInfo = new KTTSInfo();
        ttsInfo.setType(type);
        ttsInfo.setText(text);

        return ttsInfo.getData();
    }
    /**
     * Builds the 4-byte payload for a single type value.
     */
    public static byte[] getKGuideType(int guideType) {
        KGuideType type = new KGuideType();
        type.setType(guideType);

        return type.getData();
    }

    /**
     * Assembles a complete frame: a 16-byte header with length 24 and checksum 0, an 8-byte
     * sub-header with type 1 and length 8, then the bytes of uintToBytes(hudType) appended
     * directly. A write failure is only printed, and whatever was written so far is still
     * returned.
     */
    public static byte[] getSetData(int hudType) {
        byte[] protocolByte = HUDProtocolData.getProtocolHeadData(0, 0);
        byte[] headByte = HUDProtocolData.getDataPakHeadData(0, (short) 0x01);
        ByteArrayOutputStream byteSend = new ByteArrayOutputStream();
        try {
            byteSend.write(protocolByte);
            byteSend.write(headByte);
            byteSend.write(CldSerializer.uintToBytes(hudType));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteSend.toByteArray();
    }

}
