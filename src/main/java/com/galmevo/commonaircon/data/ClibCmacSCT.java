package com.galmevo.commonaircon.data;

/**
 * 智能温度控制(smart control of temperature)的参数，由控制页面填写后交给jni层。
 */
public class ClibCmacSCT {
}
