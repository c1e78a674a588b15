package com.norlano.updriving.event.caoch;

import com.norlano.updriving.event.common.PicSelectBaseEvent;

/**
 * 教练-教练资料：选取上传图片事件
 */
public class TrainerDataPicSelectEvent extends PicSelectBaseEvent {
}
