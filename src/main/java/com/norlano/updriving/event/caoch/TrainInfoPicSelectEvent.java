package com.norlano.updriving.event.caoch;

import com.norlano.updriving.event.common.PicSelectBaseEvent;

/**
 * 教练-训练信息，照片选取事件
 */
public class TrainInfoPicSelectEvent extends PicSelectBaseEvent {
}
