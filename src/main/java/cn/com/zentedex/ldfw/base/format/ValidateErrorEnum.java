package cn.com.zentedex.ldfw.base.format;

/**
 * 验证错误
 */
public enum ValidateErrorEnum {
  /** 值为空 */
  EMPTY,
  /** 数值格式错误 */
  INVALID_NUMBER,
  /** 日期格式错误 */
  INVALID_DATE,
  /** 值不包含引号 */
  INVALID_QUOTATION,
  /** 两个值不相等 */
  INVALID_EQUAL,
  /** 分解后的每个属性字段和值不匹配 */
  COMMANOTMATCH
}
