package com.norlano.updriving.event.common;

/**
 * 教练、学员中心个人资料修改，刷新个人姓名事件
 */
public class RefreshCenterNameEvent {
}
