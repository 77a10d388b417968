package com.brinodex.buspkg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes the SDK's little-endian buffer: a 22-byte header holding the total size and, for each
 * bus, its type, offset and size.
 */
public class BusUtil {


    /**
     * 总线类型。可能为CAN、LIN、Invalid（可能为未知类型，可能为空数据，需结合下文可知）
     * <p>
     * Bus type. May be CAN, LIN, Invalid( May be unknown type, May be empty data, as can be seen below)
     * </p>
     */
    public enum BusType {
        /**
         * Ordinals are the wire type values, 1 for CAN and 2 for LIN; reordering the constants
         * changes decoding.
         */
        Invalid,
        CAN,
        LIN,
    }

    private String TAG = "BusUtil";
    /**
     * Must not be null: decode logs through it unconditionally, starting with the first field it
     * reads.
     */
    private IBusLog iBusLog = null;

    //数据总大小，包括偏移量总大小+数据区域大小
    //Data total size, Include total size of offset + data area size
    private int dataSize = 100;

    /**
     * @param iBusLog 用于打印底层数据 Used to print the underlying data
     */
    public BusUtil(IBusLog iBusLog) {
        this.iBusLog = iBusLog;
    }

    /**
     * 解码接口
     * <p>
     * Decoding interface
     * </p>
     *
     * @param bb 由SDK通过JNI返回的原始byte数组，需转成ByteBuffer. Raw byte arrays returned by the SDK via JNI, which need to be converted to ByteBuffer.
     * @return 如果数据有效，返回有效数据.如果无效，返回null. Returns valid data if it is valid.Returns null if it is invalid.
     * @throws Exception 读取数据出错时抛出 Thrown when reading the data fails
     */
    public BusPackages decode(ByteBuffer bb) throws Exception {
        BusPackages busPackages = new BusPackages();
        bb.order(ByteOrder.LITTLE_ENDIAN);    // Set the byte wheel sequence of the BB

        //总大小 。值如果为0，说明此包数据整个数据无效，结束解码。
        //Total size. If the value is 0, this packet of data is invalid, end decoding.
        //sizeof(_bus1_t) + sizeof(_bus2_t) + sizeof(_bus1_info_t) + sizeof(_bus2_info_t) +
        // bus1.size + bus2.size
        // size
        int busSize = bb.getShort();
        // Read as a signed short; only zero stops decoding, and any other value is just logged.
        iBusLog.logData(TAG, new LogData("busSize", busSize));
        if (busSize == 0) return null;

        //---------------------- bus1 ------------------------------
        //bus1的_bus_info_t
        //_bus1_info_t offset
        //---------------------------------------------------------

        //通道Bus1总线类型
        //type:  1--CAN, 2--LIN.
        BusType bus1Type = BusType.values()[bb.getShort()];

        // Offsets are absolute indices into bb, counted from its index 0, not from the end of the
        // header.
        int bus1offset = bb.getInt();
        int bus1Size = bb.getInt();

        // Type shorts index BusType directly; a value outside 0..2 throws out of decode instead of
        // being caught per bus.
        BusType bus2Type = BusType.values()[bb.getShort()];
        int bus2offset = bb.getInt();
        int bus2Size = bb.getInt();


        //、开始定位到bus1的位置开始取值
        //Start locating to the position of bus1 to start fetching values
        //bus1取到的值pkg1
        ByteBuffer b1 = bb.duplicate();
        // Each bus reads from its own duplicate because the decoders move the position; a
        // duplicate starts big-endian, so the decoders set the byte order again.
        BusPackage pkg1 = null;
        // Only CAN and LIN are decoded; any other type, Invalid included, leaves the package null.
        if (bus1Type == BusType.CAN) {//bus1是CAN
            // Caught per bus, so a bad bus1 leaves pkg1 null while bus2 still decodes.
            try {
                pkg1 = decodeCan(b1, bus1offset, bus1Size);
            } catch (Exception e) {
                iBusLog.logData(TAG, new LogData("pkg1CanErr", e));
                e.printStackTrace();
            }
        } else if (bus1Type == BusType.LIN) {//bus1是LIN
            try {
                pkg1 = decodeLin(b1, bus1offset, bus1Size);
            } catch (Exception e) {
                iBusLog.logData(TAG, new LogData("pkg1LinErr", e));
                e.printStackTrace();
            }
        }

        iBusLog.logData(TAG, new LogData("bus1Type", bus1Type));
        iBusLog.logData(TAG, new LogData("bus1offset", bus1offset));
        iBusLog.logData(TAG, new LogData("bus1Size", bus1Size));
        iBusLog.logData(TAG, new LogData("pkg1", pkg1));

        busPackages.setPkg1(pkg1);


        //、开始定位到bus2的位置开始取值
        //Start locating to the position of bus2 to start fetching values
        //bus2取到的值pkg2
        ByteBuffer b2 = bb.duplicate();
        BusPackage pkg2 = null;
        if (bus2Type == BusType.CAN) {//bus2是CAN
            try {
                pkg2 = decodeCan(b2, bus2offset, bus2Size);
            } catch (Exception e) {
                iBusLog.logData(TAG, new LogData("pkg2CanErr", e));
                e.printStackTrace();
            }
        } else if (bus2Type == BusType.LIN) {//bus2是LIN
            try {
                pkg2 = decodeLin(b2, bus2offset, bus2Size);
            } catch (Exception e) {
                iBusLog.logData(TAG, new LogData("pkg2LinErr", e));
                e.printStackTrace();
            }
        }

        iBusLog.logData(TAG, new LogData("bus2offset", bus2offset));
        iBusLog.logData(TAG, new LogData("bus2Type", bus2Type));
        iBusLog.logData(TAG, new LogData("bus2Size", bus2Size));
        iBusLog.logData(TAG, new LogData("pkg2", pkg2));
        busPackages.setPkg2(pkg2);


        return busPackages;
    }


