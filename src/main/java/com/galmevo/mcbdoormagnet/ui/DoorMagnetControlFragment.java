package com.galmevo.mcbdoormagnet.ui;

/**
 * 智能门磁控制页（白色、黑色主题）：与6.0控制页相同的面板，布撤防和门状态显示。
 */
public class DoorMagnetControlFragment extends DoorMagnetNewControlFragment {
}
