package com.norlano.updriving.event.common;

/**
 * 教练、学员中心个人资料修改，供相册取图刷新使用
 */
public class RefreshCenterPicEvent {
}