    /**
     * 从定义的位置start_offset开始，转换Can数据
     * <p>
     * Convert Can data
     * </p>
     *
     * @param bb           一般为存放数据的容器，此处为传入byte带后的Byte buffer，不包含Lin数据，因为传入时已经确定了位置. The container of the data，Here is the base case Byte BUFF， Without Lin data， because the position is already determined when the Byte BUFF is introduced.
     * @param start_offset 有效Can数据开始的偏移量. Offset for the start of valid Can data
     * @return 返回CAN总线数据 Return can bus data
     * @throws Exception 读取数据出错时抛出. Thrown when reading the data fails
     * @see BusUtil#decodeLin(ByteBuffer, int, int) for lin
     */
    private CanPackage decodeCan(ByteBuffer bb, int start_offset, int size) throws Exception {
        if (size == 0) return null;
        CanPackage pkg = new CanPackage();

        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.position(start_offset);    // Drive the pointer past the offset

        int position = bb.position();

        //数据总数 。值如果为0，说明此包数据整个数据无效，结束解码。
        //The total number of data. (0 means invalid)
        pkg.count_of_frames = bb.getShort();
        // Read as signed; a negative count makes the array allocation below throw, which decode
        // catches, leaving this bus null.
        iBusLog.logData(TAG, new LogData("can_count_of_frames", pkg.count_of_frames));
        if (pkg.count_of_frames == 0) return null;


        //波特率
        //various items
        pkg.baud = bb.getInt();
        pkg.sample = bb.getFloat();
        pkg.position_of_start_offset = bb.getInt();
        pkg.blank_pix_of_screen_left = bb.getShort();

        iBusLog.logData(TAG, new LogData("baud", pkg.baud));
        iBusLog.logData(TAG, new LogData("sample", pkg.sample));
        iBusLog.logData(TAG, new LogData("position_of_start_offset", pkg.position_of_start_offset));
        iBusLog.logData(TAG, new LogData("blank_pix_of_screen_left", pkg.blank_pix_of_screen_left));


        // The header fields use 16 of the slot's 100 bytes; the rest is skipped.
        bb.position(position + dataSize);    // Drive the pointer to data

        pkg.canData = new CanFrame[pkg.count_of_frames];


        int limit = bb.limit();
        // A frame uses 78 bytes of its slot: 18 value bytes, 48 offset bytes and 12 bit-count
        // bytes.
        for (int i = 0; i < pkg.count_of_frames; i++) {

            int position1 = bb.position();
            // Stops when the next slot starts at the limit; the remaining canData entries stay
            // null and the array length still equals count_of_frames.
            if (position1 >= limit) {
                break;
            }
            iBusLog.logData(TAG, new LogData("position1", position1));

            CanFrame canData = new CanFrame();

            // Signed bytes index the enums; a negative or out-of-range value throws and discards
            // the whole bus.
            canData.type_of_frame = CanFrame.CanFrameType.values()[bb.get()];
            canData.format_of_frame = CanFrame.CanFrameFormat.values()[bb.get()];
            canData.ID = bb.getInt();
            // get() is signed, so DLC, ACK and the bit counts above 127 read negative; CRC
            // likewise above 32767.
            canData.DLC = bb.get();
            bb.get(canData.data);
            canData.CRC = bb.getShort();
            canData.ACK = bb.get();

            canData.id_offset = bb.getInt();
            canData.dlc_offset = bb.getInt();
            bb.get(canData.data_offset);
            canData.crc_offset = bb.getInt();
            canData.ack_offset = bb.getInt();

            canData.id_bits = bb.get();
            canData.dlc_bits = bb.get();
            bb.get(canData.data_bits);
            canData.crc_bits = bb.get();
            canData.ack_bits = bb.get();

            pkg.canData[i] = canData;

            iBusLog.logData(TAG, new LogData("canDataIndex", i));
            iBusLog.logData(TAG, new LogData("canData", pkg.canData[i].toString()));

            // Buffer.position throws when the target passes the limit, so every slot must fit
            // wholly inside the buffer, or the bus ends up null.
            bb.position(position1 + dataSize);    // Drive the pointer to next frame
        }
        return pkg;
    }


