/*
 * Unchecked, so a page can throw it without declaring it; it carries only a message and no cause.
 */
package com.galmevo.base.exception;

/**
 * 页面参数非法：页面收到的数据无法使用时抛出
 */
public class BaseUiIllParamException extends RuntimeException {
    public BaseUiIllParamException(String message) {
        super(message);
    }
}
