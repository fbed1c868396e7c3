package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

/**
 * 가용성 API의 오류 설명을 제공합니다.
 *
 */
public final class ErrorMessages {
  /**
   * 오류 코드를 제공하면 가용성 API에 해당하는 오류에 대한 설명을 가져옵니다.
   *
   * @param errorCode 상태 코드(또는 에러 코드)
   * @return 오류 코드에 해당하는 설명
   */
  public static String describeCode(int errorCode) {
    switch (errorCode) {
      case 1000:
        return StringDecoder.decode("").intern();
      case 2000:
        return StringDecoder.decode("").intern();
      case 2100:
        return StringDecoder.decode("").intern();
      case 2101:
        return StringDecoder.decode("").intern();
      case 1201:
        return StringDecoder.decode("").intern();
      case 1202:
        return StringDecoder.decode("").intern();
      case 1203:
        return StringDecoder.decode("").intern();
      case 2201:
        return StringDecoder.decode("").intern();
      case 2202:
        return StringDecoder.decode("").intern();
      case 2203:
        return StringDecoder.decode("").intern();
      case 2204:
        return StringDecoder.decode("").intern();
      default:
        return StringDecoder.decode("").intern() + errorCode;
    }
  }
}
