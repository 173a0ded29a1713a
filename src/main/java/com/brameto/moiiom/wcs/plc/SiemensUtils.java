package com.brameto.moiiom.wcs.plc;

import com.github.s7connector.api.annotation.S7Variable;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component(value = "SiemensUtils")
public class SiemensUtils {

  /**
   * 转换dataToWrite 中  S7Variable
   */
  public byte[] parseBytes(Object value, S7Variable s7Variable) {
    // Types other than Integer, Long, byte[] and String return null.
    byte[] bytes = null;
    if (value instanceof Integer) {
      // An Integer takes two bytes and keeps only its low 16 bits, e.g. 0x1234 gives {0x12, 0x34}.
      bytes = new byte[2];
      intToBytes((int) value, bytes);
    } else if (value instanceof Long) {
      // A Long takes four bytes, high byte first, keeping only its low 32 bits, e.g. 0x01020304
      // gives {01, 02, 03, 04}.
      bytes = new byte[4];
      longToBytes((long) value, bytes);
    } else if (value instanceof byte[]) {
      // The caller's array is returned as it is, so later changes to it show here.
      bytes = (byte[]) value;
    } else if (value instanceof String) {
      byte[] buffer = ((String) value).getBytes();
      bytes = new byte[buffer.length + 2]; //西门子需要加上 maximum length of a string and the actual length of a string 所以是 +2，所以 s7Variable.size() 里需要塞string的最大长度
      bytes[0] = (byte) s7Variable.size(); //西门子的String 第一个字节需要标注最大长度
      bytes[1] = (byte) buffer.length; //第二个字节需要标注写入长度
      for (int i = 0; i < buffer.length; i++) {
        bytes[i + 2] = (byte) (buffer[i] & 0xff);
      }
      return bytes;
    }

    return bytes;
  }

  /**
   * int2Bytes 2个字节 (16bit)，高八位在前
   */
  private void intToBytes(int number, byte[] outBytes) {
    outBytes[0] = (byte) (number >> 8); //Highest byte first
    outBytes[1] = (byte) (number);
  }

  /**
   * long2Bytes 4个字节 (32bit)
   */
  private void longToBytes(long number, byte[] outBytes) {
    outBytes[0] = (byte) ((number) >> 24);
    outBytes[1] = (byte) ((number) >> 16);
    outBytes[2] = (byte) ((number) >> 8);
    outBytes[3] = (byte) ((number));
  }
}
