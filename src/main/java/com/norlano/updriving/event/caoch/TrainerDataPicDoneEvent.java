package com.norlano.updriving.event.caoch;

import com.norlano.updriving.event.common.AlbumPicSelectedBaseEvent;

/**
 * 教练-教练资料：相册选取之后裁剪完成事件
 */
public class TrainerDataPicDoneEvent extends AlbumPicSelectedBaseEvent {
}
