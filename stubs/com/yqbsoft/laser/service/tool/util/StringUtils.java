// 替身: 平台工具类, 交给 commons-lang3
package com.yqbsoft.laser.service.tool.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