    /**
     * 从定义的位置start_offset开始，转换Lin数据
     * <p>
     * Convert Lin data
     * </p>
     *
     * @param bb           一般为存放数据的容器，此处为传入byte带后的Byte buffer，不包含Can数据，因为传入时已经确定了位置. The container of the data，Here is the base case Byte BUFF， Without Can data， because the position is already determined when the Byte BUFF is introduced.
     * @param start_offset 有效Lin数据开始的偏移量. Offset for valid Lin data
     * @return 返回Lin总线数据 Return Lin bus data
     * @throws Exception 读取数据出错时抛出. Thrown when reading the data fails
     * @see BusUtil#decodeCan(ByteBuffer, int, int) for Can
     */
    public LinPackage decodeLin(ByteBuffer bb, int start_offset, int size) throws Exception {
        // Same slot layout as decodeCan.
        if (size == 0) return null;
        LinPackage pkg = new LinPackage();

        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.position(start_offset);    // Drive the pointer past the offset

        int position = bb.position();

        //数据总数 。值如果为0，说明此包数据整个数据无效，结束解码。
        //The total number of data. (0 means invalid)
        pkg.count_of_frames = bb.getShort();
        iBusLog.logData(TAG, new LogData("lin_count_of_frames", pkg.count_of_frames));
        if (pkg.count_of_frames == 0) return null;


        //波特率
        //various items
        pkg.baud = bb.getInt();
        pkg.sample = bb.getFloat();
        pkg.position_of_start_offset = bb.getInt();
        pkg.blank_pix_of_screen_left = bb.getShort();

        iBusLog.logData(TAG, new LogData("baud", pkg.baud));
        iBusLog.logData(TAG, new LogData("sample", pkg.sample));
        iBusLog.logData(TAG, new LogData("position_of_start_offset", pkg.position_of_start_offset));
        iBusLog.logData(TAG, new LogData("blank_pix_of_screen_left", pkg.blank_pix_of_screen_left));

        bb.position(position + dataSize);    // Drive the pointer to data

        pkg.linData = new LinFrame[pkg.count_of_frames];

        // A LIN frame uses 66 bytes of its slot: 14 value bytes and 52 offset bytes.
        int limit = bb.limit();
        for (int i = 0; i < pkg.count_of_frames; i++) {

            int position1 = bb.position();
            if (position1 >= limit) {
                break;
            }
            iBusLog.logData(TAG, new LogData("position1", bb.position()));

            LinFrame linData = new LinFrame();
            linData.type_of_frame = LinFrame.LinFrameType.values()[bb.get()];
            linData.SYNC = bb.get();
            linData.PID = bb.get();
            linData.DLC = bb.get();
            bb.get(linData.data);
            linData.validity_of_checksum = bb.get();
            linData.checksum = bb.get();

            linData.break_start_offset = bb.getInt();
            linData.break_end_offset = bb.getInt();
            linData.sync_offset = bb.getInt();
            linData.pid_offset = bb.getInt();
            bb.get(linData.data_offset);
            linData.checksum_offset = bb.getInt();
            pkg.linData[i] = linData;

            iBusLog.logData(TAG, new LogData("linDataIndex", i));
            iBusLog.logData(TAG, new LogData("linData", pkg.linData[i].toString()));

            bb.position(position1 + dataSize);    // Drive the pointer to next frame
        }
        return pkg;
    }

}
