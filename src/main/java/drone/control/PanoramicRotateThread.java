/*
 * Every 80 ms, builds a flight-control frame from the inherited CommandThread fields, sends it
 * through MainApplication and logs the stick value and the frame in hex. The frame size depends on
 * MainApplication.recording at that tick. It is 12 bytes normally, or 14 while recording, which
 * adds a pan angle byte and a flags byte before the XOR check byte.
 */
package drone.control;

import app.flight.MainApplication;
import app.log.ByteConverter;
import app.log.Logger;

/**
 * 全景旋转控制类
 */
public class PanoramicRotateThread extends CommandThread {

    @Override
    public void run() {
        while(running) {
            // Read once into a local, so the size chosen here and the branch further down agree
            // even if the flag changes during the build.
            boolean recording = MainApplication.recording;
            byte[] commandData ;
            if (recording){
                commandData = new byte[14];
                commandData[0] = 0x5A;//起始位
                commandData[1] = 0x55;//起始位
                commandData[2] = 10;//长度
            }else{
                commandData = new byte[12];
                commandData[0] = 0x5A;//起始位
                commandData[1] = 0x55;//起始位
                commandData[2] = 8;//长度
            }
            commandData[3] = 2;//类型
            commandData[4] = 0;
            // Flags are ORed into bit positions: takeoff bit 0, land bit 1, go-home bit 2, stop
            // bit 7. With land and go-home set to 1, the byte is 6.
            commandData[4] = (byte) (commandData[4] | this.autoTakeoff);
            commandData[4] = (byte) (commandData[4] | this.autoLand << 1);
            commandData[4] = (byte) (commandData[4] | this.goHome << 2);
            commandData[4] = (byte) (commandData[4] | this.stop << 7);
            commandData[5] = (byte)0x7F;//THR
            commandData[6] = (byte)0x7F;//YAW
            commandData[7] = (byte)0x80;//横滚
            // The default rocker 64 doubles to 128, which the byte cast stores as -128 (0x80).
            commandData[8] = (byte) (this.rocker * 2);//俯仰
            commandData[9] = (byte)0x20;//遥控器航向微调
            commandData[10] = (byte)0x20;//遥控器俯仰微调
            if (recording){
                commandData[11] = (byte)(this.panAngle); //云台俯仰
                sequence = 1;//包序号
                commandData[12] = 0;
                // Bit 0 is the sequence, fixed at 1; ctrlFlag starts at bit 1, lockUnlock is bit 6
                // and altHold bit 7, so with only lockUnlock set the byte is 0x41.
                commandData[12] = (byte) (commandData[12] | sequence);
                commandData[12] = (byte) (commandData[12] | this.ctrlFlag << 1);
                commandData[12] = (byte) (commandData[12] | this.lockUnlock << 6);
                commandData[12] = (byte) (commandData[12] | this.altHold << 7);
                commandData[13] = (byte)( (commandData[2] ^ commandData[3]^commandData[4]^commandData[5]^commandData[6]^commandData[7]^commandData[8]^commandData[9]^commandData[10])^commandData[11]^commandData[12]);
            }else{
                commandData[11] = (byte) ( (commandData[2] ^ commandData[3]^commandData[4]^commandData[5]^commandData[6]^commandData[7]^commandData[8]^commandData[9]^commandData[10]));
            }
            Logger.log("PanoramicRotateManager", rocker);
            MainApplication.getInstance2().sendCommand(commandData);
            Logger.debug("发送 飞控 数据------", ByteConverter.toHex(commandData));
            Logger.debug("发送 飞控 数据------返航-------", goHome);
            try {
                Thread.sleep(80);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
