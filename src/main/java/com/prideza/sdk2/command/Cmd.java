/*
 * Base for printer commands: bytes collected through addData are returned by getBytes. Each
 * command also carries settings for reading the reply: a listener, a timeout, a read-until-timeout
 * flag and the write time stamp. Subclasses that override getBytes bypass the buffer, so data
 * added through addData does not appear in their output.
 */
package com.prideza.sdk2.command;

import com.prideza.sdk2.CommandBuffer;
import com.prideza.sdk2.HexUtils;
import com.prideza.sdk2.PrinterResponse;

public abstract class Cmd {

  private final CommandBuffer buffer = new CommandBuffer(1024);

  private PrinterResponse responseListener;
  private int responseTimeout = 500;  // 毫秒
  private boolean readUntilTimeout = false;

  private long writeTimeStamp = 0; // 写指令时的时间戳

  public void addData(byte b){
    // Appends lock this instance, so concurrent appends do not interleave.
    synchronized (this) {
      buffer.append(b);
    }
  }

  public void addData(byte[] bytes){
    synchronized (this) {
      if(bytes != null && bytes.length > 0)
        buffer.append(bytes);
    }
  }

  /**
   * 返回整条指令数据
   * */
  public byte[] getBytes(){
    return buffer.toByteArray();
  }


  public PrinterResponse getResponseListener() {
    return responseListener;
  }

  public int getResponseTimeout() {
    return responseTimeout;
  }

  public boolean isReadUntilTimeout() {
    return readUntilTimeout;
  }

  /**
   * 是否向打印机读数据指令，直到读到正常数据或超时时间到才返回数据; 默认false。
   */
  public void setReadUntilTimeout(boolean readUntilTimeout) {
    this.readUntilTimeout = readUntilTimeout;
  }


  public void setResponseListener(PrinterResponse responseListener) {
    this.responseListener = responseListener;
  }

  /**
   * 指令写完成后，读指令返回数据的超时时间；单位：毫秒(ms)。默认 500ms
   * @param responseTimeout >0
   */
  public void setResponseTimeout(int responseTimeout) {
    // Zero or negative values are ignored, and the previous timeout (500 ms by default) stays.
    if(responseTimeout > 0)
      this.responseTimeout = responseTimeout;
  }

  public long getWriteTimeStamp() {
    return writeTimeStamp;
  }

  public void setWriteTimeStamp(long writeTimeStamp) {
    this.writeTimeStamp = writeTimeStamp;
  }

  @Override
  public String toString() {
    return HexUtils.toHex(getBytes());
  }
}
