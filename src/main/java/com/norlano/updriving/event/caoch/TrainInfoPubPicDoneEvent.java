package com.norlano.updriving.event.caoch;

import com.norlano.updriving.event.common.AlbumPicSelectedBaseEvent;

/**
 * 教练-训练信息，照片在相册内裁剪完成事件
 */
public class TrainInfoPubPicDoneEvent extends AlbumPicSelectedBaseEvent {
}
